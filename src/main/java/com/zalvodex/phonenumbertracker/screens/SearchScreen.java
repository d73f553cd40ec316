/*
 * Lists the device's contacts that have phone numbers and filters them by name as the user types.
 * A tap on a list item or on the search button opens ContactDetailsScreen. Each text change starts
 * a getNumbersDetails task, which queries contacts in the background into subObjects. On the UI
 * thread, the task then copies them into mRecyclerViewItems, the list the adapter was given. An
 * empty field shows all such contacts, those with photos first, and typed text shows at most 20
 * name matches. Before details open, a loaded interstitial ad is shown and navigation waits for it
 * to close. The chosen contact is passed through AppPreferences, not the intent.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.contactgetter.entity.PhoneNumber;
import com.zalvodex.phonenumbertracker.contactgetter.main.FieldType;
import com.zalvodex.phonenumbertracker.contactgetter.main.contactsGetter.ContactsGetterBuilder;
import com.zalvodex.phonenumbertracker.models.ContactsDataObject;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.screens.adapters.RecyclerViewAdapter;
import com.zalvodex.phonenumbertracker.screens.adapters.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchScreen extends AppCompatActivity {
    private SearchScreen mCurrentActivity;
    EditText searchET;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Raw result of the last name query; each non-empty search replaces it with a new list.
     */
    List<ContactsDataObject> objects1;
    /**
     * Results of the last query. getAllPhoneNumber writes them on a background thread and
     * poulateResult reads them on the UI thread.
     */
    List<ContactsDataObject> subObjects = new ArrayList<>();
    /**
     * The list handed to the adapter. It is cleared and refilled in place, never replaced, so the
     * adapter and the click handlers, which read it by position, always see the current results.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_screen);

        mCurrentActivity = this;

        searchET = (EditText) findViewById(R.id.searchET);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        initAd();

        searchET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Every keystroke starts a new task; the call at the end of onCreate runs one so
                // the full list appears before any typing.
                new getNumbersDetails().execute();

            }
        });

        new getNumbersDetails().execute();

    }

    private void initAd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));

        requestNewInterstitial();
    }

    private void requestNewInterstitial() {

        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * doInBackground runs the contact query off the UI thread, and onPostExecute, which AsyncTask
     * runs on the UI thread, updates the views.
     */
    public class getNumbersDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            poulateResult();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getAllPhoneNumber();

            return null;
        }
    }

    /**
     * Clears the previous results, then fills subObjects from name matches when there is text, or
     * from the full list when the field is empty. Synchronized with poulateResult, so a query
     * never changes subObjects while the UI thread copies it.
     */
    private synchronized void getAllPhoneNumber() {

        if (objects1 != null) {
            objects1.clear();

        }

        // Clearing matters for the empty-field branch, because loadContacts appends to subObjects
        // instead of replacing it, so old results would otherwise remain.
        if (subObjects != null) {
            subObjects.clear();
        }

        if (searchET.getText().length() > 0) {
            objects1 = new ContactsGetterBuilder(this)
                    .withNameLike(searchET.getText().toString())
                    .onlyWithPhones()
                    .buildList(ContactsDataObject.class);

            // Copies at most the first 20 matches into a new list. For example, 35 matches give
            // items 0 to 19 and 5 matches give all 5. The copy is independent of objects1, which
            // the next query clears.
            subObjects = new ArrayList<>(objects1.subList(0, Math.min(objects1.size(), 20)));


        } else if (searchET.getText().length() == 0) {

            loadContacts();
        }


    }

    /**
     * Builds the list for an empty field: contacts with phones and photos first, then the other
     * contacts with phones. The second query also returns the photo contacts, so removeAll takes
     * them out of it before appending. Each contact then appears once, as far as
     * ContactsDataObject equality allows.
     */
    private void loadContacts() {
        List<ContactsDataObject> objects = new ContactsGetterBuilder(this)
                .onlyWithPhones()
                .onlyWithPhotos()
                .addField(FieldType.PHONE_NUMBERS, FieldType.NAME_DATA, FieldType.EMAILS, FieldType.ADDRESS)
                .buildList(ContactsDataObject.class);

        // This local list hides the objects1 field, so the empty-field branch leaves the field
        // untouched.
        List<ContactsDataObject> objects1 = new ContactsGetterBuilder(this)
                .onlyWithPhones()
                .addField(FieldType.PHONE_NUMBERS, FieldType.NAME_DATA, FieldType.EMAILS, FieldType.ADDRESS)
                .buildList(ContactsDataObject.class);

        objects1.removeAll(objects);
        objects.addAll(objects1);

        // Appends to subObjects, which getAllPhoneNumber has just cleared.
        subObjects.addAll(objects);

    }


    private synchronized void poulateResult() {

        // The not-found layout is visible exactly when the last query produced no results.
        if (subObjects.size() == 0) {
            findViewById(R.id.layNotFound).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layNotFound).setVisibility(View.GONE);
        }
        // The first call sets up the layout manager, adapter and click listener. Later calls only
        // swap contents.
        if (mRecyclerViewItems.size() == 0) {
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            mRecyclerView.setHasFixedSize(true);

            // use a linear layout manager
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

            mRecyclerView.setLayoutManager(layoutManager);

            // If the first query returns nothing, mRecyclerViewItems stays empty and the next call
            // repeats this setup with a new adapter.
            mRecyclerViewItems.addAll(subObjects);

            RecyclerViewClickListener listener = new RecyclerViewClickListener() {
                @Override
                public void onClick(View view, final int position) {

                    // The listener is attached after show and replaces any earlier one. When the
                    // ad closes, it loads the next ad and opens details for the tapped position.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                requestNewInterstitial();
                                // The contact is taken from mRecyclerViewItems at the moment the
                                // ad closes, using the position captured at tap time.
                                AppPreferences.saveCurrentContactDetails(mCurrentActivity, (ContactsDataObject) mRecyclerViewItems.get(position));
                                Intent intent = new Intent(mCurrentActivity, ContactDetailsScreen.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // With no ad loaded, the contact is saved and details open at once. The
                        // intent carries no extras, so AppPreferences is the only channel for the
                        // contact.
                        AppPreferences.saveCurrentContactDetails(SearchScreen.this, (ContactsDataObject) mRecyclerViewItems.get(position));
                        Intent intent = new Intent(SearchScreen.this, ContactDetailsScreen.class);
                        startActivity(intent);
                    }


                }
            };
            // The adapter is given mRecyclerViewItems itself; later calls refill that same list
            // and then call notifyDataSetChanged.
            adapter = new RecyclerViewAdapter(this, mRecyclerViewItems, listener);
            mRecyclerView.setAdapter(adapter);

        } else {
            mRecyclerViewItems.clear();
            mRecyclerViewItems.addAll(subObjects);
            adapter.notifyDataSetChanged();

        }
    }


    /**
     * Treats the typed text as the number of an unknown contact. It wraps the text in a
     * ContactsDataObject named "Unknown" with a single "HOME" phone entry, saves it and opens the
     * details screen, after the ad closes if one was loaded. An empty field only gets an error.
     */
    public void onClick(final View view) {


        if (searchET.getText().length() != 0) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        requestNewInterstitial();

                        // The number is read from the field when the ad closes, not when the
                        // button was tapped.
                        List<PhoneNumber> phoneList = new ArrayList<>();
                        phoneList.add(0, new PhoneNumber(searchET.getText().toString(), "HOME"));
                        ContactsDataObject contactsDataObject = new ContactsDataObject();
                        contactsDataObject.setCompositeName("Unknown");
                        contactsDataObject.setPhoneList(phoneList);

                        AppPreferences.saveCurrentContactDetails(mCurrentActivity, contactsDataObject);
                        Intent intent = new Intent(mCurrentActivity, ContactDetailsScreen.class);
                        startActivity(intent);
                    }
                });
            } else {

                List<PhoneNumber> phoneList = new ArrayList<>();
                phoneList.add(0, new PhoneNumber(searchET.getText().toString(), "HOME"));
                ContactsDataObject contactsDataObject = new ContactsDataObject();
                contactsDataObject.setCompositeName("Unknown");
                contactsDataObject.setPhoneList(phoneList);

                AppPreferences.saveCurrentContactDetails(mCurrentActivity, contactsDataObject);
                Intent intent = new Intent(mCurrentActivity, ContactDetailsScreen.class);
                startActivity(intent);
            }
        } else {
            searchET.setError("Enter Number First");
        }

    }


}
