/*
 * Lists the device call log so the user can pick numbers to add to the call blacklist. An
 * AsyncTask reads every call-log row in the background into BlackList entries (name, spaceless
 * number, call type, formatted date, duration) and builds the adapter. Back on the UI thread it
 * hides the loading indicator and shows either the list or a no-record view. Pressing add merges
 * the checked numbers into the blacklist stored in AppPreferences, skipping numbers already there,
 * and closes the screen, while cancel just closes it.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.contactgetter.utils.CallLogHelper;
import com.zalvodex.phonenumbertracker.models.BlackList;
import com.zalvodex.phonenumbertracker.models.BlackListArray;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.screens.adapters.CallHistoryAdapterCallBlocker;
import com.zalvodex.phonenumbertracker.utils.CallLogs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BlackListCallHistoryActivity extends AppCompatActivity {

    CallLogs calllogs;
    /**
     * Filled in doInBackground and read in onPostExecute, which runs after it on the UI thread.
     */
    ArrayList<BlackList> blacklistLists;
    CallHistoryAdapterCallBlocker callHistoryAdapter;
    ListView callhistory_lv;
    /**
     * Row being built in setCallLogs; each loop pass replaces it with a new object before adding
     * it to the list.
     */
    private BlackList blackList;
    private BlackListCallHistoryActivity mCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history_blacklist);
        initViews();
    }

    private void initViews() {
        callhistory_lv = (ListView) findViewById(R.id.callhistory_lv);
        calllogs = new CallLogs(this);
        mCurrentActivity = this;
        // Loading starts as soon as the views are found; until it finishes, the add button finds a
        // null adapter.
        new getcalldetails().execute();
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add: {
                saveDataToSharePreferences();
            }
            break;
            case R.id.cancel: {
                finish();
            }
            break;
        }
    }

    /**
     * The adapter stays null until loading finishes, and in that case the toast shows. A picked
     * number that the blacklist already holds is not added again.
     */
    private void saveDataToSharePreferences() {
        if (callHistoryAdapter != null && callHistoryAdapter.getCheckedNumbers().size() != 0) {
            BlackListArray blackListArray = AppPreferences.getBlackList(this);
            for (BlackList picked : callHistoryAdapter.getCheckedNumbers()) {
                boolean listed = false;
                for (BlackList saved : blackListArray.blackLists) {
                    // Entries are matched by contactNo only, so a picked number is skipped if any
                    // saved entry has it, whatever the name; each added entry joins blackLists at
                    // once, so a number picked twice is also added only once.
                    listed = listed || picked.contactNo.equals(saved.contactNo);
                }
                if (!listed) {
                    blackListArray.blackLists.add(picked);
                }
            }
            AppPreferences.setBlackList(this, blackListArray);
            finish();
        } else {
            Toast.makeText(this, "No item selected", Toast.LENGTH_SHORT).show();
        }
    }


    public class getcalldetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden while loading, and onPostExecute decides between showing it
            // and showing noRecord.
            callhistory_lv.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            // An empty call log, or a null cursor, shows the noRecord view instead of the list.
            if (blacklistLists != null && blacklistLists.size() != 0) {
                callhistory_lv.setVisibility(View.VISIBLE);
                callhistory_lv.setAdapter(callHistoryAdapter);
            } else {
                findViewById(R.id.noRecord).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            blacklistLists = new ArrayList<>();
            Cursor curLog = CallLogHelper.getAllCallLogs(getContentResolver());
            // The cursor is closed here, also when reading a row throws.
            try {
                setCallLogs(curLog);
            } finally {
                if (curLog != null) {
                    curLog.close();
                }
            }
            callhistory_lv = (ListView) findViewById(R.id.callhistory_lv);
            callHistoryAdapter = new CallHistoryAdapterCallBlocker(BlackListCallHistoryActivity.this, blacklistLists);
            return null;
        }
    }

    private void setCallLogs(Cursor curLog) {

        // A null or empty cursor leaves blacklistLists empty.
        if (curLog != null && curLog.getCount() > 0) {
            while (curLog.moveToNext()) {

                /*Read the number, name, date, type and duration of each call from the cursor*/
                String callNumber = curLog.getString(curLog.getColumnIndex("number"));
                String callName = curLog.getString(curLog.getColumnIndex("name"));
                // A call with no cached name is labelled Unknown.
                if (callName == null) {
                    callName = "Unknown";
                }

                String callDate = curLog.getString(curLog.getColumnIndex("date"));
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                // The date column holds epoch milliseconds, rendered with day, short month name,
                // year and 24-hour time.
                String dateString = formatter.format(new Date(Long.parseLong(callDate)));

                String callType = curLog.getString(curLog.getColumnIndex("type"));
                // Type code 1 becomes Incoming and 2 becomes Outgoing, and every other code is
                // labelled Missed.
                if (callType.equals("1")) {
                    callType = "Incoming";
                } else if (callType.equals("2")) {
                    callType = "Outgoing";
                } else {
                    callType = "Missed";
                }

                String duration = curLog.getString(curLog
                        .getColumnIndex("duration"));

                /*Initialized the object instance and setting all the objects of the class for call*/
                blackList = new BlackList();
                blackList.setContactName(callName);
                // Spaces are removed, so "555 123 4" is stored as "5551234" and matches the same
                // number saved without spaces in the duplicate check.
                blackList.setContactNo(callNumber.replaceAll(" ", ""));
                blackList.setCallType(callType);
                blackList.setDateTime(dateString);
                blackList.setDuration(duration);

                /*Add new call into list*/
                blacklistLists.add(blackList);
            }
        }
    }

}
