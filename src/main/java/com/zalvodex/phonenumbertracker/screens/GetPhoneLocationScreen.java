/*
 * Lets the user set an SMS command text and switch the phone-location feature on or off, stored as
 * a GetPhoneLocationModel in AppPreferences. On create it loads any saved model into the text
 * field and switch, or starts a new empty model. On save with accepted text, the model is written
 * first. Then, after an interstitial closes if one was loaded or at once otherwise, either the
 * GetPhoneLocationSmsListener receiver is enabled, or its notification is cancelled and the
 * receiver disabled. The screen then finishes.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.GetPhoneLocationModel;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.recievers.GetPhoneLocationSmsListener;
import com.zalvodex.phonenumbertracker.utils.InitAdview;
import com.zalvodex.phonenumbertracker.utils.Utils;

public class GetPhoneLocationScreen extends AppCompatActivity {

    /**
     * Not null after setValueFromPreferences, so onClick can write to it without a check.
     */
    private GetPhoneLocationModel getPhoneLocationModel;
    private SwitchCompat enableSw;
    private EditText commandEt;
    private InterstitialAd mInterstitialAd;
    TextView helpBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone_location_screen);

        // Views must be found before setValueFromPreferences writes into them, which is why this
        // call comes first.
        initialize();
        initAd();
        new InitAdview(this);
        setValueFromPreferences();
    }

    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));


        requestNewInterstitial();

    }


    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Builds a new Dialog on every help tap and shows it with the help image only.
     */
    private void showPopUP() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.help_layout2);
        ImageView helpimg = (ImageView) dialog.findViewById(R.id.helpImageView);
        helpimg.setImageResource(R.drawable.getphonelocation_help);

        dialog.show();
    }

    private void setValueFromPreferences() {
        // Returns null when nothing has been saved yet; the else branch then supplies an empty
        // model.
        getPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(this);
        if (getPhoneLocationModel != null) {
            commandEt.setText(getPhoneLocationModel.getCommand());
            if (getPhoneLocationModel.getEnabled()) {
                enableSw.setChecked(true);
            } else {
                enableSw.setChecked(false);
            }
        } else getPhoneLocationModel = new GetPhoneLocationModel();
    }

    private void initialize() {
        commandEt = (EditText) findViewById(R.id.commandEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
        helpBtn = (TextView) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUP();
            }
        });

    }


    public void onClick(View v) {
        // When the command field fails Utils.hasText, nothing is saved or changed and the screen
        // stays open.
        if (Utils.hasText(commandEt)) {
            getPhoneLocationModel.setCommand(commandEt.getText().toString());
            getPhoneLocationModel.setEnabled(enableSw.isChecked());
            // Saved before any ad is shown, so the setting persists even if the user never closes
            // the ad.
            AppPreferences.saveGetPhoneLocationModel(this, getPhoneLocationModel);

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();

                // Attached after show(), so the receiver change, the toast and finish run only
                // once the ad is dismissed.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        // Reads the value just saved from the switch; unchecked leads to the off
                        // path, checked to the on path.
                        if (!getPhoneLocationModel.getEnabled()) {
                            Toast.makeText(GetPhoneLocationScreen.this, "Get Phone location feature is disable", Toast.LENGTH_SHORT).show();
                            cancelNotification();
                        } else {
                            enableSMSBroadcasts(GetPhoneLocationScreen.this);
                            Toast.makeText(GetPhoneLocationScreen.this, "Get Phone location feature is Enable", Toast.LENGTH_SHORT).show();

                        }
                        finish();

                    }
                });


            } else {


                // Same branching as in the ad listener, run at once because no ad was ready.
                if (!getPhoneLocationModel.getEnabled()) {
                    Toast.makeText(this, "Get Phone location feature is disable", Toast.LENGTH_SHORT).show();
                    cancelNotification();
                } else {
                    enableSMSBroadcasts(this);
                    Toast.makeText(this, "Get Phone location feature is Enable", Toast.LENGTH_SHORT).show();

                }
                finish();
            }


        }
    }

    /**
     * Both cancels the listener's notification and disables the receiver, making it the full off
     * path for the feature.
     */
    public void cancelNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
        // Cancels only a notification posted with the listener's id and no tag.
        nMgr.cancel(GetPhoneLocationSmsListener.NOTIFICATION_ID);
        disableSMSBroadcasts(this);
    }

    /**
     * Enables the receiver component with DONT_KILL_APP so the running app is not stopped; the
     * package manager keeps this state until it is changed. Any exception is caught and ignored,
     * so the caller always goes on to the toast and finish.
     */
    public void enableSMSBroadcasts(Context context) {
        try {
            ComponentName broadcastReceiver = new ComponentName(context, GetPhoneLocationSmsListener.class);
            getApplicationContext().getPackageManager().getComponentEnabledSetting(broadcastReceiver);
            getApplicationContext().getPackageManager().setComponentEnabledSetting(broadcastReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {

        }
    }

    /**
     * Mirror of enableSMSBroadcasts that sets the disabled state, so the receiver gets no
     * broadcasts until it is enabled again.
     */
    public void disableSMSBroadcasts(Context context) {
        try {
            ComponentName broadcastReceiver = new ComponentName(context, GetPhoneLocationSmsListener.class);
            getApplicationContext().getPackageManager().getComponentEnabledSetting(broadcastReceiver);
            getApplicationContext().getPackageManager().setComponentEnabledSetting(broadcastReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception ex) {

        }
    }

}
