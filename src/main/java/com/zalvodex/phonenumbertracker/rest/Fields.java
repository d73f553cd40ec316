/*
 * Groups the query parameter names for Google Places requests; each value equals a name
 * IRestClient writes in its @Query annotations.
 */
package com.zalvodex.phonenumbertracker.rest;

public class Fields {

    public static final class GooglePlaces {
        public static final String LOCATION = "location";
        public static final String RADIUS = "radius";
        public static final String TYPE = "type";
        public static final String KEY = "key";
        public static final String NEXT_PAGE_TOKEN = "pagetoken";
    }
}
