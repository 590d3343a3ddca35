/*
 * Adapts the rescheduled-train list held in a RescheduleTrainContainer to rows. setList takes the
 * container and keeps its TrainItem list. getView builds each row once and caches six text views
 * in a ViewHolder tag. It fills them with the number, name, source and destination stations, the
 * new date and time, and the time difference, each through a string resource.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.RescheduleTrainContainer;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;

import java.util.ArrayList;

/**
 * 
 * Rescheduled Trains List Adapter
 * 
 */
public class RescheduleTrainsAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflator;

    private final Context mContext;

    /**
     * Kept only so setList can read the train list from it.
     */
    private RescheduleTrainContainer mRescheduleTrainContainer;

    private ArrayList<TrainItem> mItemList;

    public RescheduleTrainsAdapter(Context context) {
        super();
        this.mContext = context;
        // The inflater comes from the application context, so rows take the application theme.
        mLayoutInflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The parser leaves the list null when the day has no trains, which shows an empty list.
     */
    public void setList(RescheduleTrainContainer listItems) {
        mRescheduleTrainContainer = listItems;
        if (mRescheduleTrainContainer != null) {
            mItemList = mRescheduleTrainContainer.getTrainItemList();
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Fetched before inflation; it is null when no list is set.
        final TrainItem result = getItem(position);
        if (convertView == null) {
            // No parent is given, so the root's XML layout parameters are not applied.
            convertView = mLayoutInflator.inflate(R.layout.rescheduled_train_item_layout, null);
            holder = new ViewHolder();
            holder.train_number_textview = (TextView) convertView.findViewById(R.id.train_number_textview);
            holder.train_name_textview = (TextView) convertView.findViewById(R.id.train_name_textview);
            holder.source_textview = (TextView) convertView.findViewById(R.id.source_textview);
            holder.destination_textview = (TextView) convertView.findViewById(R.id.destination_textview);
            holder.rescheduled_time_textview = (TextView) convertView.findViewById(R.id.rescheduled_time_textview);
            holder.time_diff_textview = (TextView) convertView.findViewById(R.id.time_diff_textview);
            // The tag lets recycled rows skip the view lookups.
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // A null holder or item leaves the row unchanged.
        if (holder != null && result != null) {
            holder.train_number_textview.setText(result.getNumber());
            holder.train_name_textview.setText(result.getName());
            // For a station with name N and code C, the label receives trains_alerts_station
            // filled with (N, C). A missing station gives an empty string there.
            holder.source_textview.setText(mContext.getString(R.string.trains_alerts_from, getStationText(result.getFromStationItem())));
            holder.destination_textview.setText(mContext.getString(R.string.trains_alerts_to, getStationText(result.getToStationItem())));
            // The date and time of the new schedule go into one format string, date first.
            holder.rescheduled_time_textview.setText(mContext.getString(R.string.trains_alerts_rescheduled_to, result.getRescheduledDate(), result.getRescheduledTime()));
            // The difference is shown as the train item gives it, with no conversion here.
            holder.time_diff_textview.setText(mContext.getString(R.string.trains_alerts_time_diff, result.getTimeDiff()));
        }
        return convertView;
    }

    // The parser sets a station only when the answer has it.
    private String getStationText(StationItem stationItem) {
        return stationItem != null ? mContext.getString(R.string.trains_alerts_station, stationItem.getName(), stationItem.getCode()) : "";
    }

    @Override
    public int getCount() {
        // No list, no rows.
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public TrainItem getItem(int postion) {
        // Returns null when no list is set; otherwise getCount keeps the position within the list.
        return mItemList != null ? mItemList.get(postion) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The six text views of one row, found once per inflated row.
     */
    static class ViewHolder {
        TextView train_number_textview;
        TextView train_name_textview;
        TextView source_textview;
        TextView destination_textview;
        TextView rescheduled_time_textview;
        TextView time_diff_textview;
    }

}
