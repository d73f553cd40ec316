/*
 * Retrofit interface for the Google Places nearby search, where each call builds one GET request
 * carrying location, radius, type, key and page token.
 */
package com.zalvodex.phonenumbertracker.rest;

import com.zalvodex.phonenumbertracker.models.PlacesList;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface IRestClient {
    /**
     * Retrofit leaves out a query parameter whose value is null, so a first-page request can pass
     * null for the page token.
     */
    @GET("maps/api/place/search/json")
    Call<PlacesList> getNearbyPlaces(@Query("location") String location,
                                     @Query("radius") String radius,
                                     @Query("type") String type,
                                     @Query("key") String key,
                                     @Query("pagetoken") String nexttocken);
}
