/*
 * Adapts a list of AvailableItem to rows that show a date and a status. setList swaps the list and
 * refreshes. Each bound row forwards a tap, with its position and item, to the listener given to
 * setAvailabilityClickListener, which has to be set before any row is tapped.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.AvailableItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;

import java.util.ArrayList;

/**
 * The seat availability rows: one date and its status each.
 */
public class AvailabilityListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AvailableItem> mListItems;
	private IAvailabilityClickListener mClickListener;

	public AvailabilityListAdapter(Context context, TrainFormItem trainFormItem) {
		super();
		mContext = context;
	}

	public interface IAvailabilityClickListener {
		void onAvailableTapped(int position, AvailableItem item);
	}

	public void setAvailabilityClickListener(IAvailabilityClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 * A null list clears the rows.
	 */
	public void setList(ArrayList<AvailableItem> listItems) {
		mListItems = listItems;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; its texts and click listener are overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.seat_availability_item_layout, parent, false);
		}
		final AvailableItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.seat_date_textview)).setText(item.getDate());
		((TextView) convertView.findViewById(R.id.seat_status_textview)).setText(item.getStatus());
		// A new listener is set on each bind, so a recycled row reports its current position and
		// item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mClickListener.onAvailableTapped(position, item);
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView are never reached for it.
		return mListItems != null ? mListItems.size() : 0;
	}

	@Override
	public AvailableItem getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when the list is replaced.
		return position;
	}
}
