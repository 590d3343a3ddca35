/*
 * Adapts the trains arriving at a station to rows, taking the list from a TrainArrivalContainer in
 * setList. getView caches six text views per row in a ViewHolder and fills in the number, name,
 * scheduled times, expected times and delays. The live status view of each row forwards a tap,
 * with position and item, to the listener set through setLiveStatusClickListener. That listener
 * has to be set before such a tap.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.TrainArrivalContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainArrivalItem;

import java.util.ArrayList;

/**
 * 
 * Trains Arriving At A Station List Adapter
 * 
 */
public class TrainArrivalAtStationAdapter extends BaseAdapter {

    /**
     * Told when the live status view of a row is tapped.
     */
    public interface ILiveStatusClickListener {
        void onLiveTrainStatusRouteTapped(int position, TrainArrivalItem item);
    }

    private LayoutInflater mLayoutInflator;

    private final Context mContext;

    private ArrayList<TrainArrivalItem> mItemList;

    /**
     * Set from outside; read only when a live status view is tapped.
     */
    private ILiveStatusClickListener mLiveStatusClickListener;

    public TrainArrivalAtStationAdapter(Context context) {
        super();
        this.mContext = context;
        // The inflater comes from the application context, so rows use the application theme.
        mLayoutInflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setLiveStatusClickListener(ILiveStatusClickListener listener) {
        mLiveStatusClickListener = listener;
    }

    public void setList(TrainArrivalContainer container) {
        // A null container clears the list, so the refresh that follows shows no rows.
        mItemList = container != null ? container.getTrainArrivalItemList() : null;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Null only when no list is set, and getCount is zero then.
        final TrainArrivalItem result = getItem(position);
        if (convertView == null) {
            // No parent is given, so the XML layout parameters of the root are not applied.
            convertView = mLayoutInflator.inflate(R.layout.train_arrival_at_station_item_layout, null);
            holder = new ViewHolder();
            holder.train_number_textview = (TextView) convertView.findViewById(R.id.train_number_textview);
            holder.train_name_textview = (TextView) convertView.findViewById(R.id.train_name_textview);
            holder.scharr_textview = (TextView) convertView.findViewById(R.id.scharr_textview);
            holder.actarr_textview = (TextView) convertView.findViewById(R.id.actarr_textview);
            holder.delay_textview = (TextView) convertView.findViewById(R.id.delay_textview);
            holder.live_status_textview = (TextView) convertView.findViewById(R.id.live_status_textview);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // A null holder or item leaves the row as it is.
        if (holder != null && result != null) {
            holder.train_number_textview.setText(result.getNumber());
            holder.train_name_textview.setText(result.getName());
            holder.scharr_textview.setText(mContext.getString(R.string.live_sch_times, result.getScharr(), result.getSchdep()));
            // The actual arrival and departure fields are shown under the expected-times label.
            holder.actarr_textview.setText(mContext.getString(R.string.arrival_exp_times, result.getActarr(), result.getActdep()));
            // Arrival and departure delays share one format string, arrival first.
            holder.delay_textview.setText(mContext.getString(R.string.arrival_delays, result.getDelayarr(), result.getDelaydep()));
            // Set again on each bind, so a recycled row reports its current position and item
            // rather than those of an earlier row.
            holder.live_status_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLiveStatusClickListener.onLiveTrainStatusRouteTapped(position, result);
                }
            });
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // No list, no rows.
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public TrainArrivalItem getItem(int postion) {
        return mItemList != null ? mItemList.get(postion) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when setList replaces the list.
        return position;
    }

    /**
     * Holds the six text views of a row, so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView train_number_textview;
        TextView train_name_textview;
        TextView scharr_textview;
        TextView actarr_textview;
        TextView delay_textview;
        TextView live_status_textview;
    }

}
