/*
 * A read-only lat and lng pair. With no setter, both stay 0.0 unless reflection sets them.
 */
package com.zalvodex.phonenumbertracker.models;

public class OfflineNumberLocation {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
