/*
 * A phone number paired with a latitude and longitude, all set through setters.
 */
package com.zalvodex.phonenumbertracker.models;

public class LocationDataModel {

    private String number;
    /**
     * The coordinates are held as text, so they have to be parsed before any arithmetic on them.
     */
    private String latitude;
    private String longitude;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
