/*
 * Lists friends by name and profile thumbnail. The adapter keeps its own copy of the friends in
 * mFriendsList alongside ArrayAdapter's internal list. addAll appends to both, but getCount,
 * getItem and getView read only the copy, so other ArrayAdapter mutators such as add or clear do
 * not change what is shown. The row whose email matches the signed-in user gets a fixed label
 * instead of a name.
 */
package com.zalvodex.phonenumbertracker.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.FriendDataModel;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;

import java.util.ArrayList;
import java.util.Collection;

public class LiveFriendsAdapter extends ArrayAdapter<FriendDataModel>{

	ArrayList<FriendDataModel> mFriendsList;

	Context mContext;

	public LiveFriendsAdapter(Context context,
			ArrayList<FriendDataModel> friendsList) {


		super(context, R.layout.live_frnds_list_item, friendsList);
		mContext = context;
		// A new list, so later changes to the caller's list do not reach this copy.
		mFriendsList =new ArrayList<FriendDataModel>() ;

		mFriendsList.addAll(friendsList);

	}


	@Override
	public void addAll(Collection<? extends FriendDataModel> mFriendsLocation) {

		super.addAll(mFriendsLocation);
		mFriendsList.addAll(mFriendsLocation);

	}

	@Override
	public int getCount() {
		return mFriendsList.size();
	}

	@Override
	public FriendDataModel getItem(int position) {
		return mFriendsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.live_frnds_list_item, null,false);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.nameTv);
			viewHolder.DpIv = (ImageView) convertView
					.findViewById(R.id.dpIV);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			
			// Compares the friend's email with the stored user's email, ignoring case.
			if(mFriendsList.get(position).getDetails().getEmail().equalsIgnoreCase(AppPreferences.getUser(mContext).getEmail()))
			{
				viewHolder.nameTv.setText("You (Test Live Tracking)");
			}else{
				viewHolder.nameTv.setText(mFriendsList.get(position).getDetails().getName());
			}
			

			// Each row loads that friend's thumbnail. The user drawable serves as both
			// placeholder and error image.
			Picasso.get().load(mFriendsList.get(position).getDetails().getThumbnail()).placeholder(R.drawable.user).error(R.drawable.user)
			.into(viewHolder.DpIv);
		} catch (Exception e) {
			// Any exception while reading the friend, for example a null details object, labels
			// the row "No Name". The thumbnail load is then skipped, leaving whatever image the
			// recycled view last showed.
			viewHolder.nameTv.setText("No Name");
		}

		return convertView;
	}

	private class ViewHolder {
		TextView nameTv;
		ImageView DpIv;

	}



}
