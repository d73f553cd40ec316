package com.zalvodex.phonenumbertracker.contactgetter.entity;

/**
 * One postal address of a contact, as a formatted string, with its type label.
 */
public class Address {
    private String mainData;
    private String type;

    public Address(String mainData, String type) {
        this.mainData = mainData;
        this.type = type;
    }

    public String getMainData() {
        return mainData;
    }

    public String getType() {
        return type;
    }
}
