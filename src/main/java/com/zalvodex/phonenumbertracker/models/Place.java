/*
 * Maps one place result; the nested static classes mirror a geometry object that wraps a location
 * holding latitude and longitude.
 */
package com.zalvodex.phonenumbertracker.models;

public class Place {

    public static class Location {
        public double lat;
        public double lng;
    }

    public static class Geometry {
        public Location location;
    }

    public Geometry geometry;
    public String id;
    public String name;
    public String vicinity;
}
