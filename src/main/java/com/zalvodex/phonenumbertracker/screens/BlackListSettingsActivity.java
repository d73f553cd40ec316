/*
 * Settings screen with one switch that mirrors the push-notification preference: it starts in the
 * stored state and writes every toggle straight back to AppPreferences.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.utils.InitAdview;

public class BlackListSettingsActivity extends AppCompatActivity {


    SwitchCompat enablePushSW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_blacklist);
        inititUI();

    }

    private void inititUI() {
        new InitAdview(this);
        enablePushSW = (SwitchCompat) findViewById(R.id.enablePushSW);
        // The checked state is set before the listener is attached, so this initial setChecked
        // writes nothing back to preferences.
        enablePushSW.setChecked(AppPreferences.isPushNotification(this));
        enablePushSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.enablePushNotification(BlackListSettingsActivity.this, isChecked);
            }
        });
    }
}
