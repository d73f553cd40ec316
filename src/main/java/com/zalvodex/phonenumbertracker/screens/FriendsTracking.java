/*
 * Shows the saved friends list from AppPreferences in a ListView, or a no-friends view when that
 * list is null or empty. The choice is rebuilt on every onResume, so changes made on other screens
 * appear on return. Tapping a friend saves it as the selected friend and opens the live tracking
 * screen through ActivityStackManager, while the add button opens the add-friends screen. Both
 * actions first show an interstitial when one is loaded and otherwise navigate at once. Each
 * action replaces the interstitial's listener, so the listener set last decides what happens when
 * an ad closes.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.FriendDataModel;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.screens.adapters.LiveFriendsAdapter;
import com.zalvodex.phonenumbertracker.utils.ActivityStackManager;
import com.zalvodex.phonenumbertracker.utils.InitAdview;

import java.util.ArrayList;

public class FriendsTracking extends AppCompatActivity {

    private FriendsTracking mCurrentActivity;
    private ListView friendsLv;
    /**
     * Replaced in setAdapter; the click listener indexes this list by ListView position, so it
     * must be the same list the adapter shows.
     */
    ArrayList<FriendDataModel> list;
    private LiveFriendsAdapter adapter;
    private ActivityStackManager mStackManager;
    InterstitialAd mInterstitialAd;
    private AdapterView.OnItemClickListener mItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    // When an ad is shown, navigation waits for it to close and then runs through
                    // the listener set below.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();


                    } else {
                        AppPreferences.saveFriendModel(mCurrentActivity, list.get(position));
                        mStackManager.startLiveFriendsTrackingScreen();

                    }
                    // Set on every tap, whether or not an ad was shown, and replaces any earlier
                    // listener such as the one from initAd; the captured position is used when the
                    // ad closes.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            requestNewInterstitial();
                            AppPreferences.saveFriendModel(mCurrentActivity, list.get(position));
                            mStackManager.startLiveFriendsTrackingScreen();
                        }
                    });

                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_tracking);
        new InitAdview(this);
        initViews();
        initAd();
    }

    private void initViews() {
        mCurrentActivity = this;
        // Shared helper that starts the other screens; it is kept so both click paths can
        // navigate.
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        friendsLv = (ListView) findViewById(R.id.frndsLv);
        friendsLv.setOnItemClickListener(mItemClickListener);

        // The null check must come first so that size() is never called on a null list.
        if (AppPreferences.getFriendsList(this) != null && AppPreferences.getFriendsList(this).size() != 0) {
            setAdapter();
        } else {
            findViewById(R.id.no_frnds_aded).setVisibility(View.VISIBLE);
            friendsLv.setVisibility(View.GONE);
        }
    }

    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        // Default listener: closing an ad fetches another one and closes this screen, until an
        // item or button click replaces it with a listener that navigates instead.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                finish();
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

    /**
     * Each call reads preferences again and builds a new adapter, so the list shows the currently
     * saved friends.
     */
    private void setAdapter() {
        findViewById(R.id.no_frnds_aded).setVisibility(View.GONE);
        friendsLv.setVisibility(View.VISIBLE);
        list = AppPreferences.getFriendsList(this);
        adapter = new LiveFriendsAdapter(this, list);
        friendsLv.setAdapter(adapter);

    }

    /**
     * Click handler with the View signature; only the adFrnds id is handled, and any other id
     * falls through the switch with no effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adFrnds:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                    // Set after show(), so the add-friends screen opens only once the ad is
                    // dismissed.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            requestNewInterstitial();
                            mStackManager.startaddFriendsScreen();
                        }
                    });


                } else {
                    mStackManager.startaddFriendsScreen();

                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch both onCreate and onResume run, so the adapter is built twice; later
        // returns to this screen rebuild it once.
        if (AppPreferences.getFriendsList(this) != null && AppPreferences.getFriendsList(this).size() != 0) {
            setAdapter();
        } else {
            findViewById(R.id.no_frnds_aded).setVisibility(View.VISIBLE);
            friendsLv.setVisibility(View.GONE);
        }
    }
}
