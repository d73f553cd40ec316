/*
 * Checks how phone-state broadcasts are handled for blacklisted numbers. A ringing call whose
 * digits match a blacklist entry is ended and recorded among received calls, and a notification is
 * posted while push notifications are on. The Telecom shadow replaces TelecomManager.endCall so it
 * only counts hang-ups. setUp grants ANSWER_PHONE_CALLS and stores a one-entry blacklist, and ring
 * delivers each state through the application so that the receiver registered in the manifest gets
 * it.
 */
package com.zalvodex.phonenumbertracker.recievers;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;

import com.zalvodex.phonenumbertracker.models.*;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelecomManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallBlockerReceiverTest.Telecom.class)
public class CallBlockerReceiverTest {

    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * How many times endCall ran during the current test.
         */
        int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow is taken from the application's own TelecomManager, so it counts the receiver's
     * calls.
     */
    private final Telecom telecom = Shadow.extract(app.getSystemService(TelecomManager.class));
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        BlackList b = new BlackList();
        b.setContactName("Bob");
        // The stored number contains a space, and the tests ring with differently spaced digits to
        // show that matching ignores spacing.
        b.setContactNo("555 12");
        BlackListArray list = new BlackListArray();
        list.blackLists.add(b);
        AppPreferences.setBlackList(app, list);
    }

    /** Delivers the call state through the host, as the phone does, so the manifest's registration counts. */
    private void ring(String state, String number) {
        app.sendBroadcast(new Intent(ACTION_PHONE_STATE_CHANGED)
                .putExtra(EXTRA_STATE, state).putExtra(EXTRA_INCOMING_NUMBER, number));
        // Dispatch runs on the main looper, so it must be drained before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blacklistedCallIsEndedRecordedAndNotifiedIfPushOn() {
        // "5 5512" and the stored "555 12" both reduce to "55512", which is the form that gets
        // recorded.
        ring(EXTRA_STATE_RINGING, "5 5512");
        assertEquals(1, telecom.ended);
        RecevedCallsModel c = AppPreferences.getReceivedCalls(app).get(0);
        assertEquals("Bob", c.getCallerName());
        assertEquals("55512", c.getCallerPhoneNumber());
        // Expects two digits, a dash, a month token without spaces, a dash, a four-digit year,
        // then hh:mm.
        assertTrue(c.getDateAndTime().matches("\\d\\d-\\S+-\\d{4} \\d\\d:\\d\\d"));
        assertEquals(1, shadowOf(nm).size());
        AppPreferences.enablePushNotification(app, false);
        // Clearing the first notification makes the zero count below prove that no new one was
        // posted once push was turned off.
        nm.cancelAll();
        ring(EXTRA_STATE_RINGING, "55512");
        // The call is still recorded while push notifications are off.
        assertEquals(2, AppPreferences.getReceivedCalls(app).size());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void otherNumbersAndStatesPass() {
        ring(EXTRA_STATE_RINGING, "55513");
        // Offhook and idle states are ignored even for the blacklisted number; only ringing acts.
        ring(EXTRA_STATE_OFFHOOK, "55512");
        ring(EXTRA_STATE_IDLE, "55512");
        assertTrue(AppPreferences.getReceivedCalls(app).isEmpty());
        assertEquals(0, telecom.ended);
    }
}
