/*
 * Shows train suggestions as numbered rows of text. setList takes the train list out of a
 * TrainAutocompleteContainer and refreshes. getView writes a number counted from 1 and the
 * suggestion string, reusing row views through a ViewHolder.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.TrainAutocompleteContainer;

import java.util.ArrayList;

/**
 * 
 * Train name/number suggestion list adapter
 * 
 */
public class TrainSuggestionAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflator;

	/**
	 * Null until the first non-null container arrives; getCount then reports 0.
	 */
	private ArrayList<String> mItemList;

	public TrainSuggestionAdapter(Context context) {
		super();
		mLayoutInflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null container leaves the previous suggestions in place.
	 */
	public void setList(TrainAutocompleteContainer listItems) {
		if (listItems != null) {
			mItemList = listItems.getTrainList();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// kept in their tag.
		if (convertView == null) {
			convertView = mLayoutInflator.inflate(R.layout.train_suggestion_item_layout, null);
			holder = new ViewHolder();
			holder.number_textview = (TextView) convertView.findViewById(R.id.number_textview);
			holder.train_suggestion_textview = (TextView) convertView.findViewById(R.id.train_suggestion_textview);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		// The number is the position plus one, so the first row shows "1" and the tenth shows
		// "10".
		holder.number_textview.setText(String.valueOf(position + 1));
		holder.train_suggestion_textview.setText(getItem(position));
		return convertView;
	}

	@Override
	public int getCount() {
		return mItemList != null ? mItemList.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// A position past the end throws from ArrayList.get; null comes back only when no list is
		// set.
		return mItemList != null ? mItemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView number_textview;
		TextView train_suggestion_textview;
	}

}
