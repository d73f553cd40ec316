package com.zalvodex.phonenumbertracker.contactgetter.entity;

/**
 * One phone number of a contact with its type label, e.g. ("+1 555 0100", "HOME").
 */
public class PhoneNumber {
    private String mainData;
    private String type;

    public PhoneNumber(String mainData, String type) {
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
