/*
 * Keeps at most one dialog open through the enum's single instance. Each show method builds an
 * AlertDialog and passes it to show, which closes the previous dialog before displaying the new
 * one. The list dialogs hand the caller's click listener straight to the ListView, so the caller
 * maps the clicked position back to the list it came from.
 */
package com.zalvodex.phonenumbertracker.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.screens.adapters.CountryListAdapter;
import com.zalvodex.phonenumbertracker.screens.adapters.LiveFriendsAdapter;

/**
 * One dialog at a time; dismissDialog closes the one shown last.
 */
public enum Dialogs {
    INSTANCE;

    /**
     * The dialog on screen, or null after dismissDialog.
     */
    private Dialog mDialog;

    /**
     * Lists Utils.getCountryData(), so a row's position indexes that list.
     */
    public void showCountrySelectionDialog(Context context, AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setAdapter(new CountryListAdapter(context, Utils.getCountryData()));
        listView.setOnItemClickListener(listener);
        show(new AlertDialog.Builder(context).setTitle("Select Country").setView(listView));
    }

    /**
     * Lists the saved friends in the order of AppPreferences.getFriendsList.
     */
    public void showTrackFriendDialogDialog(Context context, AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setAdapter(new LiveFriendsAdapter(context, AppPreferences.getFriendsList(context)));
        listView.setOnItemClickListener(listener);
        show(new AlertDialog.Builder(context).setTitle("Track Friends").setView(listView));
    }

    public void showLoader(Context context) {
        // Not cancelable, so back or an outside tap won't close it; only dismissDialog or another
        // show does.
        show(new AlertDialog.Builder(context).setView(new ProgressBar(context)).setCancelable(false));
    }

    private void show(AlertDialog.Builder builder) {
        dismissDialog();
        mDialog = builder.create();
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was already gone, so a second call does nothing.
        mDialog = null;
    }
}
