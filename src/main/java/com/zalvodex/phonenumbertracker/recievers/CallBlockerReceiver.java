/*
 * Handles phone-state broadcasts and acts only on a ringing call that carries a number. It strips
 * spaces from the number and compares it with each blacklist entry, also stripped of spaces. On
 * the first match it tries to end the call through TelecomManager, appends a RecevedCallsModel
 * with the current time, notifies the user if push notifications are enabled, and stops.
 */
package com.zalvodex.phonenumbertracker.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.zalvodex.phonenumbertracker.models.BlackList;
import com.zalvodex.phonenumbertracker.models.RecevedCallsModel;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ends an incoming call from a blacklisted number and records it for ReceivedCallsActivity.
 */
public class CallBlockerReceiver extends BroadcastReceiver {

    /**
     * This differs from the 322 used by GetPhoneLocationSmsListener.
     */
    private static final int NOTIFICATION_ID = 323;

    @Override
    public void onReceive(Context context, Intent intent) {
        String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Other states, such as off-hook or idle, and broadcasts without a number are ignored.
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
                || incomingNumber == null) {
            return;
        }
        // Only spaces are removed; for example, "+92 300 1234567" becomes "+923001234567", while
        // dashes stay.
        String number = incomingNumber.replaceAll(" ", "");
        for (BlackList blackList : AppPreferences.getBlackList(context).getBlackLists()) {
            if (number.equals(blackList.getContactNo().replaceAll(" ", ""))) {
                // endCall throws a SecurityException when the app isn't allowed to end calls.
                // Catching it still lets the call be recorded and notified.
                try {
                    ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                AppPreferences.addReceivedCall(context, new RecevedCallsModel(blackList.getContactName(), number,
                        new SimpleDateFormat("dd-MMM-yyyy HH:mm").format(new Date())));
                if (AppPreferences.isPushNotification(context)) {
                    Utils.notify(context, NOTIFICATION_ID, "Call blocked", "Blocked a call from " + blackList.getContactName());
                }
                // Returning on the first match records a call once, even when the number is
                // blacklisted more than once.
                return;
            }
        }
    }
}
