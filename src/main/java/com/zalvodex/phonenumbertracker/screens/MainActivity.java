/*
 * Drives the home screen: a navigation drawer and a grid of buttons that open other screens
 * through ActivityStackManager, plus invite sharing, rate-us and a phone-number lookup. Most
 * navigation follows one pattern. If the interstitial ad is not loaded, the screen opens at once.
 * Otherwise the ad is shown and a string tag is stored in InterstitialTag, and when the ad closes
 * handelAfterAd reads that tag and opens the same screen. onCreate runs initAd and initialize
 * before the handlers can fire, since they fill the fields every handler uses. onResume undoes the
 * loading overlay that locateNumber turns on and refreshes two button backgrounds from stored
 * preferences.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.PlacesResult;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.utils.ActivityStackManager;
import com.zalvodex.phonenumbertracker.utils.Dialogs;
import com.zalvodex.phonenumbertracker.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for both the drawer menu and the on-screen buttons. Several ids, such as
 * TrackFriendsBtn and TrackPhoneBtn, have cases in both onNavigationItemSelected and onClick that
 * use the same tags.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * The number field is read once when LocateNumberBtn is validated and again in locateNumber.
     * When an ad is shown in between, locateNumber uses whatever text the field holds after the ad
     * closes.
     */
    private  EditText contactNo;
    /**
     * Refers to this same activity. It is assigned in initialize, so it stays null until onCreate
     * reaches that call.
     */
    private MainActivity mCurrentActivity;
    /**
     * A single interstitial is reused for every gated navigation. After each showing it is
     * reloaded in onAdClosed, so isLoaded() is false until that request finishes, and clicks in
     * that gap navigate directly.
     */
    InterstitialAd mInterstitialAd;
    private ActivityStackManager mStackManager;
    ScrollView mScrollView;
    private VideoController mVideoController;
    /**
     * Passed to startMainTrackingScreen. It starts true and becomes false only when
     * onActivityResult gets RESULT_OK for request code 201; nothing here sets it back to true.
     */
    private boolean usingMyLocation = true;
    /**
     * Names the destination to open when the current ad closes. Any value that matches no case in
     * handelAfterAd falls to its default branch and is treated as a nearby place type. A new
     * destination therefore needs both a tag in the click handler and a case in handelAfterAd.
     */
    private String InterstitialTag = "";
    private int InstallAdTag = 1;
    /**
     * Shared by requestMissingPermissions and onRequestPermissionsResult. The result handler
     * ignores any other request code.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Each of these runtime permissions is checked at startup, and every one not yet granted is
     * requested in a single batch.
     */
    private static final String[] DANGEROUS_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS};
    /**
     * Sent, together with the picked list position, to startFriendTrackingScreen. Each path here
     * that opens the friend dialog sets it to "friend" first.
     */
    private String trackingMode ="friend";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        contactNo = (EditText)findViewById(R.id.contactNo);
        // The ad is created and its first load started before the listeners are attached, so every
        // later isLoaded() check has an object to query.
        initAd();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer slides, and syncState aligns its icon with the drawer's
        // current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Replaces the toggle's icon with the app's own menu drawable. It is set after syncState,
        // so the toggle's state sync does not overwrite it here.
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        // A tap anywhere on the toolbar opens SearchScreen directly, without the ad gate.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mainIntent = new Intent(MainActivity.this, SearchScreen.class);
                MainActivity.this.startActivity(mainIntent);
            }
        });
        // Must come before startLocationService, because initialize assigns mStackManager.
        initialize();
        mStackManager.startLocationService();
        // Runs after the service start. onRequestPermissionsResult starts the service again once
        // the user answers the dialog.
        requestMissingPermissions();

    }


    /**
     * Builds the interstitial, attaches a listener that on close both queues the next ad and runs
     * the pending navigation, and then starts the first load.
     */
    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next load is requested before navigating, so an ad may be ready again by the
                // user's next click.
                requestNewInterstitial();
                handelAfterAd();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {

        // Each request marks two devices as test devices; their ids are read from string
        // resources.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Turns the tag saved when the ad was shown into the navigation that would have run with no
     * ad. Most cases repeat a direct branch from onNavigationItemSelected, onClick,
     * performClickAction or trackNearbyPlaces.
     */
    private void handelAfterAd() {
        switch (InterstitialTag) {
            // Tags are compared as exact, case-sensitive strings. For example, "PHONE_TRACKIN"
            // here must match the string the click handlers store, character for character.
            case "mylocation":
                mStackManager.startMainTrackingScreen(usingMyLocation);
                break;
            case "FRIENDS_TRACKING":
                trackingMode = "friend";
                Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity, mItemClickListener);
                break;
            case "Search":
                // locateNumber runs only after the ad closes, so the number it reads is the
                // field's text at that moment, not when the button was pressed.
                locateNumber();
                break;
            case "PHONE_TRACKIN":
                mStackManager.startPhoneTrackingScreen();
                break;
            case "callLogs":
                mStackManager.callHistoryScreen();
                break;
            case "contacts":
                mStackManager.contactsScreen();
                break;
            case "SEARCH_NUMBER":
                mStackManager.searchNumberScreen();
                break;
            case "settings":
                break;
            case "PRIVACY_POLICY":
                ActivityStackManager.gotoPrivacyPolicy(this);
                break;
            case "CallBlocker":
                mStackManager.gotoCallBlockerHomeScreen();
                break;
            case "BLOCKSETTINGS":
                mStackManager.gotoBlackListSettingsActivity();
                break;
            case "RECEIVED_BLOCKED_CALLS":
                mStackManager.gotoReceievedCallsActivity();
                break;
            case "GETPHONE_LOCATION":
                mStackManager.startGetPhoneLocationScreen();
                break;
            case "LIVE_LOCATION":
                mStackManager.startLiveLocationScreen();
                break;
            case "LIVE_FRIEND_LOCATION":
                mStackManager.startFriendsTrackingScreen();
                break;
            case "Activity_selectNearby":
                mStackManager.startActivity_selectNearby();
                break;

            default:
                // Any other tag is a nearby place type
                ActivityStackManager.gotoNearbyPlacesActivity(this, InterstitialTag);
                // For example, tapping the ATM tile while an ad is loaded stores "atm". That
                // matches no case above, so this branch opens nearby places for "atm".
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closes the drawer if it is open; only a back press with the drawer closed is passed on
        // to the default handling.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the drawer, counts the click, then routes the item id through the same ad-or-direct
     * pattern as onClick. It returns true for every id, so the selection is consumed even for ids
     * with no case.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        // Counted before the switch, so a menu item with no case still increments the click count.
        AppPreferences.IncrementClick(MainActivity.this);

        switch (id) {
            case R.id.nav_location:
                // With no ad ready, the screen opens directly. Otherwise the ad is shown and the
                // navigation is left to handelAfterAd.
                if (!mInterstitialAd.isLoaded()) {
                    // Both this direct route and the ad route pass usingMyLocation.
                    mStackManager.startMainTrackingScreen(usingMyLocation);
                }else {
                    mInterstitialAd.show();
                    // The tag is read only in onAdClosed, after the user closes the ad, so setting
                    // it just after show() still takes effect.
                    InterstitialTag = "mylocation";
                }
                break;
            case R.id.TrackLiveFrndsBtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startFriendsTrackingScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "LIVE_FRIEND_LOCATION";
                }
                break;
            case R.id.LiveTrackbtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startLiveLocationScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "LIVE_LOCATION";
                }
                break;

            case R.id.TrackPhoneBtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startPhoneTrackingScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "PHONE_TRACKIN";
                }
                break;

            case R.id.nav_call_history:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.callHistoryScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "callLogs";
                }
                break;
            case R.id.nav_contacts:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.contactsScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "contacts";
                }
                break;
            case R.id.search_number:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.searchNumberScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "SEARCH_NUMBER";
                }
                break;
            case R.id.privacyPolicy:
                if (!mInterstitialAd.isLoaded()) {
                    ActivityStackManager.gotoPrivacyPolicy(MainActivity.this);
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "PRIVACY_POLICY";
                }
                break;

            case R.id.TrackFriendsBtn:
                // Opens the friend picker dialog. Its item listener, mItemClickListener, then
                // starts tracking with the picked position.
                if (!mInterstitialAd.isLoaded()) {
                    trackingMode = "friend";
                    Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity, mItemClickListener);
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "FRIENDS_TRACKING";
                }
                break;
            case R.id.BlackList:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.gotoCallBlockerHomeScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "CallBlocker";
                }
                break;

            case R.id.receivedBlockCallLogs:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.gotoReceievedCallsActivity();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "RECEIVED_BLOCKED_CALLS";
                }
                break;
            case R.id.blacklistSettings:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.gotoBlackListSettingsActivity();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "BLOCKSETTINGS";
                }
                break;

            case R.id.trackNearby:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startActivity_selectNearby();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "Activity_selectNearby";
                }
                break;
        }
        return true;
    }

    /**
     * Asks at once for every dangerous permission of the manifest that isn't granted yet.
     */
    private void requestMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : DANGEROUS_PERMISSIONS) {
            // Only permissions not yet granted are collected. A later launch after a partial grant
            // therefore asks only for the rest.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, no dialog appears and onRequestPermissionsResult is
        // not called.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The restart below runs for any answer, whether granted or denied, because the grant
        // results are not inspected.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The service stops when it may not read the location, so it is started again.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            mStackManager.startLocationService();
        }
    }

    /**
     * Sets the shared fields that the click handlers depend on, and shows or hides the rate-us
     * block from the stored preference.
     */
    private void initialize() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        mScrollView = (ScrollView) findViewById(R.id.scrollMap);
        mScrollView.setVerticalScrollBarEnabled(false);

        // Read once per onCreate. rateUsBtn also hides the block directly, so it disappears at
        // once without waiting for the activity to be recreated.
        if (AppPreferences.isShowRateUsLayout(mCurrentActivity)) {
            findViewById(R.id.layRateUs).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layRateUs).setVisibility(View.GONE);
        }

    }

    /**
     * Shares an invite text with a store link through the system chooser. If that start throws
     * ActivityNotFoundException, it falls back to a plain send intent whose text uses the
     * invitation_deep_link resource plus the package name instead of the parsed URI.
     */
    public void shareApp() {
        // The link is built from this app's package name at run time, so it follows whatever
        // package is installed.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mCurrentActivity.getPackageName());
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mCurrentActivity.getString(R.string.invitation_message) + " \n \n" + uri.toString());
            mCurrentActivity.startActivity(Intent.createChooser(sharingIntent, mCurrentActivity.getString(R.string.add_members)));
        } catch (ActivityNotFoundException e) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets this fallback start even though the caller goes through
            // mCurrentActivity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mCurrentActivity.getString(R.string.invitation_message) + "\n" + mCurrentActivity.getString(R.string.invitation_deep_link) + mCurrentActivity.getPackageName());
            shareIntent.setType("text/plain");
            mCurrentActivity.startActivity(shareIntent);
        }

    }


    /**
     * Sends the invite text (message, deep-link resource, package name) to the single app named by
     * setPackage. If that app is absent, startActivity throws ActivityNotFoundException and a
     * short toast is shown instead.
     */
    public void shareOnWhatsApp() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, mCurrentActivity.getString(R.string.invitation_message) + "\n" + mCurrentActivity.getString(R.string.invitation_deep_link) + mCurrentActivity.getPackageName());
        try {
            mCurrentActivity.startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(mCurrentActivity, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as shareOnWhatsApp, targeting a different package; the toast uses the
     * application context.
     */
    public void shareOnMessenger() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.facebook.orca");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, mCurrentActivity.getString(R.string.invitation_message) + "\n" + mCurrentActivity.getString(R.string.invitation_deep_link) + mCurrentActivity.getPackageName());
        try {
            mCurrentActivity.startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as shareOnWhatsApp, with another target package.
     */
    public void shareOnEmail() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.google.android.gm");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, mCurrentActivity.getString(R.string.invitation_message) + "\n" + mCurrentActivity.getString(R.string.invitation_deep_link) + mCurrentActivity.getPackageName());
        try {
            mCurrentActivity.startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(mCurrentActivity, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the SMS composer by MIME type, with the invite in the sms_body extra. Any exception,
     * not only a missing handler, falls back to shareApp's chooser.
     */
    public void shareOnSMS() {
        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("sms_body", mCurrentActivity.getString(R.string.invitation_message) + "\n" + mCurrentActivity.getString(R.string.invitation_deep_link) + mCurrentActivity.getPackageName());
            mCurrentActivity.startActivity(smsIntent);
        } catch (Exception ex) {
            shareApp();
        }
    }

    /**
     * Counts the click, then either shares, navigates through the ad gate, validates the number,
     * opens a nearby-place category through performClickAction, or handles rate-us. Ids with no
     * case only count the click.
     */
    @Override
    public void onClick(View v) {
        AppPreferences.IncrementClick(MainActivity.this);
        switch (v.getId()) {
            case R.id.shareLocation:
                // The location text is built by Utils.getLocationSMSDetails at click time.
                mStackManager.shareLocation(Utils.getLocationSMSDetails(mCurrentActivity));
                break;
            case R.id.emailBtn:
                shareOnEmail();
                break;
            case R.id.smsBtn:
                shareOnSMS();
                break;
            case R.id.messengerBtn:
                shareOnMessenger();
                break;
            case R.id.whatsAppBtn:
                shareOnWhatsApp();
                break;
            case R.id.TrackLiveFrndsBtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startFriendsTrackingScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "LIVE_FRIEND_LOCATION";
                }
                break;

            case R.id.LiveTrackbtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startLiveLocationScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "LIVE_LOCATION";
                }
                break;

            case R.id.LocateNumberBtn: {
                // Validation runs before any ad. An invalid number never triggers the ad; it only
                // sets an error on the field and moves focus back to it.
                if (isValidPhoneNumber(contactNo.getText().toString())) {
                    if (!mInterstitialAd.isLoaded()) {
                        locateNumber();
                    } else {
                        // Unlike most branches, the tag is stored before show(); either order
                        // works, because it is read only after the ad closes.
                        InterstitialTag = "Search";
                        mInterstitialAd.show();
                    }
                }else {
                    contactNo.setError("Invalid number");
                    contactNo.requestFocus();
                }
            }
            break;
            case R.id.TrackFriendsBtn:
                if (!mInterstitialAd.isLoaded()) {
                    trackingMode = "friend";
                    Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity, mItemClickListener);
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "FRIENDS_TRACKING";
                }
                break;
            case R.id.callBlocker:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.gotoCallBlockerHomeScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "CallBlocker";
                }
                break;
            case R.id.TrackPhoneBtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startPhoneTrackingScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "PHONE_TRACKIN";
                }
                break;

            case R.id.track_logs:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.callHistoryScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "callLogs";
                }
                break;
            case R.id.track_contacts:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.contactsScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "contacts";
                }
                break;
            case R.id.search_track:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.searchNumberScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "SEARCH_NUMBER";
                }
                break;
            case R.id.atm:
                // Place buttons pass lower-case type strings such as "gas_station" or
                // "beauty_salon". The same string becomes InterstitialTag and reaches
                // gotoNearbyPlacesActivity unchanged. A new type must not equal a handelAfterAd
                // case name, such as "contacts", or it would open that screen instead.
                performClickAction("atm");
                break;
            case R.id.airport:
                performClickAction("airport");
                break;
            case R.id.restaurant:
                performClickAction("restaurant");
                break;
            case R.id.mosque:
                performClickAction("mosque");
                break;
            case R.id.hospital:
                performClickAction("hospital");
                break;
            case R.id.gasstation:
                performClickAction("gas_station");
                break;
            case R.id.getPhoneLocation:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startGetPhoneLocationScreen();
                }else {
                    mInterstitialAd.show();
                    InterstitialTag = "GETPHONE_LOCATION";
                }
                break;
            case R.id.church:
                performClickAction("church");
                break;

            case R.id.pharmacy:
                performClickAction("pharmacy");
                break;

            case R.id.busStation:
                performClickAction("bus_station");
                break;

            case R.id.gym:
                performClickAction("gym");
                break;

            case R.id.bank:
                performClickAction("bank");
                break;

            case R.id.hinduTemple:
                performClickAction("hindu_temple");
                break;

            case R.id.parking:
                performClickAction("parking");
                break;

            case R.id.movieTheater:
                performClickAction("movie_theater");
                break;

            case R.id.salon:
                performClickAction("beauty_salon");
                break;

            case R.id.shoppingmall:
                performClickAction("shopping_mall");
                break;

            case R.id.park:
                performClickAction("park");
                break;

            case R.id.bookstore:
                performClickAction("book_store");
                break;

            case R.id.university:
                performClickAction("university");
                break;

            case R.id.school:
                performClickAction("school");
                break;

            case R.id.rateUsBtn:
                // Saves both never-show flags, hides the block at once, then opens the rating
                // page. This button has no ad gate.
                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                findViewById(R.id.layRateUs).setVisibility(View.GONE);
                ActivityStackManager.rateUs(mCurrentActivity);
                break;

            default:
                break;
        }
    }


    /**
     * Ad gate for nearby-place types. It either opens the category directly or stores the type as
     * the tag, so handelAfterAd's default branch opens it after the ad.
     */
    private void performClickAction(String Tag) {
        if (!mInterstitialAd.isLoaded()) {
            ActivityStackManager.gotoNearbyPlacesActivity(this, Tag);
        }else {
            InterstitialTag = Tag;
            mInterstitialAd.show();
        }
    }

    /**
     * Dismisses the friend dialog, then starts the tracking screen with the clicked row's position
     * and the current trackingMode.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            Dialogs.INSTANCE.dismissDialog();
            mStackManager.startFriendTrackingScreen(position, trackingMode);
        }
    };

    /**
     * Shows the install popup and acts on the pressed button. The positive button opens the given
     * package through gotoMyAd, the negative one only dismisses, and the neutral one saves the
     * never-show rate flag and opens rating.
     */
    private void showAd(String AddName, final String packageName) {
        showAppInstallPopup(AddName, getString(R.string.app_install_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The id here is the dialog's button constant, such as BUTTON_POSITIVE, not a view
                // id.
                switch (id) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mStackManager.gotoMyAd(mCurrentActivity, packageName);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                        ActivityStackManager.rateUs(mCurrentActivity);
                        break;
                }
            }
        });
    }

    /**
     * The dialog is not cancelable, so it closes only through one of its three buttons, and all
     * three share the single listener passed in.
     */
    private void showAppInstallPopup(String AppName, String Message, DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(AppName)
                .setCancelable(false)
                .setMessage(Message)
                .setPositiveButton("INSTALL", onClick)
                .setNegativeButton("Cancel", onClick)
                .setNeutralButton("Rate Us", onClick)
                .create()
                .show();
    }


    /**
     * Accepts 8 to 16 characters (length over 7 and under 17) that also fully match
     * Patterns.PHONE. Length counts every character, spaces and "+" included. For example,
     * "1234567" has 7 characters and fails before the pattern is tried. A null or empty value
     * returns false.
     */
    private boolean isValidPhoneNumber(CharSequence phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 7 && phoneNumber.length() < 17) {
            return Patterns.PHONE.matcher(phoneNumber).matches();
        }
        return false;
    }

    /**
     * Reads the number field and opens the contact details screen with the fixed name "Unknown"
     * and that number, after turning on the loading state.
     */
    private void locateNumber() {
        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
        String myPhone = sharedPreferences.getString("loginnumber", "");

        String spnrValue = contactNo.getText().toString();

        // Covers the screen with the overlay and loading indicator and disables the locate button,
        // so it cannot be pressed again while the location screen opens; onResume turns them back
        // off when the user returns.
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        findViewById(R.id.LocateNumberBtn).setEnabled(false);
        // The raw field text is passed as is, with no trimming or reformatting.
        mStackManager.startContactDetailsScreen("Unknown", spnrValue);
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int PICK_CONTACT = 200;
        int SEARCH_PLACE = 201;

        // Only request code 201 with RESULT_OK changes anything here. It switches later
        // main-tracking screens to usingMyLocation false.
        if (requestCode == SEARCH_PLACE) {
            if (resultCode == RESULT_OK) {
                PlacesResult placesResult = data.getParcelableExtra("places_result");
                usingMyLocation = false;
            }
        }

    }

    /**
     * Also runs when the user returns from the screen locateNumber opened. It undoes that method's
     * overlay, loading indicator and disabled button, so a new lookup can start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.overlay).setVisibility(View.GONE);
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
        findViewById(R.id.LocateNumberBtn).setEnabled(true);
        // Re-read on every resume, so a track-me change made on another screen shows up here.
        if (AppPreferences.isTrackMe(this)) {
            findViewById(R.id.trackMeBtn).setBackgroundResource(R.drawable.purpal_circle);
        } else {
            findViewById(R.id.trackMeBtn).setBackgroundResource(R.drawable.circlebg_enable);
        }

        // The null check comes first, so a missing model is shown the same way as a disabled one.
        if (AppPreferences.getGetPhoneLocationModel(this) != null && AppPreferences.getGetPhoneLocationModel(this).getEnabled()) {
            findViewById(R.id.getlocationIMG).setBackgroundResource(R.drawable.purpal_circle);
        } else {
            findViewById(R.id.getlocationIMG).setBackgroundResource(R.drawable.circlebg_enable);
        }
    }

    /**
     * Takes a View so it matches the click-handler signature. It delegates to the manager's
     * shareApp, not to shareApp in this class.
     */
    public void inviteFriends(View view) {
        mStackManager.shareApp();
    }

    /**
     * Same ad gate and tag as the trackNearby drawer item.
     */
    public void trackNearbyPlaces(View view) {
        if (!mInterstitialAd.isLoaded()) {
            mStackManager.startActivity_selectNearby();
        } else {
            mInterstitialAd.show();
            InterstitialTag = "Activity_selectNearby";
        }
    }


}
