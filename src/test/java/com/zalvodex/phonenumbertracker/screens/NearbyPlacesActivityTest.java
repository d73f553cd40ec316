/*
 * Robolectric tests for NearbyPlacesActivity, opened from a place-type button on
 * Activity_selectNearby. setUp starts a local HTTP server that answers from the places.json test
 * resource and points the app at it through the places.base.url system property. It also saves a
 * fixed location for the search. The response arrives off the main thread, so await() polls until
 * the view changes. tearDown removes the property and stops the server.
 */
package com.zalvodex.phonenumbertracker.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesActivityTest {

    private PlacesServer server;

    @Before
    public void setUp() throws Exception {
        server = PlacesServer.start(Paths.get(getClass().getResource("/places.json").toURI()));
        System.setProperty("places.base.url", server.baseUrl());
        AppPreferences.saveLocation(RuntimeEnvironment.getApplication(), 51.5007, -0.1246);
    }

    @After
    public void tearDown() {
        System.clearProperty("places.base.url");
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of running the main looper and sleeping 10 ms, about 5 s in all, before
        // the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Clicks the given button, checks that it targets NearbyPlacesActivity, and builds that screen
     * from the same intent so the place type travels in its extras.
     */
    private NearbyPlacesActivity placesOf(int button) {
        Activity_selectNearby s = Robolectric.buildActivity(Activity_selectNearby.class).setup().get();
        s.findViewById(button).performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(NearbyPlacesActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(NearbyPlacesActivity.class, i).setup().get();
    }

    @Test
    public void placeButtonListsPlacesOfThatTypeNearMe() throws Exception {
        ListView lv = placesOf(R.id.hospital).findViewById(R.id.placesLv);
        await(() -> lv.getCount() > 0);
        assertEquals(1, lv.getCount());
        // Each list item is the place name and its address joined by a newline.
        assertEquals("City Hospital\n2 Hill Rd", lv.getItemAtPosition(0));
    }

    @Test
    public void statusOtherThanOkShowsMessage() throws Exception {
        TextView msg = placesOf(R.id.airport).findViewById(R.id.msgTv);
        await(() -> msg.length() > 0);
        // For the airport type the served data returns a status other than OK, and the screen
        // shows that status text.
        assertTrue(msg.getText().toString().contains("ZERO_RESULTS"));
    }
}
