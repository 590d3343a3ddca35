/*
 * Adapts the cancelled-train list held in a CancelledTrainContainer to rows. setList takes the
 * container and keeps its list. getView builds each row once and caches its six text views in a
 * ViewHolder tag. It then fills them from the train info and from the source and destination
 * stations, wrapping each value in a string resource. A missing station shows as empty text
 * through getStationText.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.CancelledTrainContainer;
import com.brilaria.indianrailwaypnrstatus.model.CancelledTrainItem;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainInfoItem;

import java.util.ArrayList;

/**
 * 
 * Cancelled Trains List Adapter
 * 
 */
public class CancelledTrainsAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflator;

    private final Context mContext;

    /**
     * Kept only so setList can read the list from it.
     */
    private CancelledTrainContainer mCancelledTrainContainer;

    private ArrayList<CancelledTrainItem> mItemList;

    public CancelledTrainsAdapter(Context context) {
        super();
        this.mContext = context;
        // The inflater comes from the application context, so rows take the application theme, not
        // the activity's.
        mLayoutInflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The parser leaves the list null when the day has no trains, which shows an empty list.
     */
    public void setList(CancelledTrainContainer listItems) {
        mCancelledTrainContainer = listItems;
        if (mCancelledTrainContainer != null) {
            mItemList = mCancelledTrainContainer.getCancelledTrainItemList();
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Read before inflating; it is null when no list is set.
        final CancelledTrainItem result = getItem(position);
        if (convertView == null) {
            // With a null parent, the root's layout parameters from the XML are not applied.
            convertView = mLayoutInflator.inflate(R.layout.cancelled_train_item_layout, null);
            holder = new ViewHolder();
            holder.train_number_textview = (TextView) convertView.findViewById(R.id.train_number_textview);
            holder.train_name_textview = (TextView) convertView.findViewById(R.id.train_name_textview);
            holder.train_type_textview = (TextView) convertView.findViewById(R.id.train_type_textview);
            holder.start_time_textview = (TextView) convertView.findViewById(R.id.start_time_textview);
            holder.source_textview = (TextView) convertView.findViewById(R.id.source_textview);
            holder.destination_textview = (TextView) convertView.findViewById(R.id.destination_textview);
            // The tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        }
        // Read back for new and recycled rows alike.
        holder = (ViewHolder) convertView.getTag();
        if (holder != null && result != null) {
            // The parser sets the train and the two stations only when the answer has them.
            TrainInfoItem trainInfoItem = result.getTrainInfoItem();
            if (trainInfoItem != null) {
                holder.train_number_textview.setText(trainInfoItem.getNumber());
                holder.train_name_textview.setText(trainInfoItem.getName());
                // Type and start time each go into their own labelled format string.
                holder.train_type_textview.setText(mContext.getString(R.string.trains_alerts_type, trainInfoItem.getType()));
                holder.start_time_textview.setText(mContext.getString(R.string.trains_alerts_start_time, trainInfoItem.getStartTime()));
            }
            // For a station with name N and code C, getStationText fills trains_alerts_station
            // with (N, C), and trains_alerts_from then wraps that text. A null station puts an
            // empty string into the label.
            holder.source_textview.setText(mContext.getString(R.string.trains_alerts_from, getStationText(result.getSourceStationItem())));
            holder.destination_textview.setText(mContext.getString(R.string.trains_alerts_to, getStationText(result.getDestStationItem())));
        }
        return convertView;
    }

    private String getStationText(StationItem stationItem) {
        return stationItem != null ? mContext.getString(R.string.trains_alerts_station, stationItem.getName(), stationItem.getCode()) : "";
    }

    @Override
    public int getCount() {
        // No list means zero rows.
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public CancelledTrainItem getItem(int postion) {
        // Returns null when no list is set; otherwise getCount keeps the position within the list.
        return mItemList != null ? mItemList.get(postion) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the text views of a row, so getView finds them without searching the layout again.
     */
    static class ViewHolder {
        TextView train_number_textview;
        TextView train_name_textview;
        TextView train_type_textview;
        TextView start_time_textview;
        TextView source_textview;
        TextView destination_textview;
    }

}
