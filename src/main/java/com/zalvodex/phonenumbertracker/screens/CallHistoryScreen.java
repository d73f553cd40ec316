/*
 * Reads the device call log once in onCreate through CallLogs. When there are no calls it shows
 * the noRecord view and stops there. Otherwise it lists the calls with CallHistoryAdapter, and
 * tapping one starts the contact details screen with that call's name and number.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.CallHistoryModel;
import com.zalvodex.phonenumbertracker.screens.adapters.CallHistoryAdapter;
import com.zalvodex.phonenumbertracker.utils.ActivityStackManager;
import com.zalvodex.phonenumbertracker.utils.CallLogs;

import java.util.ArrayList;

/**
 * The device call log; picking a call locates its number.
 */
public class CallHistoryScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);
        // The list is final so that the click lambda below can capture it.
        final ArrayList<CallHistoryModel> calls = new CallLogs(this).getCallLogs();
        // A null or empty log leaves the ListView without an adapter.
        if (calls == null || calls.isEmpty()) {
            findViewById(R.id.noRecord).setVisibility(View.VISIBLE);
            return;
        }
        ListView callhistoryLv = (ListView) findViewById(R.id.callhistory_lv);
        callhistoryLv.setAdapter(new CallHistoryAdapter(this, calls));
        // The position indexes calls directly, because the adapter was built from the same list.
        callhistoryLv.setOnItemClickListener((parent, view, position, id) ->
                ActivityStackManager.getInstance(this).startContactDetailsScreen(
                        calls.get(position).getContactName(), calls.get(position).getContactNo()));
    }
}
