/*
 * Shows blacklist entries as checkable list rows and tracks which entries the user has ticked.
 * Check state lives in a static Boolean array indexed by position and sized once in the
 * constructor. The list must therefore not grow after construction, and a newly built adapter
 * replaces the array for every reader. Each bind attaches a fresh checkbox listener for that
 * position and then restores its stored state. The listener updates both the array and a separate
 * selected list, which getCheckedNumbers returns.
 */
package com.zalvodex.phonenumbertracker.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.BlackList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class CallHistoryAdapterCallBlocker extends BaseAdapter {


    private Context context;
    private List<BlackList> blacklistModelLists = new ArrayList<>();
    private  List<BlackList> blacklistModelLists_selected = new ArrayList<>();

    int[] androidColors;
    /**
     * Public and static, so it can be read without an adapter reference, but it holds only the
     * state of the most recently constructed adapter.
     */
    public static Boolean[] checkedPostions;

    public CallHistoryAdapterCallBlocker(Context context, List<BlackList> blacklistModelList) {
        this.context = context;
        this.blacklistModelLists = blacklistModelList;
        checkedPostions=new Boolean[blacklistModelList.size()];
        // Without this fill the array would hold nulls. The comparison in the listener and the
        // later setChecked call would then unbox null and throw.
        Arrays.fill(checkedPostions, false);

        androidColors = context.getResources().getIntArray(R.array.androidcolors);

    }

    @Override
    public int getCount() {
        return blacklistModelLists !=null ?blacklistModelLists.size():0;
    }

    @Override
    public BlackList getItem(int position) {
        return blacklistModelLists !=null?blacklistModelLists.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder myhoder;


        if (convertView == null) {

            myhoder = new holder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.callhistoryrow_layout_blacklist,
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
            myhoder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);
            convertView.setTag(myhoder);

        } else {
            myhoder = (holder) convertView.getTag();
        }

        // The anonymous listener needs a final reference to reach this row's checkbox.
        final holder checkHolder=myhoder;
        myhoder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Worked example: checking the row at position 3 stores true and adds entry 3.
                // When that view is recycled for position 5, the new listener receives
                // setChecked(false), finds stored false and returns. Entry 3 stays selected and
                // nothing changes for 5.
                if (checkedPostions[position] == isChecked)
                    return;
                checkHolder.checkBox.setChecked(isChecked);
                checkedPostions[position]=isChecked;

                // remove drops the first element equal to the entry under BlackList's equals. The
                // guard above keeps a position from being added twice in a row.
                if(isChecked)
                    blacklistModelLists_selected.add(blacklistModelLists.get(position));
                else
                    blacklistModelLists_selected.remove(blacklistModelLists.get(position));
            }
        });

        // Restores this position's stored state on the possibly recycled checkbox. It runs after
        // the new listener is set, which ignores a state the position already has.
        myhoder.checkBox.setChecked(checkedPostions[position]);
        myhoder.number.setText(blacklistModelLists.get(position).getContactNo());
        myhoder.nameTv.setText(blacklistModelLists.get(position).getContactName());
        myhoder.icon.setText(blacklistModelLists.get(position).getContactName().substring(0,1).toUpperCase());
        myhoder.dateTime.setText(blacklistModelLists.get(position).dateTime);

        if(blacklistModelLists.get(position).getCallType().equalsIgnoreCase("Incoming")){
            // Each known type sets VISIBLE again, because a recycled row may have had its icon
            // hidden by the final else branch.
            myhoder.typeIcon.setVisibility(View.VISIBLE);
            myhoder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_incoming));
        }
        else if(blacklistModelLists.get(position).getCallType().equals("Outgoing"))
        {
            myhoder.typeIcon.setVisibility(View.VISIBLE);
            myhoder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_outgoing));
        }
        else if(blacklistModelLists.get(position).getCallType().equals("Missed")){
            myhoder.typeIcon.setVisibility(View.VISIBLE);
            myhoder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_missedcall));
        }

        else
        {
            myhoder.typeIcon.setVisibility(View.GONE);
        }


        // pick a random circle background for the initial letter
        Random rand = new Random();
        // Same random circle choice as the plain call-history adapter, made again on each bind.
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



    /**
     * Returns the adapter's own selected list, not a copy, ordered by when entries were ticked. It
     * keeps changing as the user checks and unchecks rows.
     */
    public List<BlackList> getCheckedNumbers()
    {
        return blacklistModelLists_selected;
    }


    private class holder {
        TextView provider,nameTv,number,dateTime,icon;
        ImageView typeIcon;
        CheckBox checkBox;
    }

}
