/*
 * Shows the results of a station name-to-code search in a ListView. Each row gives the result
 * number, the station's full name, its code and its state. setList pulls the station list out of a
 * StationNameToCodeContainer and notifies the list. getView fills rows from that list, inflating a
 * row and caching its child views in a ViewHolder tag only when no recycled view is supplied.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.StationNameToCodeContainer;

import java.util.ArrayList;

/**
 * 
 * Station name to code result list adapter
 * 
 */
public class StationNameToCodeAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflator;

	private final Context mContext;

	/**
	 * Keeps the container last given to setList. The displayed data is the list extracted from it
	 * into mItemList.
	 */
	private StationNameToCodeContainer mStationNameToCodeContainer;

	private ArrayList<StationItem> mItemList;

	public StationNameToCodeAdapter(Context context) {
		super();
		this.mContext = context;
		mLayoutInflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * When the container is null, mItemList is not cleared, so the earlier results stay on screen
	 * after the redraw.
	 */
	public void setList(StationNameToCodeContainer listItems) {

		mStationNameToCodeContainer = listItems;
		if (mStationNameToCodeContainer != null) {
			mItemList = mStationNameToCodeContainer.getStationItemList();
		}

		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final StationItem result = getItem(position);
		if (convertView == null) {
			convertView = mLayoutInflator.inflate(R.layout.station_name_to_code_item_layout, null);
			holder = new ViewHolder();
			holder.number_textview = (TextView) convertView.findViewById(R.id.number_textview);
			holder.station_fullname_textview = (TextView) convertView.findViewById(R.id.station_fullname_textview);
			holder.station_code_textview = (TextView) convertView.findViewById(R.id.station_code_textview);
			holder.station_fullname_textview = (TextView) convertView.findViewById(R.id.station_fullname_textview);
			holder.state_textview = (TextView) convertView.findViewById(R.id.state_textview);
			convertView.setTag(holder);
		}
		// Reads the holder from the tag for both new and reused views, so that binding follows one
		// path.
		holder = (ViewHolder) convertView.getTag();
		if (holder != null && result != null) {
			holder.number_textview.setText(String.valueOf(position + 1));
			holder.station_fullname_textview.setText(result.getName());
			holder.station_code_textview.setText(result.getCode());
			holder.state_textview.setText(result.getState());
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Zero until a non-null container has been set, which keeps the list empty before the
		// first search.
		return mItemList != null ? mItemList.size() : 0;
	}

	@Override
	public StationItem getItem(int postion) {
		// A missing list yields null, and the row is then left as inflated.
		return mItemList != null ? mItemList.get(postion) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView number_textview;
		TextView station_code_textview;
		TextView station_fullname_textview;
		TextView state_textview;
	}

}
