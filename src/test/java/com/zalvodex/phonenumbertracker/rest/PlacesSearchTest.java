package com.zalvodex.phonenumbertracker.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvodex.phonenumbertracker.models.Place;
import com.zalvodex.phonenumbertracker.models.PlacesList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import standin.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class PlacesSearchTest {
    private PlacesServer server;
    private IRestClient client;

    @Before
    public void setUp() throws Exception {
        server = PlacesServer.start(Paths.get(getClass().getResource("/places.json").toURI()));
        client = new Retrofit.Builder().baseUrl(server.baseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(IRestClient.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nearbySearchKeepsPlacesOfTheTypeWithinTheRadius() throws Exception {
        PlacesList list = client.getNearbyPlaces("51.5007,-0.1246", "1000", "cafe", "k", null).execute().body();
        List<String> names = new ArrayList<>();
        for (Place p : list.results) {
            names.add(p.name);
        }
        assertEquals("OK", list.status);
        assertEquals(List.of("Corner Cafe", "River Cafe"), names);
        assertEquals(51.5010, list.results.get(0).geometry.location.lat, 1e-9);
    }

    @Test
    public void searchWithoutKeyIsDenied() throws Exception {
        PlacesList list = client.getNearbyPlaces("51.5007,-0.1246", "1000", "cafe", null, null).execute().body();
        assertEquals("REQUEST_DENIED", list.status);
        assertTrue(list.results.isEmpty());
    }
}
