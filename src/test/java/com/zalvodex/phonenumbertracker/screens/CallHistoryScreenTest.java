/*
 * Checks that CallHistoryScreen lists call-log rows with a type icon and caller name, and that
 * tapping a row opens ContactDetailsScreen with that caller stored as the current contact. An
 * empty log shows the no-record view. The call helper is package-visible and is also used by
 * CallBlockerScreensTest.
 */
package com.zalvodex.phonenumbertracker.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.CallLog;
import android.view.View;
import android.widget.*;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.contactgetter.entity.ContactData;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import standin.DeviceDataProvider;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryScreenTest {

    /**
     * Inserts number, name, date and type columns straight into CallLog through the application's
     * resolver; DeviceDataProvider must be set up first so the insert has a target.
     */
    static void call(String number, String name, long date, int type) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("name", name);
        v.put("date", date);
        v.put("type", type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    @Test
    public void listsCallsWithTypeIconsAndTapOpensDetails() {
        Robolectric.setupContentProvider(DeviceDataProvider.class, "com.android.contacts;call_log");
        // Falling dates keep rows in insertion order, so types 1, 2 and 3 line up with the
        // incoming, outgoing and missed icons at rows 0 to 2.
        call("555 1", "Ann", 3000, 1);
        call("5552", null, 2000, 2);
        call("5553", "Cy", 1000, 3);
        CallHistoryScreen a = Robolectric.buildActivity(CallHistoryScreen.class).setup().get();
        ListView lv = a.findViewById(R.id.callhistory_lv);
        shadowOf(lv).populateItems();
        int[] icons = {R.drawable.ic_incoming, R.drawable.ic_outgoing, R.drawable.ic_missedcall};
        for (int i = 0; i < 3; i++) {
            ImageView iv = lv.getChildAt(i).findViewById(R.id.typeIcon);
            assertEquals(icons[i], shadowOf(iv.getDrawable()).getCreatedFromResId());
        }
        // A row whose name is null is shown as "Unknown".
        assertEquals("Unknown", ((TextView) lv.getChildAt(1).findViewById(R.id.nameTv)).getText().toString());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals(ContactDetailsScreen.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The tapped row is stored with spaces stripped from its number: "555 1" becomes "5551".
        ContactData c = AppPreferences.getCurrentContactDetails(a);
        assertEquals("Ann", c.getCompositeName());
        assertEquals("5551", c.getPhoneList().get(0).getMainData());
    }

    @Test
    public void emptyLogShowsNoRecord() {
        Robolectric.setupContentProvider(DeviceDataProvider.class, "com.android.contacts;call_log");
        CallHistoryScreen a = Robolectric.buildActivity(CallHistoryScreen.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.noRecord).getVisibility());
    }
}
