/*
 * Shows the booking status for the PNR number passed in the launching intent under the "pnr" key,
 * and lets the user open the route of the booked train. onCreate defers setup through loadUI: the
 * views are found first, then the banner ad is set up, then FetchPNRStatusTask runs. On success,
 * populateContents fills the header, the journey fields and the passenger list, and builds
 * mTrainFormItem. The route button starts FetchLoadRouteTask, which reads mTrainFormItem, so it
 * only works once a PNR has been shown. Both tasks write their results into activity fields from a
 * background thread and read them in onPostExecute, which does nothing once onDestroy has nulled
 * mContext.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.adapter.PassengerListAdapter;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.lib.SlidingUpPanelLayout;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.PNRStatus;
import com.brilaria.indianrailwaypnrstatus.model.PassengerItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainRouteContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

import java.util.ArrayList;

public class PNRActivity extends Activity {

	/**
	 * Holds the activity itself and also acts as an "alive" flag: onDestroy sets it to null, and
	 * both tasks' onPostExecute skip all UI work when it is null.
	 */
	private Context mContext;
	/**
	 * Taken straight from the intent extra; if the extra is missing it stays null and is still
	 * passed to getPNRStatus.
	 */
	private String pnrNumber;

	/**
	 * The only PNR fetch that may be in flight; startLoadPNRTask cancels any previous one before
	 * replacing it.
	 */
	private FetchPNRStatusTask mFetchPNRTask;
	/**
	 * The last dialog shown by this class's own showAlertDialog, kept so onDestroy can dismiss it.
	 */
	private AlertDialog mErrorDialog;

	private TextView train_name_textview;
	private TextView train_number_textview;
	private TextView class_textview;
	private TextView doj_textview;
	private TextView pnr_textview;
	private TextView chartpre_value_textview;
	private TextView chartpre_header_textview;
	private TextView from_value_textview;
	private TextView to_value_textview;
	private TextView boarding_value_textview;
	private TextView reserupto_value_textview;
	private TextView total_passenger_textview;
	/**
	 * Written by FetchPNRStatusTask.doInBackground on a worker thread and read on the UI thread
	 * afterwards.
	 */
	private PNRStatus mPNRStatus;
	private ListView mListView;
	private PassengerListAdapter mPassengerListAdapter;
	private ArrayList<PassengerItem> mItemsList;
	private SlidingUpPanelLayout sliding_layout;
	private FancyButton train_route_button;
	/**
	 * Written by FetchLoadRouteTask.doInBackground and passed to TrainRouteActivity when the
	 * response is OK.
	 */
	private TrainRouteContainer mTrainRouteContainer;
	private FetchLoadRouteTask mLoadRouteTask;
	/**
	 * Null until setTitleContents runs for a fetched PNR; FetchLoadRouteTask reads it for the
	 * train number.
	 */
	private TrainFormItem mTrainFormItem;
	private TextView slide_header;
	private ImageView up_imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnr_layout);
		mContext = this;
		// Only a null intent ends the screen here; an intent without the "pnr" extra still goes on
		// to loadUI with a null number.
		if (getIntent() != null) {
			pnrNumber = getIntent().getStringExtra("pnr");
			loadUI();
		} else {
			finish();
		}
	}

	private void loadUI() {
		// The worker thread only posts a Runnable back to the UI thread, so these three calls run
		// on the UI thread after onCreate has returned. Views must be found before
		// startLoadPNRTask, because the task's result is written into them.
		Thread thread = new Thread() {
			@Override
			public void run() {
				PNRActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						initsView();
						initBannerAds();
						startLoadPNRTask();
					}

				});
			}

		};
		thread.start();
	}

	private void initBannerAds() {
		RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils
				.setAdsView(this, bottomAdsView, AdsProvider.getBannerId1(mContext));
	}

	/**
	 * Picks the action by view id: the back view closes the screen, and the info view shows a help
	 * dialog. Any other id is ignored.
	 */
	public void viewClickHandler(View view) {
		if (view.getId() == R.id.back_view) {
			finish();
		} else if (view.getId() == R.id.info_view) {
			AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.pnr_detail_info));
		}
	}

	private void initsView() {
	
		slide_header=(TextView)findViewById(R.id.slide_header);
		up_imageview=(ImageView)findViewById(R.id.up_imageview);
		sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		mListView = (ListView) findViewById(R.id.list_view);
		train_name_textview = (TextView) findViewById(R.id.train_name_textview);
		train_number_textview = (TextView) findViewById(R.id.train_number_textview);
		class_textview = (TextView) findViewById(R.id.class_textview);
		doj_textview = (TextView) findViewById(R.id.doj_textview);
		pnr_textview = (TextView) findViewById(R.id.pnr_textview);
		chartpre_value_textview = (TextView) findViewById(R.id.chartpre_value_textview);
		chartpre_header_textview = (TextView) findViewById(R.id.chartpre_header_textview);
		from_value_textview = (TextView) findViewById(R.id.from_value_textview);
		to_value_textview = (TextView) findViewById(R.id.to_value_textview);
		boarding_value_textview = (TextView) findViewById(R.id.boarding_value_textview);
		reserupto_value_textview = (TextView) findViewById(R.id.reserupto_value_textview);
		total_passenger_textview = (TextView) findViewById(R.id.total_passenger_textview);
		train_route_button = (FancyButton) findViewById(R.id.train_route_button);
		
		// Each tap starts a fresh route fetch; see startLoadRouteTask for how a tap during a
		// running fetch is handled.
		train_route_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startLoadRouteTask();
				
			}
		});
		
		// Only the expanded and collapsed states matter here: they swap the hint text and the
		// arrow icon between up and down. The other callbacks are left empty.
		sliding_layout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}
			
			@Override
			public void onPanelHidden(View panel) {
				
			}
			
			@Override
			public void onPanelExpanded(View panel) {
				slide_header.setText(getString(R.string.slide_down_to_check_passengers));
				up_imageview.setBackgroundResource(R.drawable.ic_action_down);
				
			}
			
			@Override
			public void onPanelCollapsed(View panel) {
				slide_header.setText(getString(R.string.slide_up_to_check_passengers));
				up_imageview.setBackgroundResource(R.drawable.ic_action_arrow_up);
			}
			
			@Override
			public void onPanelAnchored(View panel) {
				
			}
		});
	}
	
	private void startLoadRouteTask() {
		// Without a connection, the AppUtils dialog is shown and this screen stays open, unlike
		// the no-internet case in startLoadPNRTask.
		if(AppUtils.isInternetConnected(mContext))
		{
			// Cancelling with interruption before creating a new task means a second tap abandons
			// the earlier request rather than running two at once.
			if (mLoadRouteTask != null) {
				mLoadRouteTask.cancel(true);
				mLoadRouteTask = null;
			}
			mLoadRouteTask = new FetchLoadRouteTask();
			mLoadRouteTask.execute();
		}
		else 
			{
			AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
			}
			
	
	}

	/**
	 * Uses the same post-to-UI-thread pattern as loadUI. The sleep runs on the worker thread after
	 * posting, so it does not delay the list update.
	 */
	private void setListView() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					PNRActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							// Nothing happens when no status is loaded. A null or empty passenger
							// list shows an error dialog that leaves the screen open.
							if (mPNRStatus != null) {
								mItemsList = mPNRStatus.getPassengerItemList();
								if (mItemsList != null
										&& mItemsList.size() > 0) {
									// The adapter is created and attached once; later calls only
									// hand it the new list through setList.
									if (mPassengerListAdapter == null) {
										mPassengerListAdapter = new PassengerListAdapter(
												mContext);
										mListView
												.setAdapter(mPassengerListAdapter);
									}
									mPassengerListAdapter.setList(mItemsList);
								} else {
									AppUtils.showAlertDialog(
											mContext,
											getString(R.string.error),
											getString(R.string.no_pasenger_list_found));
								}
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

	/**
	 * Header fields are set first because setTitleContents also builds mTrainFormItem. The
	 * passenger list is filled last, asynchronously.
	 */
	private void populateContents(PNRStatus mPNRStatus) {
		setTitleContents(mPNRStatus);
		setMainContents(mPNRStatus);
		setListView();
	}

	/**
	 * Each field falls back to a single space when its value is empty or missing. A station is
	 * shown as its name alone, or as "Name(CODE)" when a code exists; for example, name "Alpha"
	 * and code "ALP" give "Alpha(ALP)".
	 */
	private void setMainContents(PNRStatus mPNRStatus) {
		if (mPNRStatus != null) {
			if (!TextUtils.isEmpty(mPNRStatus.getPnr())) {
				pnr_textview.setText(mPNRStatus.getPnr());
			} else {
				pnr_textview.setText(" ");
			}
			// The chart-prepared row depends on the train number, not on the chart value: with an
			// empty train number, both its header and its value are hidden.
			if (!TextUtils.isEmpty(mPNRStatus.getTrainNum())) {
				chartpre_value_textview.setText(AppUtils
						.getChartPrepatedYesNo(mPNRStatus.getChartPrepared()));
			} else {
				chartpre_header_textview.setVisibility(View.INVISIBLE);
				chartpre_value_textview.setVisibility(View.INVISIBLE);

			}
			// Renders as the label, a space and the count, e.g. the total-passenger label followed
			// by " 3".
			if (!TextUtils.isEmpty(mPNRStatus.getTotalPassengers())) {
				total_passenger_textview.setText(new StringBuilder(getString(
						R.string.total_poassenger)).append(" ")
						.append(mPNRStatus.getTotalPassengers()).toString());
			} else {
				total_passenger_textview.setText(" ");
			}
			if (mPNRStatus.getFromStationItem() != null) {
				if (!TextUtils.isEmpty(mPNRStatus.getFromStationItem()
						.getName())) {
					from_value_textview.setText(mPNRStatus
							.getFromStationItem().getName());
					if (!TextUtils.isEmpty(mPNRStatus.getFromStationItem()
							.getCode())) {
						from_value_textview.setText(new StringBuilder(
								mPNRStatus.getFromStationItem().getName())
								.append("(")
								.append(mPNRStatus.getFromStationItem()
										.getCode()).append(")").toString());
					}
				} else {
					from_value_textview.setText(" ");
				}
			} else {
				from_value_textview.setText(" ");
			}
			if (mPNRStatus.getToStationItem() != null) {
				if (!TextUtils.isEmpty(mPNRStatus.getToStationItem().getName())) {
					to_value_textview.setText(mPNRStatus.getToStationItem()
							.getName());
					if (!TextUtils.isEmpty(mPNRStatus.getToStationItem()
							.getCode())) {
						to_value_textview.setText(new StringBuilder(mPNRStatus
								.getToStationItem().getName()).append("(")
								.append(mPNRStatus.getToStationItem().getCode())
								.append(")").toString());
					}
				} else {
					to_value_textview.setText(" ");
				}
			} else {
				to_value_textview.setText(" ");
			}
			if (mPNRStatus.getReservationUptoStationItem() != null) {
				if (!TextUtils.isEmpty(mPNRStatus
						.getReservationUptoStationItem().getName())) {
					reserupto_value_textview.setText(mPNRStatus
							.getReservationUptoStationItem().getName());
					if (!TextUtils.isEmpty(mPNRStatus
							.getReservationUptoStationItem().getCode())) {
						reserupto_value_textview.setText(new StringBuilder(
								mPNRStatus.getReservationUptoStationItem()
										.getName())
								.append("(")
								.append(mPNRStatus
										.getReservationUptoStationItem()
										.getCode()).append(")").toString());
					}
				} else {
					reserupto_value_textview.setText(" ");
				}
			} else {
				reserupto_value_textview.setText(" ");
			}
			if (mPNRStatus.getBoardingPointStationItem() != null) {
				if (!TextUtils.isEmpty(mPNRStatus.getBoardingPointStationItem()
						.getName())) {
					boarding_value_textview.setText(mPNRStatus
							.getBoardingPointStationItem().getName());
					if (!TextUtils.isEmpty(mPNRStatus
							.getBoardingPointStationItem().getCode())) {
						boarding_value_textview
								.setText(new StringBuilder(mPNRStatus
										.getBoardingPointStationItem()
										.getName())
										.append("(")
										.append(mPNRStatus
												.getBoardingPointStationItem()
												.getCode()).append(")")
										.toString());
					}
				} else {
					boarding_value_textview.setText(" ");
				}
			} else {
				boarding_value_textview.setText(" ");
			}

		}

	}

	/**
	 * Fills the train name, "<tno>: <number>", the class and "<date>: <doj>", then builds
	 * mTrainFormItem from the same status.
	 */
	private void setTitleContents(PNRStatus mPNRStatus) {
		if (mPNRStatus != null) {
			if (!TextUtils.isEmpty(mPNRStatus.getTrainName())) {
				train_name_textview.setText(mPNRStatus.getTrainName());
				// setSelected(true) is what lets a TextView with marquee ellipsizing scroll its
				// text.
				train_name_textview.setSelected(true);
			} else {
				train_name_textview.setText("");
			}
			if (!TextUtils.isEmpty(mPNRStatus.getTrainNum())) {
				train_number_textview.setText(new StringBuilder(
						getString(R.string.tno)).append(":").append(" ")
						.append(mPNRStatus.getTrainNum()).toString());
			} else {
				train_number_textview.setText("");
			}
			if (!TextUtils.isEmpty(mPNRStatus.getTrainClass())) {
				class_textview.setText(mPNRStatus.getTrainClass());
			} else {
				class_textview.setText("");
			}
			if (!TextUtils.isEmpty(mPNRStatus.getDoj())) {
				doj_textview.setText(new StringBuilder(
						getString(R.string.date)).append(":").append(" ")
						.append(mPNRStatus.getDoj()).toString());
			} else {
				doj_textview.setText(" ");
			}

			// Form item used to open the train route screen
			mTrainFormItem = new TrainFormItem();
			// The source comes from the from-station and the destination from the reservation-upto
			// station. If any step throws, the later setters are skipped, but fields already set
			// on mTrainFormItem remain.
			try {
				mTrainFormItem.setTrainNumber(mPNRStatus.getTrainNum());
				if (mPNRStatus.getFromStationItem() != null) {
					mTrainFormItem.setSourcename(mPNRStatus
							.getFromStationItem().getName());
					mTrainFormItem.setSourcecode(mPNRStatus
							.getFromStationItem().getCode());
				}
				if (mPNRStatus.getReservationUptoStationItem() != null) {
					mTrainFormItem.setDestinationname(mPNRStatus
							.getReservationUptoStationItem().getName());
					mTrainFormItem.setDestinationcode(mPNRStatus
							.getReservationUptoStationItem().getCode());
				}
				mTrainFormItem.setDoj(mPNRStatus.getDoj());
				// Reparses the journey date given as dd-MM-yyyy into its weekday abbreviation
				// ("EE") and upper-cases it, for example "MON" for a Monday in an English locale.
				mTrainFormItem.setDaySelected(AppUtils.formateDateFromstring(
						"dd-MM-yyyy", "EE",
						mTrainFormItem.getDoj()).toUpperCase());
				mTrainFormItem.setClasscode(mPNRStatus.getTrainClass());
				mTrainFormItem.setClassname(AppUtils
						.getClassNameFromCode(mPNRStatus.getTrainClass()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void startLoadPNRTask() {
		// Without a connection, this class's own dialog is used, so confirming it closes the
		// screen, since there is nothing to show.
		if(AppUtils.isInternetConnected(mContext))
		{
			if (mFetchPNRTask != null) {
				mFetchPNRTask.cancel(true);
				mFetchPNRTask = null;
			}
			mFetchPNRTask = new FetchPNRStatusTask();
			mFetchPNRTask.execute();
		}
		else 
			showAlertDialog(mContext, getString(R.string.no_internet_socket_timeout), getString(R.string.no_internet));
	
	}

	// Error dialog that closes this screen when confirmed
	private void showAlertDialog(Context mContext, String title, String msg) {
		// Cleared first so that, if building the dialog throws, no stale dialog is kept; the
		// exception itself is swallowed.
		mErrorDialog = null;
		try {
			ContextThemeWrapper mThemeWrapper = null;
			// From Honeycomb on, a Holo light dialog theme without an action bar is used; older
			// releases get the plain light theme without a title bar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mThemeWrapper = new ContextThemeWrapper(mContext,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				mThemeWrapper = new ContextThemeWrapper(mContext,
						android.R.style.Theme_Light_NoTitleBar);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mThemeWrapper);
			builder.setMessage(msg).setTitle(title);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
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

	@Override
	protected void onDestroy() {
		// Cancels both tasks, dismisses the loading dialog of one still running and the error
		// dialog. Nulling mContext is the signal the tasks check in onPostExecute.
		if (mContext != null) {
			if (mFetchPNRTask != null) {
				// A task still reported as RUNNING has not yet reached onPostExecute, so its
				// loading dialog would otherwise stay up; finished tasks already dismissed it.
				if (mFetchPNRTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
				mFetchPNRTask.cancel(true);
				mFetchPNRTask = null;
			}
			if (mLoadRouteTask != null) {
				if (mLoadRouteTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
				mLoadRouteTask.cancel(true);
				mLoadRouteTask = null;
			}
			if (mErrorDialog != null) {
				mErrorDialog.dismiss();
				mErrorDialog = null;
			}
			train_name_textview = null;
			train_number_textview = null;
			mContext = null;
			super.onDestroy();
		}
	}

	/**
	 * Fetches the route for mTrainFormItem's train number. If no PNR has been shown yet,
	 * mTrainFormItem is null, so doInBackground throws, returns false and the fetch-failed dialog
	 * appears.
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
				// Any exception from the API call, including a null form item, is reported as
				// failure rather than crashing the worker thread.
				mTrainRouteContainer = APIManager.getInstance().getTrainRoute(
						mContext, mTrainFormItem.getTrainNumber());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (mContext != null) {
				super.onPostExecute(success);
				AppUtils.dismissLoadingDialog();
				// There are three outcomes: an OK response opens TrainRouteActivity with the flow
				// flag, the form item and the route container; CODE_204 shows fetch-failed; any
				// other code shows a server error. None of these dialogs closes this screen.
				if (success && mTrainRouteContainer != null) {
					if(mTrainRouteContainer.isResponseOk())
					{
						Intent intent = new Intent(mContext, TrainRouteActivity.class);
						intent.putExtra("trains_list_screen_flow", AppConstants.FLOW_GET_ROUTE_FROM_PNR);
						intent.putExtra("train_form_item", mTrainFormItem);
						intent.putExtra("train_route_item",
								mTrainRouteContainer);
						startActivity(intent);
					}
					else if(ParserConstants.CODE_204.equals(mTrainRouteContainer.getResponseCode()))
					{
						AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
					}
					else
					{
						AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
					}
				} 
				else {
					AppUtils.showAlertDialog(mContext,
							getString(R.string.error),
							getString(R.string.fetch_failed));
				}
			}

		}

	}

	/**
	 * Loads the status for pnrNumber. Every failure path uses this class's showAlertDialog, so the
	 * user is sent back once the error is confirmed.
	 */
	public class FetchPNRStatusTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showLoadingDialog(mContext,
					getString(R.string.loading_pnr));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Assigned on the worker thread; onPostExecute reads the field, not the task's
				// return value, to get the status.
				mPNRStatus = APIManager.getInstance().getPNRStatus(mContext,
						pnrNumber);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Once onDestroy has nulled mContext, the result is dropped without touching views or
			// dialogs.
			if (mContext != null) {
				super.onPostExecute(success);
				AppUtils.dismissLoadingDialog();
				if (success && mPNRStatus != null) {
					if (mPNRStatus.isResponseOk()) {
						populateContents(mPNRStatus);
					} else if (ParserConstants.CODE_204.equals(mPNRStatus.getResponseCode())) {
						showAlertDialog(mContext, getString(R.string.error),
								getString(R.string.fetch_failed));
					} else {
						// For responses that are neither OK nor 204, the message text comes from
						// APIManager's mapping of the response code.
						showAlertDialog(mContext, getString(R.string.error),
								APIManager.getInstance()
										.getResponseMessageFromCode(mPNRStatus.getResponseCode()));
					}
				} else {

					showAlertDialog(mContext, getString(R.string.error),
							getString(R.string.fetch_failed));
				}
			}

		}

	}
}
