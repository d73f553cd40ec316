/*
 * Shows received calls from a Realm list, each row giving caller name, number and date, and opens
 * a dialog when a row is tapped. The ArrayAdapter superclass gets resource 0 and no items, while
 * getCount and getView read the Realm list directly. Tapping a row builds a Call/Message/Cancel
 * dialog. A single listener switches on the pressed button to start a dialing or messaging
 * activity.
 */
package com.zalvodex.phonenumbertracker.screens.adapters;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.RecevedCallsModel;

import io.realm.RealmList;

public class SampleAdapter extends ArrayAdapter<RealmList<RecevedCallsModel>> {

	private static final String TAG = "SampleAdapter";

	/**
	 * Replaced in the constructor by the caller's list, which is then used by reference.
	 */
	RealmList<RecevedCallsModel> recevedCallsModels=new RealmList<>();;
	/**
	 * This adapter's own context, used for inflation, the dialog and the intents.
	 */
	Context mContext;
	private Boolean fromFav=false;
	public SampleAdapter(Context context, RealmList<RecevedCallsModel> recevedCallsModels) {
		super(context, 0);
		mContext=context;
		this.recevedCallsModels=recevedCallsModels;
	}




	@Override
	public int getCount() {
		return recevedCallsModels.size();
	}



	public class ViewHolder{
		TextView callerName,phoneNo,dateAndTime;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder vh;

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.received_calls_listview_items,
					null, false);

			vh = new ViewHolder();

			vh.callerName =  (TextView) convertView.findViewById(R.id.callerName);
			vh.phoneNo = (TextView) convertView.findViewById(R.id.phoneNo);
			vh.dateAndTime = (TextView) convertView.findViewById(R.id.dateAndTime);



			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();

		}



			// The listener is replaced on every bind, so a recycled view always opens the dialog
			// for the position it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						callDetailsPopup(recevedCallsModels.get(position).getCallerName(), recevedCallsModels.get(position).getCallerPhoneNumber());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


		// A failing getter is only logged, and any fields not yet set keep the recycled row's old
		// text.
		try {
			vh.callerName.setText(recevedCallsModels.get(position).getCallerName());
			vh.phoneNo.setText(recevedCallsModels.get(position).getCallerPhoneNumber());
			vh.dateAndTime.setText(recevedCallsModels.get(position).getDateAndTime());
		} catch (Exception e) {
			e.printStackTrace();
		}




		return convertView;
	}




	public void callDetailsPopup(String name, final String incomingNumber) {

		// One listener serves all three buttons, and which tells them apart.
		DialogInterface.OnClickListener callOnClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:

						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						// Opens a messaging activity with the number passed in the address extra.
						sendIntent.setType("vnd.android-dir/mms-sms");
						sendIntent.putExtra("address", incomingNumber);
						mContext.startActivity(sendIntent);

						break;

					case DialogInterface.BUTTON_POSITIVE:

						Intent i = new Intent(Intent.ACTION_CALL);
						i.setData(Uri.parse("tel:" + incomingNumber));
						// Without the CALL_PHONE permission the Call button does nothing, and no
						// permission request is made here.
						if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
							mContext.startActivity(i);
						}

						break;

					case DialogInterface.BUTTON_NEUTRAL:

						dialog.dismiss();

						break;
				}
			}
		};
		showCallInfoDialog(name, incomingNumber, callOnClickListener);

	}


	private void showCallInfoDialog(String contactName, String incomingNumber,
									DialogInterface.OnClickListener callOnClickListener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle(contactName);
		alert.setMessage(incomingNumber);
		// Positive, negative and neutral map to Call, Message and Cancel, matching the cases in
		// callDetailsPopup.
		alert.setPositiveButton("Call", callOnClickListener);
		alert.setNegativeButton("Message", callOnClickListener);
		alert.setNeutralButton("Cancel", callOnClickListener);
		alert.create().show();
	}



}
