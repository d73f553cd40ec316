/*
 * Static helpers shared across screens: form checks that mark EditText fields, connectivity checks
 * that tell the user, phone-number parsing, a cached country list for pickers, and notifications.
 * The country list uses the Google libphonenumber metadata. Number parsing goes through the
 * Android build of the library, which is created from a context. Methods that need a system
 * service take a Context and fetch the service on each call.
 */
package com.zalvodex.phonenumbertracker.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.CountryData;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Built by the first getCountryData call and reused after that, guarded by that method's lock.
     */
    private static List<CountryData> countryData;

    public static void hideKeyboard(Activity activity) {
        // Works only through the window's soft input mode.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Shows the text with the word in bold; the word is clickable through the span.
     */
    public static void makeitBold(TextView textView, String text, String word, ClickableSpan clickableSpan) {
        SpannableString spannable = new SpannableString(text);
        // Only the first occurrence is styled. The word must occur in the text, since a missing
        // word gives -1 and setSpan throws on that range.
        int start = text.indexOf(word);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(clickableSpan, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        // Without LinkMovementMethod, the ClickableSpan would not receive clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Every region libphonenumber knows, named in the default locale and sorted by name, with a
     * header row before each first letter. Built once.
     */
    public static synchronized List<CountryData> getCountryData() {
        // The method's lock stops two first callers from both building the list; later calls
        // return the same list.
        if (countryData == null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            List<CountryData> countries = new ArrayList<>();
            for (String region : util.getSupportedRegions()) {
                // Names come from the default locale at the first call and stay cached. The code
                // is the region's calling code with a "+", e.g. region "GB" gives "+44".
                countries.add(new CountryData(new Locale("", region).getDisplayCountry(),
                        "+" + util.getCountryCodeForRegion(region), false));
            }
            final Collator collator = Collator.getInstance();
            // accents don't make a new letter: "Åland Islands" stays under "A"
            collator.setStrength(Collator.PRIMARY);
            // Sorting with the same collator as the header check keeps each letter in one run, so
            // no letter gets two headers.
            Collections.sort(countries, (a, b) -> collator.compare(a.getHeading(), b.getHeading()));
            countryData = new ArrayList<>();
            String letter = "";
            for (CountryData country : countries) {
                String first = country.getHeading().substring(0, 1);
                // A country whose first letter compares different from the current letter opens a
                // new header row with a null code and true as the flag.
                if (collator.compare(first, letter) != 0) {
                    letter = first;
                    countryData.add(new CountryData(letter, null, true));
                }
                countryData.add(country);
            }
        }
        return countryData;
    }

    public static boolean isConnected(Context context) {
        // Reports the missing connection with a toast, so it must run on a thread with a looper,
        // such as the UI thread.
        if (isOnline(context)) {
            return true;
        }
        Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Tells of a missing connection in a snackbar on the view; may be called off the UI thread.
     */
    public static boolean isConnected(Context context, final View view) {
        if (isOnline(context)) {
            return true;
        }
        view.post(() -> showSnackbar(view, "No internet connection"));
        return false;
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that exists but isn't connected is
        // also false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean hasText(EditText editText) {
        // Trimmed first, so a field of only spaces counts as empty and gets the error.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError("Required");
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(EditText editText) {
        // Trimmed like hasText, so surrounding spaces don't fail the pattern.
        if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
            editText.setError("Invalid email");
            return false;
        }
        return true;
    }

    /**
     * A number without "+" is read in the country of the network the device is on; null when the
     * number doesn't parse.
     */
    private static Phonenumber.PhoneNumber parse(Context context, String number) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The region is the network's ISO code in upper case, e.g. "gb" becomes "GB". So
            // "07400123456" on such a network parses to country code 44 and national number
            // 7400123456.
            return io.michaelrocks.libphonenumber.android.PhoneNumberUtil.createInstance(context)
                    .parse(number, tm.getNetworkCountryIso().toUpperCase(Locale.ROOT));
        } catch (NumberParseException e) {
            // Unparseable input becomes null here, and both public callers pass that on as a null
            // result.
            return null;
        }
    }

    /**
     * The number without its country calling code, e.g. "+447400123456" gives "7400123456".
     */
    public static String removeCountryCode(Context context, String number) {
        Phonenumber.PhoneNumber phoneNumber = parse(context, number);
        return phoneNumber != null ? String.valueOf(phoneNumber.getNationalNumber()) : null;
    }

    /**
     * The country calling code of the number without "+", e.g. "+447400123456" gives "44".
     */
    public static String getCountryCode(Context context, String number) {
        Phonenumber.PhoneNumber phoneNumber = parse(context, number);
        return phoneNumber != null ? String.valueOf(phoneNumber.getCountryCode()) : null;
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * My last stored location as text with a map link.
     */
    public static String getLocationSMSDetails(Context context) {
        String latLng = AppPreferences.getLatitude(context) + "," + AppPreferences.getLongitude(context);
        return "My location: " + latLng + "\nhttps://maps.google.com/?q=" + latLng;
    }

    /**
     * Posts a notification of the app's channel under the id.
     */
    public static void notify(Context context, int id, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = context.getString(R.string.app_name);
        // Channels exist only from API 26; the app name serves as both the channel id and its
        // visible name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A later call with the same id replaces the notification already shown.
        manager.notify(id, new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.mipmap.ic_user)
                .setContentTitle(title)
                .setContentText(text)
                .build());
    }
}
