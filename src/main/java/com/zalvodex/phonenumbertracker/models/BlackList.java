/*
 * One blacklisted caller, with every value held as a string. The fields are public and also have
 * setters. The entries live in the BlackListArray that AppPreferences stores as JSON, and
 * CallBlockerReceiver reads contactNo and contactName from them.
 */
package com.zalvodex.phonenumbertracker.models;

public class BlackList {

    /**
     * CallBlockerReceiver compares this number with spaces removed on both sides. Other separators
     * still have to match exactly.
     */
    public String contactNo;
    public String contactName;
    public String photoUrl;
    public String callType;
    public String dateTime;
    public String duration;

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
