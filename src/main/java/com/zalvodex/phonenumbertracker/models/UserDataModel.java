/*
 * The signed-in user's profile. AppPreferences.getUser returns one with every field null when none
 * is saved.
 */
package com.zalvodex.phonenumbertracker.models;

public class UserDataModel {

    private String name;
    private String email;
    private String phone;
    /**
     * The constructor never sets thumbnail, so it stays null unless Gson fills it from saved JSON.
     */
    private String thumbnail;

    public UserDataModel(String name, String email, String phone) {
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
