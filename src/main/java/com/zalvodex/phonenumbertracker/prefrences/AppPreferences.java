/*
 * Keeps the app's flags, counters and saved objects in the default SharedPreferences under fixed
 * keys. Every call looks the preferences up again from the Context. Objects go through one shared
 * Gson instance as JSON strings. Writes use apply, which changes the in-memory values at once and
 * writes to disk later. Getters of the blacklist, the friends list, the user and the received
 * calls return a new default when nothing is saved; the other object getters return null. The
 * append methods read the whole saved list, add to it and write it all back.
 */
package com.zalvodex.phonenumbertracker.prefrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvodex.phonenumbertracker.models.BlackListArray;
import com.zalvodex.phonenumbertracker.models.ContactsDataObject;
import com.zalvodex.phonenumbertracker.models.FriendDataModel;
import com.zalvodex.phonenumbertracker.models.GetPhoneLocationModel;
import com.zalvodex.phonenumbertracker.models.RecevedCallsModel;
import com.zalvodex.phonenumbertracker.models.UserDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import io.realm.RealmList;

/**
 * The app's settings and saved objects in the default SharedPreferences; objects are kept as Gson
 * JSON.
 */
public class AppPreferences {

    /**
     * Clicks on the home screen before the rate-us block is offered.
     */
    public static final int RATE_US_CLICKS = 5;

    /**
     * Gson is thread-safe, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void saveObject(Context context, String key, Object value) {
        prefs(context).edit().putString(key, GSON.toJson(value)).apply();
    }

    private static <T> T getObject(Context context, String key, Type type) {
        // A missing key gives a null string, and Gson turns that into a null result.
        return GSON.fromJson(prefs(context).getString(key, null), type);
    }

    public static void IncrementClick(Context context) {
        // The count starts from 0 when no clicks are stored. After the fifth call the count
        // reaches RATE_US_CLICKS.
        prefs(context).edit().putInt("clicks", prefs(context).getInt("clicks", 0) + 1).apply();
    }

    public static boolean isShowRateUs(Context context) {
        // Both conditions must hold. With 4 clicks this is false, and from 5 clicks it is true
        // until saveNeverShowRateUs sets the flag.
        return !prefs(context).getBoolean("neverShowRateUs", false)
                && prefs(context).getInt("clicks", 0) >= RATE_US_CLICKS;
    }

    public static void saveNeverShowRateUs(Context context) {
        prefs(context).edit().putBoolean("neverShowRateUs", true).apply();
    }

    /**
     * This flag is separate from neverShowRateUs, so the layout can be hidden while the
     * click-based prompt still works, and the other way round.
     */
    public static boolean isShowRateUsLayout(Context context) {
        return !prefs(context).getBoolean("neverShowRateUsLayout", false);
    }

    public static void saveNeverShowRateUsLayout(Context context) {
        prefs(context).edit().putBoolean("neverShowRateUsLayout", true).apply();
    }

    public static boolean isTrackMe(Context context) {
        // Tracking is off until setTrackMe(true) is called.
        return prefs(context).getBoolean("trackMe", false);
    }

    public static void setTrackMe(Context context, boolean trackMe) {
        prefs(context).edit().putBoolean("trackMe", trackMe).apply();
    }

    public static GetPhoneLocationModel getGetPhoneLocationModel(Context context) {
        // This is null until a model has been saved.
        return getObject(context, "getPhoneLocation", GetPhoneLocationModel.class);
    }

    public static void saveGetPhoneLocationModel(Context context, GetPhoneLocationModel model) {
        saveObject(context, "getPhoneLocation", model);
    }

    public static ContactsDataObject getCurrentContactDetails(Context context) {
        return getObject(context, "currentContact", ContactsDataObject.class);
    }

    public static void saveCurrentContactDetails(Context context, ContactsDataObject contact) {
        saveObject(context, "currentContact", contact);
    }

    public static BlackListArray getBlackList(Context context) {
        BlackListArray blackList = getObject(context, "blackList", BlackListArray.class);
        // When nothing is saved, callers such as CallBlockerReceiver get a new BlackListArray
        // instead of null.
        return blackList != null ? blackList : new BlackListArray();
    }

    public static void setBlackList(Context context, BlackListArray blackList) {
        saveObject(context, "blackList", blackList);
    }

    public static double getLatitude(Context context) {
        // The coordinates are stored as strings. The "0" default gives 0.0 when no location has
        // been saved.
        return Double.parseDouble(prefs(context).getString("latitude", "0"));
    }

    public static double getLongitude(Context context) {
        return Double.parseDouble(prefs(context).getString("longitude", "0"));
    }

    public static void saveLocation(Context context, double latitude, double longitude) {
        // Both values go into one edit, so they are applied together.
        prefs(context).edit().putString("latitude", String.valueOf(latitude))
                .putString("longitude", String.valueOf(longitude)).apply();
    }

    public static ArrayList<FriendDataModel> getFriendsList(Context context) {
        ArrayList<FriendDataModel> friends = getObject(context, "friends",
                new TypeToken<ArrayList<FriendDataModel>>() {}.getType());
        return friends != null ? friends : new ArrayList<FriendDataModel>();
    }

    /**
     * Adds one friend to the saved list.
     */
    public static void setFriendsList(Context context, FriendDataModel friend) {
        ArrayList<FriendDataModel> friends = getFriendsList(context);
        // There is no check for duplicates, so saving the same friend twice stores it twice.
        friends.add(friend);
        saveObject(context, "friends", friends);
    }

    public static FriendDataModel getFriendModel(Context context) {
        // "friend" holds a single model, separate from the "friends" list.
        return getObject(context, "friend", FriendDataModel.class);
    }

    public static void saveFriendModel(Context context, FriendDataModel friend) {
        saveObject(context, "friend", friend);
    }

    /**
     * A user with no name, email, phone or picture while no one is signed in, as for a guest.
     */
    public static UserDataModel getUser(Context context) {
        UserDataModel user = getObject(context, "user", UserDataModel.class);
        return user != null ? user : new UserDataModel(null, null, null);
    }

    public static void saveUser(Context context, UserDataModel user) {
        saveObject(context, "user", user);
    }

    public static boolean isPushNotification(Context context) {
        // Notifications are on until enablePushNotification(false) is called.
        return prefs(context).getBoolean("pushNotification", true);
    }

    public static void enablePushNotification(Context context, boolean enable) {
        prefs(context).edit().putBoolean("pushNotification", enable).apply();
    }

    public static RealmList<RecevedCallsModel> getReceivedCalls(Context context) {
        // A RealmList made with new stays unmanaged and acts here as a plain list filled from the
        // saved JSON.
        RealmList<RecevedCallsModel> calls = new RealmList<>();
        ArrayList<RecevedCallsModel> saved = getObject(context, "receivedCalls",
                new TypeToken<ArrayList<RecevedCallsModel>>() {}.getType());
        if (saved != null) {
            calls.addAll(saved);
        }
        return calls;
    }

    public static void addReceivedCall(Context context, RecevedCallsModel call) {
        RealmList<RecevedCallsModel> calls = getReceivedCalls(context);
        calls.add(call);
        // The list is copied into an ArrayList so it is saved in the same shape that
        // getReceivedCalls reads back.
        saveObject(context, "receivedCalls", new ArrayList<>(calls));
    }
}
