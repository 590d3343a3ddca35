/*
 * Adapts a list of BerthItem to rows of class name, class code, coach type and coach number, with
 * no tap handling. setList replaces the list and refreshes the view.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.BerthItem;

import java.util.ArrayList;

/**
 * The coach classes of the seat map list.
 */
public class BerthCalculatorAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflator;

    private ArrayList<BerthItem> mItemList;

    public BerthCalculatorAdapter(Context context) {
        super();
        // The inflater comes from the given context, so rows use that context's theme.
        mLayoutInflator = LayoutInflater.from(context);
    }

    public void setList(ArrayList<BerthItem> listItems) {
        mItemList = listItems;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled row gets all four texts overwritten.
        if (convertView == null) {
            convertView = mLayoutInflator.inflate(R.layout.berth_calculator_item_layout, parent, false);
        }
        BerthItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.class_name_textview)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.class_code_textview)).setText(item.getCode());
        ((TextView) convertView.findViewById(R.id.coach_type_textview)).setText(item.getCoachType());
        ((TextView) convertView.findViewById(R.id.coach_number_textview)).setText(item.getCoachNumber());
        return convertView;
    }

    @Override
    public int getCount() {
        // The list is null until setList is called, which counts as zero rows.
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public BerthItem getItem(int position) {
        // Only called for positions below getCount, so the list is not null here.
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
