/*
 * Checks that CallLogHelper.getAllCallLogs caps the result at 100 rows and orders them by date,
 * newest first. The checks run against a DeviceDataProvider registered under the contacts and
 * call-log authorities.
 */
package com.zalvodex.phonenumbertracker.contactgetter;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;

import com.zalvodex.phonenumbertracker.contactgetter.utils.CallLogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceDataProvider;

@RunWith(RobolectricTestRunner.class)
public class CallLogHelperTest {

    @Test
    public void readsAtMostHundredCallsNewestFirst() {
        Robolectric.setupContentProvider(DeviceDataProvider.class, "com.android.contacts;call_log");
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Call i has number "555"+i and date i×1000, so call 120 is the newest and calls 1 to 20
        // fall outside the cap.
        for (int i = 1; i <= 120; i++) {
            ContentValues v = new ContentValues();
            v.put(CallLog.Calls.NUMBER, "555" + i);
            v.put(CallLog.Calls.DATE, i * 1000L);
            v.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
            v.put(CallLog.Calls.DURATION, 10);
            cr.insert(CallLog.Calls.CONTENT_URI, v);
        }
        Cursor c = CallLogHelper.getAllCallLogs(cr);
        assertEquals(100, c.getCount());
        c.moveToFirst();
        assertEquals("555120", c.getString(c.getColumnIndex("number")));
        c.moveToLast();
        // The last of the 100 rows is call 21: 120 − 100 + 1 = 21, and 21 × 1000 = 21000.
        assertEquals(21000L, c.getLong(c.getColumnIndex("date")));
        c.close();
    }
}
