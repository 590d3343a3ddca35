/*
 * Feeds an ExpandableListView from a list of VersionHistoryItem. Each item is a group, and each
 * string in its statement list is a child. setList swaps the list and refreshes. The view methods
 * reuse convertView but look up their text views again on every bind.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.VersionHistoryItem;

import java.util.ArrayList;

/**
 * The version history: one group per version (heading, version code, date), one child per
 * numbered statement.
 */
public class WhatsNewAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mLayoutInflator;

    /**
     * Null until setList; getGroupCount then reports 0, while getGroup and the child methods index
     * the list directly.
     */
    private ArrayList<VersionHistoryItem> mItemList;

    public WhatsNewAdapter(Context context) {
        super();
        mLayoutInflator = LayoutInflater.from(context);
    }

    public void setList(ArrayList<VersionHistoryItem> listItems) {
        mItemList = listItems;
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so it gets the list's layout
            // params without being attached here.
            convertView = mLayoutInflator.inflate(R.layout.whats_new_group_layout, parent, false);
        }
        VersionHistoryItem item = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.heading_textview)).setText(item.getHeading());
        ((TextView) convertView.findViewById(R.id.version_code_textview)).setText(item.getVersionCode());
        ((TextView) convertView.findViewById(R.id.date_textview)).setText(item.getDate());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The child layout's root must itself be a TextView, because the next line casts the
            // whole view to one.
            convertView = mLayoutInflator.inflate(R.layout.whats_new_child_layout, parent, false);
        }
        ((TextView) convertView).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The statement list must not be null; its size is the number of children under the group.
        return getGroup(groupPosition).getStatement().size();
    }

    @Override
    public VersionHistoryItem getGroup(int groupPosition) {
        return mItemList.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getStatement().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the child position, so they repeat across groups; hasStableIds
        // accordingly reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are plain text lines and cannot be selected.
        return false;
    }
}
