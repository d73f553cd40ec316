/*
 * Loads the device's contacts that have phone numbers on a background task, puts those with photos
 * first, caps the list at 200 and shows it in a vertical RecyclerView. onCreate sets up the
 * toolbar and banner helper and starts loading an interstitial, then starts getcalldetails. That
 * task's background step fills mRecyclerViewItems, and its post step hides the loading overlay and
 * binds the adapter, so the list is read on the UI thread only after loading ends. Tapping a row
 * saves that contact through AppPreferences and opens ContactDetailsScreen, after the interstitial
 * closes if one was ready and at once otherwise.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.contactgetter.main.FieldType;
import com.zalvodex.phonenumbertracker.contactgetter.main.contactsGetter.ContactsGetterBuilder;
import com.zalvodex.phonenumbertracker.models.ContactsDataObject;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.screens.adapters.RecyclerViewAdapter;
import com.zalvodex.phonenumbertracker.screens.adapters.RecyclerViewClickListener;
import com.zalvodex.phonenumbertracker.utils.InitAdview;

import java.util.ArrayList;
import java.util.List;

public class ContactsReadingActivity extends AppCompatActivity {

    /**
     * Same object as this, set in initViews; it serves as the Context inside the anonymous
     * listeners below.
     */
    private ContactsReadingActivity mCurrentActivity;
    /**
     * Shared between the background load, which replaces its contents, and the adapter, which
     * reads it; it holds ContactsDataObject items despite the Object type, so click handling casts
     * them back.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    RecyclerView.Adapter adapter;
    RecyclerView mRecyclerView;
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_reading);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        new InitAdview(this);
        // Loading starts here so that an ad may already be ready when the user taps a row.
        initAd();

        initViews();
    }


    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));


        requestNewInterstitial();

    }


    /**
     * Builds a request that marks two configured devices as test devices, then starts loading; it
     * runs at startup and again after each shown ad closes, so a fresh ad is fetched for the next
     * tap.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void initViews() {
        mCurrentActivity = this;

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        getcalldetails calldetails = new getcalldetails();
        // The task's callbacks run in this order: overlay shown, contacts loaded off the UI
        // thread, then the list bound.
        calldetails.execute();

    }

    private void populateListView() {
        if (mRecyclerViewItems != null) {

            mRecyclerView.setHasFixedSize(true);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mCurrentActivity);
            mRecyclerView.setLayoutManager(layoutManager);


            RecyclerViewClickListener listener = new RecyclerViewClickListener() {

                @Override
                public void onClick(View view, final int position) {

                    // When no ad is loaded yet, the contact opens at once instead of waiting.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();

                        // The listener is attached after show(), and navigation runs in
                        // onAdClosed, so the details screen opens only once the user dismisses the
                        // ad.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                requestNewInterstitial();

                                // position is captured as final from the click. The Intent below
                                // carries no extras, so the selection is handed over through this
                                // saved preferences value.
                                AppPreferences.saveCurrentContactDetails(mCurrentActivity, (ContactsDataObject) mRecyclerViewItems.get(position));

                                Intent intent = new Intent(mCurrentActivity, ContactDetailsScreen.class);

                                startActivity(intent);
                            }
                        });

                    } else {

                        AppPreferences.saveCurrentContactDetails(mCurrentActivity, (ContactsDataObject) mRecyclerViewItems.get(position));

                        Intent intent = new Intent(mCurrentActivity, ContactDetailsScreen.class);

                        startActivity(intent);

                    }


                }
            };


             adapter = new RecyclerViewAdapter(mCurrentActivity, mRecyclerViewItems, listener);

                mRecyclerView.setAdapter(adapter);

        }
    }

    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Runs loadContacts off the UI thread; with Void types it takes no input and reports results
     * only through the shared mRecyclerViewItems field.
     */
    public class getcalldetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.overlay).setVisibility(View.VISIBLE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            findViewById(R.id.overlay).setVisibility(View.GONE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            // Runs on the UI thread after doInBackground returns, so the adapter sees the filled
            // list.
            populateListView();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadContacts();
            return null;
        }
    }

    /**
     * Queries contacts twice with the same four fields: first only those with phones and photos,
     * then all with phones.
     */
    private void loadContacts() {
        final List<ContactsDataObject> contactsWithPhotos = new ContactsGetterBuilder(ContactsReadingActivity.this)
                .onlyWithPhones()
                .onlyWithPhotos()

                .addField(FieldType.PHONE_NUMBERS, FieldType.NAME_DATA, FieldType.EMAILS, FieldType.ADDRESS)
                .buildList(ContactsDataObject.class);

        final List<ContactsDataObject> simpleContacts = new ContactsGetterBuilder(ContactsReadingActivity.this)
                .onlyWithPhones()
                .addField(FieldType.PHONE_NUMBERS, FieldType.NAME_DATA, FieldType.EMAILS, FieldType.ADDRESS)
                .buildList(ContactsDataObject.class);

        // contacts with photos come first, the rest follow without duplicates
        if (contactsWithPhotos != null) {
            // removeAll matches items by equals, so the way ContactsDataObject defines equality
            // decides which photo contacts are removed from the second list.
            simpleContacts.removeAll(contactsWithPhotos);
        }

        // Example: 30 photo contacts and 250 phone contacts, of which those 30 overlap, give 30 +
        // 220 = 250 items with the photo ones first.
        contactsWithPhotos.addAll(simpleContacts);

        // subList is a view backed by contactsWithPhotos; with 250 items it covers indices 0 to
        // 199, and with 50 items it covers all 50.
        final List<ContactsDataObject> limitedlist = contactsWithPhotos.subList(
                0,
                Math.min(contactsWithPhotos.size(), 200)
        );
        // Clearing before adding keeps items from piling up if the load runs again on the same
        // activity.
        if (mRecyclerViewItems.size() != 0) {
            mRecyclerViewItems.clear();
        }
        mRecyclerViewItems.addAll(limitedlist);
    }
}
