/*
 * Shows the received-call records kept in AppPreferences as a list through SampleAdapter, and
 * reveals the no-record view when there are none.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.RecevedCallsModel;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.screens.adapters.SampleAdapter;

import io.realm.RealmList;

/**
 * The calls the call blocker ended.
 */
public class ReceivedCallsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_calls);
        RealmList<RecevedCallsModel> calls = AppPreferences.getReceivedCalls(this);
        // The adapter is set either way; only the extra view depends on the list being empty.
        if (calls.isEmpty()) {
            findViewById(R.id.noRecord).setVisibility(View.VISIBLE);
        }
        ((ListView) findViewById(R.id.receivedCallsLv)).setAdapter(new SampleAdapter(this, calls));
    }
}
