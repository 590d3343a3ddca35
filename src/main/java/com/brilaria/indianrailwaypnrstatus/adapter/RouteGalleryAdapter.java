/*
 * Shows a train's route as a gallery of station rows in a RecyclerView, one stop per row, with
 * code, name, time, distance from the source and the distance to the next stop. The rows are
 * linked by arrows: the first stop gets a left end arrow, the last gets a right end arrow, and
 * every other stop gets a middle arrow. setList supplies the stops and triggers a redraw, and
 * onBindViewHolder hands each row to fillValues. A tap on a station is passed to the
 * IBalloonClickListener given through setBalloonClickListener. Until setList is called, the
 * adapter reports zero items, and cleanUp returns it to that state.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.RouteItem;

import java.util.ArrayList;

/**
 * List adapter for Route gallery page.
 */
public class RouteGalleryAdapter extends RecyclerView.Adapter<RouteGalleryAdapter.ViewHolder> {
	private LayoutInflater mLayoutInflator;

	/**
	 * Used only to resolve the source name string while binding a source or destination row.
	 */
	private Context mContext;

	private ArrayList<RouteItem> mListItems;

	/**
	 * Receives station taps. It is set by setBalloonClickListener and read inside each row's click
	 * handler.
	 */
	private IBalloonClickListener clickListener;

	public RouteGalleryAdapter(Context context) {
		super();
		mContext = context;
		mLayoutInflator = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list is held by reference rather than copied, so a later change to it shows only after
	 * another notify call.
	 */
	public void setList(ArrayList<RouteItem> listItems) {
		mListItems = listItems;
		notifyDataSetChanged();
	}

	/**
	 * Binds one stop into a recycled holder. Every branch sets both the shown and the hidden state
	 * of a view, so a reused row never keeps text or visibility from its previous stop.
	 */
	public void fillValues(final int position, ViewHolder mViewHolder) {
		final RouteItem item = getItem(position);
		if ( mViewHolder != null && item != null) {

			mViewHolder.source_station_code_textview.setText(item.getCode());
			mViewHolder.source_station_dep_time_textview.setText(item.getSchdep());
			mViewHolder.source_station_textview.setText(item.getFullname());
			// The segment distance is the next stop's cumulative distance minus this one's. For
			// example, 185 and 120 give "65 km". The last row has no next stop and skips this
			// step.
			if (getItemCount() - 1 != position) {
				// Both distances must parse as integers. A parse failure, or a missing next item,
				// is caught so the rest of the row still binds, with the segment left blank.
				try {
					int distance1 = Integer.parseInt(item.getDistance());
					int distance2 = Integer.parseInt(getItem(position + 1).getDistance());
					int betweenDistance = distance2 - distance1;
					mViewHolder.distance_arrow_textview.setText(String.valueOf(betweenDistance) + " " + "km");
				} catch (Exception e) {
					mViewHolder.distance_arrow_textview.setText("");

				}

			}
			// The first stop is the source, so its distance from the source is left blank rather
			// than shown as a number.
			if (position != 0) {
				mViewHolder.station_distance_from_source_textview.setText(item.getDistance() + " " + "km");
			} else {
				mViewHolder.station_distance_from_source_textview.setText("");
			}
			// A single station shows both end arrows; otherwise only the first and last stations do
			if (getItemCount() == 1) {
				mViewHolder.arrow_between_station_view.setVisibility(View.GONE);
				mViewHolder.left_arrow_imageview.setVisibility(View.VISIBLE);
				mViewHolder.right_arrow_imageview.setVisibility(View.VISIBLE);
			} else {
				if (position == 0) {
					mViewHolder.left_arrow_imageview.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.left_arrow_imageview.setVisibility(View.GONE);

				}
				if (position == getItemCount() - 1) {
					mViewHolder.arrow_between_station_view.setVisibility(View.GONE);
					mViewHolder.right_arrow_imageview.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.arrow_between_station_view.setVisibility(View.VISIBLE);
					mViewHolder.right_arrow_imageview.setVisibility(View.GONE);
				}
			}

			// A stop counts as a terminal when its arrival field holds the word Source or its
			// departure field holds the word Destination. Only terminal rows show the flag and its
			// label.
			if ("Source".equalsIgnoreCase(item.getScharr()) || "Destination".equalsIgnoreCase(item.getSchdep())) {
				mViewHolder.flag_source1_view.setVisibility(View.VISIBLE);
				mViewHolder.source1_textview.setVisibility(View.VISIBLE);
				mViewHolder.source1_textview.setText(mContext.getString(R.string.source_name) + "\n" + item.getFullname());
				// At the source, the arrival field holds the marker word, so the departure time is
				// shown. At the destination it is the reverse, so the arrival time is shown.
				if ("Source".equalsIgnoreCase(item.getScharr())) {
					mViewHolder.source1_textview.setText("SRC" + "\n" + item.getFullname());
					mViewHolder.source_station_dep_time_textview.setText(item.getSchdep());
				} else if ("Destination".equalsIgnoreCase(item.getSchdep())) {
					mViewHolder.source1_textview.setText("DEST" + "\n" + item.getFullname());
					mViewHolder.source_station_dep_time_textview.setText(item.getScharr());
				}

			} else {
				mViewHolder.source1_textview.setVisibility(View.GONE);
				mViewHolder.flag_source1_view.setVisibility(View.GONE);
				// Intermediate stops show their arrival time, which replaces the departure time
				// set earlier in this method.
				mViewHolder.source_station_dep_time_textview.setText(item.getScharr());
			}
			// A new listener is attached on every bind, so a recycled view reports the position
			// and item it currently shows rather than the ones it was created for.
			mViewHolder.source_station_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// setBalloonClickListener must have been called before the user can tap a row.
					clickListener.onBalloonTapped(position, item);
				}
			});
		}
	}

	public void setBalloonClickListener(IBalloonClickListener clickListener) {
		this.clickListener = clickListener;

	}

	@Override
	public int getItemCount() {
		// Returns zero when no list has been set, so an empty or cleaned-up adapter draws no rows.
		return mListItems != null ? mListItems.size() : 0;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The item is fetched here only to skip binding when none exists; fillValues fetches it
		// again itself.
		final RouteItem station = getItem(position);
		if (holder !=null && station!=null) {
			RouteGalleryAdapter.this.fillValues(position, holder);
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// The parent is passed so the row gets its layout params, while attachToRoot is false
		// because RecyclerView attaches the view itself.
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.altroute_custom_item_layout, parent, false);
		return new ViewHolder(v);
	}

	public interface IBalloonClickListener {
		void onBalloonTapped(int position, RouteItem item);

	}

	/**
	 * Returns null only when no list is set. An index outside the list throws from ArrayList.get.
	 */
	public RouteItem getItem(int postion) {
		return mListItems != null ? mListItems.get(postion) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Drops the list and context. Afterwards getItemCount is zero and getItem returns null, so no
	 * row binds.
	 */
	public void cleanUp() {
		mListItems = null;
		mLayoutInflator = null;
		mContext = null;
	}

	/**
	 * Looks up each child view once, when the row is inflated, so that binding never has to search
	 * the view tree.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		View source_station_view;
		ImageView left_arrow_imageview;
		ImageView right_arrow_imageview;
		View arrow_between_station_view;
		View flag_source1_view;

		TextView source1_textview;
		TextView source_station_code_textview;
		TextView source_station_dep_time_textview;
		TextView source_station_textview;
		TextView distance_arrow_textview;
		TextView station_distance_from_source_textview;

		public ViewHolder(final View convertView) {
			super(convertView);
			source_station_view =  convertView.findViewById(R.id.source_station_view);
			left_arrow_imageview = (ImageView) convertView.findViewById(R.id.left_arrow_imageview);
			right_arrow_imageview = (ImageView) convertView.findViewById(R.id.right_arrow_imageview);
			arrow_between_station_view =  convertView.findViewById(R.id.arrow_between_station_view);
			flag_source1_view =  convertView.findViewById(R.id.source1_view);

			source1_textview = (TextView) convertView.findViewById(R.id.source1_textview);
			source_station_code_textview = (TextView) convertView.findViewById(R.id.source_station_code_textview);
			source_station_dep_time_textview = (TextView) convertView.findViewById(R.id.source_station_dep_time_textview);
			source_station_textview = (TextView) convertView.findViewById(R.id.source_station_textview);
			distance_arrow_textview = (TextView) convertView.findViewById(R.id.distance_arrow_textview);
			station_distance_from_source_textview = (TextView) convertView.findViewById(R.id.station_distance_from_source_textview);

		}
	}

}
