/*
 * Lists the phone numbers of the locations stored by DatabaseHandler and draws every stored
 * location of a tapped number as a circle on the map. onCreate fills the list from getAllLocations
 * and asks for the map asynchronously. The click listener queries the database again for the
 * tapped number and hands the rows to showLocations. Taps that come before the map callback are
 * ignored, because googleMap is still null then.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.databases.DatabaseHandler;
import com.zalvodex.phonenumbertracker.models.LocationDataModel;
import com.zalvodex.phonenumbertracker.utils.CustomSupportMapFragment;

import java.util.ArrayList;

/**
 * The numbers located so far; picking one draws the points stored for it.
 */
public class PhoneTrackingScreen extends AppCompatActivity {

    /**
     * Set only by the getMapAsync callback, and null until that callback runs.
     */
    private GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_tracking_screen);
        final DatabaseHandler databaseHandler = new DatabaseHandler(this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (LocationDataModel location : databaseHandler.getAllLocations()) {
            adapter.add(location.getNumber());
        }
        // An empty database leaves the list empty, so the no-record view is shown.
        if (adapter.isEmpty()) {
            findViewById(R.id.noRecord).setVisibility(View.VISIBLE);
        }
        ListView numbersLv = (ListView) findViewById(R.id.numbersLv);
        numbersLv.setAdapter(adapter);
        numbersLv.setOnItemClickListener((parent, view, position, id) -> {
            if (googleMap != null) {
                showLocations(databaseHandler.getAllLocations(adapter.getItem(position)));
            }
        });
        ((CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> googleMap = map);
    }

    /**
     * Clears earlier circles first, so only the tapped number's points remain. Latitude and
     * longitude are held as text and parsed here. The camera moves to each point in turn and so
     * ends on the last one.
     */
    private void showLocations(ArrayList<LocationDataModel> locations) {
        googleMap.clear();
        for (LocationDataModel location : locations) {
            LatLng point = new LatLng(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
            // The radius is in metres, so each point becomes a 3 km circle.
            googleMap.addCircle(new CircleOptions().center(point).radius(3000).strokeWidth(1)
                    .strokeColor(getResources().getColor(R.color.google_bg))
                    .fillColor(getResources().getColor(R.color.bg_circle)));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 5));
        }
    }
}
