/*
 * Reacts to incoming SMS broadcasts. It loads the saved GetPhoneLocationModel and does nothing
 * unless the model exists and is enabled. Each message part whose trimmed text matches the trimmed
 * command, ignoring case, gets a reply to its sender with the text from
 * Utils.getLocationSMSDetails, followed by a notification.
 */
package com.zalvodex.phonenumbertracker.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.zalvodex.phonenumbertracker.models.GetPhoneLocationModel;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.utils.Utils;

/**
 * Answers an SMS whose text is the saved command (case ignored) with my location, while the
 * feature is enabled. GetPhoneLocationScreen cancels its notification when it is turned off.
 */
public class GetPhoneLocationSmsListener extends BroadcastReceiver {

    public static final int NOTIFICATION_ID = 322;

    @Override
    public void onReceive(Context context, Intent intent) {
        GetPhoneLocationModel model = AppPreferences.getGetPhoneLocationModel(context);
        // Boolean.TRUE.equals treats a null enabled value as off.
        if (model == null || !Boolean.TRUE.equals(model.getEnabled())) {
            return;
        }
        // Each part of the message is compared on its own, so a command split across parts isn't
        // joined first. Every matching part sends its own reply.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            // For example, a body of " Where " matches a command of "where".
            if (message.getMessageBody().trim().equalsIgnoreCase(model.getCommand().trim())) {
                SmsManager.getDefault().sendTextMessage(message.getOriginatingAddress(), null,
                        Utils.getLocationSMSDetails(context), null, null);
                Utils.notify(context, NOTIFICATION_ID, "Location sent",
                        "Your location was sent to " + message.getOriginatingAddress());
            }
        }
    }
}
