/*
 * Receives device location fixes and stores each one in AppPreferences. When the "track me" flag
 * is on and the default preferences say the user is signed in, it also writes the fix to the
 * Firebase node Members/<loginnumber>/location, which TrackingScreen in friend mode listens to.
 * onStartCommand registers this service with both the GPS and the network provider, and onDestroy
 * unregisters it.
 */
package com.zalvodex.phonenumbertracker.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.google.firebase.database.FirebaseDatabase;
import com.zalvodex.phonenumbertracker.models.LiveLocationData;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;

/**
 * Keeps the device location in AppPreferences and, while "track me" is on for a signed-in user,
 * in Firebase under Members/<loginnumber>/location for the friends who track this user.
 */
public class LocationService extends Service implements LocationListener {

    /**
     * For each provider, fixes come no more often than every 10 seconds and only after a move of
     * 10 metres.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Dropping the previous registration first keeps repeated starts from registering the
        // listener twice.
        locationManager.removeUpdates(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            // Without the permission, the service ends and asks the system not to recreate it.
            return START_NOT_STICKY;
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this);
            // Both providers feed the same listener, so whichever reports last sets the stored
            // location.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this);
        } catch (SecurityException | IllegalArgumentException e) {
            // no such provider on this device, or the permission was taken back
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored even when tracking is off, so the "me" screen and the shared location text get
        // the latest fix.
        AppPreferences.saveLocation(this, location.getLatitude(), location.getLongitude());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (AppPreferences.isTrackMe(this) && preferences.getBoolean("issignedin", false)) {
            FirebaseDatabase.getInstance().getReference().child("Members")
                    .child(preferences.getString("loginnumber", "")).child("location")
                    .setValue(new LiveLocationData(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
