/*
 * Reads the place type from the intent and builds a Retrofit client for the Places service. It
 * asks for places around the stored location, with this activity as the callback. A response with
 * status "OK" fills the list with one "name" and "vicinity" row per place. Any other outcome only
 * sets a message in msgTv.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.Place;
import com.zalvodex.phonenumbertracker.models.PlacesList;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.rest.IRestClient;

import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Places of the type the intent names, within RADIUS metres of my stored location. The Places
 * address comes from a string resource, unless the system property places.base.url names another.
 */
public class NearbyPlacesActivity extends AppCompatActivity implements Callback<PlacesList> {

    /**
     * Callers must put the place type under this key. Without it the title and the requested type
     * are both null.
     */
    public static final String EXTRA_PLACE_TYPE = "placeType";
    private static final String RADIUS = "5000";

    private TextView msgTv;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_places);
        String placeType = getIntent().getStringExtra(EXTRA_PLACE_TYPE);
        setTitle(placeType);
        msgTv = (TextView) findViewById(R.id.msgTv);
        // The adapter starts empty and gets its rows in onResponse.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.placesLv)).setAdapter(adapter);

        IRestClient restClient = new Retrofit.Builder()
                .baseUrl(System.getProperty("places.base.url", getString(R.string.places_base_url)))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(IRestClient.class);
        // For example, 31.5 and 74.3 give "31.5,74.3". With no saved location the query is
        // "0.0,0.0".
        String location = AppPreferences.getLatitude(this) + "," + AppPreferences.getLongitude(this);
        // enqueue runs the request in the background, and Retrofit then calls onResponse or
        // onFailure.
        restClient.getNearbyPlaces(location, RADIUS, placeType, getString(R.string.places_api_key), null).enqueue(this);
    }

    @Override
    public void onResponse(Response<PlacesList> response, Retrofit retrofit) {
        PlacesList places = response.body();
        // A missing body and any status other than "OK" both show the message. For example, status
        // "X" gives "No places found (X)".
        if (places == null || !"OK".equals(places.status)) {
            msgTv.setText("No places found" + (places != null ? " (" + places.status + ")" : ""));
            return;
        }
        for (Place place : places.results) {
            // Each place adds one two-line row, with the name above the vicinity.
            adapter.add(place.name + "\n" + place.vicinity);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // This runs when the request itself fails, for example when the network can't be reached.
        msgTv.setText("Places could not be loaded");
    }
}
