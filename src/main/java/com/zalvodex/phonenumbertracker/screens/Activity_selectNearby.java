/*
 * Shows a set of place categories; a tap maps the button's view ID to a Google Places type string
 * and opens the nearby-places screen for that type. An interstitial ad starts loading when the
 * screen is created. If the ad is ready when a category is tapped, the type is stored in InstaTag
 * and the ad is shown, and the nearby screen opens only after the ad is closed, at which point a
 * new ad is requested. If no ad is loaded, the screen opens at once with the tapped type.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.utils.ActivityStackManager;
import com.zalvodex.phonenumbertracker.utils.InitAdview;

public class Activity_selectNearby extends AppCompatActivity implements View.OnClickListener {


    private InterstitialAd mInterstitialAd;
    private static final String LOG_TAG = "logtag";
    /**
     * Type to open once the ad closes; performClickAction sets it just before the only show()
     * call, so the initial value is replaced before onAdClosed reads it.
     */
    private String InstaTag = "atm";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_nearby);
        initAd();
        new InitAdview(this);
    }


    /**
     * Creates the interstitial, attaches a listener that reloads and navigates on close, then
     * starts the first load so an ad may be ready by the first tap.
     */
    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.Interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next ad is requested before navigating, so a later tap can show an ad again.
                requestNewInterstitial();
                ActivityStackManager.gotoNearbyPlacesActivity(Activity_selectNearby.this, InstaTag);
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {

        // Requests coming from the listed test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onClick(View view) {
        // Each button ID maps to one Places type string, e.g. R.id.salon sends "beauty_salon" and
        // R.id.bookstore sends "book_store"; a view whose ID is not listed matches no case and
        // nothing happens.
        switch (view.getId()) {
            case R.id.airport: {
                performClickAction("airport");
            }
            break;
            case R.id.atm: {
                performClickAction("atm");
            }
            break;
            case R.id.bank: {
                performClickAction("bank");
            }
            break;
            case R.id.bookstore: {
                performClickAction("book_store");
            }
            break;
            case R.id.busStation: {
                performClickAction("bus_station");
            }
            break;
            case R.id.church: {
                performClickAction("church");
            }
            break;
            case R.id.gasstation: {
                performClickAction("gas_station");
            }
            break;
            case R.id.gym: {
                performClickAction("gym");
            }
            break;
            case R.id.hinduTemple: {
                performClickAction("hindu_temple");
            }
            break;
            case R.id.hospital: {
                performClickAction("hospital");
            }
            break;
            case R.id.mosque: {
                performClickAction("mosque");
            }
            break;
            case R.id.movieTheater: {
                performClickAction("movie_theater");
            }
            break;
            case R.id.park: {
                performClickAction("park");
            }
            break;
            case R.id.parking: {
                performClickAction("parking");
            }
            break;
            case R.id.pharmacy: {
                performClickAction("pharmacy");
            }
            break;
            case R.id.restaurant: {
                performClickAction("restaurant");
            }
            break;
            case R.id.salon: {
                performClickAction("beauty_salon");
            }
            break;
            case R.id.school: {
                performClickAction("school");
            }
            break;
            case R.id.shoppingmall: {
                performClickAction("shopping_mall");
            }
            break;
            case R.id.university: {
                performClickAction("university");
            }
            break;
        }
    }


    /**
     * Tapping bank with an ad loaded stores "bank" and shows the ad, and the nearby screen opens
     * later from onAdClosed; with no ad loaded it opens immediately with "bank".
     */
    private void performClickAction(String instaTag) {
        if (mInterstitialAd.isLoaded()) {
            InstaTag = instaTag;
            mInterstitialAd.show();
        } else {
            ActivityStackManager.gotoNearbyPlacesActivity(this, instaTag);
        }
    }
}
