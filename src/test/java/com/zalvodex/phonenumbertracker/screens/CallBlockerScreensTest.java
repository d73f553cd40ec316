/*
 * Exercises the call-blocker screens: ticking call-log rows in BlackListCallHistoryActivity to add
 * them to the blacklist, the received-calls list with its action dialog, and the push switch in
 * settings. pickScreen seeds the provider with fake calls through CallHistoryScreenTest.call and
 * starts the pick screen. Because that screen sets its list adapter later, pickScreen waits for it
 * before creating row views. Blacklist and received-call state are read back through
 * AppPreferences.
 */
package com.zalvodex.phonenumbertracker.screens;

import static com.zalvodex.phonenumbertracker.screens.CallHistoryScreenTest.call;
import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.*;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.*;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.List;

import standin.DeviceDataProvider;

@RunWith(RobolectricTestRunner.class)
public class CallBlockerScreensTest {

    /**
     * Calls are named N0, N1, … with numbers "555 0", "555 1", … and dates falling from 9000, so
     * N0 is newest. Waits up to 500 rounds of looper idle plus a 10 ms sleep, about 5 s, for the
     * adapter; populateItems then creates the child views that check clicks.
     */
    private BlackListCallHistoryActivity pickScreen(int calls) throws InterruptedException {
        Robolectric.setupContentProvider(DeviceDataProvider.class, "com.android.contacts;call_log");
        for (int i = 0; i < calls; i++) {
            call("555 " + i, "N" + i, 9000 - i, 1);
        }
        BlackListCallHistoryActivity a = Robolectric.buildActivity(BlackListCallHistoryActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.callhistory_lv);
        for (int i = 0; i < 500 && lv.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(lv).populateItems();
        return a;
    }

    /**
     * getChildAt counts only visible children, so the adapter position is shifted by the first
     * visible position; the row must be on screen.
     */
    private static void check(ListView lv, int row) {
        lv.getChildAt(row - lv.getFirstVisiblePosition()).findViewById(R.id.checkbox).performClick();
    }

    @Test
    public void pickedCallsJoinBlacklistNoneToasts() throws Exception {
        BlackListCallHistoryActivity a = pickScreen(3);
        ListView lv = a.findViewById(R.id.callhistory_lv);
        a.findViewById(R.id.add).performClick();
        // With nothing ticked, add shows a toast and the screen stays open.
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        check(lv, 0);
        // Rows 0 and 2 are N0 and N2 in newest-first order; the second saved entry is N2, with the
        // space removed from its number.
        check(lv, 2);
        a.findViewById(R.id.add).performClick();
        List<BlackList> list = AppPreferences.getBlackList(a).getBlackLists();
        assertEquals(2, list.size());
        assertEquals("N2", list.get(1).getContactName());
        assertEquals("5552", list.get(1).getContactNo());
        assertTrue(a.isFinishing());
    }

    @Test
    public void scrolledPickIsAddedOnce() throws Exception {
        // Row 0 is ticked, scrolled off so its view is reused, then scrolled back; exactly one
        // entry must be saved, so the tick follows the call rather than the view and is not added
        // twice.
        BlackListCallHistoryActivity a = pickScreen(20);
        ListView lv = a.findViewById(R.id.callhistory_lv);
        check(lv, 0);
        lv.setSelection(19);
        shadowOf(lv).populateItems();
        lv.setSelection(0);
        shadowOf(lv).populateItems();
        a.findViewById(R.id.add).performClick();
        assertEquals(1, AppPreferences.getBlackList(a).getBlackLists().size());
    }

    @Test
    public void receivedCallRowOffersCallMessageCancel() {
        ReceivedCallsActivity a = Robolectric.buildActivity(ReceivedCallsActivity.class).setup().get();
        // With no stored calls the no-record view shows; the call added next is read by a new
        // activity instance.
        assertEquals(View.VISIBLE, a.findViewById(R.id.noRecord).getVisibility());
        AppPreferences.addReceivedCall(a, new RecevedCallsModel("Bob", "5551", "01-Jan-2024 10:00"));
        a = Robolectric.buildActivity(ReceivedCallsActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.noRecord).getVisibility());
        // A third instance starts after a; the dialog check below shows that clicking a row of a
        // still anchors its dialog to a.
        Robolectric.buildActivity(ReceivedCallsActivity.class).setup();
        ListView lv = a.findViewById(R.id.receivedCallsLv);
        shadowOf(lv).populateItems();
        lv.getChildAt(0).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        Context shownOn = d.getContext();
        // Dialogs wrap their context for theming, so the ContextWrapper chain is unwrapped until
        // the Activity is reached.
        while (!(shownOn instanceof Activity)) {
            shownOn = ((ContextWrapper) shownOn).getBaseContext();
        }
        assertSame(a, shownOn);
        assertEquals("Bob", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Call Message Cancel", d.getButton(BUTTON_POSITIVE).getText() + " "
                + d.getButton(BUTTON_NEGATIVE).getText() + " " + d.getButton(BUTTON_NEUTRAL).getText());
    }

    @Test
    public void pushSwitchPersists() {
        BlackListSettingsActivity a = Robolectric.buildActivity(BlackListSettingsActivity.class).setup().get();
        SwitchCompat sw = a.findViewById(R.id.enablePushSW);
        // The switch starts on, a click saves false, and a new instance reads that back as
        // unchecked.
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(AppPreferences.isPushNotification(a));
        a = Robolectric.buildActivity(BlackListSettingsActivity.class).setup().get();
        assertFalse(((SwitchCompat) a.findViewById(R.id.enablePushSW)).isChecked());
    }
}
