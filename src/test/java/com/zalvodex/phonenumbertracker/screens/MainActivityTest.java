/*
 * Robolectric tests for MainActivity, the home screen. They cover looking up a typed number, every
 * drawer item and button route, share intents, the rate-us block, the friend picker dialog, status
 * indicators and permission requests. start() builds the activity and stores it in `a`, which
 * every helper uses, so it must run first. next() removes the intent it returns, so each
 * assertOpens or sent() must match exactly one launch, in order.
 */
package com.zalvodex.phonenumbertracker.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import static android.Manifest.permission.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.*;

import com.squareup.picasso.PicassoProvider;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.contactgetter.entity.ContactData;
import com.zalvodex.phonenumbertracker.models.*;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private MainActivity a;

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        return c;
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private void assertOpens(Class<?> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    /**
     * Share actions go through a chooser; this checks the wrapper and returns the inner intent it
     * carries.
     */
    private Intent sent() {
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void locateTypedNumber() {
        ActivityController<MainActivity> c = start();
        // Drops anything started during setup, so the assertNull below reflects only the button
        // click.
        shadowOf(a).clearNextStartedActivities();
        EditText no = a.findViewById(R.id.contactNo);
        // "12" is too short to be accepted; the field gets an error and nothing starts.
        no.setText("12");
        click(R.id.LocateNumberBtn);
        assertEquals("Invalid number", no.getError().toString());
        assertNull(next());
        no.setText("+447400123456");
        click(R.id.LocateNumberBtn);
        assertOpens(ContactDetailsScreen.class);
        ContactData contact = AppPreferences.getCurrentContactDetails(a);
        // A number typed by hand is stored as a contact named "Unknown", with the number exactly
        // as typed.
        assertEquals("Unknown", contact.getCompositeName());
        assertEquals("+447400123456", contact.getPhoneList().get(0).getMainData());
        // The button stays disabled after launching; pause/resume must enable it again and hide
        // the overlay.
        assertFalse(a.findViewById(R.id.LocateNumberBtn).isEnabled());
        c.pause().resume();
        assertTrue(a.findViewById(R.id.LocateNumberBtn).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.overlay).getVisibility());
    }

    @Test
    public void everyRouteOpensItsScreen() {
        start();
        // A flat array of (menu item id, expected screen) pairs, read two entries at a time.
        Object[] drawer = {R.id.nav_location, TrackingScreen.class, R.id.TrackLiveFrndsBtn, FriendsTracking.class,
                R.id.LiveTrackbtn, TrackingScreen.class, R.id.TrackPhoneBtn, PhoneTrackingScreen.class,
                R.id.trackNearby, Activity_selectNearby.class, R.id.nav_call_history, CallHistoryScreen.class,
                R.id.nav_contacts, ContactsReadingActivity.class, R.id.search_number, SearchByNumberActivity.class,
                R.id.BlackList, BlackListCallHistoryActivity.class, R.id.receivedBlockCallLogs, ReceivedCallsActivity.class,
                R.id.blacklistSettings, BlackListSettingsActivity.class};
        NavigationView nav = a.findViewById(R.id.nav_view);
        for (int i = 0; i < drawer.length; i += 2) {
            // performIdentifierAction returns true only when the item was handled.
            assertTrue(nav.getMenu().performIdentifierAction((Integer) drawer[i], 0));
            assertOpens((Class<?>) drawer[i + 1]);
        }
        // (View id, expected screen) pairs for the home-screen buttons; clicking the toolbar
        // itself opens SearchScreen.
        Object[] buttons = {R.id.toolbar, SearchScreen.class, R.id.search_track, SearchByNumberActivity.class,
                R.id.track_contacts, ContactsReadingActivity.class, R.id.track_logs, CallHistoryScreen.class,
                R.id.TrackPhoneBtn, PhoneTrackingScreen.class, R.id.TrackLiveFrndsBtn, FriendsTracking.class,
                R.id.LiveTrackbtn, TrackingScreen.class, R.id.getPhoneLocation, GetPhoneLocationScreen.class,
                R.id.callBlocker, BlackListCallHistoryActivity.class, R.id.nearbyBtn, Activity_selectNearby.class};
        for (int i = 0; i < buttons.length; i += 2) {
            click((Integer) buttons[i]);
            assertOpens((Class<?>) buttons[i + 1]);
        }
        nav.getMenu().performIdentifierAction(R.id.privacyPolicy, 0);
        assertEquals(a.getString(R.string.privacy_policy_url), next().getDataString());
    }

    @Test
    public void placeButtonOpensNearbyPlacesOfThatType() {
        start();
        click(R.id.atm);
        // peek leaves the intent in the queue so that assertOpens can still consume it.
        assertEquals("atm", shadowOf(a).peekNextStartedActivity().getStringExtra(NearbyPlacesActivity.EXTRA_PLACE_TYPE));
        assertOpens(NearbyPlacesActivity.class);
    }

    @Test
    public void shareAppAndLocation() {
        // The saved location must appear as "51.5,-0.12" in the shared location text.
        AppPreferences.saveLocation(app, 51.5, -0.12);
        start();
        click(R.id.inviteBtn);
        assertEquals(Intent.ACTION_SEND, sent().getAction());
        // (button, package) pairs; each direct share is an ACTION_SEND aimed at that app's package
        // rather than at a chooser.
        Object[] apps = {R.id.whatsAppBtn, "com.whatsapp", R.id.messengerBtn, "com.facebook.orca", R.id.emailBtn, "com.google.android.gm"};
        for (int i = 0; i < apps.length; i += 2) {
            click((Integer) apps[i]);
            Intent send = next();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apps[i + 1], send.getPackage());
        }
        click(R.id.smsBtn);
        // The SMS invite text contains the app's package name.
        assertTrue(next().getStringExtra("sms_body").contains(a.getPackageName()));
        click(R.id.shareLocation);
        assertTrue(sent().getStringExtra(Intent.EXTRA_TEXT).contains("51.5,-0.12"));
    }

    @Test
    public void rateUsBlockShownUntilPressed() {
        start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layRateUs).getVisibility());
        // Pressing rate-us hides the block and opens the market page; the second start() shows the
        // choice is remembered.
        click(R.id.rateUsBtn);
        assertEquals(View.GONE, a.findViewById(R.id.layRateUs).getVisibility());
        assertEquals("market://details?id=" + a.getPackageName(), next().getDataString());
        start();
        assertEquals(View.GONE, a.findViewById(R.id.layRateUs).getVisibility());
    }

    @Test
    public void trackFriendsDialogListsFriendsAndTracksPick() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Each setFriendsList call adds one friend, giving Bob then Cy; the name also stands in
        // the phone field.
        for (String name : new String[]{"Bob", "Cy"}) {
            FriendDataModel f = new FriendDataModel();
            f.setDetails(new UserDataModel(name, name + "@example.com", name));
            AppPreferences.setFriendsList(app, f);
        }
        start();
        click(R.id.TrackFriendsBtn);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = SignUpScreenTest.listIn(d.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Cy", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
        // Picking row 1 (Cy) must close the dialog, start TrackingScreen in "friend" mode and
        // store Cy as the friend to track.
        list.performItemClick(row, 1, 1);
        assertFalse(d.isShowing());
        assertEquals("friend", shadowOf(a).peekNextStartedActivity().getStringExtra(TrackingScreen.EXTRA_MODE));
        assertOpens(TrackingScreen.class);
        assertEquals("Cy", AppPreferences.getFriendModel(a).getDetails().getName());
    }

    @Test
    public void indicatorsFollowSettingsOnResume() {
        GetPhoneLocationModel m = new GetPhoneLocationModel();
        ActivityController<MainActivity> c = null;
        // The first round (true) builds the screen; the second (false) only pauses and resumes it,
        // so the indicators must refresh in onResume. On uses purpal_circle and off uses
        // circlebg_enable.
        for (boolean on : new boolean[]{true, false}) {
            AppPreferences.setTrackMe(app, on);
            m.setEnabled(on);
            AppPreferences.saveGetPhoneLocationModel(app, m);
            if (c == null) c = start(); else c.pause().resume();
            int bg = on ? R.drawable.purpal_circle : R.drawable.circlebg_enable;
            assertEquals(bg, shadowOf(a.findViewById(R.id.trackMeBtn).getBackground()).getCreatedFromResId());
            assertEquals(bg, shadowOf(a.findViewById(R.id.getlocationIMG).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void asksOnceForMissingDangerousPermissions() {
        // Contacts access is already granted, so the single request must list location and
        // call-log access but not contacts.
        shadowOf(app).grantPermissions(READ_CONTACTS);
        start();
        List<String> asked = Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(ACCESS_FINE_LOCATION, READ_CALL_LOG)));
        assertFalse(asked.contains(READ_CONTACTS));
    }
}
