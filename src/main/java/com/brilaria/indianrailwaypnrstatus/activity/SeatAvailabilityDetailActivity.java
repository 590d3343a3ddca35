/*
 * Shows seat availability, class fares and ads for one train, working from the TrainFormItem and
 * flow number passed in the launching Intent. onCreate reads both, and loadUI then binds the views
 * and calls startLoadTask. LoadTask fetches availability (unless the flow already supplies a
 * container) and fare in the background. Its onPostExecute builds the class choices and fills the
 * header, fare panel and list through populateContents. The quota, class and date dialogs write
 * into the shared mTrainFormItem, reset mScreenCurentFlow to 0, clear the list and reload. Fare
 * classes or the tip start FetchLoadRouteTask, and Back passes through the interstitial gate
 * before finishing.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.adapter.AvailabilityListAdapter;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.model.AvailableItem;
import com.brilaria.indianrailwaypnrstatus.model.FareItem;
import com.brilaria.indianrailwaypnrstatus.model.SeatAvailabilityContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainFareContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainRouteContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.ArrayList;

/**
 * Registers itself with the adapter in setListView as the availability tap listener;
 * onAvailableTapped has an empty body, so row taps do nothing here.
 */
public class SeatAvailabilityDetailActivity extends Activity implements
		AvailabilityListAdapter.IAvailabilityClickListener {
	/**
	 * Created once in initsView and handed to setClassesView, which rebinds its slot views every
	 * time fares are shown.
	 */
	private ViewHolder holder = null;

	/**
	 * Holds four alternative fare layouts, one for each fare count from 1 to 4, plus name, code
	 * and fare views for up to four slots. The slot views are looked up again inside whichever
	 * layout is visible.
	 */
	static class ViewHolder {
		View classes1_main_view;
		View classes2_main_view;
		View classes3_main_view;
		View classes4_main_view;

		View class1_parent_view;
		View class2_parent_view;
		View class3_parent_view;
		View class4_parent_view;

		TextView class1_name_textview;
		TextView class2_name_textview;
		TextView class3_name_textview;
		TextView class4_name_textview;

		TextView class1_value_textview;
		TextView class2_value_textview;
		TextView class3_value_textview;
		TextView class4_value_textview;

		TextView class1_fare_textview;
		TextView class2_fare_textview;
		TextView class3_fare_textview;
		TextView class4_fare_textview;
	}

	/**
	 * Set in onCreate and nulled in onDestroy; the async and ad callbacks test it for non-null to
	 * know whether the activity is still alive.
	 */
	private Context mContext;
	/**
	 * The request state shared by all parts of the screen: read from the intent, changed by the
	 * quota, class and date dialogs, and read by both background tasks.
	 */
	private TrainFormItem mTrainFormItem;
	private ListView mListView;
	private TextView train_number_textview;
	private TextView train_name_textview;
	private TextView doj_textview;
	private TextView class_value_textview;
	private TextView quota_value_textview;
	private TextView from_value_textview;
	private TextView to_value_textview;

	private TextView class_edittext;
	private TextView date_edittext;
	private TextView quota_edittext;

	private View fare_class_view_include_view;

	private AvailabilityListAdapter mAvailabilityListAdapter;
	/**
	 * Comes from the "trains_list_screen_flow" extra, defaulting to 0. Every user change of quota,
	 * class or date sets it to 0, so the next LoadTask fetches availability instead of reusing the
	 * intent's container.
	 */
	private int mScreenCurentFlow;
	private LoadTask mLoadTask;
	private FetchLoadRouteTask mLoadRouteTask;
	private AlertDialog mErrorDialog;
	/**
	 * Initial values for the date picker; month is zero-based. processContents sets these from the
	 * journey date, so parts 5, 3 and a year Y give day 5, month 2 and year Y.
	 */
	private int year;
	private int month;
	private int day;
	private String oldDate;
	/**
	 * A value of -1 means no row is pre-checked the first time the single-choice dialog opens;
	 * after that it remembers the last pick.
	 */
	private int classSelectedPosition = -1;
	private int quotaSelectedPosition = -1;
	private SeatAvailabilityContainer mSeatAvailabilityContainer;
	private ArrayList<AvailableItem> mItemsList;
	private TrainItem mTrainItem;
	private TrainFareContainer mTrainFareContainer;
	private TrainRouteContainer mTrainRouteContainer;
	/**
	 * These two arrays run in parallel and are filled by getTravelClasses, so a dialog index picks
	 * the code and the name at the same position.
	 */
	CharSequence[] classCodes;
	CharSequence[] classNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_availability_detail_layout);
		mContext = this;
		// Without an intent there is no form item or flow to work from, so the screen closes at
		// once.
		if (getIntent() != null) {
			mScreenCurentFlow = getIntent().getIntExtra(
					"trains_list_screen_flow", 0);
			mTrainFormItem = (TrainFormItem) getIntent().getSerializableExtra(
					"train_form_item");
			loadUI();
		} else {
			finish();
		}
	}

	/**
	 * The thread only posts back to the UI thread, so view binding and the first load run on a
	 * later main-loop turn, after onCreate has returned.
	 */
	private void loadUI() {
		new Thread() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// initsView must come before startLoadTask because LoadTask's
						// onPostExecute writes into these views. It also reads mScreenCurentFlow,
						// which onCreate has already set.
						initsView();
						initBannerAds();
						initInteristitialAds3();
						// The populate flow takes a ready availability container from the intent.
						// Both fetch flows take a TrainItem instead, whose available classes
						// getTravelClasses prefers. Every branch then starts the load.
						if (AppConstants.FLOW_POPULATE_SEAT_AVAILABILITY == mScreenCurentFlow) {
							mSeatAvailabilityContainer = (SeatAvailabilityContainer) getIntent()
									.getSerializableExtra(
											"seat_avail_container");
							startLoadTask();
						} else if (AppConstants.FLOW_FETCH_SEAT_AVAILABILITY == mScreenCurentFlow) {
							mTrainItem = (TrainItem) getIntent()
									.getSerializableExtra(
											"train_item");
							startLoadTask();
						} else if (AppConstants.FLOW_FETCH_SEAT_AVAILABILITYR_FOM_ROUTE == mScreenCurentFlow) {
							mTrainItem = (TrainItem) getIntent()
									.getSerializableExtra(
											"train_item");
							startLoadTask();
						} else {
							startLoadTask();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Puts banner 1 into the bottom ad container.
	 */
	private void initBannerAds() {
		RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView(this, bottomAdsView,
				AdsProvider.getBannerId1(mContext));
	}

	@Override
	public void onAvailableTapped(int position, AvailableItem item) {
	}

	// Intersitial3 Ads Impl

	private InterstitialAd interstitial3;

	/**
	 * Shows the interstitial only if settings allow it, the device is online, the ad id is
	 * non-empty and the stored counter has reached the configured count. With a count of 3,
	 * counters 0, 1 and 2 each add one and finish. At 3 the ad is shown, or reloaded if not ready,
	 * and the counter resets to 0. When the ad is shown, finishing waits for onAdClosed.
	 */
	private void showIntestial3() {
		if (SettingsPreferences.isInsterstialNeedToShow(mContext)) {
			if (AppUtils.isInternetConnected(mContext)
					&& !TextUtils.isEmpty(AdsProvider
							.getInterstitialId3(mContext))) {
				if (AdsProvider.getInterstitial3Count(mContext) == AdsProvider
						.getInterstitial3AppCounter(mContext)) {
					if (interstitial3 != null && interstitial3.isLoaded()) {
						interstitial3.show();
					} else {
						initInteristitialAds3();
						launchNextActivityFromAds3();
					}
					// The reset happens whether the ad was shown or only reloaded, so the count
					// starts over in both cases.
					AdsProvider.setInterstitial3AppCounter(mContext, 0);
				} else {
					AdsProvider
							.setInterstitial3AppCounter(
									mContext,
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

	/**
	 * Every path out of the ad gate ends here, so Back always closes this screen.
	 */
	private void launchNextActivityFromAds3() {
		finish();
	}

	/**
	 * Creates a fresh InterstitialAd and replaces the field each time. It is called from loadUI,
	 * after an ad closes, and when the ad was not ready at show time.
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

			// Closing the ad preloads the next one and then finishes the activity, completing the
			// Back action that showed it.
			@Override
			public void onAdClosed() {
				// onDestroy nulls mContext, so a close arriving after destruction does nothing.
				if (mContext != null) {
					initInteristitialAds3();
					launchNextActivityFromAds3();
				}
			}
		});

	}

	/**
	 * Dispatches by view id. Back goes through the ad gate, info shows help text, and date opens
	 * the dialog built in onCreateDialog. Quota and class open single-choice lists that reload on
	 * selection.
	 */
	public void viewClickHandler(View view) {
		if (view.getId() == R.id.back_view) {
			showIntestial3();
		} else if (view.getId() == R.id.info_view) {
			AppUtils.showAlertDialog(mContext,
					getString(R.string.how_to_use_info),
					getString(R.string.seat_availability_detail_info));
		} else if (view.getId() == R.id.date_view) {
			// The framework builds this managed dialog on the first call and reuses it afterwards.
			// The picker therefore starts from year, month and day as they were at that first
			// call.
			showDialog(AppConstants.REQUEST_CODE_FOR_DATE_DIALOG);
		} else if (view.getId() == R.id.quota_view) {
			selectQuota();
		} else if (view.getId() == R.id.class_view) {
			selectTravelClass();
		}
	}

	/**
	 * Builds a themed single-choice dialog from the quota string array. The holo dialog theme is
	 * used from Honeycomb on, and the plain light theme before that.
	 */
	private void selectQuota() {
		final Context themedContext;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			themedContext = new ContextThemeWrapper(this,
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			themedContext = new ContextThemeWrapper(this,
					android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle(getString(R.string.select_travel_quota_name));
		builder.setIcon(R.drawable.ic_train);

		final String[] quotaList = getResources().getStringArray(
				R.array.list_of_quota);
		builder.setSingleChoiceItems(quotaList, quotaSelectedPosition,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						quotaSelectedPosition = item;
						// Each quota entry is split by AppUtils.getStationNameCode into a name at
						// index 0 and a code at index 1. Only the code is shown in the two views.
						String quotaValues[] = AppUtils
								.getStationNameCode(quotaList[item]);
						mTrainFormItem.setQuotaname(quotaValues[0]);
						mTrainFormItem.setQuotacode(quotaValues[1]);
						quota_edittext
								.setText(mTrainFormItem.getQuotacode());
						quota_value_textview
								.setText(mTrainFormItem.getQuotacode());
						// Leaving the populate flow makes LoadTask fetch availability for the new
						// quota rather than keep the intent's container.
						mScreenCurentFlow = 0;
						dialog.dismiss();
						// Clearing the adapter first keeps rows for the old quota off screen while
						// the reload runs.
						if (mAvailabilityListAdapter != null) {
							mAvailabilityListAdapter.setList(null);
						}
						startLoadTask();
					}
				});
		builder.show();
	}

	/**
	 * Depends on getTravelClasses having filled classNames and classCodes; that happens in
	 * LoadTask.onPostExecute. The selected code and name both go into the form item.
	 */
	private void selectTravelClass() {
		final Context themedContext;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			themedContext = new ContextThemeWrapper(this,
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			themedContext = new ContextThemeWrapper(this,
					android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle(getString(R.string.select_travel_class_name));
		builder.setIcon(R.drawable.ic_train);
		builder.setSingleChoiceItems(classNames, classSelectedPosition,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						classSelectedPosition = item;
						mTrainFormItem
								.setClasscode((String) classCodes[item]);
						mTrainFormItem
								.setClassname((String) classNames[item]);
						dialog.dismiss();
						class_edittext.setText(mTrainFormItem.getClasscode());
						class_value_textview.setText(mTrainFormItem.getClasscode());
						mScreenCurentFlow = 0;
						if (mAvailabilityListAdapter != null) {
							mAvailabilityListAdapter.setList(null);
						}
						startLoadTask();
					}
				});
		builder.show();
	}

	/**
	 * Takes space-separated class codes from the train item first, or else from the fare
	 * container. If neither has classes, classCodes keeps whatever it held before, or falls back
	 * to the constant lists when it is still null.
	 */
	private void getTravelClasses() {
		if (mTrainItem != null
				&& !TextUtils.isEmpty(mTrainItem.getAvailableclasses())) {
			classCodes = mTrainItem.getAvailableclasses().split(" ");
		} else if (mTrainFareContainer != null
				&& !TextUtils.isEmpty(mTrainFareContainer.getAvailableclasses())) {
			classCodes = mTrainFareContainer.getAvailableclasses().split(" ");
		}
		if (classCodes != null) {
			String classes = "";
			// Maps each code to a display name and joins them with spaces, then splits the result
			// again. For codes "1A 2A SL" this gives three names in the same order as the codes.
			for (int i = 0; i < classCodes.length; i++) {
				classes = classes
						+ AppUtils.getClassNameFromCode(classCodes[i]
								.toString()) + " ";
			}
			if (!TextUtils.isEmpty(classes)) {
				classNames = classes.split(" ");
			}
		}
		if (classCodes == null) {
			classCodes = AppConstants.CLASS_VALUE;
			classNames = AppConstants.CLASS_NAME;
		}
	}

	// for setting date
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Ignores the id and always returns the date picker, seeded from the year, month and day
		// fields.
		return new DatePickerDialog(this,
				android.R.style.Theme_Holo_Light_Dialog, datePickerListener,
				year, month, day);
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// DatePicker months are zero-based, so January arrives as 0 and is passed on as 1.
			showDate(selectedYear, selectedMonth + 1, selectedDay);
		}
	};

	private void showDate(int year, int month, int day) {
		// Builds a "day-month-year" string, such as "5-3-Y", and normalises it through
		// AppUtils.getDDMMYYYYDate. The same string goes into the form item and both date views.
		String date = AppUtils.getDDMMYYYYDate(day + "-" + month + "-" + year);
		mTrainFormItem.setDoj(date);
		doj_textview.setText(date);
		date_edittext.setText(date);
		if (mAvailabilityListAdapter != null) {
			mAvailabilityListAdapter.setList(null);
		}
		// Like the quota and class changes, this forces a fresh availability fetch for the new
		// date.
		mScreenCurentFlow = 0;
		startLoadTask();
	}

	/**
	 * Binds the header views and finds the four fare layouts inside the included fare panel. The
	 * slot views within them are bound later, in setClassesView.
	 */
	private void initsView() {
		holder = new ViewHolder();
		train_number_textview = (TextView) findViewById(R.id.train_number_textview);
		train_name_textview = (TextView) findViewById(R.id.train_name_textview);
		mListView = (ListView) findViewById(R.id.list_view);

		doj_textview = (TextView) findViewById(R.id.doj_textview);
		class_value_textview = (TextView) findViewById(R.id.class_value_textview);
		class_edittext = (TextView) findViewById(R.id.class_edittext);
		date_edittext = (TextView) findViewById(R.id.date_edittext);
		quota_value_textview = (TextView) findViewById(R.id.quota_value_textview);
		quota_edittext = (TextView) findViewById(R.id.quota_edittext);
		from_value_textview = (TextView) findViewById(R.id.from_value_textview);
		to_value_textview = (TextView) findViewById(R.id.to_value_textview);

		fare_class_view_include_view = findViewById(R.id.fare_class_view_include_view);
		holder.classes1_main_view = fare_class_view_include_view
				.findViewById(R.id.classes1_main_view);
		holder.classes2_main_view = fare_class_view_include_view
				.findViewById(R.id.classes2_main_view);
		holder.classes3_main_view = fare_class_view_include_view
				.findViewById(R.id.classes3_main_view);
		holder.classes4_main_view = fare_class_view_include_view
				.findViewById(R.id.classes4_main_view);
		// Outside the route flow, the tip text is shown and tapping it fetches the route. In the
		// route flow the tip is left as the layout declares it.
		if (AppConstants.FLOW_FETCH_SEAT_AVAILABILITYR_FOM_ROUTE != mScreenCurentFlow) {
			TextView tipTextView = (TextView) fare_class_view_include_view
					.findViewById(R.id.classes_tip_textview);
			tipTextView.setVisibility(View.VISIBLE);
			tipTextView.setText(R.string.tap_for_route);
			tipTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadRouteTask();
				}
			});
		}
	}

	/**
	 * Cancels any earlier route task before starting a new one. A cancelled AsyncTask gets
	 * onCancelled instead of onPostExecute, so only the latest fetch can open the route screen.
	 */
	private void startLoadRouteTask() {
		if (AppUtils.isInternetConnected(mContext)) {
			if (mLoadRouteTask != null) {
				mLoadRouteTask.cancel(true);
				mLoadRouteTask = null;
			}
			mLoadRouteTask = new FetchLoadRouteTask();
			mLoadRouteTask.execute();
		} else {
			AppUtils.showAlertDialog(mContext, getString(R.string.error),
					getString(R.string.no_internet));
		}

	}

	/**
	 * Expects the journey date as three dash-separated numeric parts in day, month, year order.
	 * Any other part count leaves the picker fields unchanged, and a non-numeric part makes
	 * parseInt throw.
	 */
	private void processContents() {
		if (!TextUtils.isEmpty(mTrainFormItem.getDoj())) {
			String date[] = mTrainFormItem.getDoj().split("-");
			if (date != null && date.length == 3) {
				day = Integer.parseInt(date[0]);
				month = Integer.parseInt(date[1]) - 1;
				year = Integer.parseInt(date[2]);
			}
			oldDate = mTrainFormItem.getDoj();
		}
	}

	/**
	 * The order matters: the picker date fields are set first, then the header and fare panel,
	 * then the list.
	 */
	private void populateContents() {
		processContents();
		setTitleContents();
		setListView();
	}

	/**
	 * Creates the adapter once and refills it on later loads. A null or empty list shows an error
	 * through AppUtils.showAlertDialog rather than the activity's own dialog, whose OK button
	 * finishes the screen.
	 */
	private void setListView() {
		if (mSeatAvailabilityContainer != null) {
			mItemsList = mSeatAvailabilityContainer.getAvailableItemList();
			if (mItemsList != null && mItemsList.size() > 0) {
				if (mAvailabilityListAdapter == null) {
					mAvailabilityListAdapter = new AvailabilityListAdapter(
							mContext, mTrainFormItem);
					mAvailabilityListAdapter.setAvailabilityClickListener(this);
					mListView.setAdapter(mAvailabilityListAdapter);
				}
				mAvailabilityListAdapter.setList(mItemsList);
			} else {
				AppUtils.showAlertDialog(mContext, getString(R.string.error),
						getString(R.string.no_availability_found));
			}
		}
	}

	/**
	 * Fills the header from the availability container. The journey date comes from the form item
	 * instead. Each missing value is shown as "-", except an empty class code, which shows " ".
	 */
	private void setTitleContents() {
		if (mSeatAvailabilityContainer != null) {
			if (!TextUtils.isEmpty(mSeatAvailabilityContainer.getTrainName())) {
				train_name_textview.setText(mSeatAvailabilityContainer
						.getTrainName());
				train_name_textview.setSelected(true);
			} else {
				train_name_textview.setText("");
			}
			if (!TextUtils.isEmpty(mSeatAvailabilityContainer.getTrainNumber())) {
				train_number_textview.setText(getString(R.string.tno) + ":"
						+ " " + mSeatAvailabilityContainer.getTrainNumber());
			} else {
				train_number_textview.setText("-");
			}
			if (!TextUtils.isEmpty(mTrainFormItem.getDoj())) {
				doj_textview.setText(getString(R.string.date) + ":" + " "
						+ mTrainFormItem.getDoj());
				date_edittext.setText(mTrainFormItem.getDoj());
			} else {
				doj_textview.setText("-");
			}

			if (mSeatAvailabilityContainer.getSeatClassItem() != null) {
				if (!TextUtils.isEmpty(mSeatAvailabilityContainer
						.getSeatClassItem().getClassCode())) {
					class_value_textview.setText(mSeatAvailabilityContainer
							.getSeatClassItem().getClassCode());
					class_edittext.setText(mSeatAvailabilityContainer
							.getSeatClassItem().getClassCode());
				} else {
					class_value_textview.setText(" ");
					class_edittext.setText(" ");
				}
			} else {
				class_edittext.setText("-");
				class_value_textview.setText("-");
			}

			if (mSeatAvailabilityContainer.getQuotaItem() != null) {
				if (!TextUtils.isEmpty(mSeatAvailabilityContainer
						.getQuotaItem().getQuotaCode())) {
					quota_value_textview.setText(mSeatAvailabilityContainer
							.getQuotaItem().getQuotaCode());
					quota_edittext.setText(mSeatAvailabilityContainer
							.getQuotaItem().getQuotaCode());
				} else {
					quota_value_textview.setText("-");
					quota_edittext.setText("-");
				}
			} else {
				quota_edittext.setText("-");
				quota_value_textview.setText("-");
			}

			// A station with both name and code is shown as "Name(CODE)", so name X and code Y
			// display as "X(Y)". A station with a name but no code shows the name alone.
			if (mSeatAvailabilityContainer.getFromStationItem() != null) {
				if (!TextUtils.isEmpty(mSeatAvailabilityContainer
						.getFromStationItem().getName())) {
					from_value_textview.setText(mSeatAvailabilityContainer
							.getFromStationItem().getName());
					if (!TextUtils.isEmpty(mSeatAvailabilityContainer
							.getFromStationItem().getCode())) {
						from_value_textview.setText(mSeatAvailabilityContainer
								.getFromStationItem().getName()
								+ "("
								+ mSeatAvailabilityContainer
										.getFromStationItem().getCode() + ")");
					}
				} else {
					from_value_textview.setText("-");
				}
			} else {
				from_value_textview.setText("-");
			}

			if (mSeatAvailabilityContainer.getToStationItem() != null) {
				if (!TextUtils.isEmpty(mSeatAvailabilityContainer
						.getToStationItem().getName())) {
					to_value_textview.setText(mSeatAvailabilityContainer
							.getToStationItem().getName());
					if (!TextUtils.isEmpty(mSeatAvailabilityContainer
							.getToStationItem().getCode())) {
						to_value_textview.setText(mSeatAvailabilityContainer
								.getToStationItem().getName()
								+ "("
								+ mSeatAvailabilityContainer.getToStationItem()
										.getCode() + ")");
					}
				} else {
					to_value_textview.setText("-");
				}
			} else {
				to_value_textview.setText("-");
			}

			// The fare panel is visible only when the fare fetch produced at least one fare item.
			if (mTrainFareContainer != null
					&& mTrainFareContainer.getFareItemList() != null
					&& mTrainFareContainer.getFareItemList().size() > 0) {
				fare_class_view_include_view.setVisibility(View.VISIBLE);
				setClassesView(mTrainFareContainer.getFareItemList(), holder);
			} else {
				fare_class_view_include_view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Chooses the layout variant by fare count and hides the other three. A count outside 1 to 4
	 * leaves classView null and changes nothing. It then fills slots 1 to 4 in turn. With two
	 * fares, slots 1 and 2 are filled, and the first lookup or get(2) past the end throws, which
	 * the catch turns into the end of the pass.
	 */
	private void setClassesView(ArrayList<FareItem> fareItemList,
			ViewHolder holder) {
		View classView = null;
		if (1 == fareItemList.size()) {
			classView = holder.classes1_main_view;
			holder.classes1_main_view.setVisibility(View.VISIBLE);
			holder.classes2_main_view.setVisibility(View.GONE);
			holder.classes3_main_view.setVisibility(View.GONE);
			holder.classes4_main_view.setVisibility(View.GONE);

		} else if (2 == fareItemList.size()) {
			classView = holder.classes2_main_view;
			holder.classes2_main_view.setVisibility(View.VISIBLE);
			holder.classes1_main_view.setVisibility(View.GONE);
			holder.classes3_main_view.setVisibility(View.GONE);
			holder.classes4_main_view.setVisibility(View.GONE);
		} else if (3 == fareItemList.size()) {
			classView = holder.classes3_main_view;
			holder.classes3_main_view.setVisibility(View.VISIBLE);
			holder.classes1_main_view.setVisibility(View.GONE);
			holder.classes2_main_view.setVisibility(View.GONE);
			holder.classes4_main_view.setVisibility(View.GONE);
		} else if (4 == fareItemList.size()) {
			classView = holder.classes4_main_view;
			holder.classes4_main_view.setVisibility(View.VISIBLE);
			holder.classes1_main_view.setVisibility(View.GONE);
			holder.classes2_main_view.setVisibility(View.GONE);
			holder.classes3_main_view.setVisibility(View.GONE);
		}

		if (classView != null) {
			try {
				holder.class1_parent_view = classView
						.findViewById(R.id.class1_parent_view);
				holder.class1_name_textview = (TextView) holder.class1_parent_view
						.findViewById(R.id.class1_name_textview);
				holder.class1_value_textview = (TextView) holder.class1_parent_view
						.findViewById(R.id.class1_value_textview);
				holder.class1_fare_textview = (TextView) holder.class1_parent_view
						.findViewById(R.id.class1_fare_textview);

				holder.class1_name_textview.setText(fareItemList.get(0)
						.getName());
				holder.class1_value_textview.setText(fareItemList.get(0)
						.getCode());
				holder.class1_fare_textview.setText(getString(R.string.rs)
						+ " " + fareItemList.get(0).getFare());
				// The FareItem is stored as the slot's tag. Outside the route flow, a tap logs an
				// analytics event and fetches the route.
				holder.class1_parent_view.setTag(fareItemList.get(0));
				setClassTextColor(holder.class1_value_textview,fareItemList.get(0));

				if (AppConstants.FLOW_FETCH_SEAT_AVAILABILITYR_FOM_ROUTE != mScreenCurentFlow) {
					holder.class1_parent_view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GoogleAnalyticManager.getInstance().saveTracking(mContext, "Get Route Button Clicked from Seat Details Classes");
							startLoadRouteTask();
						}
					});
				}

				holder.class2_parent_view = classView
						.findViewById(R.id.class2_parent_view);
				holder.class2_name_textview = (TextView) holder.class2_parent_view
						.findViewById(R.id.class2_name_textview);
				holder.class2_value_textview = (TextView) holder.class2_parent_view
						.findViewById(R.id.class2_value_textview);
				holder.class2_fare_textview = (TextView) holder.class2_parent_view
						.findViewById(R.id.class2_fare_textview);

				holder.class2_name_textview.setText(fareItemList.get(1)
						.getName());
				holder.class2_value_textview.setText(fareItemList.get(1)
						.getCode());
				holder.class2_fare_textview.setText(getString(R.string.rs)
						+ " " + fareItemList.get(1).getFare());
				holder.class2_parent_view.setTag(fareItemList.get(1));
				setClassTextColor(holder.class2_value_textview,fareItemList.get(1));

				if (AppConstants.FLOW_FETCH_SEAT_AVAILABILITYR_FOM_ROUTE != mScreenCurentFlow) {
					holder.class2_parent_view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							GoogleAnalyticManager.getInstance().saveTracking(mContext, "Get Route Button Clicked from Seat Details Classes");
							startLoadRouteTask();
						}
					});
				}

				holder.class3_parent_view = classView
						.findViewById(R.id.class3_parent_view);
				holder.class3_name_textview = (TextView) holder.class3_parent_view
						.findViewById(R.id.class3_name_textview);
				holder.class3_value_textview = (TextView) holder.class3_parent_view
						.findViewById(R.id.class3_value_textview);
				holder.class3_fare_textview = (TextView) holder.class3_parent_view
						.findViewById(R.id.class3_fare_textview);

				holder.class3_name_textview.setText(fareItemList.get(2)
						.getName());
				holder.class3_value_textview.setText(fareItemList.get(2)
						.getCode());
				holder.class3_fare_textview.setText(getString(R.string.rs)
						+ " " + fareItemList.get(2).getFare());
				holder.class3_parent_view.setTag(fareItemList.get(2));
				setClassTextColor(holder.class3_value_textview,fareItemList.get(2));

				if (AppConstants.FLOW_FETCH_SEAT_AVAILABILITYR_FOM_ROUTE != mScreenCurentFlow) {
					holder.class3_parent_view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GoogleAnalyticManager.getInstance().saveTracking(mContext, "Get Route Button Clicked from Seat Details Classes");
							startLoadRouteTask();
						}
					});
				}

				holder.class4_parent_view = classView
						.findViewById(R.id.class4_parent_view);
				holder.class4_name_textview = (TextView) holder.class4_parent_view
						.findViewById(R.id.class4_name_textview);
				holder.class4_value_textview = (TextView) holder.class4_parent_view
						.findViewById(R.id.class4_value_textview);
				holder.class4_fare_textview = (TextView) holder.class4_parent_view
						.findViewById(R.id.class4_fare_textview);

				holder.class4_name_textview.setText(fareItemList.get(3)
						.getName());
				holder.class4_value_textview.setText(fareItemList.get(3)
						.getCode());
				holder.class4_fare_textview.setText(getString(R.string.rs)
						+ " " + fareItemList.get(3).getFare());
				holder.class4_parent_view.setTag(fareItemList.get(3));
				setClassTextColor(holder.class4_value_textview,fareItemList.get(3));

				if (AppConstants.FLOW_FETCH_SEAT_AVAILABILITYR_FOM_ROUTE != mScreenCurentFlow) {
					holder.class4_parent_view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GoogleAnalyticManager.getInstance().saveTracking(mContext, "Get Route Button Clicked from Seat Details Classes");
							startLoadRouteTask();
						}
					});
				}
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Highlights the class code that matches the form item's current class, ignoring case; every
	 * other code gets the normal color. A null class code in the form item throws here, and
	 * setClassesView's catch absorbs it.
	 */
	private void setClassTextColor(TextView textview, FareItem fareItem) {
		if(fareItem != null){
			if (mTrainFormItem.getClasscode().equalsIgnoreCase(fareItem.getCode())) {
				textview.setTextColor(mContext.getResources().getColor(R.color.list_classfare_value_selected_color));
			} else {
				textview.setTextColor(mContext.getResources().getColor(R.color.list_classfare_value_color)); 
			}
		}
	}

	/**
	 * Cancels any running load so only the newest result reaches onPostExecute. Offline, it shows
	 * the activity's own dialog, whose OK button finishes the screen.
	 */
	private void startLoadTask() {
		if (AppUtils.isInternetConnected(mContext)) {
			if (mLoadTask != null) {
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			mLoadTask = new LoadTask();
			mLoadTask.execute();
		} else {
			showAlertDialog(mContext,
					getString(R.string.no_internet_socket_timeout),
					getString(R.string.no_internet));
		}
	}

	/**
	 * Fetches the route for the current train number. A false result (the call threw) or a null
	 * mTrainRouteContainer shows the fetch failure.
	 */
	public class FetchLoadRouteTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showLoadingDialog(mContext,
					getString(R.string.loading_route));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// The container is written on the background thread and read only in
				// onPostExecute, after the work completes.
				mTrainRouteContainer = APIManager.getInstance().getTrainRoute(
						mContext, mTrainFormItem.getTrainNumber());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mContext != null) {
				super.onPostExecute(result);
				AppUtils.dismissLoadingDialog();
				// Three outcomes. A good response opens TrainRouteActivity with the form item, the
				// route container and the FLOW_GET_ROUTE_FROM_SEATAVAILABILITY_DETAIL flow.
				// CODE_204 shows fetch_failed, and any other response shows server_error. All of
				// these errors use AppUtils dialogs, so this screen stays open.
				if(result && mTrainRouteContainer != null) {
					if(mTrainRouteContainer.isResponseOk()) {
						Intent mIntent = new Intent(mContext, TrainRouteActivity.class);
						mIntent.putExtra("trains_list_screen_flow", AppConstants.FLOW_GET_ROUTE_FROM_SEATAVAILABILITY_DETAIL);
						mIntent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
						mIntent.putExtra("train_route_item", mTrainRouteContainer);
						startActivity(mIntent);
					} else if (ParserConstants.CODE_204.equals(mTrainRouteContainer.getResponseCode())) {
						AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
					} else {
						AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
					}
				}else{
					AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
				}
			}
		}
	}

	/**
	 * Loads availability and fare for the current form item off the UI thread, then decides on the
	 * UI thread whether to populate the screen or show an error.
	 */
	public class LoadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showLoadingDialog(mContext,
					getString(R.string.loading_seat_availablility));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// In the populate flow the intent's container is kept and only the fare is
				// fetched. In every other flow both are fetched, using the same train, stations,
				// date and quota.
				if (AppConstants.FLOW_POPULATE_SEAT_AVAILABILITY != mScreenCurentFlow) {
					mSeatAvailabilityContainer = APIManager.getInstance()
							.getSeatAvailability(mContext,
									mTrainFormItem.getTrainNumber(),
									mTrainFormItem.getSourcecode(),
									mTrainFormItem.getDestinationcode(),
									mTrainFormItem.getDoj(),
									mTrainFormItem.getClasscode(),
									mTrainFormItem.getQuotacode());
				}
				// The fare request sends the passenger age from settings as a string. If either
				// call throws, the result is false, though a container assigned before the throw
				// stays in its field.
				mTrainFareContainer = APIManager.getInstance().getTrainFare(
						mContext, mTrainFormItem.getTrainNumber(),
						mTrainFormItem.getSourcecode(),
						mTrainFormItem.getDestinationcode(),
						String.valueOf(SettingsPreferences.getAge(mContext)),
						mTrainFormItem.getQuotacode(), mTrainFormItem.getDoj());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mContext != null) {
				super.onPostExecute(result);
				// Runs before any populate or error handling, so the class dialog has options even
				// after a failed load; at worst they come from the constant lists.
				getTravelClasses();
				AppUtils.dismissLoadingDialog();
				// A false result means a fetch threw; in flow 4 the rows are the intent's, not fetched.
				if ((result || AppConstants.FLOW_POPULATE_SEAT_AVAILABILITY == mScreenCurentFlow) && mSeatAvailabilityContainer != null) {
					if (AppConstants.FLOW_POPULATE_SEAT_AVAILABILITY == mScreenCurentFlow) {
						// populateContents touches views, so it is posted to the UI thread from a
						// short-lived thread.
						new Thread() {
							@Override
							public void run() {
								try {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											populateContents();
										}
									});
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
					} else {
						// A fetched container is shown only if its response is OK. CODE_204 shows
						// the server's error text when present, or fetch_failed otherwise, through
						// the finishing dialog. Any other code shows server_error through AppUtils
						// and leaves the screen open.
						if (mSeatAvailabilityContainer.isResponseOk()) {
							new Thread() {
								@Override
								public void run() {
									try {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												populateContents();
											}
										});

										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}.start();
						} else if (ParserConstants.CODE_204
								.equals(mSeatAvailabilityContainer
										.getResponseCode())) {
							if (!TextUtils.isEmpty(mSeatAvailabilityContainer
									.getError())) {
								showAlertDialog(mContext,
										getString(R.string.error),
										mSeatAvailabilityContainer.getError());
							} else {
								showAlertDialog(mContext,
										getString(R.string.error),
										getString(R.string.fetch_failed));
							}

						} else {
							AppUtils.showAlertDialog(mContext,
									getString(R.string.error),
									getString(R.string.server_error));
						}
					}

				} else {
					// Reached when a fetch threw outside the populate flow, or when there is no
					// container at all; OK then closes the screen.
					showAlertDialog(mContext, getString(R.string.error),
							getString(R.string.fetch_failed));
				}
			}

		}
	}

	/**
	 * Used for load failures. Its OK button dismisses the dialog and finishes the activity. It is
	 * kept in mErrorDialog so onDestroy can dismiss it, and an exception while building or showing
	 * it is caught, in which case no dialog appears.
	 */
	private void showAlertDialog(Context context, String title, String message) {
		mErrorDialog = null;
		try {
			Context themedContext;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				themedContext = new ContextThemeWrapper(context,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				themedContext = new ContextThemeWrapper(context,
						android.R.style.Theme_Light_NoTitleBar);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
			builder.setMessage(message).setTitle(title);

			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					finish();
				}
			});
			mErrorDialog = builder.create();
			mErrorDialog.show();
		} catch (Exception e) {

		}

	}

	/**
	 * Dismisses the loading dialog only while the load is still running, cancels the load and
	 * dismisses any error dialog. It then nulls mContext so pending ad and task callbacks skip
	 * their work.
	 */
	@Override
	protected void onDestroy() {
		if (mContext != null) {
			if (mLoadTask != null) {
				if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			if (mErrorDialog != null) {
				mErrorDialog.dismiss();
				mErrorDialog = null;
			}
			train_name_textview = null;
			mContext = null;
			super.onDestroy();
		}
	}
}
