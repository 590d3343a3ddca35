/*
 * Adapts the live-status stop list, one RouteItem per stop, to rows. setList replaces the list.
 * getView caches six text views per row in a ViewHolder and fills them with the station name and
 * code and a state worked out by getState from the arrival and departure flags. The rest of the
 * row holds the scheduled and actual times, the status text, and the day, distance and actual
 * arrival date.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.RouteItem;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;

import java.util.ArrayList;

/**
 * 
 * Live Train Status Stops List Adapter
 * 
 */
public class LiveStationStatusAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflator;

    private final Context mContext;

    private ArrayList<RouteItem> mItemList;

    public LiveStationStatusAdapter(Context context) {
        super();
        this.mContext = context;
        // The inflater comes from the application context, so rows use the application theme.
        mLayoutInflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(ArrayList<RouteItem> listItems) {
        mItemList = listItems;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Null only when no list is set, and getCount is zero then.
        final RouteItem result = getItem(position);
        if (convertView == null) {
            // Inflated without a parent, so the root's XML layout parameters are not applied.
            convertView = mLayoutInflator.inflate(R.layout.live_station_status_item_layout, null);
            holder = new ViewHolder();
            holder.sname_textview = (TextView) convertView.findViewById(R.id.sname_textview);
            holder.state_textview = (TextView) convertView.findViewById(R.id.state_textview);
            holder.scharr_textview = (TextView) convertView.findViewById(R.id.scharr_textview);
            holder.actarr_textview = (TextView) convertView.findViewById(R.id.actarr_textview);
            holder.status_textview = (TextView) convertView.findViewById(R.id.status_textview);
            holder.day_textview = (TextView) convertView.findViewById(R.id.day_textview);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // A null holder or item leaves the row as it is.
        if (holder != null && result != null) {
            StationItem stationItem = result.getStationItem();
            // A stop without a station item shows an empty name.
            holder.sname_textview.setText(stationItem != null ? mContext.getString(R.string.live_station, stationItem.getName(), stationItem.getCode()) : "");
            holder.state_textview.setText(getState(result));
            // Scheduled arrival and departure share one line; the actual times use the same form
            // on the next.
            holder.scharr_textview.setText(mContext.getString(R.string.live_sch_times, result.getScharr(), result.getSchdep()));
            holder.actarr_textview.setText(mContext.getString(R.string.live_act_times, result.getActarr(), result.getActdep()));
            holder.status_textview.setText(result.getStatus());
            // Three values go into one format string: day, distance and actual arrival date.
            holder.day_textview.setText(mContext.getString(R.string.live_day_dist_date, result.getDay(), result.getDistance(), result.getActarrDate()));
        }
        return convertView;
    }

    // The live reply gives "TRUE" or "FALSE" for both flags.
    private String getState(RouteItem item) {
        // Departure is tested first, so a stop with both flags TRUE shows as departed. Matching
        // ignores case, and a null flag does not count as TRUE. For example, hasDeparted "false"
        // with hasArrived "True" gives arrived.
        if ("TRUE".equalsIgnoreCase(item.getHasDeparted())) {
            return mContext.getString(R.string.live_state_departed);
        } else if ("TRUE".equalsIgnoreCase(item.getHasArrived())) {
            return mContext.getString(R.string.live_state_arrived);
        }
        // Reached when neither flag is TRUE, including when both are missing.
        return mContext.getString(R.string.live_state_not_arrived);
    }

    @Override
    public int getCount() {
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public RouteItem getItem(int postion) {
        return mItemList != null ? mItemList.get(postion) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the six text views of a row, so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView sname_textview;
        TextView state_textview;
        TextView scharr_textview;
        TextView actarr_textview;
        TextView status_textview;
        TextView day_textview;
    }

}
