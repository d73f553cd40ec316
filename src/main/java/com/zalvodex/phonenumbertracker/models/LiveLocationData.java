/*
 * An immutable latitude and longitude pair, fixed by the constructor.
 */
package com.zalvodex.phonenumbertracker.models;

public class LiveLocationData {

    private double latitude;
    private double longitude;

    public LiveLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
