/*
 * Shows one location as a circle on the map, in one of two modes chosen by the EXTRA_MODE string
 * extra. In friend mode, onCreate hides the switch and builds a Firebase reference to the saved
 * friend's location. onMapReady then subscribes this activity to that reference, so every change
 * arrives in onDataChange. Any other mode value, or none, gives the "me" mode, which draws the
 * location last stored in AppPreferences once and lets the switch turn tracking on or off.
 * Subscribing only after the map exists means showLocation always has googleMap, and onDestroy
 * removes the subscription.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.FriendDataModel;
import com.zalvodex.phonenumbertracker.models.LiveLocationData;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.utils.CustomSupportMapFragment;

/**
 * Mode "me": my stored location and the "track me" switch. Mode "friend": the saved friend's live
 * location from Members/<phone>/location.
 */
public class TrackingScreen extends AppCompatActivity implements OnMapReadyCallback, ValueEventListener {

    /**
     * Callers put one of the two mode values under this key, and anything but MODE_FRIEND falls
     * through to the "me" branch.
     */
    public static final String EXTRA_MODE = "trackingMode";
    public static final String MODE_ME = "me";
    public static final String MODE_FRIEND = "friend";

    private GoogleMap googleMap;
    /**
     * Created by the first showLocation and only moved after that, so the map holds a single
     * circle.
     */
    private Circle circle;
    private TextView msgTv;
    /**
     * Null in "me" mode; onMapReady and onDestroy use that to tell the modes apart.
     */
    private DatabaseReference locationRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_screen);
        msgTv = (TextView) findViewById(R.id.msgTv);
        SwitchCompat trackMeSw = (SwitchCompat) findViewById(R.id.trackMeSw);
        if (MODE_FRIEND.equals(getIntent().getStringExtra(EXTRA_MODE))) {
            trackMeSw.setVisibility(View.GONE);
            FriendDataModel friend = AppPreferences.getFriendModel(this);
            ((TextView) findViewById(R.id.nameTv)).setText(friend.getDetails().getName());
            locationRef = FirebaseDatabase.getInstance().getReference().child("Members")
                    .child(friend.getDetails().getPhone()).child("location");
        } else {
            trackMeSw.setChecked(AppPreferences.isTrackMe(this));
            // The switch only stores the choice; LocationService reads it on every location fix to
            // decide whether to publish to Firebase.
            trackMeSw.setOnCheckedChangeListener((buttonView, isChecked) -> AppPreferences.setTrackMe(this, isChecked));
        }
        ((CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (locationRef != null) {
            locationRef.addValueEventListener(this);
        } else {
            showLocation(new LatLng(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this)));
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A missing node gives null, which shows the not-available message instead of a point.
        LiveLocationData location = dataSnapshot.getValue(LiveLocationData.class);
        if (location == null) {
            msgTv.setText("Location not available");
        } else {
            msgTv.setText("");
            showLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        msgTv.setText("Location not available");
    }

    private void showLocation(LatLng location) {
        if (circle == null) {
            circle = googleMap.addCircle(new CircleOptions().center(location).radius(100).strokeWidth(1)
                    .strokeColor(getResources().getColor(R.color.google_bg))
                    .fillColor(getResources().getColor(R.color.bg_circle)));
        } else {
            circle.setCenter(location);
        }
        // The camera animates to each new point at zoom 15, around a 100 m circle.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
    }

    @Override
    protected void onDestroy() {
        // Without this, the listener would keep receiving changes and writing to the views of a
        // finished activity.
        if (locationRef != null) {
            locationRef.removeEventListener(this);
        }
        super.onDestroy();
    }
}
