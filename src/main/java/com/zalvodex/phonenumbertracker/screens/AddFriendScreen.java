/*
 * Lets the user add a friend by tracking ID and invite others to install the app. Pressing add
 * with non-empty text either shows a loaded interstitial, setting InterstitialTag so that closing
 * the ad runs the lookup, or runs the lookup at once. The lookup strips the ID to letters and
 * digits, lower-cases it and reads Members/<id> from the Firebase Realtime Database a single time.
 * A found member is saved to the friends list in preferences and the screen finishes, while a
 * missing one marks the field invalid. The share buttons send an invitation message with a store
 * link through SMS, WhatsApp, Messenger, Gmail or a generic chooser.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.FriendDataModel;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.utils.ActivityStackManager;
import com.zalvodex.phonenumbertracker.utils.Dialogs;
import com.zalvodex.phonenumbertracker.utils.InitAdview;
import com.zalvodex.phonenumbertracker.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddFriendScreen extends AppCompatActivity {

    private FirebaseDatabase database;
    private EditText trackingIDEt;
    private DatabaseReference mDatabaseRef;
    /**
     * This activity itself, used as the context for dialogs, preferences, strings and intents.
     */
    private Context mCurrentActivity;
    private ActivityStackManager mStackManager;
    private InterstitialAd mInterstitialAd;
    /**
     * Names the action to run after the ad closes, and only "Tracking" is handled; it is set right
     * before the only show() call, so it is non-null when handelAfterAd switches on it.
     */
    private String InterstitialTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_screen);
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        trackingIDEt = (EditText) findViewById(R.id.trackingId);
        Utils.hideKeyboard(this);
        initAd();
        new InitAdview(this);
    }

    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                handelAfterAd();
            }
        });
        requestNewInterstitial();

    }

    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void handelAfterAd() {
        switch (InterstitialTag) {
            case "Tracking": {
                addFrnd();
                break;
            }
        }
    }

    /**
     * Shows a loader before the lookup, and each exit path (an empty stripped ID, a found member,
     * a missing member, a cancelled read) dismisses it.
     */
    private void addFrnd() {
        Dialogs.INSTANCE.showLoader(mCurrentActivity);
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String username = trackingIDEt.getText().toString();
        // Removes every non-alphanumeric character by escaping each match with a backslash and
        // deleting it from the whole string, e.g. "Ab-12 c" becomes "Ab12c", then "ab12c" as the
        // key.
        Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
        Matcher match = pt.matcher(username);
        // The matcher scans the original text while username shrinks, so a repeated symbol is
        // matched again and its second removal changes nothing.
        while (match.find()) {
            String s = match.group();
            username = username.replaceAll("\\" + s, "");
        }
        // An ID with no letter or digit left names no member.
        if (username.isEmpty()) {
            Dialogs.INSTANCE.dismissDialog();
            trackingIDEt.setError("Invalid Tracking ID");
            trackingIDEt.requestFocus();
            return;
        }
        // Keys are lower-cased, so "AB12C" and "ab12c" reach the same member node.
        final DatabaseReference memberRef = mDatabaseRef.child("Members").child(username.toLowerCase());
        memberRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the first result counts, so a later change of this member adds nothing.
                memberRef.removeEventListener(this);
                if (dataSnapshot.exists()) {
                    Dialogs.INSTANCE.dismissDialog();
                    FriendDataModel post = dataSnapshot.getValue(FriendDataModel.class);
                    if (post.getLocation() == null) {

                    }
                    // The fetched member is handed to AppPreferences.setFriendsList, and finish()
                    // then returns to the previous screen.
                    AppPreferences.setFriendsList(mCurrentActivity, post);
                    finish();


                } else {
                    Dialogs.INSTANCE.dismissDialog();
                    trackingIDEt.setError("Invalid Tracking ID");
                    trackingIDEt.requestFocus();
                }
            }

            // A cancelled read, such as one refused by database rules, only hides the loader, and
            // the field shows no error.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Dialogs.INSTANCE.dismissDialog();
            }
        });


    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addBtn: {
                // Only an empty field is rejected here; text made only of symbols passes this
                // check and is caught after stripping in addFrnd.
                if (trackingIDEt.getText().length() == 0) {
                    trackingIDEt.setError("Invalid Tracking ID");
                    trackingIDEt.requestFocus();
                } else {
                    // With a loaded ad the lookup is deferred to onAdClosed through
                    // InterstitialTag; otherwise it runs now.
                    if (mInterstitialAd.isLoaded()) {
                        InterstitialTag = "Tracking";
                        mInterstitialAd.show();
                    } else {
                        addFrnd();
                    }
                }
            }
            break;
            case R.id.smsBtn: {
                shareOnSMS();
            }
            break;
            case R.id.whatsAppBtn: {
                shareOnWhatsApp();
            }
            break;
            case R.id.messengerBtn: {
                shareOnMessenger();
            }
            break;
            case R.id.emailBtn: {
                shareOnEmail();
            }
            break;
            case R.id.shareBtn: {
                shareApp();
            }
            break;

        }
    }


    /**
     * Builds a Play Store link from the package name and offers it through the system chooser; if
     * that throws ActivityNotFoundException, it sends a plain text intent in a new task using the
     * deep-link string instead.
     */
    public void shareApp() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                + mCurrentActivity.getPackageName());
        try {
            final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            sharingIntent.putExtra(Intent.EXTRA_TEXT, mCurrentActivity.getString(R.string.invitation_message)
                    + " \n \n" + uri.toString());
            mCurrentActivity.startActivity(Intent.createChooser(
                    sharingIntent, mCurrentActivity.getString(R.string.add_members)));

        } catch (android.content.ActivityNotFoundException e) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mCurrentActivity.getString(R.string.invitation_message)
                    + "\n" + mCurrentActivity.getString(R.string.invitation_deep_link) + mCurrentActivity.getPackageName());
            shareIntent.setType("text/plain");
            mCurrentActivity.startActivity(shareIntent);
        }
    }

    public void shareOnWhatsApp() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        // setPackage limits the intent to that one app; if it is not installed, startActivity
        // throws ActivityNotFoundException and a toast appears instead.
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, mCurrentActivity.getString(R.string.invitation_message)
                + "\n" + mCurrentActivity.getString(R.string.invitation_deep_link) + mCurrentActivity.getPackageName());
        try {
            mCurrentActivity.startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(mCurrentActivity, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareOnMessenger() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        // Same send pattern as WhatsApp, restricted to the Messenger package.
        whatsappIntent.setPackage("com.facebook.orca");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, mCurrentActivity.getString(R.string.invitation_message)
                + "\n" + mCurrentActivity.getString(R.string.invitation_deep_link) + mCurrentActivity.getPackageName());
        try {
            mCurrentActivity.startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareOnEmail() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        // Same send pattern, restricted to the Gmail package.
        whatsappIntent.setPackage("com.google.android.gm");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, mCurrentActivity.getString(R.string.invitation_message)
                + "\n" + mCurrentActivity.getString(R.string.invitation_deep_link) + mCurrentActivity.getPackageName());
        try {
            mCurrentActivity.startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(mCurrentActivity, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareOnSMS() {
        Intent smsIntent;
        try {
            // Opens the SMS app with the message prefilled through the sms_body extra; any
            // exception falls back to the chooser in shareApp.
            smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("sms_body", mCurrentActivity.getString(R.string.invitation_message)
                    + "\n" + mCurrentActivity.getString(R.string.invitation_deep_link) + mCurrentActivity.getPackageName());
            mCurrentActivity.startActivity(smsIntent);

        } catch (Exception n) {
            shareApp();
        }
    }
}
