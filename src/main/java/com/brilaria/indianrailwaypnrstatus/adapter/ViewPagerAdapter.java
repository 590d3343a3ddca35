/*
 * Gives the train route pager its fragments and page titles. The page count does not come from the
 * titles. It stays 0 until setCount is called. getItem chooses the fragment by comparing the
 * position with the tab values.
 */
package com.brilaria.indianrailwaypnrstatus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilaria.indianrailwaypnrstatus.activity.fragment.ListFragment;
import com.brilaria.indianrailwaypnrstatus.activity.fragment.MapFragment;
import com.brilaria.indianrailwaypnrstatus.activity.fragment.RouteFragment;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;

/**
 * The pages of the train route screen, in the order of AppConstants.ADD_NUMBER_TAB: route, list,
 * map.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private String[] mTitles;
	/**
	 * Set only through setCount. The titles array needs at least this many entries, because
	 * getPageTitle indexes it directly.
	 */
	private int mCount;

	public ViewPagerAdapter(FragmentManager fragmentManager, String[] titles, String[] counts) {
		super(fragmentManager);
		mTitles = titles;
	}

	public void setCount(int count) {
		mCount = count;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}

	@Override
	public Fragment getItem(int position) {
		// List and map fragments are built with their position. Any other position, including ones
		// outside the tab values, gets a plain RouteFragment.
		if (AppConstants.ADD_NUMBER_TAB.TAB_LIST.getValue() == position) {
			return ListFragment.newInstance(position);
		} else if (AppConstants.ADD_NUMBER_TAB.TAB_MAP.getValue() == position) {
			return MapFragment.newInstance(position);
		}
		return new RouteFragment();
	}

	public void cleanUp() {
		mTitles = null;
	}
}
