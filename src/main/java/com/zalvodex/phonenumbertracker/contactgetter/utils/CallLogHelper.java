/*
 * Reads the device call log through a ContentResolver and returns a Cursor over at most 100 calls,
 * newest first, or null when the query is refused.
 */
package com.zalvodex.phonenumbertracker.contactgetter.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogHelper {

    public static Cursor getAllCallLogs(ContentResolver cr) {
        Cursor c = null;
        String strOrder = CallLog.Calls.DATE + " DESC";
        String URL = "content://call_log/calls";
        Uri callUri = Uri.parse(URL);
        try {


            // The LIMIT clause is appended to the sort-order argument, which caps the result at
            // 100 rows.
            c = cr.query(CallLog.Calls.CONTENT_URI, null, null, null, strOrder + " LIMIT 100");

        } catch (SecurityException se) {
            // Without call-log permission the query throws SecurityException; it is only printed,
            // and the method returns null, so callers must check for null.
            se.printStackTrace();

        }
        return c;

    }
}
