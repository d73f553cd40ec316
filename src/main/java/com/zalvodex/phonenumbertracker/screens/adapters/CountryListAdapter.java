/*
 * Displays a flat list of country entries in which some entries act as section headers. Each
 * entry's isHeader flag selects one of two view types. Header rows show only a heading and are
 * disabled so they ignore clicks, while regular rows show a country name and code. Declaring two
 * view types makes the ListView recycle views only within a type, so a supplied convertView
 * already has the layout for its row.
 */
package com.zalvodex.phonenumbertracker.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.CountryData;

import java.util.List;

/**
 * Custom CountryListAdapter class which sets custom Layout in List
 * 
 */
public class CountryListAdapter extends BaseAdapter{
	
	private List<CountryData> mList;
	private Context mContext;
	
	private static final int ITEM_VIEW_TYPE_SEPARATOR = 0;
    private static final int ITEM_VIEW_TYPE_REGULAR = 1;
    private static final int ITEM_VIEW_TYPE_COUNT = 2;
    
    
    
	public CountryListAdapter(Context mContext, List<CountryData> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		
	}

	// header rows are not clickable
    @Override
    public boolean isEnabled(int position)
    {
        return getItemViewType(position) != ITEM_VIEW_TYPE_SEPARATOR ;
    }
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// No item object is exposed, so callers must read the data list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }
	
	@Override
    public int getItemViewType(int pos) {
		boolean section = mList.get(pos).isHeader();
        return section ? ITEM_VIEW_TYPE_SEPARATOR : ITEM_VIEW_TYPE_REGULAR;
    }
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CountryData rowModel = mList.get(position);

		int rowType = getItemViewType(position);

		if (convertView == null) {
			LayoutInflater inflater;

			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			switch (rowType) {

			case ITEM_VIEW_TYPE_SEPARATOR:
				// Inflating with a null root means layout parameters on the row's top-level
				// element are not applied.
				convertView = inflater.inflate(R.layout.coutry_list_header,
						null);
				break;
			case ITEM_VIEW_TYPE_REGULAR:
				convertView = inflater.inflate(R.layout.country_list_item, null);
				break;

			}
		}
		// Runs for fresh and recycled views alike. Regular rows reuse the heading field as the
		// country name.
		switch (rowType) {
		case ITEM_VIEW_TYPE_SEPARATOR:
			TextView separatorView = (TextView) convertView
					.findViewById(R.id.separator);
			separatorView.setText(rowModel.getHeading());
			break;
		case ITEM_VIEW_TYPE_REGULAR:
			TextView countryTv= (TextView) convertView.findViewById(R.id.countryTv);
			TextView countryCodeTv= (TextView) convertView.findViewById(R.id.countryCodeTv);
			
			countryTv.setText(rowModel.getHeading());
			countryCodeTv.setText(rowModel.getCode());
			
			break;
		}
		return convertView;
	}

	
	
}
