/*
 * Adapts a list of PassengerItem to rows, caching the four text views of each row in a ViewHolder
 * tag. setList replaces the list and refreshes. Each bind formats the passenger number, booking
 * status, current status and coach position through their string resources.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.PassengerItem;

import java.util.ArrayList;

/**
 * The passengers of a PNR: number, booking status, current status and coach position.
 */
public class PassengerListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflator;

	private Context mContext;

	private ArrayList<PassengerItem> mListItems;

	public PassengerListAdapter(Context context) {
		super();
		mContext = context;
		// The inflater comes from the application context, so rows use the application theme.
		mLayoutInflator = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(ArrayList<PassengerItem> listItems) {
		mListItems = listItems;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated without a parent, so the XML layout parameters of the root are ignored.
			convertView = mLayoutInflator.inflate(R.layout.passenger_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.no_textview = (TextView) convertView.findViewById(R.id.passenger_no_textview);
			viewHolder.booking_status_textview = (TextView) convertView.findViewById(R.id.booking_status_textview);
			viewHolder.current_status_textview = (TextView) convertView.findViewById(R.id.current_status_textview);
			viewHolder.coach_position_textview = (TextView) convertView.findViewById(R.id.coach_position_textview);
			convertView.setTag(viewHolder);
		}
		// Taken from the tag for new and recycled rows alike.
		viewHolder = (ViewHolder) convertView.getTag();
		// Only reached for positions below getCount, so the list is not null here.
		PassengerItem item = getItem(position);
		// Each value is placed into its own labelled format string.
		viewHolder.no_textview.setText(mContext.getString(R.string.pnr_passenger_no, item.getNo()));
		viewHolder.booking_status_textview.setText(mContext.getString(R.string.pnr_booking_status, item.getBookingStatus()));
		viewHolder.current_status_textview.setText(mContext.getString(R.string.pnr_current_status, item.getCurrentStatus()));
		viewHolder.coach_position_textview.setText(mContext.getString(R.string.pnr_coach_position, item.getCoachPosition()));
		return convertView;
	}

	@Override
	public int getCount() {
		// Zero rows until a list is set.
		return mListItems != null ? mListItems.size() : 0;
	}

	@Override
	public PassengerItem getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView no_textview;
		TextView booking_status_textview;
		TextView current_status_textview;
		TextView coach_position_textview;
	}
}
