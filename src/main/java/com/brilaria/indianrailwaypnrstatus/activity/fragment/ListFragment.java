/*
 * Fragment page of TrainRouteActivity that shows the route items in a ListView with a banner ad
 * below. Once the host activity exists, it marks the activity result as cancelled, takes the
 * shared TrainRouteContainer from the host, and posts the ad and list setup to the UI thread.
 * After that setup it reports TASK_LOAD_LIST_FRAGMENT to the host through setCompletedTask. A
 * missing or empty route list shows an error dialog instead of rows.
 */
package com.brilaria.indianrailwaypnrstatus.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.activity.TrainRouteActivity;
import com.brilaria.indianrailwaypnrstatus.adapter.RouteListAdapter;
import com.brilaria.indianrailwaypnrstatus.model.RouteItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainRouteContainer;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

import java.util.ArrayList;

public class ListFragment extends Fragment {
	/**
	 * Set in onAttach, used as the context for the adapter, the ad id and dialogs, and cleared in
	 * onDestroy.
	 */
	private Activity mContext;
	private View mRootView;
	private TrainRouteContainer mTrainRouteContainer;
	private ListView mListView;
	private ArrayList<RouteItem> mItemsList;
	private RouteListAdapter mRouteListAdapter;

	public static ListFragment newInstance(int num) {
		ListFragment f = new ListFragment();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("position", num);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container, no view is inflated and null is returned.
		if (container == null) {
			return null;
		} else {
			mRootView = inflater.inflate(R.layout.list_fragment_layout, container, false);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setResult(Activity.RESULT_CANCELED);
		initView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	private void initView() {
		// The host must be a TrainRouteActivity, or this cast throws.
		mTrainRouteContainer = ((TrainRouteActivity) getActivity()).getTrainRouteContainer();
		mListView = (ListView) mRootView.findViewById(R.id.list_view);
		runThread();
	}

	private void runThread() {
		final Activity activity = getActivity();
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// The posted work runs on the main thread; the captured activity is used for
					// posting, while the check inside uses the fragment's current attachment.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Nothing to fill once the fragment has left its activity.
							if (getActivity() == null)
								return;
							initBannerAds();
							setListView();
							((TrainRouteActivity) getActivity()).setCompletedTask(AppConstants.TASK_LOAD_LIST_FRAGMENT);
						}
					});
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	private void initBannerAds() {
		RelativeLayout bottomAdsView = (RelativeLayout) mRootView.findViewById(R.id.bottom_ads_view);

		AppUtils.setAdsView(getActivity(), bottomAdsView, AdsProvider.getBannerId1(mContext));
	}

	private void setListView() {
		if (mTrainRouteContainer != null) {
			mItemsList = mTrainRouteContainer.getRouteList();
			if (mItemsList != null && mItemsList.size() > 0) {
				// The adapter is created once and reused, so later calls only swap in the new
				// list.
				if (mRouteListAdapter == null) {
					mRouteListAdapter = new RouteListAdapter(mContext);
					mListView.setAdapter(mRouteListAdapter);
				}
				mRouteListAdapter.setList(mItemsList);
			} else {
				// A null or empty route list shows this dialog and leaves the list empty, yet the
				// host is still told the task completed.
				AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_train_found));
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cleanup runs only while mContext is still set, so a second call does nothing.
		if (null != mContext) {
			mListView = null;
			mRootView = null;
			mContext = null;
			super.onDestroy();
		}
	}
}
