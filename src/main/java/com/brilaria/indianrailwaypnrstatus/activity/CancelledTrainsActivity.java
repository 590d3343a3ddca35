/*
 * Shows the cancelled trains for one date, using either a container passed in the launching intent
 * or one fetched over the network. onCreate reads the flow code and container from the intent,
 * then loadUI sets up views, ads and click listeners on the UI thread; in the notification flow it
 * renders the passed container at once. Tapping the get button validates the date text, then
 * FetchLoadTask fetches a new container into mCancelledTrainContainer in the background, and
 * populateContent hands it to the adapter. mDate and mCancelledTrainContainer are shared by the UI
 * thread and the background task. The back view runs an interstitial counter before the screen
 * closes.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.brilaria.indianrailwaypnrstatus.adapter.CancelledTrainsAdapter;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.CancelledTrainContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.Calendar;

public class CancelledTrainsActivity extends Activity {

	private TextView date_edittext;

	private FancyButton get_fabButton;
	
	private Context mContext;

	/**
	 * mDate is the trimmed date text read by doValidation and sent to the API; mSourceString holds
	 * the latest text seen by the watcher.
	 */
	private String mDate, mSourceString;

	private FetchLoadTask mLoadTask;

	private Calendar calendar;

	/**
	 * Set to today's date in initView, with month zero-based as Calendar returns it;
	 * mScreenCurentFlow defaults to 0 when the extra is absent.
	 */
	private int day, month, year, mScreenCurentFlow;
	
	private ListView list_view;
	private RelativeLayout rescheduled_trains_view;
	private CancelledTrainsAdapter mCancelledTrainsAdapter;
	private InterstitialAd interstitial3;

	/**
	 * Set from the intent, then replaced by each successful fetch; populateContent renders
	 * whatever it holds at the time.
	 */
	private CancelledTrainContainer mCancelledTrainContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancelled_trains_layout);
		mContext = this;

		if(getIntent() != null){
			mScreenCurentFlow = getIntent().getIntExtra("trains_list_screen_flow", 0);
			// Null when the extra is absent, in which case populateContent hides the list.
			mCancelledTrainContainer = (CancelledTrainContainer) getIntent().getSerializableExtra("cancelled_trains_container");
			
			loadUI();
		}else{
			finish();
		}
	}

	private void loadUI() {
		// The thread only posts a runnable back to the UI thread, so every view call inside runs
		// on the main thread after onCreate returns.
		final Thread loadUIThread = new Thread() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initView();
						initBannerAds();
						initInteristitialAds3();
						clickedListener();
						enableDisablePNRCheckButton(true);
						
						// Flow 14: the screen was opened with an already loaded container
						if(AppConstants.FLOW_CANCELLED_TRAINS_FROM_NOTIFICATION == mScreenCurentFlow){
							// Calendar months are zero-based, so March arrives as 2 and is shown
							// as 3.
							showDate(year, month + 1, day);
							populateContent();
						}
					}
				});
			}
		};
		loadUIThread.start();
	}

	// Shows the interstitial once the back-press counter reaches the configured count, otherwise just closes the screen
	private void showIntestial3(){
		if(SettingsPreferences.isInsterstialNeedToShow(mContext)){
			if(AppUtils.isInternetConnected(mContext) && !TextUtils.isEmpty(AdsProvider.getInterstitialId3(mContext))){
				// With a configured count of 3, presses one to three raise the counter from 0 to 3
				// and just close the screen; the fourth press finds them equal, tries the ad and
				// resets the counter to 0.
				if(AdsProvider.getInterstitial3Count(mContext) == AdsProvider.getInterstitial3AppCounter(mContext)){
					if(interstitial3 != null && interstitial3.isLoaded()){
						interstitial3.show();
					}else{
						// The ad is not ready, so a fresh load starts and the screen closes
						// without showing it.
						initInteristitialAds3();
						launchNextActivityFromAds3();
					}
					
					AdsProvider.setInterstitial3AppCounter(mContext, 0);
				}else{
					AdsProvider.setInterstitial3AppCounter(mContext, AdsProvider.getInterstitial3AppCounter(mContext) + 1);
					launchNextActivityFromAds3();
				}
			}else{
				launchNextActivityFromAds3();
			}
		}else{
			launchNextActivityFromAds3();
		}
	}

	private void launchNextActivityFromAds3() {
		// Every path through the ad logic ends here, including onAdClosed after a shown ad.
		finish();
	}

	private void initInteristitialAds3() {
		// Each call builds a new ad object, replacing the previous one, so a fresh ad starts
		// loading after every close.
		interstitial3 = new InterstitialAd(mContext);
		interstitial3.setAdUnitId(AdsProvider.getInterstitialId3(mContext));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial3.loadAd(adRequest);
		interstitial3.setAdListener(new AdListener(){
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
			@Override
			public void onAdLoaded() {
			}
			
			@Override
			public void onAdClosed() {
				// mContext is nulled in onDestroy, so a close that arrives after destruction does
				// nothing.
				if(mContext != null){
					initInteristitialAds3();
					launchNextActivityFromAds3();
				}
			}
		});
	}

	public void viewClickHandler(View v) {
		if (v.getId() == R.id.back_view) {
			showIntestial3();
		} else if (v.getId() == R.id.reset_view) {
			// Clears both the shown text and mDate, so the next tap on get fails validation until
			// a date is picked.
			clearText();
		} else if (v.getId() == R.id.info_view) {
			AppUtils.showAlertDialog(mContext,
					getString(R.string.how_to_use_info),
					getString(R.string.cancelled_trains_form_info));
		}
	}

	private void initBannerAds() {
		RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView(this, bottomAdsView, AdsProvider.getBannerId1(mContext));
	}

	private void initView() {
		calendar = Calendar.getInstance();
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
		
		list_view = (ListView) findViewById(R.id.list_view);
		
		rescheduled_trains_view = (RelativeLayout) findViewById(R.id.rescheduled_trains_view);
		
		date_edittext = (TextView) findViewById(R.id.date_edittext);
		get_fabButton = (FancyButton) findViewById(R.id.get_fabButton);
		
		// The watcher is attached before showDate, so setting the initial text already passes
		// through it.
		date_edittext.addTextChangedListener(mSourceEdittextWatcher);		
		showDate(year, month + 1, day);
	}

	@Deprecated @Override protected Dialog onCreateDialog(int id) {
		// The id is ignored, so any dialog id yields this date picker. It is seeded with the
		// fields set in initView; onDateSet only updates the shown text, not those fields.
		return new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, datePickerListener, year, month, day);
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			showDate(selectedYear, selectedMonth + 1, selectedDay);
		}
	};

	private void showDate(int year, int month, int day) {
		// Builds an unpadded day-month-year string such as "5-3-" plus the year, and shows
		// whatever AppUtils returns for it.
		String date = AppUtils.getDDMMYYYYDate(day + "-" + month + "-" + year);
		date_edittext.setText(date);
	}

	private void startLoadTask() {
		if (AppUtils.isInternetConnected(mContext)) {
			// Cancelling the earlier task first leaves only one fetch writing the container; a
			// cancelled AsyncTask skips onPostExecute.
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

	/**
	 * The loading dialog opens in onPreExecute, the fetch runs in doInBackground, and
	 * onPostExecute closes the dialog and chooses what to show.
	 */
	public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showLoadingDialog(mContext, getString(R.string.loading_cancelled_trains));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Runs off the UI thread. On any exception it returns false and the field keeps
				// its previous value.
				mCancelledTrainContainer = APIManager.getInstance().getCancelledTrains(mContext, mDate);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Skips all UI work when the activity has already been destroyed.
			if(mContext != null){
				super.onPostExecute(result);
				AppUtils.dismissLoadingDialog();
				// Four outcomes: an OK response fills the list; a CODE_204 response shows
				// fetch_failed; any other response code shows server_error; an exception or null
				// container also shows fetch_failed.
				if (result && mCancelledTrainContainer != null) {
					if(mCancelledTrainContainer.isResponseOk()){
						populateContent();
					}else{
						rescheduled_trains_view.setVisibility(View.GONE);
						if(ParserConstants.CODE_204.equals(mCancelledTrainContainer.getResponseCode())){
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
						}else{
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
						}
					}
				} else {
					rescheduled_trains_view.setVisibility(View.GONE);
					AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
				}
			}
		}
	}

	private void populateContent() {
		final Thread populateContentThread = new Thread() {
			@Override
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mCancelledTrainContainer != null) {
								// The adapter is created once and reused; later fetches only
								// replace its list.
								if(mCancelledTrainsAdapter == null){
									mCancelledTrainsAdapter = new CancelledTrainsAdapter(mContext);
									list_view.setAdapter(mCancelledTrainsAdapter);
								}
								
								mCancelledTrainsAdapter.setList(mCancelledTrainContainer);
								
								rescheduled_trains_view.setVisibility(View.VISIBLE);
								list_view.setVisibility(View.VISIBLE);
							} else {
								list_view.setVisibility(View.GONE);
								rescheduled_trains_view.setVisibility(View.GONE);
							}
						}
					});
					
					// The UI work was already posted, so the sleep only delays the end of the
					// helper thread.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		populateContentThread.start();
	}

	private void clickedListener() {
		// Also called from enableDisablePNRCheckButton, so each call replaces both click listeners
		// with new ones.
		get_fabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(doValidation()){
					startLoadTask();
				}else{
					AppUtils.showToast(mContext, getString(R.string.reschedule_trains_form_error));
				}
			}
		});
		
		date_edittext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first call builds the dialog through onCreateDialog.
				showDialog(AppConstants.REQUEST_CODE_FOR_DATE_DIALOG);
			}
		});
	}

	private void clearText() {
		date_edittext.setText("");
		mDate = "";
	}
	private boolean doValidation(){
		// Stores the trimmed text in mDate as a side effect, and the fetch task reads it from
		// there.
		mDate = date_edittext.getText().toString().trim();
		
		if(TextUtils.isEmpty(mDate)){
			AppUtils.showToast(mContext, getString(R.string.empty_date));
		}else{
			return true;
		}
		
		return false;
	}

	TextWatcher mSourceEdittextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence input, int start, int before, int count) {
			mSourceString = input.toString().trim();
			// Both branches pass true, so any text change, including clearing, keeps the button
			// enabled and rewires its listeners.
			if (!TextUtils.isEmpty(mSourceString) && mSourceString.length() > 0) {
				enableDisablePNRCheckButton(true);
			} else {
				enableDisablePNRCheckButton(true);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}; 

	private void enableDisablePNRCheckButton(boolean enable) {
		get_fabButton.setEnabled(enable);
		get_fabButton.setClickable(enable);
		
		// The enabled path sets only text colour and listeners; the background is changed only on
		// the disabled path.
		if(enable){
			get_fabButton.setTextColor(mContext.getResources().getColor(R.color.white));
			clickedListener();
		}else{
			get_fabButton.setBackgroundResource(R.drawable.button_disabled);
			get_fabButton.setTextColor(mContext.getResources().getColor(R.color.grey));
			get_fabButton.setOnClickListener(null);
		}
	}

	@Override
	protected void onDestroy() {
		if(mContext != null){
			if (mLoadTask != null) {
				// The dialog is dismissed here only while the task runs, because after cancel its
				// onPostExecute will not run to do it.
				if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			
			date_edittext = null;
			mDate = null;
			// With mContext null, late calls to onPostExecute and onAdClosed skip their work.
			mContext = null;
			super.onDestroy();
		}
	}
}
