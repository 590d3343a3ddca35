/*
 * Fills a ListView with one row per TrainItem. setList swaps the list and refreshes. getView fills
 * a new or recycled row through its ViewHolder, rebuilds the class cells on every bind, and wires
 * the Route, Fare and class cells to the IClassClickListener with the row position and its train.
 * mTrainFormItem is held by reference, not copied, so a change to its class code shows in the rows
 * after the next refresh.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.ClassItem;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;

import java.util.ArrayList;

/**
 * 
 * Trains Between Stations List Adapter: one row per train with its Route and Fare buttons and a
 * cell per class
 * 
 */
public class TrainListAdapter extends BaseAdapter {

    /**
     * Callbacks for the three tappable parts of a row. Each gets the list position and the train
     * shown there; onClassTapped also gets the code of the tapped cell, which can be null when the
     * ClassItem has none.
     */
    public interface IClassClickListener {
        void onRouteTapped(int position, TrainItem trainItem);

        void onFareTapped(int position, TrainItem trainItem);

        void onClassTapped(int position, TrainItem trainItem, String classCode);
    }

    /**
     * Taken from the application context in the constructor; it inflates both the rows and the
     * class cells.
     */
    private LayoutInflater mLayoutInflator;

    /**
     * Used to format the departure, arrival, travel time and run days strings.
     */
    private final Context mContext;

    /**
     * The screen's own form item, so the class it last chose is the one marked in each row.
     */
    private TrainFormItem mTrainFormItem;

    /**
     * May be null; getCount then reports 0 rows and getItem returns null.
     */
    private ArrayList<TrainItem> mItemList;

    /**
     * The click handlers call this without a null check, so it must be set before any row can be
     * tapped.
     */
    private IClassClickListener mClassClickListener;

    public TrainListAdapter(Context context, TrainFormItem trainFormItem) {
        super();
        this.mContext = context;
        this.mTrainFormItem = trainFormItem;
        mLayoutInflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setClassClickListener(IClassClickListener classClickListener) {
        mClassClickListener = classClickListener;
    }

    /**
     * A null list empties the rows.
     */
    public void setList(ArrayList<TrainItem> listItems) {
        mItemList = listItems;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Read before any view work; it is null only when the list is null, and the row is then
        // returned unfilled.
        final TrainItem result = getItem(position);
        // A row's views are looked up once, when it is first inflated; a recycled row brings the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = mLayoutInflator.inflate(R.layout.train_list_item_layout, null);
            holder = new ViewHolder();
            holder.train_number_textview = (TextView) convertView.findViewById(R.id.train_number_textview);
            holder.train_name_textview = (TextView) convertView.findViewById(R.id.train_name_textview);
            holder.departure_textview = (TextView) convertView.findViewById(R.id.departure_textview);
            holder.arrival_textview = (TextView) convertView.findViewById(R.id.arrival_textview);
            holder.travel_time_textview = (TextView) convertView.findViewById(R.id.travel_time_textview);
            holder.run_days_textview = (TextView) convertView.findViewById(R.id.run_days_textview);
            holder.classes_view = (LinearLayout) convertView.findViewById(R.id.classes_view);
            holder.route_textview = (TextView) convertView.findViewById(R.id.route_textview);
            holder.fare_textview = (TextView) convertView.findViewById(R.id.fare_textview);
            convertView.setTag(holder);
        }
        // Read back from the tag in both cases, so new and recycled rows take the same path below.
        holder = (ViewHolder) convertView.getTag();
        if (holder != null && result != null) {
            holder.train_number_textview.setText(result.getNumber());
            holder.train_name_textview.setText(result.getName());
            // getStationCode turns a missing station into an empty string, so the formatted text
            // never shows "null".
            holder.departure_textview.setText(mContext.getString(R.string.tbs_departure,
                    getStationCode(result.getFromStationItem()), result.getSrcDepartureTime()));
            holder.arrival_textview.setText(mContext.getString(R.string.tbs_arrival,
                    getStationCode(result.getToStationItem()), result.getDestArrivalTime()));
            holder.travel_time_textview.setText(mContext.getString(R.string.tbs_travel_time, result.getTravelTime()));
            holder.run_days_textview.setText(mContext.getString(R.string.tbs_run_days, result.getRundays()));

            // A recycled row still holds the cells of the train it showed before, so they are
            // cleared before this train's cells are added.
            holder.classes_view.removeAllViews();
            if (result.getClassItemList() != null) {
                for (final ClassItem classItem : result.getClassItemList()) {
                    // Inflated against classes_view with attachToRoot false, so the cell gets that
                    // layout's params but is added only by the explicit addView below.
                    TextView classView = (TextView) mLayoutInflator.inflate(R.layout.train_list_class_item_layout,
                            holder.classes_view, false);
                    classView.setText(classItem.getClassCode());
                    // Only a class the train has can be asked for its seats.
                    classView.setEnabled(AppConstants.YES_Y.equalsIgnoreCase(classItem.getAvailable())
                            || AppConstants.YES.equalsIgnoreCase(classItem.getAvailable()));
                    // Selected when its code equals the form item's class code, ignoring case: a
                    // cell "3A" is marked when the form holds "3a". A cell with a null code is
                    // never marked.
                    classView.setSelected(classItem.getClassCode() != null
                            && classItem.getClassCode().equalsIgnoreCase(mTrainFormItem.getClasscode()));
                    // The handler captures the final position, result and classItem, so each cell
                    // reports the train and class it was built for.
                    classView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClassClickListener.onClassTapped(position, result, classItem.getClassCode());
                        }
                    });
                    holder.classes_view.addView(classView);
                }
            }

            // Route and Fare listeners are replaced on every bind, so a recycled row reports the
            // train it shows now, not the one it was created for.
            holder.route_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClassClickListener.onRouteTapped(position, result);
                }
            });
            holder.fare_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClassClickListener.onFareTapped(position, result);
                }
            });
        }
        return convertView;
    }

    private String getStationCode(StationItem stationItem) {
        return stationItem != null ? stationItem.getCode() : "";
    }

    @Override
    public int getCount() {
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public TrainItem getItem(int postion) {
        // Returns null only for a null list; a position past the end throws from ArrayList.get.
        return mItemList != null ? mItemList.get(postion) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever the list changes.
        return position;
    }

    /**
     * Holds the looked-up views of one row, so findViewById runs only when the row is first
     * inflated.
     */
    static class ViewHolder {
        TextView train_number_textview;
        TextView train_name_textview;
        TextView departure_textview;
        TextView arrival_textview;
        TextView travel_time_textview;
        TextView run_days_textview;
        LinearLayout classes_view;
        TextView route_textview;
        TextView fare_textview;
    }

}
