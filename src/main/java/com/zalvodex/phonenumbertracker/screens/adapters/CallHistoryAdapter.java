/*
 * Binds a list of call-history records to ListView rows, one row per record in list order. getView
 * inflates a row only when no recycled view is supplied and caches the row's child views in a
 * holder stored as the view's tag. It then fills in the number, name, initial, timestamp, a
 * call-type icon and a randomly chosen circle background. The adapter keeps the caller's list by
 * reference, so changes to that list are read on the next getView.
 */
package com.zalvodex.phonenumbertracker.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.CallHistoryModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CallHistoryAdapter extends BaseAdapter {


	private Context context;
	List<CallHistoryModel> callHistoryModelList = new ArrayList<>();

	holder myhoder;
	int[] androidColors;

	public CallHistoryAdapter(Context context, List<CallHistoryModel> callHistoryModelList) {
		this.context = context;
		this.callHistoryModelList=callHistoryModelList;
		// Only this array's length is used below, as the upper bound for the random background
		// index.
		androidColors = context.getResources().getIntArray(R.array.androidcolors);

	}

	@Override
	public int getCount() {
		return callHistoryModelList !=null ?callHistoryModelList.size():0;
	}

	@Override
	public CallHistoryModel getItem(int position) {
		return callHistoryModelList !=null?callHistoryModelList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		holder myhoder;

		if (convertView == null) {

			myhoder = new holder();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.callhistoryrow_layout,
					parent, false);
			myhoder.number = (TextView) convertView.findViewById(R.id.numberTv);
			myhoder.nameTv = (TextView) convertView
					.findViewById(R.id.nameTv);
			myhoder.icon=(TextView)convertView
					.findViewById(R.id.icon);
			myhoder.dateTime=(TextView)convertView
					.findViewById(R.id.dateAndTime);
			myhoder.typeIcon=(ImageView)convertView
					.findViewById(R.id.typeIcon);




			// Storing the holder as the tag lets the else branch reuse the looked-up views without
			// calling findViewById again.
			convertView.setTag(myhoder);

		} else {
			myhoder = (holder) convertView.getTag();
		}

		
		myhoder.number.setText(callHistoryModelList.get(position).getContactNo());
		myhoder.nameTv.setText(callHistoryModelList.get(position).getContactName());
		// The contact name must be non-empty, because its first character becomes the upper-cased
		// initial shown in the circle.
		myhoder.icon.setText(callHistoryModelList.get(position).getContactName().substring(0,1).toUpperCase());
		myhoder.dateTime.setText(callHistoryModelList.get(position).dateTime);


		// "Incoming" matches in any letter case, but "Outgoing" must match exactly. Every other
		// value gets the missed-call icon, including a differently cased "outgoing".
		if(callHistoryModelList.get(position).getCallType().equalsIgnoreCase("Incoming")){
			myhoder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_incoming));
		}
		else if(callHistoryModelList.get(position).getCallType().equals("Outgoing"))
		{
			myhoder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_outgoing));
		}
		else{
			myhoder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_missedcall));
		}






		// pick a random circle background for the initial letter
		Random rand = new Random();
		// Example: with a ten-entry array, nextInt returns 0 to 9. A 7 fails the >8 test, passes
		// >6 and picks circle_black, while 0, 1 or 2 fall through to circle_blue. A new choice is
		// made on every bind, so a row's colour can change when it scrolls back into view.
		int randomAndroidColor = rand.nextInt(androidColors.length);
		if(randomAndroidColor>8)
			myhoder.icon.setBackgroundResource(R.drawable.circle_bg);
		else if (randomAndroidColor>6)
			myhoder.icon.setBackgroundResource(R.drawable.circle_black);
		else if (randomAndroidColor>4)
			myhoder.icon.setBackgroundResource(R.drawable.circle_green);
		else if (randomAndroidColor>2)
			myhoder.icon.setBackgroundResource(R.drawable.circle_red);
		else
			myhoder.icon.setBackgroundResource(R.drawable.circle_blue);


		return convertView;
	}



	class holder {
		 TextView provider,nameTv,number,dateTime,icon;
		 ImageView typeIcon;
	}

}
