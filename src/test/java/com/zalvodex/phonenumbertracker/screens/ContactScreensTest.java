/*
 * Exercises the contact-facing screens: search and locate-by-number, the contacts list, the
 * details screen with its map and its block, call, share and rate-us actions, and phone tracking
 * over stored locations. setUp registers Picasso's provider and DeviceDataProvider and makes
 * ShadowPausedAsyncTask run tasks inline. It also points DeviceGeocoder at a JSON fixture through
 * a system property, which tearDown clears so it does not affect other test classes. The details
 * screen reads its contact from AppPreferences, so details saves the contact before starting the
 * screen, and idle then drains the main looper.
 */
package com.zalvodex.phonenumbertracker.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.*;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.squareup.picasso.PicassoProvider;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.contactgetter.entity.*;
import com.zalvodex.phonenumbertracker.contactgetter.main.contactsSaver.ContactsSaverBuilder;
import com.zalvodex.phonenumbertracker.databases.DatabaseHandler;
import com.zalvodex.phonenumbertracker.models.*;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.screens.adapters.RecyclerViewAdapter;
import com.zalvodex.phonenumbertracker.utils.CustomSupportMapFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import standin.DeviceDataProvider;
import standin.DeviceGeocoder;

@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(DeviceDataProvider.class, "com.android.contacts;call_log");
        // Running tasks inline lets their results reach the main looper before idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        System.setProperty(DeviceGeocoder.FILE_PROPERTY, "src/test/resources/geocoder.json");
    }

    @After
    public void tearDown() {
        System.clearProperty(DeviceGeocoder.FILE_PROPERTY);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns a ContactsDataObject with one MOBILE phone, so the same object can go to the saver,
     * the adapter or details.
     */
    static ContactsDataObject contact(String name, String phone) {
        ContactsDataObject c = new ContactsDataObject();
        c.setCompositeName(name);
        c.getPhoneList().add(new PhoneNumber(phone, "MOBILE"));
        return c;
    }

    /**
     * Writes a location row straight through DatabaseHandler, bypassing the screens; latitude and
     * longitude are stored as strings.
     */
    void located(String number, String lat, String lng) {
        LocationDataModel l = new LocationDataModel();
        l.setNumber(number);
        l.setLatitude(lat);
        l.setLongitude(lng);
        new DatabaseHandler(ctx).addNewLocationData(l);
    }

    static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    static View row(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // RecyclerView only creates children once laid out; 1 << 30 is MeasureSpec.EXACTLY, so
        // this forces an exact 480x800 measure and layout before the visible child is taken.
        rv.measure(1 << 30 | 480, 1 << 30 | 800);
        rv.layout(0, 0, 480, 800);
        return rv.getChildAt(i);
    }

    /**
     * Returns the intent of the next started activity, or null if none was started; each started
     * intent is returned only once.
     */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static void opened(Activity a, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads the map from the getMapAsync callback; the result is non-null only if the callback ran
     * before getMapAsync returned.
     */
    static GoogleMap map(FragmentActivity a) {
        GoogleMap[] m = new GoogleMap[1];
        ((CustomSupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        return m[0];
    }

    ContactDetailsScreen details(ContactsDataObject c) {
        AppPreferences.saveCurrentContactDetails(ctx, c);
        ContactDetailsScreen a = Robolectric.buildActivity(ContactDetailsScreen.class).setup().get();
        idle();
        return a;
    }

    @Test
    public void searchByNameOpensContact() {
        new ContactsSaverBuilder(ctx).saveContactsList(Arrays.asList(contact("Alice Smith", "555 0101"), contact("Bob Jones", "555 0202")));
        SearchScreen a = Robolectric.buildActivity(SearchScreen.class).setup().get();
        EditText et = a.findViewById(R.id.searchET);
        // "zzz" matches no contact and shows the not-found layout, while "bob" matches "Bob Jones"
        // regardless of case and gives one row.
        et.setText("zzz");
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layNotFound).getVisibility());
        et.setText("bob");
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.layNotFound).getVisibility());
        assertEquals(1, count(a));
        row(a, 0).performClick();
        opened(a, ContactDetailsScreen.class);
        // Unlike the call history screen, the number keeps its space here.
        assertEquals("555 0202", AppPreferences.getCurrentContactDetails(ctx).getPhoneList().get(0).getMainData());
    }

    @Test
    public void locateButtonNeedsNumber() {
        SearchScreen a = Robolectric.buildActivity(SearchScreen.class).setup().get();
        EditText et = a.findViewById(R.id.searchET);
        // With an empty field no screen is started and an error is set on the field.
        assertNull(click(a, R.id.locateBtn));
        assertEquals("Enter Number First", et.getError());
        et.setText("+447400123456");
        a.findViewById(R.id.locateBtn).performClick();
        opened(a, ContactDetailsScreen.class);
        ContactsDataObject c = AppPreferences.getCurrentContactDetails(ctx);
        // A typed number with no contact becomes an "Unknown" contact holding the number as typed.
        assertEquals("Unknown", c.getCompositeName());
        assertEquals("+447400123456", c.getPhoneList().get(0).getMainData());
    }

    @Test
    public void contactsListPhotosFirstAtMost200() {
        List<ContactData> list = new ArrayList<>();
        // i <= 200 saves 201 contacts, C000 to C200, one more than the list shows. Only C200 gets
        // a photo, so it comes first and C000 second, and the count of 200 shows one contact was
        // dropped.
        for (int i = 0; i <= 200; i++) {
            list.add(contact(String.format("C%03d", i), "555 1" + i));
        }
        int[] ids = new ContactsSaverBuilder(ctx).saveContactsList(list);
        ContentValues photo = new ContentValues();
        photo.put(Photo.RAW_CONTACT_ID, ids[200]);
        photo.put(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        photo.put(Photo.PHOTO, new byte[]{1});
        ctx.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, photo);
        ContactsReadingActivity a = Robolectric.buildActivity(ContactsReadingActivity.class).setup().get();
        idle();
        assertEquals(200, count(a));
        assertEquals("C200", text(row(a, 0), R.id.nameTv));
        assertEquals("C000", text(row(a, 1), R.id.nameTv));
        row(a, 0).performClick();
        opened(a, ContactDetailsScreen.class);
        assertEquals(ids[200], AppPreferences.getCurrentContactDetails(ctx).getContactId());
    }

    @Test
    public void recycledRowShowsNoNumberOfAnother() {
        ContactsDataObject none = contact("Bob", "555 0202");
        none.getPhoneList().clear();
        // One holder is bound to Ann and then to the phoneless Bob; the number field must be
        // cleared rather than keep Ann's number.
        RecyclerView.Adapter ad = new RecyclerViewAdapter(ctx, Arrays.<Object>asList(contact("Ann", "555 0101"), none), null);
        RecyclerView.ViewHolder h = ad.createViewHolder(new FrameLayout(ctx), 0);
        ad.bindViewHolder(h, 0);
        ad.bindViewHolder(h, 1);
        assertEquals("", text(h.itemView, R.id.mobileNoTv));
    }

    @Test
    public void locatesByCountryOrAddress() {
        // With no address, the fixture locates the number by its country: centre (54, -2), radius
        // 261000, accuracy state 1, and the lookup is saved to the database.
        ContactDetailsScreen a = details(contact("Unknown", "+447400123456"));
        Circle c = map(a).getCircles().get(0);
        assertEquals(new LatLng(54, -2), c.getCenter());
        assertEquals(261000, c.getRadius(), 0);
        assertEquals(c.getCenter(), map(a).getCameraPosition().target);
        assertEquals(1, ((StateProgressBar) a.findViewById(R.id.accuracyBar)).getCurrentStateNumber());
        assertEquals(View.GONE, a.findViewById(R.id.loadingLay).getVisibility());
        assertEquals("+447400123456", new DatabaseHandler(ctx).getAllLocations().get(0).getNumber());

        // With an address, the geocoded address gives (53.9, -1.08) and raises accuracy to state
        // 2.
        ContactsDataObject home = contact("Ann", "+447400123457");
        home.getAddressesList().add(new com.zalvodex.phonenumbertracker.contactgetter.entity.Address("1 High St, York", "HOME"));
        a = details(home);
        assertEquals(new LatLng(53.9, -1.08), map(a).getCircles().get(0).getCenter());
        assertEquals(2, ((StateProgressBar) a.findViewById(R.id.accuracyBar)).getCurrentStateNumber());

        // With no phones the number field is empty, but the address still locates the contact.
        home.getPhoneList().clear();
        a = details(home);
        assertEquals("", text(a.getWindow().getDecorView(), R.id.phoneNumberTv));
        assertEquals(new LatLng(53.9, -1.08), map(a).getCircles().get(0).getCenter());
    }

    @Test
    public void blockButtonBlocksThenUnblocks() {
        ContactDetailsScreen a = details(contact("Ann", "555 0101"));
        ImageView block = a.findViewById(R.id.blockBtn);
        // The first click adds the number and turns the icon red; the second removes it and
        // restores the plain icon.
        block.performClick();
        assertEquals("555 0101", AppPreferences.getBlackList(ctx).getBlackLists().get(0).contactNo);
        assertEquals(R.drawable.ic_block_red, shadowOf(block.getDrawable()).getCreatedFromResId());
        block.performClick();
        assertTrue(AppPreferences.getBlackList(ctx).getBlackLists().isEmpty());
        assertEquals(R.drawable.ic_block, shadowOf(block.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void callSmsEditAndAccuracyDialog() {
        ContactsDataObject c = contact("Ann", "555 0101");
        c.setContactId(new ContactsSaverBuilder(ctx).saveContact(c));
        ContactDetailsScreen a = details(c);
        // Without CALL_PHONE no activity starts and a snackbar asks for permission; after
        // granting, ACTION_CALL uses a tel: uri that keeps the space.
        assertNull(click(a, R.id.callBtn));
        idle();
        assertEquals("Call Permission required", text(a.getWindow().getDecorView(), R.id.snackbar_text));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent i = click(a, R.id.callBtn);
        assertEquals(Intent.ACTION_CALL, i.getAction());
        assertEquals("tel:555 0101", i.getDataString());
        // The message button starts a wrapping intent whose EXTRA_INTENT carries the address.
        i = click(a, R.id.msgBtn).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("555 0101", i.getStringExtra("address"));
        i = click(a, R.id.editBtn);
        assertEquals(Intent.ACTION_EDIT, i.getAction());
        // The edit uri uses the id from saveContact, which is why c.setContactId ran before
        // details.
        assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.getContactId()), i.getData());
        // Navigate opens a dialog, and its positive button leads to FriendsTracking.
        a.findViewById(R.id.navigateBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        opened(a, FriendsTracking.class);
    }

    @Test
    public void rateUsAndShareButtons() {
        // RATE_US_CLICKS increments reach the threshold; clicking rate us then turns the prompt
        // off.
        for (int i = 0; i < AppPreferences.RATE_US_CLICKS; i++) {
            AppPreferences.IncrementClick(ctx);
        }
        ContactDetailsScreen a = details(contact("Ann", "555 0101"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layRateUs).getVisibility());
        assertEquals("market://details?id=" + ctx.getPackageName(), click(a, R.id.rateUsBtn).getDataString());
        assertFalse(AppPreferences.isShowRateUs(ctx));
        assertEquals("com.whatsapp", click(a, R.id.whatsAppBtn).getPackage());
        assertEquals("com.facebook.orca", click(a, R.id.messengerBtn).getPackage());
        assertEquals("com.google.android.gm", click(a, R.id.emailBtn).getPackage());
        assertEquals("555 0101", click(a, R.id.smsBtn).getStringExtra("address"));
        assertEquals(Intent.ACTION_CHOOSER, click(a, R.id.shareBtn).getAction());
    }

    @Test
    public void phoneTrackingShowsPointsOfPickedNumber() {
        PhoneTrackingScreen a = Robolectric.buildActivity(PhoneTrackingScreen.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.noRecord).getVisibility());
        // Three rows store two distinct numbers, and the list shows each number once, the first
        // stored first.
        located("+447400123456", "54.0", "-2.0");
        located("555 0101", "40.7", "-74.0");
        located("+447400123456", "53.9", "-1.08");
        a = Robolectric.buildActivity(PhoneTrackingScreen.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.noRecord).getVisibility());
        ListView lv = a.findViewById(R.id.numbersLv);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("+447400123456", lv.getAdapter().getItem(0));
        // Picking item 1 and then item 0 leaves only item 0's two points in insertion order, so
        // each pick replaces the earlier circles rather than adding to them.
        lv.performItemClick(null, 1, 0);
        lv.performItemClick(null, 0, 0);
        GoogleMap m = map(a);
        assertEquals(2, m.getCircles().size());
        assertEquals(new LatLng(54, -2), m.getCircles().get(0).getCenter());
        assertEquals(new LatLng(53.9, -1.08), m.getCircles().get(1).getCenter());
    }
}
