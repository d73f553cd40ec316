/*
 * Lets the user type a phone number, checks its shape, and opens the contact-details screen for it
 * through the shared activity stack manager. A tap on the locate button first shows an
 * interstitial ad if one has loaded. When that ad closes, its listener loads the next ad and
 * continues the search through handelAfterAd. With no ad ready, the search runs at once. The input
 * and button are disabled while the details screen opens and are enabled again in onResume.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.utils.ActivityStackManager;
import com.zalvodex.phonenumbertracker.utils.InitAdview;
import com.zalvodex.phonenumbertracker.utils.Utils;

public class SearchByNumberActivity extends AppCompatActivity {

    /*Activity Stack
    *Context of Current Activity
    * */
    private ActivityStackManager mStackManager;
    private Context mCurrentActivity;

    private TextView contactNo;
    /**
     * Created in initAd, which onCreate calls before any click can arrive, so onClick can read
     * isLoaded directly.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Records which action is waiting for the ad to close. onClick sets it to "Search" just before
     * show, and handelAfterAd reads it in onAdClosed.
     */
    private String InterstitialTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_number);


        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);

        initiUI();
        initAd();

        new InitAdview(this);

    }

    private void initiUI() {

        contactNo = (EditText) findViewById(R.id.contactNo);

        Utils.hideKeyboard(this);
    }

    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.LocateNumberBtn:

                // Only numbers that pass isValidPhoneNumber go on to the ad or the search;
                // otherwise the field is marked with an error and gets focus.
                if (isValidPhoneNumber(contactNo.getText().toString())) {

                    if (mInterstitialAd.isLoaded()) {
                        InterstitialTag = "Search";
                        mInterstitialAd.show();
                    } else {
                        locateNumber();
                    }

                } else {
                    contactNo.setError("Invalid number");
                    contactNo.requestFocus();
                }


                break;
            default:
                break;
        }
    }

    /**
     * Opens the location screen for the typed number; the clicks come back when the user returns.
     */
    private void locateNumber() {
        disableClicks();
        mStackManager.startContactDetailsScreen("Unknown", contactNo.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableClicks();
    }

    /**
     * A number passes only if it is non-empty, 8 to 16 characters long and wholly matched by the
     * platform PHONE pattern. For example, "1234567" has 7 characters and is rejected before the
     * pattern is tried.
     */
    private boolean isValidPhoneNumber(CharSequence phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.length() > 7 && phoneNumber.length() < 17) {
                return Patterns.PHONE.matcher(phoneNumber).matches();
            }
        }
        return false;
    }


    private void initAd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));

        // Only onAdClosed is overridden, so an ad that fails to load just keeps isLoaded false and
        // clicks go straight to locateNumber.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next ad is requested before the search continues, so a later click can show
                // a fresh ad.
                requestNewInterstitial();
                handelAfterAd();
            }

        });

        requestNewInterstitial();
    }

    private void requestNewInterstitial() {

        // Devices listed with addTestDevice receive test ads rather than live ones.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void handelAfterAd() {

        switch (InterstitialTag) {

            case "Search":

                locateNumber();

                break;
        }
    }

    /**
     * Both the input and the button are turned off, so a second tap cannot start the details
     * screen again while it is opening.
     */
    private void disableClicks() {
        contactNo.setEnabled(false);

        findViewById(R.id.LocateNumberBtn).setEnabled(false);
    }
    private void enableClicks() {
        contactNo.setEnabled(true);
        findViewById(R.id.LocateNumberBtn).setEnabled(true);
    }
}
