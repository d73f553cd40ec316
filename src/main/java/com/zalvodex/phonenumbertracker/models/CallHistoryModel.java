/*
 * One call-log entry shown by CallHistoryScreen. When the entry is picked, its name and number are
 * passed on to open contact details.
 */
package com.zalvodex.phonenumbertracker.models;

public class CallHistoryModel {

    private String contactNo;
    private String contactName;
    private String callType;
    /**
     * This field is public and has no getter, so it is read directly.
     */
    public String dateTime;

    public CallHistoryModel(String contactNo, String contactName, String callType, String dateTime) {
        this.contactNo = contactNo;
        this.contactName = contactName;
        this.callType = callType;
        this.dateTime = dateTime;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getContactName() {
        return contactName;
    }

    public String getCallType() {
        return callType;
    }
}
