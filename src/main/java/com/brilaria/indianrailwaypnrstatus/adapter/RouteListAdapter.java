/*
 * Backs a ListView that shows a train route as a table, one row per station. Each row shows the
 * stop's number, name, code, arrival, departure, halt, distance, day and state. getView creates a
 * row the first time, caching its child views in a ViewHolder stored as the view's tag, and then
 * hands the row to fillValues. fillValues shades alternate rows and swaps the first stop's Source
 * marker and the last stop's Destination marker for coloured SRC and DEST labels. setList replaces
 * the data and redraws the list. cleanUp releases the list and context.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.RouteItem;

import java.util.ArrayList;

/**
 * Custom list adapter for the train route list page.
 */
public class RouteListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflator;

	/**
	 * Needed while binding to resolve the background and text colour resources.
	 */
	private Context mContext;

	private ArrayList<RouteItem> mListItems;

	public RouteListAdapter(Context context) {
		super();
		mContext = context;
		mLayoutInflator = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(ArrayList<RouteItem> listItems) {
		mListItems = listItems;
		notifyDataSetChanged();
	}

	/**
	 * A recycled convertView already carries its ViewHolder tag, so only new rows are inflated and
	 * looked up.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflator.inflate(R.layout.route_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.count_textview = (TextView) convertView.findViewById(R.id.count_textview);
			viewHolder.sname_textview = (TextView) convertView.findViewById(R.id.sname_textview);
			viewHolder.scode_textview = (TextView) convertView.findViewById(R.id.scode_textview);
			viewHolder.scharr_textview = (TextView) convertView.findViewById(R.id.scharr_textview);
			viewHolder.schdep_textview = (TextView) convertView.findViewById(R.id.schdep_textview);
			viewHolder.halt_textview = (TextView) convertView.findViewById(R.id.halt_textview);
			viewHolder.dist_textview = (TextView) convertView.findViewById(R.id.dist_textview);
			viewHolder.day_textview = (TextView) convertView.findViewById(R.id.day_textview);
			viewHolder.state_textview = (TextView) convertView.findViewById(R.id.state_textview);
			convertView.setTag(viewHolder);
		}
		fillValues(position, convertView);
		return convertView;
	}

	public void fillValues(final int position, final View convertView) {
		// Reads the holder that getView stored as the view's tag. fillValues relies on getView
		// having created that tag first.
		ViewHolder mViewHolder = (ViewHolder) convertView.getTag();

		final RouteItem item = getItem(position);
		if (mViewHolder != null && item != null) {

			// Even positions get a grey background and odd ones get a transparent one. For
			// example, rows 0, 2 and 4 are grey. Setting both cases clears the colour a recycled
			// row had before.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			mViewHolder.count_textview.setText(item.getNo());
			mViewHolder.sname_textview.setText(item.getFullname());
			mViewHolder.scode_textview.setText(item.getCode());
			// Only the first row can show SRC. All other rows reset the colour, because a recycled
			// view may still carry the source colour.
			if (position == 0) {
				// The emptiness check keeps a null or blank arrival value away from the string
				// comparison.
				if (!TextUtils.isEmpty(item.getScharr()) && item.getScharr().toUpperCase().equalsIgnoreCase("Source")) {
					mViewHolder.scharr_textview.setText("SRC");
					mViewHolder.scharr_textview.setTextColor(mContext.getResources().getColor(R.color.src_color));
				} else {
					mViewHolder.scharr_textview.setTextColor(mContext.getResources().getColor(R.color.list_route_value_color));
					mViewHolder.scharr_textview.setText(item.getScharr());
				}
				

			} else {
				mViewHolder.scharr_textview.setTextColor(mContext.getResources().getColor(R.color.list_route_value_color));
				mViewHolder.scharr_textview.setText(item.getScharr());
			}
			// Only the last row, at getCount() minus 1, can show DEST. Every other row falls back
			// to the plain value colour and the raw departure text.
			if (position == (getCount() - 1)) {
				if (!TextUtils.isEmpty(item.getSchdep()) && item.getSchdep().toUpperCase().equalsIgnoreCase("Destination")) {
					mViewHolder.schdep_textview.setText("DEST");
					mViewHolder.schdep_textview.setTextColor(mContext.getResources().getColor(R.color.dest_color));
				} else {
					mViewHolder.schdep_textview.setTextColor(mContext.getResources().getColor(R.color.list_route_value_color));
					mViewHolder.schdep_textview.setText(item.getSchdep());
				}
				
			} else {
				mViewHolder.schdep_textview.setTextColor(mContext.getResources().getColor(R.color.list_route_value_color));
				mViewHolder.schdep_textview.setText(item.getSchdep());
			}

			mViewHolder.halt_textview.setText(item.getHalt());
			mViewHolder.dist_textview.setText(item.getDistance());
			mViewHolder.day_textview.setText(item.getDay());

			mViewHolder.state_textview.setText(item.getState());
		}
	}

	@Override
	public int getCount() {
		// Reports zero rows until setList provides a list, and again after cleanUp.
		return mListItems != null ? mListItems.size() : 0;
	}

	@Override
	public RouteItem getItem(int postion) {
		// Returns null only when there is no list. A position past the end throws from
		// ArrayList.get.
		return mListItems != null ? mListItems.get(postion) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Releases the list, inflater and context. getView inflates through mLayoutInflator, so the
	 * adapter needs a new instance before it can draw again.
	 */
	public void cleanUp() {
		mListItems = null;
		mLayoutInflator = null;
		mContext = null;
	}

	static class ViewHolder {
		TextView count_textview;
		TextView sname_textview;
		TextView scode_textview;
		TextView scharr_textview;
		TextView schdep_textview;
		TextView halt_textview;
		TextView dist_textview;
		TextView day_textview;
		TextView state_textview;

	}
}
