/*
 * Collects a train number, fetches that train's route on a background AsyncTask and opens
 * TrainRouteActivity in the menu flow with the result. A button tap checks that the number is not
 * empty, builds a new TrainFormItem and starts FetchLoadTask, which first checks the internet
 * connection. The task writes mTrainRouteContainer, which onPostExecute then reads to pick between
 * navigation and one of two error dialogs. onDestroy clears mContext, which stops onPostExecute
 * once the screen is gone.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainRouteContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

public class TrainRouteFormActivity extends Activity {
	private Context mContext;
	private EditText train_number_edittext;
	private String train_number;
	private TrainFormItem mTrainFormItem;
	private FancyButton mFab;
	private FetchLoadTask mLoadTask;
	private TrainRouteContainer mTrainRouteContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_route_form_layout);
		mContext = this;
		mTrainFormItem = new TrainFormItem();
		loadUI();
	}

	/**
	 * The thread only posts to the UI thread, so initView runs on it before clickedListener uses
	 * mFab.
	 */
	private void loadUI() {
		new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initView();
						initBannerAds();
						clickedListener();
					}
				});
			}
		}.start();
	}

	/**
	 * Chooses an action by view id: back closes the screen, reset empties the form and refocuses
	 * the field, info shows the help dialog. Other ids are ignored.
	 */
	public void viewClickHandler(View view) {
		if (view.getId() == R.id.back_view) {
			finish();
		} else if (view.getId() == R.id.reset_view) {
			AppUtils.hideKeypad(mContext, train_number_edittext);
			clearText();
			train_number_edittext.requestFocus();
		} else if (view.getId() == R.id.info_view) {
			AppUtils.hideKeypad(mContext, train_number_edittext);
			AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info),
					getString(R.string.train_route_form_screen_info));
		}
	}

	private void initBannerAds() {
		RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView(this, bottomAdsView, AdsProvider.getBannerId1(mContext));
	}

	private void initView() {
		train_number_edittext = (EditText) findViewById(R.id.train_number_edittext);
		mFab = (FancyButton) findViewById(R.id.seat_fabButton);
	}

	/**
	 * Any previous task is cancelled first, so only the newest request can deliver a result.
	 */
	private void startLoadTask() {
		if (AppUtils.isInternetConnected(mContext)) {
			if (mLoadTask != null) {
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			mLoadTask = new FetchLoadTask();
			mLoadTask.execute();
		} else {
			AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
		}
	}

	private void clickedListener() {
		mFab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				GoogleAnalyticManager.getInstance().saveTracking(mContext, "Get Route Button Clicked");
				AppUtils.hideKeypad(mContext, train_number_edittext);
				train_number = train_number_edittext.getText().toString().trim();
				if (TextUtils.isEmpty(train_number)) {
					AppUtils.showToast(mContext, getString(R.string.empty_trainno));
				} else {
					// A new form item for every tap keeps values from an earlier search out of the
					// new request.
					mTrainFormItem = new TrainFormItem();
					mTrainFormItem.setTrainNumber(train_number);
					startLoadTask();
				}

			}
		});
	}

	private void clearText() {
		train_number_edittext.setText("");
		train_number = "";
		mTrainFormItem = null;
		mTrainFormItem = new TrainFormItem();
	}

	@Override
	protected void onDestroy() {
		if (mContext != null) {
			if (mLoadTask != null) {
				// The loading dialog is dismissed only while the task is running, because
				// onPostExecute is what normally dismisses it.
				if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			train_number_edittext = null;
			mFab = null;
			mContext = null;
			super.onDestroy();
		}
	}

	public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showLoadingDialog(mContext, getString(R.string.loading_route));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Reads mTrainFormItem from the background thread; a thrown exception leaves the
				// container null.
				mTrainRouteContainer = APIManager.getInstance().getTrainRoute(mContext,
						mTrainFormItem.getTrainNumber());

			} catch (Exception e) {
				e.printStackTrace();
				mTrainRouteContainer = null;
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute decides by mTrainRouteContainer, not by the Boolean result. A null
			// container or a 204 code shows fetch_failed, and any other response that is not ok
			// shows server_error.
			if (mContext != null) {
				super.onPostExecute(result);
				AppUtils.dismissLoadingDialog();
				if (mTrainRouteContainer != null) {
					if (mTrainRouteContainer.isResponseOk()) {
						Intent intent = new Intent(mContext, TrainRouteActivity.class);
						intent.putExtra("trains_list_screen_flow", AppConstants.FLOW_GET_ROUTE_FROM_MENU);
						intent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
						intent.putExtra("train_route_item", mTrainRouteContainer);
						startActivity(intent);
					} else if (ParserConstants.CODE_204.equals(mTrainRouteContainer.getResponseCode())) {
						AppUtils.showAlertDialog(mContext, getString(R.string.error),
								getString(R.string.fetch_failed));
					} else {
						AppUtils.showAlertDialog(mContext, getString(R.string.error),
								getString(R.string.server_error));
					}
				} else {
					AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
				}
			}
		}
	}

}
