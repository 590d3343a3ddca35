/*
 * Shows a list of coach classes built from five parallel string-array resources, and sends the
 * tapped entry to SeatMapActivity under the extra key "berth_item". The top view opens
 * BerthSeatCalculationActivity. The back view does not finish the screen directly: it goes through
 * an interstitial-ad frequency check first. Once the ad step is done, the screen finishes, either
 * straight away or when a shown ad is closed. All UI setup runs on the main thread, posted from a
 * short-lived background thread.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.adapter.BerthCalculatorAdapter;
import com.brilaria.indianrailwaypnrstatus.model.BerthItem;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.ArrayList;

public class BerthCalculatorActivity extends Activity {
	private ListView mListView;
	private BerthCalculatorAdapter mBerthCalculatorAdapter;
	private ArrayList<BerthItem> mItemsList;
	private Context mContext;
	private InterstitialAd interstitial3;
	/**
	 * Parallel arrays from resources: index i of each array describes the same list entry.
	 */
	private String[] mClassNameText, mClassCodeValue, mCoachTypeText,
			mCoachNumberText, mLinkText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.berth_calculator_layout);
		mContext = this;
		loadUI();
	}

	/**
	 * this method posts the UI setup to the main thread from a new thread
	 */
	private void loadUI() {
		// The thread only posts back to the main thread, so the four steps below run there in this
		// order. initView must come before populateContents, which uses mListView.
		new Thread() {
			public void run() {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initView();
						initBannerAds();
						initInteristitialAds3();
						populateContents();
					}

				});
			}
		}.start();
	}

	/**
	 * Runs on each back press. With the preference off, no connection or an empty ad unit id, it
	 * just finishes. Otherwise the stored counter counts presses up to the stored maximum. With a
	 * maximum of 3 and a counter of 0, presses leave the counter at 1, 2 and 3 and finish each
	 * time. The fourth press finds 3 == 3, shows the ad if it has loaded, and resets the counter
	 * to 0.
	 */
	private void showIntestial3() {
		boolean isInsterstialAdsNeedToShow = SettingsPreferences
				.isInsterstialNeedToShow(mContext);
		if (!isInsterstialAdsNeedToShow) {
			launchNextActivityFromAds3();
			return;
		} else if (!AppUtils.isInternetConnected(mContext)
				|| TextUtils.isEmpty(AdsProvider.getInterstitialId3(mContext))) {
			launchNextActivityFromAds3();
			return;
		}
		int max_interstial2impression_count = AdsProvider
				.getInterstitial3Count(mContext);

		int interstial2AppCounter = AdsProvider
				.getInterstitial3AppCounter(mContext);

		if (max_interstial2impression_count == interstial2AppCounter) {
			if (interstitial3 != null && interstitial3.isLoaded()) {
				interstitial3.show();
			} else {
				// No ad ready: start loading a new one for a later turn and finish at once.
				initInteristitialAds3();
				launchNextActivityFromAds3();
			}
			// The counter is reset whether or not the ad was actually shown.
			AdsProvider.setInterstitial3AppCounter(mContext, 0);
		} else {
			AdsProvider
					.setInterstitial3AppCounter(mContext, ++interstial2AppCounter);
			launchNextActivityFromAds3();
		}

	}

	/**
	 * this method closes this screen once the interstitial flow is done
	 * 
	 */
	private void launchNextActivityFromAds3() {
		finish();
	}

	/**
	 * Each call builds a new ad object and replaces the old one. When an ad is shown, finish
	 * happens only in onAdClosed, not in showIntestial3.
	 */
	private void initInteristitialAds3() {
		interstitial3 = new InterstitialAd(mContext);

		interstitial3.setAdUnitId(AdsProvider.getInterstitialId3(mContext));
		AdRequest adRequest = new AdRequest.Builder().build();

		interstitial3.loadAd(adRequest);

		interstitial3.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				// mContext is cleared in onDestroy, so a close that arrives after destruction
				// neither reloads nor finishes.
				if (mContext != null) {
					initInteristitialAds3();
					launchNextActivityFromAds3();
				}
			}

		});
	}

	public void viewClickHandler(View viewClicked) {
		// The reset and info branches do nothing on this screen.
		if (viewClicked.getId() == R.id.back_view) {
			showIntestial3();
		} else if (viewClicked.getId() == R.id.reset_view) {

		} else if (viewClicked.getId() == R.id.info_view) {

		} else if (viewClicked.getId() == R.id.top_view) {
			Intent intent = new Intent(mContext, BerthSeatCalculationActivity.class);
			startActivity(intent);
		}
	}

	/************************ LOAD BANNER ADS **************************/
	/**
	 * This method is used for init banner ads
	 */
	private void initBannerAds() {
		RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView((BerthCalculatorActivity) mContext, bottomAdsView,
				AdsProvider.getBannerId1(mContext));
	}

	/**
	 * this method for find the view id and initlize its
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(mItemClickListener);
	}

	private void populateContents() {
		mClassNameText = getResources().getStringArray(
				R.array.list_of_class_name);
		mClassCodeValue = getResources().getStringArray(
				R.array.list_of_class_code);
		mCoachTypeText = getResources().getStringArray(
				R.array.list_of_coachtype);
		mCoachNumberText = getResources().getStringArray(
				R.array.list_of_coachnumber);
		mLinkText=getResources().getStringArray(R.array.list_of_coach_seatmap_links);
		mItemsList = new ArrayList<BerthItem>();
		// The count comes from the class-name array, so the other four arrays need at least this
		// many entries or indexing throws.
		int length = mClassNameText.length;
		for (int i = 0; i < length; i++) {
			BerthItem bearthItem = new BerthItem();
			bearthItem.setCode(mClassCodeValue[i]);
			bearthItem.setName(mClassNameText[i]);
			bearthItem.setCoachType(mCoachTypeText[i]);
			bearthItem.setCoachNumber(mCoachNumberText[i]);
			bearthItem.setLink(mLinkText[i]);
			mItemsList.add(bearthItem);
		}
		if (mItemsList != null && mItemsList.size() > 0) {
			// The adapter is created once and then reused, with its list replaced on later calls.
			if (mBerthCalculatorAdapter == null) {
				mBerthCalculatorAdapter = new BerthCalculatorAdapter(mContext);
			}
			mListView.setVisibility(View.VISIBLE);
			mBerthCalculatorAdapter.setList(mItemsList);
			mListView.setAdapter(mBerthCalculatorAdapter);
		} else {
			// No resource entries: the list is hidden instead of showing empty.
			mListView.setVisibility(View.GONE);
		}

	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
		                long id) {
			if (adapterView != null) {
				Intent intent = new Intent(mContext, SeatMapActivity.class);
				intent.putExtra("berth_item", mBerthCalculatorAdapter.getItem(position));
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// All references are released here; clearing mContext is also what disables the ad close
		// callback.
		if (mContext != null) {
			mItemsList = null;
			mListView = null;
			mBerthCalculatorAdapter = null;
			mContext = null;
			super.onDestroy();
		}
	}
}
