/*
 * One blocked call: the name from the blacklist entry, the number with spaces removed, and the
 * time formatted by CallBlockerReceiver. AppPreferences stores the whole list as Gson JSON.
 */
package com.zalvodex.phonenumbertracker.models;

public class RecevedCallsModel {

    private String callerName;
    private String callerPhoneNumber;
    private String dateAndTime;

    public RecevedCallsModel(String callerName, String callerPhoneNumber, String dateAndTime) {
        this.callerName = callerName;
        this.callerPhoneNumber = callerPhoneNumber;
        this.dateAndTime = dateAndTime;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getCallerPhoneNumber() {
        return callerPhoneNumber;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }
}
