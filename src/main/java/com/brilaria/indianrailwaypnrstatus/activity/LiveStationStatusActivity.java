/*
 * Shows a train's live status for a station, using data passed in the launching intent, with a
 * banner ad, an interstitial on back and a refresh that refetches over the network. onCreate reads
 * the flow code, form item and any already fetched status, then posts view setup to the UI thread.
 * In the from-menu flow the passed status fills the header and list at once. Refresh runs
 * FetchLoadTask, whose good result goes through the same populateContent path.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.adapter.LiveStationStatusAdapter;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.LiveTrainStatus;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

public class LiveStationStatusActivity extends Activity {

	private Context mContext;
	private int mScreenCurentFlow;
	private TrainFormItem mTrainFormItem;
	private LiveTrainStatus mLiveTrainStatus;

	private TextView station_code_value_textview;
	private TextView station_name_value_textview;
	private TextView total_trains_value_textview;
	private TextView route_textview;
	private ListView list_view;
	private LiveStationStatusAdapter mLiveStationStatusAdapter;

	private FetchLoadTask mLoadTask;
	private InterstitialAd interstitial3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_train_status_list_layout);
		mContext = this;
		if (getIntent() != null) {
			// A missing flow extra defaults to 0, which skips populateContent, so nothing is
			// filled until a refresh.
			mScreenCurentFlow = getIntent().getIntExtra("trains_list_screen_flow", 0);
			mTrainFormItem = (TrainFormItem) getIntent().getSerializableExtra("train_form_item");
			mLiveTrainStatus = (LiveTrainStatus) getIntent().getSerializableExtra("live_train_status");
			loadUI();
		} else {
			finish();
		}
	}

	private void loadUI() {
		// The new thread only posts its work back with runOnUiThread, so all view setup still runs
		// on the main thread, after onCreate has returned.
		Thread thread1 = new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initView();
						initBannerAds();
						initInteristitialAds3();
						// Only the from-menu flow fills the screen from the status passed in the
						// intent.
						if (AppConstants.FLOW_LIVE_TRAIN_STATUS_FROM_MENU == mScreenCurentFlow) {
							populateContent();
						} else if (6 == mScreenCurentFlow) {

						}
					}
				});
			}
		};
		// launch thread
		thread1.start();
	}

	/**
	 * Every path closes the screen, either directly or, when an ad is shown, from onAdClosed. An
	 * ad is tried only when interstitials are enabled, the device is online and an ad unit id
	 * exists, and the stored counter then gates it. For example, with a count of 2 and the counter
	 * at 0: the first back press moves it to 1 and closes, the second moves it to 2, and the third
	 * matches, shows the ad and resets the counter to 0.
	 */
	private void showIntestial3() {
		if (SettingsPreferences.isInsterstialNeedToShow(mContext)) {
			if (AppUtils.isInternetConnected(mContext) && !TextUtils.isEmpty(AdsProvider.getInterstitialId3(mContext))) {
				if (AdsProvider.getInterstitial3Count(mContext) == AdsProvider.getInterstitial3AppCounter(mContext)) {
					if (interstitial3 != null && interstitial3.isLoaded()) {
						interstitial3.show();
					} else {
						// An ad that is due but not loaded is skipped rather than awaited: a new
						// request starts, the screen closes, and the counter is still reset below.
						initInteristitialAds3();
						launchNextActivityFromAds3();
					}
					AdsProvider.setInterstitial3AppCounter(mContext, 0);
				} else {
					AdsProvider.setInterstitial3AppCounter(mContext, AdsProvider.getInterstitial3AppCounter(mContext) + 1);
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

	private void initInteristitialAds3() {
		// Each call replaces the field with a fresh ad object and starts loading at once, so
		// showIntestial3 checks the latest request.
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
				// This check skips the reload and finish once onDestroy has cleared mContext.
				if (mContext != null) {
					initInteristitialAds3();
					launchNextActivityFromAds3();
				}
			}
		});
	}

	public void viewClickHandler(View view) {
		if (view.getId() == R.id.back_view) {
			showIntestial3();
		} else if (view.getId() == R.id.reset_view) {
			// The list stays hidden during the reload and becomes visible again only through
			// populateContent after a good response.
			list_view.setVisibility(View.GONE);
			startLoadTask();
		} else if (view.getId() == R.id.info_view) {
			AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.live_train_status_station_info));
		}
	}

	private void initBannerAds() {
		RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView(this, bottomAdsView, AdsProvider.getBannerId1(mContext));
	}

	private void initView() {
		list_view = (ListView) findViewById(R.id.list_view);
		station_code_value_textview = (TextView) findViewById(R.id.station_code_value_textview);
		station_name_value_textview = (TextView) findViewById(R.id.station_name_value_textview);
		total_trains_value_textview = (TextView) findViewById(R.id.total_trains_value_textview);
		route_textview = (TextView) findViewById(R.id.route_textview);
		route_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchLiveTrainStatusRouteActivity();
			}
		});
	}

	private void launchLiveTrainStatusRouteActivity() {
		Intent intent = new Intent(mContext, LiveTrainStatusRouteActivity.class);
		intent.putExtra("trains_list_screen_flow", AppConstants.FLOW_LIVE_TRAIN_STATUS_ROUTE_FROM_MENU);
		// The route screen gets a new TrainFormItem built from this one, plus the current status,
		// whether that came from the intent or the last refresh.
		intent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
		intent.putExtra("live_train_status", mLiveTrainStatus);
		startActivity(intent);
	}

	private void startLoadTask() {
		// When offline, no task starts and an error dialog appears. The older task is cancelled
		// because a cancelled AsyncTask skips onPostExecute, so its late result cannot repopulate
		// the screen.
		if (AppUtils.isInternetConnected(mContext)) {
			if (mLoadTask != null) {
				mLoadTask.cancel(true); // cancel the previous task if started
				mLoadTask = null;
			}
			mLoadTask = new FetchLoadTask();
			mLoadTask.execute();
		} else {
			AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
		}
	}

	private void populateContent() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mLiveTrainStatus != null) {
								setTrainsInfoValue(mLiveTrainStatus);
								// The adapter is created and attached on the first fill; later
								// refreshes only hand it the new route list.
								if (mLiveStationStatusAdapter == null) {
									mLiveStationStatusAdapter = new LiveStationStatusAdapter(mContext);
									list_view.setAdapter(mLiveStationStatusAdapter);
								}
								mLiveStationStatusAdapter.setList(mLiveTrainStatus.getRouteList());
								list_view.setVisibility(View.VISIBLE);
							} else {
								list_view.setVisibility(View.GONE);
							}

						}
					});
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	private void setTrainsInfoValue(LiveTrainStatus item) {
		total_trains_value_textview.setText(item.getPosition());
		station_code_value_textview.setText(item.getStartdate());
		station_name_value_textview.setText(item.getTrainNumber());
	}

	@Override
	protected void onDestroy() {
		if (mContext != null) {
			if (mLoadTask != null) {
				// A running task's loading dialog is dismissed here because cancelling skips
				// onPostExecute, where it would otherwise be closed.
				if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
				mLoadTask.cancel(true); // cancel the previous task if started
				mLoadTask = null;
			}
			mContext = null;
			super.onDestroy();
		}
	}

	public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showLoadingDialog(mContext, getString(R.string.loading_live_train_status));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// The second call takes the first call's result, and its return replaces it. Any
				// exception returns false and leads to the generic fetch-failed dialog. This
				// includes a null mTrainFormItem when the intent lacked one.
				mLiveTrainStatus = APIManager.getInstance().getLiveTrainStatus(mContext, mTrainFormItem.getTrainNumber(), AppUtils.getDateInYYYMMDDFormat(mTrainFormItem.getDoj(), ""));
				mLiveTrainStatus = APIManager.getInstance().getUpdatedLiveTrainStatusWithLatLng(mContext, mLiveTrainStatus);
			} catch (Exception e) {
				e.printStackTrace();
				// fetching failed due to any error
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// mContext is null only after onDestroy, so a result that arrives after the screen is
			// gone touches no dialogs or views.
			if (mContext == null) {
				return;
			}
			super.onPostExecute(result);
			AppUtils.dismissLoadingDialog();
			// A failed fetch (false) counts as no status, so the old one is not shown again.
			if (result && mLiveTrainStatus != null) {
				// Only an ok response refills the screen. A 204 code or any other code shows the
				// server's error text when present, and the generic fetch-failed text otherwise.
				if (mLiveTrainStatus.isResponseOk()) {
					populateContent();
				} else if (ParserConstants.CODE_204.equals(mLiveTrainStatus.getResponseCode())) { //Failed
					if (!TextUtils.isEmpty(mLiveTrainStatus.getError()))
						AppUtils.showAlertDialog(mContext, getString(R.string.error), mLiveTrainStatus.getError());
					else
						AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
				} else if (!TextUtils.isEmpty(mLiveTrainStatus.getError())) {
					AppUtils.showAlertDialog(mContext, getString(R.string.error), mLiveTrainStatus.getError());
				} else {
					AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
				}
			} else {
				AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
			}
		}
	}
}
