/*
 * Robolectric test for LocationService. Every location fix is saved to preferences. A fix is
 * pushed to Members/<loginnumber>/location in Firebase only while track-me is on and the user is
 * signed in. A listener on that node records the last value written in sent[0]. Without location
 * permission the service stops itself.
 */
package com.zalvodex.phonenumbertracker.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.firebase.database.*;
import com.zalvodex.phonenumbertracker.models.LiveLocationData;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * A one-element array so the anonymous listener can record the last location written.
     */
    private final LiveLocationData[] sent = new LiveLocationData[1];
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    private void move(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Runs 10 s of main-looper time so the simulated fix is delivered and handled before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void keepsLocationAndSendsItWhileTrackMeIsOn() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseDatabase.getInstance().getReference("Members/447400123456/location").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                sent[0] = s.getValue(LiveLocationData.class);
            }

            public void onCancelled(DatabaseError e) {
            }
        });
        // Signed in, with the login number that selects the Firebase node.
        prefs.edit().putBoolean("issignedin", true).putString("loginnumber", "447400123456").apply();
        shadowOf((android.app.Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        move(51.5, -0.1);
        assertEquals(51.5, AppPreferences.getLatitude(ctx), 0);
        assertEquals(-0.1, AppPreferences.getLongitude(ctx), 0);
        // Track-me is still off, so the fix is kept locally but nothing is sent.
        assertNull(sent[0]);
        AppPreferences.setTrackMe(ctx, true);
        move(52, 0.5);
        assertEquals(0.5, sent[0].getLongitude(), 0);
        // After signing out, the fix at (53, 1) must not be sent, so the last sent longitude stays
        // 0.5.
        prefs.edit().putBoolean("issignedin", false).apply();
        move(53, 1);
        assertEquals(0.5, sent[0].getLongitude(), 0);
    }

    @Test
    public void stopsWithoutLocationPermission() {
        // No permission is granted in this test.
        LocationService s = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(s).isStoppedBySelf());
    }
}
