/*
 * Shows one train's route in three swipeable tabs, built from the TrainRouteContainer and
 * TrainFormItem passed in the launching intent, and lets a tapped class open seat availability.
 * The intent's flow constant decides whether a tapped class first asks for a journey date (menu
 * flow) or goes straight to SeatAvailabilityDetailActivity. Tab content calls back into
 * getTrainRouteContainer, getTrainFormItem, onClassTapped and setCompletedTask, so the container,
 * form item and load flags are state shared with the pages. Pressing Up may show an interstitial
 * ad, chosen by a stored counter, before the activity finishes.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.adapter.ViewPagerAdapter;
import com.brilaria.indianrailwaypnrstatus.lib.SlidingTabLayout;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.model.ClassItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainRouteContainer;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.Calendar;

public class TrainRouteActivity extends ActionBarActivity {
	private Context mContext;
	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private TrainRouteContainer mTrainRouteContainer;
	private TrainFormItem mTrainFormItem;
	/**
	 * Flow constant taken from the launching intent; it picks the train_item lookup in loadUI and
	 * the date step in onClassTapped.
	 */
	private int mScreenCurentFlow;
	private SlidingTabLayout mSlidingTabLayout;
	private TrainItem mTrainItem;
	private View main_view;
	private View loading_view;
	private TextView loading_route_textview;
	private TextView loading_list_textview;
	private TextView loading_map_textview;
	/**
	 * Set through setCompletedTask as each tab reports loading, and read by updateLoads to tick
	 * the matching loading label.
	 */
	private boolean isRouteFragmentLoaded;
	private boolean isListFragmentLoaded;
	private boolean isMapFragmentLoaded;
	/**
	 * Today's date, filled in by initViews and used as the date picker's starting value.
	 */
	private int day;
	private int month;
	private int year;
	private Calendar calendar;
	private RelativeLayout bottomAdsView;
	private InterstitialAd interstitial3;
	/**
	 * Built when the activity is constructed, so its posts run on the thread that created the
	 * activity.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_route_layout);
		mContext = this;
		// With no intent the screen has nothing to show, so it closes at once.
		if (getIntent() != null) {
			mScreenCurentFlow = getIntent().getIntExtra("trains_list_screen_flow", 0);
			mTrainFormItem = (TrainFormItem) getIntent().getSerializableExtra("train_form_item");
			mTrainRouteContainer = (TrainRouteContainer) getIntent().getSerializableExtra("train_route_item");
			loadUI();
		} else {
			finish();
		}
	}

	/**
	 * The background thread only posts the work back with runOnUiThread, so every view call below
	 * still runs on the UI thread.
	 */
	private void loadUI() {
		new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// initViews runs first because showSlidingTabs ends in updateLoads, whose
						// posted runnable uses the loading text views it finds.
						initViews();
						initInteristitialAds3();
						setTheme();
						showSlidingTabs();
						if (AppConstants.FLOW_GET_ROUTE_FROM_MENU == mScreenCurentFlow) {
						} else if (AppConstants.FLOW_GET_ROUTE_FROM_TRAINS_LIST == mScreenCurentFlow) {
							// Only the trains-list flow carries a train_item; in the other flows
							// mTrainItem stays null and is passed on as null by
							// launchSeatAvailabilityDetailScreen.
							mTrainItem = (TrainItem) getIntent().getSerializableExtra("train_item");
						} else if (AppConstants.FLOW_GET_ROUTE_FROM_SEATAVAILABILITY_DETAIL == mScreenCurentFlow) {
						}
					}
				});
			}
		}.start();
	}

	public int getScreenCurrentFlow() {
		return mScreenCurentFlow;
	}

	public TrainRouteContainer getTrainRouteContainer() {
		return mTrainRouteContainer;
	}

	public TrainFormItem getTrainFormItem() {
		return mTrainFormItem;
	}

	private void initBannerAds() {
		bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView(this, bottomAdsView, AdsProvider.getBannerId1(mContext));
		bottomAdsView.setVisibility(android.view.View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.route_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Decides whether Up shows an interstitial before closing. For example, with a stored count of
	 * 3 and a counter at 0, the first three eligible presses raise the counter to 1, 2 and 3 and
	 * just finish; the fourth finds them equal, shows the ad and resets the counter to 0. With
	 * interstitials turned off, no connection or an empty ad id, it simply finishes.
	 */
	private void showIntestial3() {
		if (SettingsPreferences.isInsterstialNeedToShow(mContext)) {
			if (AppUtils.isInternetConnected(mContext)
					&& !TextUtils.isEmpty(AdsProvider.getInterstitialId3(mContext))) {
				if (AdsProvider.getInterstitial3Count(mContext) == AdsProvider.getInterstitial3AppCounter(mContext)) {

					// If the ad is still loading, a new load starts and the screen closes without
					// waiting. If it is shown, onAdClosed finishes the activity.
					if (interstitial3 != null && interstitial3.isLoaded()) {
						interstitial3.show();
					} else {
						initInteristitialAds3();
						launchNextActivityFromAds3();
					}
					// The counter resets whether or not the ad was actually shown.
					AdsProvider.setInterstitial3AppCounter(mContext, 0);
				} else {
					AdsProvider.setInterstitial3AppCounter(mContext,
							AdsProvider.getInterstitial3AppCounter(mContext) + 1);
					launchNextActivityFromAds3();
				}
			} else {
				launchNextActivityFromAds3();
			}
		} else {
			launchNextActivityFromAds3();
		}
	}

	private void launchNextActivityFromAds3() {
		finish();
	}

	/**
	 * Creates a new ad object on every call, so interstitial3 always refers to the most recent
	 * load.
	 */
	private void initInteristitialAds3() {
		interstitial3 = new InterstitialAd(mContext);
		interstitial3.setAdUnitId(AdsProvider.getInterstitialId3(mContext));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial3.loadAd(adRequest);
		interstitial3.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int error) {
				super.onAdFailedToLoad(error);
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				// onDestroy sets mContext to null, so an ad closing after the screen is gone does
				// not start a reload or call finish again.
				if (mContext != null) {
					initInteristitialAds3();
					launchNextActivityFromAds3();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			showIntestial3();
			break;
		case R.id.info_view:
			// Show Alert Dailog
			AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info),
					getString(R.string.train_route_detail_info));
			break;

		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	private void initViews() {
		calendar = Calendar.getInstance();
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
		main_view = findViewById(R.id.main_view);
		loading_view = findViewById(R.id.loading_view);
		loading_route_textview = (TextView) findViewById(R.id.loading_route_textview);
		loading_list_textview = (TextView) findViewById(R.id.loading_list_textview);
		loading_map_textview = (TextView) findViewById(R.id.loading_map_textview);
		loading_view.setVisibility(View.GONE);
	}

	/**
	 * Called from tab content when a class is tapped. It writes the class code and name into the
	 * shared form item and resets the quota to the first entry of list_of_quota, which
	 * getStationNameCode splits into a name at index 0 and a code at index 1.
	 */
	public void onClassTapped(ClassItem item) {
		GoogleAnalyticManager.getInstance().saveTracking(mContext, "Class Tapped for Seat Availability");
		getTrainFormItem().setClasscode(item.getClassCode());
		getTrainFormItem().setClassname(AppUtils.getClassNameFromCode(item.getClassCode()));
		String[] quotaList = getResources().getStringArray(R.array.list_of_quota);
		String[] quotaValues = AppUtils.getStationNameCode(quotaList[0]);
		mTrainFormItem.setQuotaname(quotaValues[0]);
		mTrainFormItem.setQuotacode(quotaValues[1]);
		// Only the menu flow opens the date picker; onDateSet then continues to the seat screen.
		// The other flows launch it directly with the form item's existing date.
		if (AppConstants.FLOW_GET_ROUTE_FROM_MENU == getScreenCurrentFlow()) {
			showDialog(AppConstants.REQUEST_CODE_FOR_DATE_DIALOG);
		} else {
			launchSeatAvailabilityDetailScreen();
		}
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// DatePicker months count from 0, so picking March reports 2 and is passed on as 3.
			showDate(selectedYear, selectedMonth + 1, selectedDay);
		}
	};

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {

		// Whatever the dialog id, the result is a date picker that starts on the date initViews
		// recorded.
		return new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, datePickerListener, year, month, day);
	}

	/**
	 * The doj string is read back with the pattern dd-MM-yyyy and reformatted with EE, giving an
	 * upper-cased short weekday name for daySelected.
	 */
	private void showDate(int year, int month, int day) {
		String date = AppUtils.getDDMMYYYYDate(day + "-" + month + "-" + year);
		mTrainFormItem.setDoj(date);
		mTrainFormItem.setDaySelected(AppUtils.formateDateFromstring("dd-MM-yyyy", "EE", mTrainFormItem.getDoj())
				.toUpperCase());
		launchSeatAvailabilityDetailScreen();
	}

	private void launchSeatAvailabilityDetailScreen() {
		Intent intent = new Intent(mContext, SeatAvailabilityDetailActivity.class);
		intent.putExtra("trains_list_screen_flow", AppConstants.FLOW_FETCH_SEAT_AVAILABILITYR_FOM_ROUTE);
		intent.putExtra("train_item", mTrainItem);
		// A new TrainFormItem is built from the current one, so later taps here work on this
		// activity's own object.
		intent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
		startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	private void setTheme() {
		String title = getString(R.string.train_route);
		String subtitle = "";
		// Falls back to the generic route title when the container, its train or the train's name
		// is missing; the subtitle stays empty when the train number is missing.
		if (mTrainRouteContainer != null && mTrainRouteContainer.getTrainItem() != null
				&& !TextUtils.isEmpty(mTrainRouteContainer.getTrainItem().getName())) {
			title = mTrainRouteContainer.getTrainItem().getName();
		}
		if (mTrainRouteContainer != null && mTrainRouteContainer.getTrainItem() != null
				&& !TextUtils.isEmpty(mTrainRouteContainer.getTrainItem().getNumber())) {
			subtitle = getString(R.string.tno) + " " + "-" + " "
					+ mTrainRouteContainer.getTrainItem().getNumber();
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(mContext.getResources().getColor(R.color.app_color)));
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + title + " </font>"));
			getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#ffffff'>" + subtitle + " </font>"));
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
		} else {
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(mContext.getResources().getColor(R.color.app_color)));
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + title + " </font>"));
			getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#ffffff'>" + subtitle + " </font>"));
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
		}
	}

	/**
	 * setSelectedContactCount must run after mSlidingTabLayout is assigned, because it creates
	 * mViewPagerAdapter only when the tab layout is non-null, and the setCount call below needs
	 * that adapter.
	 */
	private void showSlidingTabs() {
		// Initialize Sliding Tabs
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setBackgroundColor(mContext.getResources().getColor(R.color.app_color));
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		setSelectedContactCount();
		mViewPagerAdapter.setCount(AppConstants.ROUTE_TAB_PAGE_COUNT);
		// With the three tabs set up in setSelectedContactCount, a limit of 3 keeps every tab page
		// alive while the user swipes between them.
		mViewPager.setOffscreenPageLimit(3);
		mSlidingTabLayout.setCustomTabView(R.layout.tab_layout, R.id.tab_view_title, R.id.count_notifications);
		mSlidingTabLayout.setDistributeEvenly(true);
		mViewPager.setAdapter(mViewPagerAdapter);
		mSlidingTabLayout.setViewPager(mViewPager);
		// Setting Custom Color for the Scroll bar indicator of the Tab View
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return Color.YELLOW;
			}
		});
		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int tabPosition) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		updateLoads();
	}

	/**
	 * Posted through the handler so it can be called from setCompletedTask without touching views
	 * mid-callback. It adds a check mark to each label whose flag is already set.
	 */
	private void updateLoads() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (isRouteFragmentLoaded) {
					loading_route_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources()
							.getDrawable(R.drawable.ic_check_box_selected), null);
				}
				if (isListFragmentLoaded) {
					loading_list_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources()
							.getDrawable(R.drawable.ic_check_box_selected), null);
				}
				if (isMapFragmentLoaded) {
					loading_map_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources()
							.getDrawable(R.drawable.ic_check_box_selected), null);
				}
			}
		});

	}

	/**
	 * The flags only change when the map-line-draw setting is on; otherwise calls are ignored and
	 * the views keep their current visibility. Once route, list and map have all reported, the
	 * loading view is hidden and the main view is shown; until then only the check marks are
	 * refreshed.
	 */
	public void setCompletedTask(final int task) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (SettingsPreferences.isMapLineDraw(mContext)) {
					if (AppConstants.TASK_LOAD_ROUTE_FRAGMENT == task) {
						isRouteFragmentLoaded = true;
					} else if (AppConstants.TASK_LOAD_LIST_FRAGMENT == task) {
						isListFragmentLoaded = true;
					} else if (AppConstants.TASK_LOAD_MAP_FRAGMENT == task) {
						isMapFragmentLoaded = true;
					}
					if (isMapFragmentLoaded && isListFragmentLoaded && isRouteFragmentLoaded) {
						loading_view.setVisibility(View.GONE);
						main_view.setVisibility(View.VISIBLE);
					} else {
						updateLoads();
					}
				}
			}
		});

	}

	/**
	 * Builds a new adapter with the three tab titles (route, list, map) and a "0" count for each.
	 * The counts are also handed to the tab strip for its count badges.
	 */
	public void setSelectedContactCount() {
		if (mSlidingTabLayout != null) {
			String[] values = new String[] { getString(R.string.route_view), getString(R.string.list_view),
					getString(R.string.map_view) };
			String[] countvalues = new String[] { "0", "0", "0" };
			mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), values, countvalues);
			mSlidingTabLayout.setSelectedCount(countvalues);
		}
	}

	@Override
	protected void onDestroy() {
		// Setting mContext to null here is what the ad callback checks, and the adapter is cleaned
		// up before its reference is dropped.
		if (mContext != null) {
			if (mViewPagerAdapter != null) {
				mViewPagerAdapter.cleanUp();
				mViewPagerAdapter = null;
			}
			mViewPager = null;
			mSlidingTabLayout = null;
			mContext = null;
			super.onDestroy();
		}
	}
}
