/*
 * Checks that an SMS whose body matches the saved location command, ignoring case and surrounding
 * spaces, is answered with the location text from Utils. The reply goes back to the sender with a
 * leading plus, and a notification with id 322 is posted. receive saves an enabled or disabled
 * command model before each message, builds a raw message with pdu, confirms the platform parser
 * reads the body back, then broadcasts it through the application. ShadowSmsManager captures
 * whatever is sent.
 */
package com.zalvodex.phonenumbertracker.recievers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.*;

import com.zalvodex.phonenumbertracker.models.GetPhoneLocationModel;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GetPhoneLocationSmsListenerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

    /**
     * Wraps the sender digits and a UTF-16BE body in fixed bytes; the byte after the first two
     * counts digits, not bytes, and the body's byte length is written just before it. Digits are
     * packed two per byte with each pair swapped, padding with F: "15551234567" becomes
     * "15551234567F", giving 0x51, 0x55, 0x21, 0x43, 0x65, 0xF7. The twelve-digit "447700900123"
     * stops before the pad, also six bytes.
     */
    private static byte[] pdu(String digits, String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0);
        o.write(4);
        o.write(digits.length());
        o.write(0x91);
        String d = digits + "F";
        for (int i = 0; i + 1 < d.length(); i += 2) {
            o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        }
        byte[] t = text.getBytes(StandardCharsets.UTF_16BE);
        o.writeBytes(new byte[]{0, 8, 0x42, 0x10, 0x10, 0, 0, 0, 0, (byte) t.length});
        o.writeBytes(t);
        return o.toByteArray();
    }

    /** Delivers the SMS through the host, as the phone does, so the manifest's registration counts. */
    private void receive(String sender, String text, boolean enabled) {
        GetPhoneLocationModel m = new GetPhoneLocationModel();
        m.setCommand("Where are you");
        m.setEnabled(enabled);
        AppPreferences.saveGetPhoneLocationModel(app, m);
        byte[] pdu = pdu(sender, text);
        // Confirms the built message parses back to the same text, so a later failure points at
        // the receiver rather than at pdu.
        assertEquals(text, SmsMessage.createFromPdu(pdu, "3gpp").getMessageBody());
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commandIsAnsweredWithLocation() {
        // The location is stored before sending so the reply has coordinates; the expected text is
        // recomputed through Utils rather than written out.
        AppPreferences.saveLocation(app, 51.5, -0.12);
        for (String sender : new String[]{"15551234567", "447700900123"}) {
            // Mixed case and leading and trailing spaces still match the command.
            receive(sender, "  wHERE ARE you ", true);
            // Both the 11-digit and the 12-digit sender get a "+" prepended in the reply address.
            assertEquals("+" + sender, sms.getLastSentTextMessageParams().getDestinationAddress());
            assertEquals(Utils.getLocationSMSDetails(app), sms.getLastSentTextMessageParams().getText());
        }
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(322));
    }

    @Test
    public void otherTextOrDisabledSendsNothing() {
        // Extra words do not match, and a disabled model ignores even the exact command; null
        // means no message was sent at all.
        receive("15551234567", "Where are you now", true);
        receive("15551234567", "Where are you", false);
        assertNull(sms.getLastSentTextMessageParams());
    }
}
