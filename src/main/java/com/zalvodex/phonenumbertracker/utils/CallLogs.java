/*
 * Reads the cursor from CallLogHelper.getAllCallLogs row by row into CallHistoryModel objects,
 * keeping the cursor's order, then closes it.
 */
package com.zalvodex.phonenumbertracker.utils;

import android.content.Context;
import android.database.Cursor;

import com.zalvodex.phonenumbertracker.contactgetter.utils.CallLogHelper;
import com.zalvodex.phonenumbertracker.models.CallHistoryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The device call log as CallHistoryModel rows, newest first.
 */
public class CallLogs {

    private Context mContext;

    public CallLogs(Context context) {
        mContext = context;
    }

    /**
     * Null when the call log can't be read.
     */
    public ArrayList<CallHistoryModel> getCallLogs() {
        Cursor curLog = CallLogHelper.getAllCallLogs(mContext.getContentResolver());
        // A null cursor gives null, while a readable but empty log gives an empty list.
        if (curLog == null) {
            return null;
        }
        ArrayList<CallHistoryModel> calls = new ArrayList<>();
        // Dates are formatted in the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        while (curLog.moveToNext()) {
            // Spaces are removed from the number, so "+44 7400 123456" becomes "+447400123456". A
            // null name becomes "Unknown".
            String callName = curLog.getString(curLog.getColumnIndex("name"));
            String callType = curLog.getString(curLog.getColumnIndex("type"));
            // Type "1" is incoming and "2" is outgoing; every other code is labelled Missed.
            calls.add(new CallHistoryModel(
                    curLog.getString(curLog.getColumnIndex("number")).replaceAll(" ", ""),
                    callName != null ? callName : "Unknown",
                    callType.equals("1") ? "Incoming" : callType.equals("2") ? "Outgoing" : "Missed",
                    formatter.format(new Date(curLog.getLong(curLog.getColumnIndex("date"))))));
        }
        curLog.close();
        return calls;
    }
}
