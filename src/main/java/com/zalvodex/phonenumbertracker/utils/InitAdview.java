/*
 * Constructing it loads a banner ad into the adView of the activity's layout, so setContentView
 * must come first.
 */
package com.zalvodex.phonenumbertracker.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalvodex.phonenumbertracker.R;

/**
 * Loads the banner of the screen's adView.
 */
public class InitAdview {

    public InitAdview(Activity activity) {
        AdView adView = (AdView) activity.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
