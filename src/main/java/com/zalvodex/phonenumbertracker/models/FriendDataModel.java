/*
 * Pairs a user's details with a live location; both fields are package-private, start as null, and
 * are read and written through plain accessors.
 */
package com.zalvodex.phonenumbertracker.models;

public class FriendDataModel {

    UserDataModel details;
    LiveLocationData location;

    public UserDataModel getDetails() {
        return details;
    }

    public void setDetails(UserDataModel details) {
        this.details = details;
    }

    public LiveLocationData getLocation() {
        return location;
    }

    public void setLocation(LiveLocationData location) {
        this.location = location;
    }


}
