/*
 * Starts the app's activities, the location service, store pages and share sheets. getInstance
 * keeps one manager and replaces its context on every call, so the instance methods start screens
 * from whichever context called getInstance last. The static methods take their context as an
 * argument instead. Some starts first put data into AppPreferences, a friend or a contact, so it
 * is in place before the screen opens. Every TrackingScreen start goes through startTrackingScreen
 * so that the mode extra is set.
 */
package com.zalvodex.phonenumbertracker.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.contactgetter.entity.PhoneNumber;
import com.zalvodex.phonenumbertracker.models.ContactsDataObject;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.screens.Activity_selectNearby;
import com.zalvodex.phonenumbertracker.screens.AddFriendScreen;
import com.zalvodex.phonenumbertracker.screens.BlackListCallHistoryActivity;
import com.zalvodex.phonenumbertracker.screens.BlackListSettingsActivity;
import com.zalvodex.phonenumbertracker.screens.CallHistoryScreen;
import com.zalvodex.phonenumbertracker.screens.ContactDetailsScreen;
import com.zalvodex.phonenumbertracker.screens.ContactsReadingActivity;
import com.zalvodex.phonenumbertracker.screens.FriendsTracking;
import com.zalvodex.phonenumbertracker.screens.GetPhoneLocationScreen;
import com.zalvodex.phonenumbertracker.screens.MainActivity;
import com.zalvodex.phonenumbertracker.screens.NearbyPlacesActivity;
import com.zalvodex.phonenumbertracker.screens.PhoneTrackingScreen;
import com.zalvodex.phonenumbertracker.screens.ReceivedCallsActivity;
import com.zalvodex.phonenumbertracker.screens.SearchByNumberActivity;
import com.zalvodex.phonenumbertracker.screens.TrackingScreen;
import com.zalvodex.phonenumbertracker.services.LocationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's screens from the context of the screen that asked for the manager last.
 */
public class ActivityStackManager {

    /**
     * Created on first use and never cleared.
     */
    private static ActivityStackManager sInstance;
    /**
     * Overwritten by each getInstance call; every instance method starts from it.
     */
    private Context mContext;

    public static ActivityStackManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ActivityStackManager();
        }
        // Set on every call, not only on creation, so the most recent caller's context is used.
        sInstance.mContext = context;
        return sInstance;
    }

    private void start(Class<?> screen) {
        mContext.startActivity(new Intent(mContext, screen));
    }

    public void startMainHomeScreen() {
        start(MainActivity.class);
    }

    public void contactsScreen() {
        start(ContactsReadingActivity.class);
    }

    public void searchNumberScreen() {
        start(SearchByNumberActivity.class);
    }

    public void startFriendsTrackingScreen() {
        start(FriendsTracking.class);
    }

    public void startaddFriendsScreen() {
        start(AddFriendScreen.class);
    }

    public void startGetPhoneLocationScreen() {
        start(GetPhoneLocationScreen.class);
    }

    public void gotoBlackListSettingsActivity() {
        start(BlackListSettingsActivity.class);
    }

    public void startActivity_selectNearby() {
        start(Activity_selectNearby.class);
    }

    public void gotoCallBlockerHomeScreen() {
        start(BlackListCallHistoryActivity.class);
    }

    public void callHistoryScreen() {
        start(CallHistoryScreen.class);
    }

    public void gotoReceievedCallsActivity() {
        start(ReceivedCallsActivity.class);
    }

    public void startPhoneTrackingScreen() {
        start(PhoneTrackingScreen.class);
    }

    public void startMainTrackingScreen(boolean usingMyLocation) {
        startTrackingScreen(TrackingScreen.MODE_ME);
    }

    public void startLiveLocationScreen() {
        startTrackingScreen(TrackingScreen.MODE_ME);
    }

    /**
     * Saves friend number position of the saved friends as the one to track.
     */
    public void startFriendTrackingScreen(int position, String trackingMode) {
        // The position must index AppPreferences.getFriendsList. showTrackFriendDialogDialog lists
        // the friends in that order, so a tapped row's position fits. An out-of-range position
        // throws before anything is saved. TrackingScreen in friend mode reads the friend saved
        // here.
        AppPreferences.saveFriendModel(mContext, AppPreferences.getFriendsList(mContext).get(position));
        startTrackingScreen(trackingMode);
    }

    public void startLiveFriendsTrackingScreen() {
        // Tracks the friend last saved with AppPreferences.saveFriendModel.
        startTrackingScreen(TrackingScreen.MODE_FRIEND);
    }

    private void startTrackingScreen(String mode) {
        // TrackingScreen treats any value but MODE_FRIEND as the "me" mode.
        mContext.startActivity(new Intent(mContext, TrackingScreen.class).putExtra(TrackingScreen.EXTRA_MODE, mode));
    }

    /**
     * Opens the location screen for a number, as a contact holding just that number.
     */
    public void startContactDetailsScreen(String name, String number) {
        // The screen gets a ContactsDataObject whose only phone is this number, labelled "HOME".
        List<PhoneNumber> phoneList = new ArrayList<>();
        phoneList.add(new PhoneNumber(number, "HOME"));
        ContactsDataObject contactsDataObject = new ContactsDataObject();
        contactsDataObject.setCompositeName(name);
        contactsDataObject.setPhoneList(phoneList);
        // Saved before the start so it is in AppPreferences when ContactDetailsScreen opens.
        AppPreferences.saveCurrentContactDetails(mContext, contactsDataObject);
        start(ContactDetailsScreen.class);
    }

    public static void gotoNearbyPlacesActivity(Context context, String placeType) {
        // Static because it takes its own context; the place type goes in EXTRA_PLACE_TYPE.
        context.startActivity(new Intent(context, NearbyPlacesActivity.class).putExtra(NearbyPlacesActivity.EXTRA_PLACE_TYPE, placeType));
    }

    public void startLocationService() {
        mContext.startService(new Intent(mContext, LocationService.class));
    }

    public static void gotoPrivacyPolicy(Context context) {
        // The URL comes from the privacy_policy_url string resource and opens in whatever app
        // handles ACTION_VIEW for it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url))));
    }

    public static void rateUs(Context context) {
        // Opens the store page of this app's own package.
        openStorePage(context, context.getPackageName());
    }

    public void gotoMyAd(Context context, String packageName) {
        openStorePage(context, packageName);
    }

    /**
     * The store app's page of the package, or its web page where no store app is installed.
     */
    private static void openStorePage(Context context, String packageName) {
        try {
            // For package "com.example.app", the market scheme with id=com.example.app is tried
            // first. With no store app installed, startActivity throws ActivityNotFoundException,
            // and the web page for the same id opens instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void shareApp() {
        // The message is the invitation text, a line break, then the deep-link string with this
        // package name appended.
        share(mContext.getString(R.string.invitation_message) + "\n" + mContext.getString(R.string.invitation_deep_link) + mContext.getPackageName());
    }

    public void shareLocation(String text) {
        share(text);
    }

    private void share(String text) {
        // The text goes in EXTRA_TEXT as plain text. The chooser lets the user pick the receiving
        // app and is titled with the add_members string.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getString(R.string.add_members)));
    }
}
