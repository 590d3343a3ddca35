/*
 * Lists trains found by name or number, one row each with number, name and run days. setList
 * replaces the list and refreshes. getView fills a new or recycled row through its ViewHolder from
 * the TrainItem at that position.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;

import java.util.ArrayList;

/**
 * 
 * Train found by name or number: its number, name and run days
 * 
 */
public class TrainsFinderAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflator;

	/**
	 * Used only to format the run days string.
	 */
	private final Context mContext;

	/**
	 * May be null; getCount then reports 0 and getItem returns null.
	 */
	private ArrayList<TrainItem> mItemList;

	public TrainsFinderAdapter(Context context) {
		super();
		this.mContext = context;
		mLayoutInflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(ArrayList<TrainItem> listItems) {
		mItemList = listItems;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Null only when the list is null; the row then keeps whatever text it had before.
		final TrainItem result = getItem(position);
		// The row's views are looked up once, when it is first inflated; recycled rows reuse the
		// holder in their tag.
		if (convertView == null) {
			convertView = mLayoutInflator.inflate(R.layout.trains_finder_item_layout, null);
			holder = new ViewHolder();
			holder.train_number_textview = (TextView) convertView.findViewById(R.id.train_number_textview);
			holder.train_name_textview = (TextView) convertView.findViewById(R.id.train_name_textview);
			holder.train_rundays_textview = (TextView) convertView.findViewById(R.id.train_rundays_textview);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		if (result != null) {
			// Number and name are set as they are. A null run days value becomes an empty string,
			// so the formatted text never reads "null".
			holder.train_number_textview.setText(result.getNumber());
			holder.train_name_textview.setText(result.getName());
			// The parser leaves a space after each day code
			holder.train_rundays_textview.setText(mContext.getString(R.string.find_runs_on,
					result.getRundays() != null ? result.getRundays().trim() : ""));
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mItemList != null ? mItemList.size() : 0;
	}

	@Override
	public TrainItem getItem(int position) {
		return mItemList != null ? mItemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes whenever the list changes.
		return position;
	}

	static class ViewHolder {
		TextView train_number_textview;
		TextView train_name_textview;
		TextView train_rundays_textview;
	}

}
