/*
 * Shows one contact, read from preferences, with its photo, name, first phone number, block state
 * and a map circle estimating where that number is. onCreate fills the views, checks the
 * blacklist, asks for the map asynchronously and starts a background lookup. The lookup and the
 * map callback can finish in either order; animateCamera draws only once both googleMap and
 * searchingComplete are set, so whichever of onMapReady and onPostExecute runs second draws. The
 * lookup geocodes a usable contact address, or else a country name taken from the numbers' calling
 * codes, and records the level reached in locationAccuracy. onClick sends each button to blocking,
 * calling, messaging, sharing or contact editing, and all of these act on the first number in the
 * phone list.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.squareup.picasso.Picasso;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.contactgetter.entity.Address;
import com.zalvodex.phonenumbertracker.contactgetter.entity.PhoneNumber;
import com.zalvodex.phonenumbertracker.databases.DatabaseHandler;
import com.zalvodex.phonenumbertracker.models.BlackList;
import com.zalvodex.phonenumbertracker.models.BlackListArray;
import com.zalvodex.phonenumbertracker.models.ContactsDataObject;
import com.zalvodex.phonenumbertracker.models.LocationDataModel;
import com.zalvodex.phonenumbertracker.models.OfflineNumberLocation;
import com.zalvodex.phonenumbertracker.models.UserDataModel;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.utils.ActivityStackManager;
import com.zalvodex.phonenumbertracker.utils.CustomSupportMapFragment;
import com.zalvodex.phonenumbertracker.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailsScreen extends AppCompatActivity implements OnMapReadyCallback {

    CircleImageView dpimageView;
    TextView nameTv, phoneNumberTv;
    ImageView blockSign;
    /**
     * Entries from the most recent checkIfBlocked; onClick removes blockArrayPosition from this
     * list, so both must come from the same read.
     */
    ArrayList<BlackList> blackListsArray;
    /**
     * Picks which accuracy popup navigateBtn and loactioAccuracyLay open: null gives the
     * not-trusted message, anything else the trusted one.
     */
    UserDataModel trustedContactData;
    private NativeContentAdView contentAdViewLay;
    private PhoneNumberUtil util = null;
    CoordinatorLayout main_lay;
    ContactsDataObject contactsDataObject;
    String numberWithoutCode;
    /**
     * Labels for the accuracy bar's four states, in order; the bar's state numbers ONE to FOUR
     * index into this array.
     */
    private String[] descriptionData;
    private Locale loc;
    /**
     * Holder object that owns blackListsArray; unblocking writes it back to preferences after the
     * removal.
     */
    BlackListArray blackLists;
    /**
     * Set to this in onCreate; the share methods start activities and build strings through it.
     */
    private ContactDetailsScreen mContext;
    private GoogleMap googleMap;
    private StateProgressBar accuracyBar;
    /**
     * False while the background lookup runs; animateCamera draws nothing until onPostExecute sets
     * it.
     */
    private boolean searchingComplete = false;
    /**
     * setLocationAccuracyProgress maps 1 to 4 onto the bar's states, and animateCamera picks zoom
     * and radius from it; doInBackground only ever sets 1 or 2.
     */
    private int locationAccuracy = 1;//1-country,2-address
    /**
     * Written on the background thread in doInBackground and read on the UI thread after
     * onPostExecute.
     */
    private LatLng location;
    /**
     * "Unknown" means no usable contact address was found; getAddressFromAddressList replaces it
     * with the first one that qualifies.
     */
    String sAddress = "Unknown";
    private TextView msgTv;
    /**
     * zoom and radius are recalculated on every animateCamera call; radius is in metres and
     * drawCircle reads it.
     */
    int zoom = 0;
    int radius = 0;
    /**
     * Index in blackListsArray of the entry that matches the first number; with duplicate entries
     * the last match wins.
     */
    int blockArrayPosition;
    /**
     * Mirrors the block icon; onClick flips it on each tap of blockBtn.
     */
    boolean isBlock=false;
    private OfflineNumberLocation offlineNumberLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details_screen);

        // getMapAsync returns at once, and onMapReady runs later, possibly before or after the
        // lookup started below has finished.
        CustomSupportMapFragment mapFragment = (CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // The rate-us row stays hidden unless preferences allow it; rateUsBtn in onClick turns it
        // off for good.
        if (AppPreferences.isShowRateUs(this)) {
            findViewById(R.id.layRateUs).setVisibility(View.VISIBLE);
        }
        descriptionData = new String[]{"Country", "City", "Street", "Live"};
        mContext = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        dpimageView = (CircleImageView) findViewById(R.id.dpimageView);
        nameTv = (TextView) findViewById(R.id.nameTv);
        msgTv = (TextView) findViewById(R.id.msgTv);
        blockSign = (ImageView) findViewById(R.id.blockBtn);
        phoneNumberTv = (TextView) findViewById(R.id.phoneNumberTv);
        main_lay = (CoordinatorLayout) findViewById(R.id.main_content);
        accuracyBar = (StateProgressBar) findViewById(R.id.accuracyBar);
        accuracyBar.setStateDescriptionData(descriptionData);
        accuracyBar.enableAnimationToCurrentState(false);
        // The contact comes from preferences rather than from the intent, so this screen shows
        // whatever contact was stored there last.
        contactsDataObject = AppPreferences.getCurrentContactDetails(this);
        // Every link in the chain is checked, so removeCountryCode only ever gets a non-null first
        // number, with its spaces stripped first.
        if (contactsDataObject!=null&&contactsDataObject.getPhoneList() != null && contactsDataObject.getPhoneList().size() > 0&&contactsDataObject.getPhoneList().get(0) != null&&contactsDataObject.getPhoneList().get(0).getMainData() != null) {
            numberWithoutCode = Utils.removeCountryCode(this, contactsDataObject.getPhoneList().get(0).getMainData().replace(" ", ""));
        } else {
            numberWithoutCode = "000";
            // An empty first number stands in, so the screen and its buttons work without a usable one.
            contactsDataObject.getPhoneList().add(0, new PhoneNumber("", ""));
        }

        // The phone number utility is built only once per activity instance.
        if (util == null) {
            util = PhoneNumberUtil.createInstance(getApplicationContext());
        }

        // ic_user shows while the photo loads and stays if the photo URI cannot be loaded.
        Picasso.get()
                .load(Uri.parse(contactsDataObject.getPhotoUri()))
                .error(R.mipmap.ic_user)
                .placeholder(R.mipmap.ic_user)
                .into(dpimageView);
        nameTv.setText(contactsDataObject.getCompositeName());
        phoneNumberTv.setText(contactsDataObject.getPhoneList().get(0).getMainData());
        // Matching is exact string equality against stored numbers, so "+1 555" and "+1555" count
        // as different numbers.
        checkIfBlocked(contactsDataObject.getPhoneList().get(0).getMainData());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // An empty title keeps the collapsing toolbar from showing text over the header.
        collapsingToolbarLayout.setTitle("");
        // onPreExecute shows the loading layout before doInBackground runs off the UI thread.
        new GettingNumberLocationLocally().execute();

    }

    /**
     * Scans every stored entry without stopping early, so blockArrayPosition ends on the last
     * match; isBlock and the red icon are only ever set here, never cleared, so a miss leaves both
     * as they were.
     */
    private void checkIfBlocked(String enteredNumber) {
        blackLists = AppPreferences.getBlackList(mContext);
        blackListsArray = blackLists.getBlackLists();
        for (int i = 0; i < blackListsArray.size(); i++) {
            String numbers = blackListsArray.get(i).contactNo;
            if (enteredNumber.equals(numbers)) {
                blockSign.setImageDrawable(getResources().getDrawable(R.drawable.ic_block_red));
                blockArrayPosition=i;
                isBlock = true;
            }
        }
    }

    /**
     * Keeps the map for animateCamera and then tries to draw; the draw only happens if the lookup
     * has already completed, otherwise onPostExecute draws later.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        CustomSupportMapFragment mapFragment = (CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.setListener(new CustomSupportMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // Stops the coordinator layout from intercepting touches, so drags on the map move
                // the map instead of scrolling the screen.
                main_lay.requestDisallowInterceptTouchEvent(true);
            }
        });
        animateCamera();
    }

    /**
     * One listener serves both buttons: positive opens the friends tracking screen and negative
     * only dismisses the dialog.
     */
    private void showPopupTrusted() {
        showDialogOK("Congratulation you received live location of this contact number because its in your true contacts list, lets add more people to True contacts", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ActivityStackManager.getInstance(ContactDetailsScreen.this).startFriendsTrackingScreen();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Same dialog and button handling as showPopupTrusted, with a message asking the user to add
     * the contact.
     */
    private void showPopupNotTrusted() {
        showDialogOK("to improve location accuracy and get the live location of this contact number please add this person to true contacts", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ActivityStackManager.getInstance(ContactDetailsScreen.this).startFriendsTrackingScreen();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * The same listener is passed to both buttons, so each caller must switch on the button
     * constant it receives.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle("Location Accuracy!")
                .setMessage(message)
                .setPositiveButton("Add", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Shares sAddress, location and locationAccuracy with the activity; doInBackground may block
     * on Geocoder network calls, which is why the lookup runs off the UI thread.
     */
    private class GettingNumberLocationLocally extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // animateCamera hides this layout again once it has drawn.
            findViewById(R.id.loadingLay).setVisibility(View.VISIBLE);
            searchingComplete = false;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fills sAddress from the contact's addresses before the network check, so the
            // connected branch can choose between address and country.
            getAddressFromAddressList();
            if (Utils.isConnected(ContactDetailsScreen.this, findViewById(R.id.recycler_view))) {
                String countryName = getCountryName();
                // For example, an address "12 Main St" is geocoded with accuracy 2; with no
                // address only the country name is geocoded, with accuracy 1.
                if (sAddress == null || sAddress.equals("Unknown")) {
                    locationAccuracy = 1;
                    location = getLocationFromAddress(countryName);
                } else {
                    location = getLocationFromAddress(sAddress);
                    locationAccuracy = 2;
                }
                // If geocoding the address returned nothing, falls back to the country name and
                // lowers accuracy to 1.
                if (location == null) {
                    locationAccuracy = 1;
                    location = getLocationFromAddress(countryName);
                }
                if (location == null && offlineNumberLocation != null) {
                    locationAccuracy = 1;
                    location = new LatLng(offlineNumberLocation.getLat(), offlineNumberLocation.getLng());
                }
            } else {
                // Offline, no geocoding is tried, so accuracy is always 1.
                locationAccuracy = 1;
                if (offlineNumberLocation != null) {
                    location = new LatLng(offlineNumberLocation.getLat(), offlineNumberLocation.getLng());
                } else {
                    // views may only be touched on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            msgTv.setText("Location not available for this phone number");
                            findViewById(R.id.loader).setVisibility(View.GONE);
                            accuracyBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
                        }
                    });
                }
            }
            // The result is carried in the activity's fields rather than in the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. searchingComplete is set here, not in doInBackground, so
            // animateCamera only draws after the result is final; a map that is ready later draws
            // it in onMapReady.
            searchingComplete = true;
            // When no location was found the map is not drawn here; if onMapReady runs afterwards,
            // animateCamera centres on the preference coordinates instead.
            if (location != null) {
                setLocationAccuracyProgress();
                animateCamera();
                saveLocatedNumber();
            } else {
                findViewById(R.id.loader).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the located number for PhoneTrackingScreen.
     */
    private void saveLocatedNumber() {
        // Called only from onPostExecute with location set; stores the first number with its
        // coordinates as decimal strings through DatabaseHandler.
        LocationDataModel locationData = new LocationDataModel();
        locationData.setNumber(contactsDataObject.getPhoneList().get(0).getMainData());
        locationData.setLatitude(String.valueOf(location.latitude));
        locationData.setLongitude(String.valueOf(location.longitude));
        new DatabaseHandler(this).addNewLocationData(locationData);
    }

    /**
     * Only called with location set, where locationAccuracy is 1 or 2; values outside 0 to 4 leave
     * the bar unchanged.
     */
    private void setLocationAccuracyProgress() {
        switch (locationAccuracy) {
            case 0:
                msgTv.setText("Location not available for this phone number");
                findViewById(R.id.loader).setVisibility(View.GONE);
                break;
            case 1:
                accuracyBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
                break;
            case 2:
                accuracyBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
                break;
            case 3:
                accuracyBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
                break;
            case 4:
                accuracyBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
                break;
        }
    }

    /**
     * Reads a raw resource whole: the buffer is sized from available(), filled by one read and
     * decoded as UTF-8; any IOException returns null.
     */
    public String loadJSONFromAsset(int jsonID) {
        String json = null;
        try {

            InputStream is = this.getResources().openRawResource(jsonID);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Example: accuracy 2 falls to the else branch, giving zoom 12 and a 3000-metre circle;
     * accuracy 1 gives zoom 5 and a 261000-metre circle.
     */
    private void animateCamera() {
        if (locationAccuracy == 1) {
            zoom = 5;
            radius = 261000;
        } else if (locationAccuracy == 4) {
            zoom = 15;
            radius = 100;
        } else {
            zoom = 12;
            radius = 3000;
        }
        // Runs from both onMapReady and onPostExecute; only the later of the two has both the map
        // and a completed search, so the circle is drawn once.
        if (location != null && googleMap != null && searchingComplete) {
            drawCircle(location);
            findViewById(R.id.loadingLay).setVisibility(View.GONE);
            // The camera jumps to the location at zoom 5 and then animates to the chosen zoom over
            // 2000 ms; at accuracy 1 the zoom stays 5.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 5));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom), 2000, null);
        } else if (searchingComplete && googleMap != null) {
            // With no looked-up location, the circle and the camera are centred on the latitude
            // and longitude stored in preferences.
            location = new LatLng(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
            // The circle uses the radius chosen above from locationAccuracy, as in the first
            // branch.
            drawCircle(location);
            findViewById(R.id.loadingLay).setVisibility(View.GONE);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 5));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom), 2000, null);
        }
    }

    /**
     * The radius comes from the field in metres, so animateCamera must set it before calling this;
     * stroke and fill colours come from resources.
     */
    private void drawCircle(LatLng locations) {
        googleMap.addCircle(new CircleOptions()
                .center(locations)
                .radius(radius)
                .strokeWidth(1)
                .strokeColor(getResources().getColor(R.color.google_bg))
                .fillColor(getResources().getColor(R.color.bg_circle)));
    }

    /**
     * Takes the first address whose main data is non-null, non-empty and not "Unknown"; if none
     * qualifies, sAddress keeps its previous value.
     */
    private void getAddressFromAddressList() {
        List<Address> addressList = contactsDataObject.getAddressesList();
        if (addressList.size() != 0) {
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).getMainData() != null && !addressList.get(i).getMainData().equals("") && !addressList.get(i).getMainData().equals("Unknown")) {
                    sAddress = addressList.get(i).getMainData();
                    break;
                }
            }
        }
    }

    /**
     * Tries each non-empty number in order and returns the first name other than null, "" or
     * "Unknown"; "Unknown" comes back when no number is non-empty, otherwise whatever the last
     * lookup returned.
     */
    private String getCountryName() {
        List<PhoneNumber> phoneNumberList = contactsDataObject.getPhoneList();
        String countryName = "Unknown";
        if (phoneNumberList.size() != 0) {
            for (int i = 0; i < phoneNumberList.size(); i++) {
                if (phoneNumberList.get(i).getMainData() != null && !phoneNumberList.get(i).getMainData().equals("")) {
                    countryName = searchCountryName(contactsDataObject.getPhoneList().get(i).getMainData());
                    if (countryName != null && !countryName.equals("") && !countryName.equals("Unknown")) {
                        return countryName;
                    }
                }
            }
        }
        return countryName;
    }

    /**
     * A calling code from Utils is looked up in the bundled country list; with no code, the
     * network's country ISO is turned into a display name, e.g. ISO "fr" gives "France" in an
     * English default locale.
     */
    public String searchCountryName(String phone_number) {
        String Code = Utils.getCountryCode(this, phone_number);
        String countryCode = "Unknown";
        String iSocode;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (Code != null) {
            countryCode = getCountryNameFromCode(Code);
        } else {
            iSocode = tm.getNetworkCountryIso();
            if (iSocode != null) {
                // Also overwrites the loc field with this locale.
                loc = new Locale("", iSocode);
                countryCode = loc.getDisplayCountry();
            }
        }
        return countryCode;
    }

    /**
     * Parses R.raw.countries on every call and returns the first entry whose calling_code matches
     * the code with or without a leading "+", ignoring case; "44" matches "+44". Returns "Unknown"
     * on no match or a JSON error.
     */
    private String getCountryNameFromCode(String code) {
        String country = "Unknown";
        try {
            JSONArray jsonArray = new JSONArray(loadJSONFromAsset(R.raw.countries));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getString("calling_code").equalsIgnoreCase(code) || jsonObject.getString("calling_code").equalsIgnoreCase("+" + code)) {
                    country = jsonObject.getString("country");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * Asks the platform Geocoder for up to five matches and uses only the first; returns null when
     * there are no results or on IOException. Called from doInBackground, never from the UI
     * thread.
     */
    public LatLng getLocationFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(this);
        List<android.location.Address> address;
        LatLng p1 = null;

        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.size() == 0) {
                return null;
            }
            android.location.Address location = address.get(0);
            location.getLatitude();
            location.getLongitude();
            p1 = new LatLng(location.getLatitude(), location.getLongitude());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return p1;
    }

    /**
     * Offers a chooser with the invitation text plus a store link; if no activity can handle it,
     * sends a plain ACTION_SEND with the deep-link text in a new task.
     */
    public void shareApp() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.invitation_message) + " \n \n" + uri.toString());
            mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getString(R.string.add_members)));
        } catch (ActivityNotFoundException e) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.invitation_message) + "\n" + mContext.getString(R.string.invitation_deep_link) + mContext.getPackageName());
            shareIntent.setType("text/plain");
            mContext.startActivity(shareIntent);
        }
    }

    /**
     * Aims the intent at a single package; if that app is missing, startActivity throws
     * ActivityNotFoundException and a toast is shown instead.
     */
    public void shareOnWhatsApp() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.invitation_message) + "\n" + mContext.getString(R.string.invitation_deep_link) + mContext.getPackageName());
        try {
            mContext.startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(mContext, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as shareOnWhatsApp, aimed at a different package.
     */
    public void shareOnMessenger() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.facebook.orca");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.invitation_message) + "\n" + mContext.getString(R.string.invitation_deep_link) + mContext.getPackageName());
        try {
            mContext.startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern again, aimed at the package set below.
     */
    public void shareOnEmail() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.google.android.gm");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.invitation_message) + "\n" + mContext.getString(R.string.invitation_deep_link) + mContext.getPackageName());
        try {
            mContext.startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(mContext, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the SMS app addressed to the first number with the invitation prefilled; any exception
     * falls back to the generic shareApp chooser.
     */
    public void shareOnSMS() {
        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", contactsDataObject.getPhoneList().get(0).getMainData());
            smsIntent.putExtra("sms_body", mContext.getString(R.string.invitation_message) + "\n" + mContext.getString(R.string.invitation_deep_link) + mContext.getPackageName());
            mContext.startActivity(smsIntent);
        } catch (Exception e) {
            shareApp();
        }
    }

    /**
     * Unlike shareOnSMS, the body is empty and the target is picked through a chooser.
     */
    public void openSMSwithNumber(String number) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", number);
        smsIntent.putExtra("sms_body", "");
        startActivity(Intent.createChooser(smsIntent, "SMS:"));
    }


    /**
     * Dispatches on the tapped view's id; each action uses the first entry of the phone list,
     * which onCreate guarantees exists.
     */
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.blockBtn:
                if (isBlock) {
                    // Re-reads the blacklist from preferences first, so the index removed below
                    // points into the list that is saved back.
                    checkIfBlocked(contactsDataObject.getPhoneList().get(0).getMainData());
                    blackListsArray.remove(blockArrayPosition);
                    blackLists.setBlackLists(blackListsArray);
                    AppPreferences.setBlackList(mContext, blackLists);
                    blockSign.setImageDrawable(getResources().getDrawable(R.drawable.ic_block));
                    isBlock = false;
                } else {

                    // The new entry holds the contact's name, first number and photo URI, and is
                    // appended to the list freshly read from preferences.
                    BlackListArray blackListArray = AppPreferences.getBlackList(this);
                    BlackList blackList = new BlackList();
                    blackList.setContactName(contactsDataObject.getCompositeName());
                    blackList.setContactNo(contactsDataObject.getPhoneList().get(0).getMainData());
                    blackList.setPhotoUrl(contactsDataObject.getPhotoUri());
                    blackListArray.blackLists.add(blackList);
                    AppPreferences.setBlackList(this, blackListArray);
                    Utils.showSnackbar(view, "Blocked");
                    blockSign.setImageDrawable(getResources().getDrawable(R.drawable.ic_block_red));
                    isBlock = true;
                }
                break;
            case R.id.msgBtn:
                openSMSwithNumber(contactsDataObject.getPhoneList().get(0).getMainData());
                break;
            case R.id.rateUsBtn:
                // Saves the never-show flag before opening the rating flow, so the rate-us row
                // stays hidden on later visits.
                AppPreferences.saveNeverShowRateUs(this);
                ActivityStackManager.rateUs(this);
                break;
            case R.id.callBtn:
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + contactsDataObject.getPhoneList().get(0).getMainData()));
                // ACTION_CALL needs CALL_PHONE; without it only a snackbar is shown, and no
                // permission request is made here.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Utils.showSnackbar(view,"Call Permission required");
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.whatsAppBtn:
                shareOnWhatsApp();
                break;
            case R.id.messengerBtn:
                shareOnMessenger();
                break;
            case R.id.emailBtn:
                shareOnEmail();
                break;
            case R.id.smsBtn:
                shareOnSMS();
                break;
            case R.id.shareBtn:
                shareApp();
                break;
            case R.id.navigateBtn:
                // Same popup choice as loactioAccuracyLay below, driven by trustedContactData.
                if (trustedContactData == null) {
                    showPopupNotTrusted();
                } else {
                    showPopupTrusted();
                }
                break;
            case R.id.loactioAccuracyLay:
                if (trustedContactData == null) {
                    showPopupNotTrusted();
                } else {
                    showPopupTrusted();
                }
                break;
            case R.id.editBtn:
                try {
                    Intent intentEdit = new Intent(Intent.ACTION_EDIT);
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactsDataObject.getContactId());
                    intentEdit.setData(uri);
                    // The contact id's lower 16 bits, all a request code may use, double as the
                    // request code. Any failure to start the editor ends in the snackbar.
                    startActivityForResult(intentEdit, contactsDataObject.getContactId() & 0xFFFF);
                } catch (Exception e) {
                    Utils.showSnackbar(view, "Action Failed!!");
                }
                break;
        }
    }
}
