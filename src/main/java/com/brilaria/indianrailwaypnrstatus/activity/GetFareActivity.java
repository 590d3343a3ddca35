/*
 * Collects a fare query (stations chosen from an autocomplete list, travel date, passenger age,
 * quota and an optional train number) and runs one of two background requests. On the button
 * press, doValidation copies the fields into the shared mTrainFormItem. With a train number,
 * FetchLoadTask fetches the fare and opens FareDetailActivity; without one, FetchLoadTrainsTask
 * lists the trains on the route and opens TrainBetStationListActivity. View setup must run before
 * anything reads the view fields, and onDestroy nulls mContext so that late task callbacks do
 * nothing.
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
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.model.TrainFareContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainsBetweenStationContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.Calendar;

public class GetFareActivity extends Activity {
	private ImageView source_cancel_imageview, destination_cancel_imageview, age_cancel_imageview;
	private FancyButton mFab;
	/**
	 * Scratch copies of the form text, refreshed from the views by checkSwapUpdate, the swap click
	 * and doValidation; the button handler reads train_number right after doValidation to choose
	 * which request to run.
	 */
	private String age, quota, source, destination, date, train_number;
	private AutoCompleteTextView source_edittext, destination_edittext;
	private EditText train_number_edittext;
	private Calendar calendar;
	/**
	 * Today's date, captured in initView and used only as the initial selection of the date
	 * picker; month is zero-based as Calendar returns it.
	 */
	private int year, month, day;
	private TextView date_edittext, swap_textview;
	private EditText age_edittext;
	private TextView quota_edittext;
	private View age_view, quota_view, swap_view;
	/**
	 * Each task field holds the most recent task of its kind, so starting a new one can cancel the
	 * old one and onDestroy can cancel whatever is still pending.
	 */
	private FetchLoadTask mLoadTask;
	private FetchLoadTrainsTask mLoadTrainsTask;
	private Context mContext;
	/**
	 * Both containers are assigned on the background thread in doInBackground and read on the UI
	 * thread in onPostExecute, where they are also passed on as intent extras.
	 */
	private TrainsBetweenStationContainer mTrainsBetweenStationContainer;
	private TrainFareContainer mTrainFareContainer;
	/**
	 * Gathers the query: quota name and code come from preferences or the quota dialog, and all
	 * other values from doValidation; the tasks read their request parameters from it.
	 */
	private TrainFormItem mTrainFormItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_fare_layout);
		// mContext also works as an alive flag: onDestroy sets it to null and both onPostExecute
		// methods check it before touching the UI.
		mContext = GetFareActivity.this;
		// Created before loadUI so that populateClassQuotaContents, run from the posted block, has
		// an item to write the quota into.
		mTrainFormItem = new TrainFormItem();	
		loadUI();
	}

	// View setup is posted back to the UI thread from a helper thread
	private void loadUI() {		
		new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						// initView must come first because the following calls use the view fields
						// it assigns.
						initView();
						initBannerAds();
						populateClassQuotaContents();
						clickedListener();
					}
				});

			}
		}.start();
	}

	private void populateClassQuotaContents() {
		// Prefills age and quota from saved settings. The quota is also stored in mTrainFormItem
		// because doValidation only checks that the quota text is non-empty and never sets the
		// quota on the item.
		age_edittext.setText(SettingsPreferences.getAge(mContext));
		quota_edittext.setText(SettingsPreferences.getTravelQuotaCode(mContext));
		
		mTrainFormItem.setQuotaname(SettingsPreferences.getTravelQuotaName(mContext));
		mTrainFormItem.setQuotacode(SettingsPreferences.getTravelQuotaCode(mContext));	
		
		
	}

	/**
	 * Dispatches clicks by view id; any id not matched here is ignored.
	 */
	public void viewClickHandler(View view) {
		if(view.getId()==R.id.back_view){
			finish();
		}else if(view.getId()==R.id.reset_view){
			AppUtils.hideKeypad(mContext, source_edittext);
			// After clearing, checkSwapUpdate hides the swap control because both stations are now
			// empty.
			clearText();
			checkSwapUpdate();
			source_edittext.requestFocus();
		}else if(view.getId()==R.id.info_view){
			AppUtils.hideKeypad(mContext, source_edittext);
			AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.get_fare_form_info));
		}else if(R.id.age_question_imageview == view.getId()){
			AppUtils.showAlertDialog(mContext, getString(R.string.hint_age), getString(R.string.settings_defdault_age_info));
		}
	}

	private void initBannerAds() {
		RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);		
		AppUtils.setAdsView(GetFareActivity.this, bottomAdsView, AdsProvider.getBannerId1(mContext));
	}

	private void initView() {
		calendar = Calendar.getInstance();
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
		
		age_view = findViewById(R.id.age_view);	
		quota_view = findViewById(R.id.quota_view);	
		
		quota_edittext = (TextView)findViewById(R.id.quota_edittext);	
		age_edittext = (EditText)findViewById(R.id.age_edittext);	
		train_number_edittext= (EditText)findViewById(R.id.train_number_edittext);
		source_edittext = (AutoCompleteTextView)findViewById(R.id.source_edittext);
		destination_edittext = (AutoCompleteTextView)findViewById(R.id.destination_edittext);
		date_edittext = (TextView)findViewById(R.id.date_edittext);
		swap_textview = (TextView)findViewById(R.id.swap_textview);
		swap_view = findViewById(R.id.swap_view);
		destination_cancel_imageview = (ImageView)findViewById(R.id.destination_cancel_imageview);
		source_cancel_imageview = (ImageView)findViewById(R.id.source_cancel_imageview);
		age_cancel_imageview = (ImageView)findViewById(R.id.age_cancel_imageview);
		mFab = (FancyButton)findViewById(R.id.seat_fabButton);
		
		// One station array backs two separate adapters, so the filtering typed into one field
		// does not affect the suggestions of the other.
		String[] listStation = APIManager.getInstance().getStationArray(mContext);
		ArrayAdapter<String> Sourceadapter = new ArrayAdapter<String>(this,R.layout.suggestion_item ,listStation);
		source_edittext.setAdapter(Sourceadapter);

		ArrayAdapter<String> Destinationadapter = new ArrayAdapter<String>(this,R.layout.suggestion_item ,listStation);
		destination_edittext.setAdapter(Destinationadapter);

		// These watchers only toggle the clear icons; the swap control is updated only by
		// checkSwapUpdate, which typing alone does not call.
		source_edittext.addTextChangedListener(mSourceEdittextWatcher);
		destination_edittext.addTextChangedListener(mDestinationEdittextWatcher);
		age_edittext.addTextChangedListener(mAgeEdittextWatcher);
		
		// Picking a source suggestion moves focus to the destination field and re-checks whether
		// the swap control should appear.
		source_edittext.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				destination_edittext.requestFocus();	
				checkSwapUpdate();
			}
		});
		
		destination_edittext.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppUtils.hideKeypad(mContext, destination_edittext);
				mFab.requestFocus();
				checkSwapUpdate();
			}
		});
		// Both trimmed texts are read before either field is written, so neither value is lost
		// when they are exchanged; the swap control stays visible because both fields remain
		// non-empty.
		swap_textview.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				AppUtils.hideKeypad(mContext, destination_edittext);
				source = source_edittext.getText().toString().trim();
				destination = destination_edittext.getText().toString().trim();
				destination_edittext.setText(source);
				source_edittext.setText(destination);
				mFab.requestFocus();
			}
		});
		// Sets the initial swap visibility, which is hidden when the form opens with both stations
		// empty.
		checkSwapUpdate();
	}
	
	// The swap control is shown only when both stations are filled in
	private void checkSwapUpdate() {
		source = source_edittext.getText().toString().trim();
		destination = destination_edittext.getText().toString().trim();
		if(!TextUtils.isEmpty(source) && source.length() > 0
				&&!TextUtils.isEmpty(destination) && destination.length() > 0){
			swap_view.setVisibility(View.VISIBLE);
		}else{
			swap_view.setVisibility(View.GONE);
		}
	}

	/**
	 * The age clear icon uses INVISIBLE when empty, keeping its space in the layout, while the
	 * station clear icons use GONE.
	 */
	TextWatcher mAgeEdittextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence inputText, int start, int before, int count) {
			mAgeString = inputText.toString().trim();
			if(!TextUtils.isEmpty(mAgeString) && mAgeString.length() > 0){
				age_cancel_imageview.setVisibility(View.VISIBLE);
			}else {
				age_cancel_imageview.setVisibility(View.INVISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	TextWatcher mSourceEdittextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence inputText, int start, int before, int count) {
			mSourceString = inputText.toString().trim();
			if(!TextUtils.isEmpty(mSourceString) && mSourceString.length() > 0){
				source_cancel_imageview.setVisibility(View.VISIBLE);
			}else {
				source_cancel_imageview.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	TextWatcher mDestinationEdittextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence inputText, int start, int before, int count) {
			mDestinationString = inputText.toString().trim();

			if(!TextUtils.isEmpty(mDestinationString) && mDestinationString.length() > 0){
				destination_cancel_imageview.setVisibility(View.VISIBLE);
			}else {
				destination_cancel_imageview.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private String mSourceString;
	private String mDestinationString;
	private String mAgeString;

	public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog shown here is dismissed in onPostExecute, or in onDestroy if the
			// task is still running.
			AppUtils.showLoadingDialog(mContext, getString(R.string.loading_fares));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays true unless the API call throws; a returned but unusable container is judged
			// later in onPostExecute.
			boolean recieveStatus = true;
			try {
				// Reads every parameter from mTrainFormItem, so doValidation must have filled it
				// before startLoadTask runs.
				mTrainFareContainer = APIManager.getInstance().getTrainFare(mContext, mTrainFormItem.getTrainNumber(),
						mTrainFormItem.getSourcecode(), mTrainFormItem.getDestinationcode(), mTrainFormItem.getAge(),
						mTrainFormItem.getQuotacode(), mTrainFormItem.getDoj());
			} catch (Exception e) {
				e.printStackTrace();
				recieveStatus = false;
			}
			return recieveStatus;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A null mContext means onDestroy has already run, so no dialog or screen is opened.
			if(mContext != null) {
				super.onPostExecute(result);
				AppUtils.dismissLoadingDialog();
				// A false result (the API call threw) or a null container is a failed fetch. A
				// non-OK response with code "204" (compared as a string) is reported as a failed
				// fetch, and any other code as a server error.
				if (result && mTrainFareContainer != null) {
					if (mTrainFareContainer.isResponseOk()) {
						launchFareDetailScreen();
					} else {
						if(ParserConstants.CODE_204.equals(mTrainFareContainer.getResponseCode())){
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
						}else {
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
						}
					}
				} else {
					AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
				}
			}
		}
	}
	
	private void launchFareDetailScreen() {
		Intent intent = new Intent(mContext, FareDetailActivity.class);
		// The flow constant tells the next screen that it was reached from the fare form; a new
		// TrainFormItem built from the current one is sent with the fare result.
		intent.putExtra("trains_list_screen_flow", AppConstants.FLOW_GET_FARE);
		intent.putExtra("fare_container_item", mTrainFareContainer);
		intent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
		startActivity(intent);
	}
	
	private void startLoadTrainsTask() {
		// Connectivity is checked before each start; when offline only an alert is shown and no
		// task is created.
		if (AppUtils.isInternetConnected(mContext)) {
			if (mLoadTrainsTask != null) {
				// cancel(true) means the old task's onPostExecute is not called, so only the
				// latest request can open a screen or an alert.
				mLoadTrainsTask.cancel(true);
				mLoadTrainsTask = null;
			}
			mLoadTrainsTask = new FetchLoadTrainsTask();
			mLoadTrainsTask.execute();
		} else {
			AppUtils.showAlertDialog(mContext, getString(R.string.error),	getString(R.string.no_internet));
		}
	}
	
	private void startLoadTask() {
		if (AppUtils.isInternetConnected(mContext)) {
			if (mLoadTask != null) {
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			mLoadTask = new FetchLoadTask();
			mLoadTask.execute();
		} else {
			AppUtils.showAlertDialog(mContext, getString(R.string.error),	getString(R.string.no_internet));
		}
	}
	
	public class FetchLoadTrainsTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showLoadingDialog(mContext, getString(R.string.loading_available_train_list));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean recieveStatus = true;
			try {
				mTrainsBetweenStationContainer = APIManager.getInstance().getTrainsBetweenStations(mContext, mTrainFormItem.getSourcecode(),
						mTrainFormItem.getDestinationcode(), mTrainFormItem.getDoj());
			} catch (Exception e) {
				e.printStackTrace();
				recieveStatus = false;
			}
			return recieveStatus;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(mContext != null) {
				super.onPostExecute(result);
				AppUtils.dismissLoadingDialog();
				// The same failure rules apply as in FetchLoadTask; in addition, an OK response
				// with a null or empty train list shows the no-trains-on-this-route alert instead
				// of opening the list screen.
				if (result && mTrainsBetweenStationContainer != null) {
					if (mTrainsBetweenStationContainer.isResponseOk()) {
						if(mTrainsBetweenStationContainer.getTrainItemList() != null
								&& mTrainsBetweenStationContainer.getTrainItemList().size() > 0){	
							Intent intent = new Intent(mContext, TrainBetStationListActivity.class);
							intent.putExtra("trains_list_screen_flow", AppConstants.FLOW_GET_FARE);
							intent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
							intent.putExtra("trains_bet_container", mTrainsBetweenStationContainer);
							startActivity(intent);
						}else {
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_trains_on_this_route));
						}
					} else {
						if(ParserConstants.CODE_204.equals(mTrainsBetweenStationContainer.getResponseCode())){
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
						}else {
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
						}
					}
				} else {
					AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
				}
			}
		}
	}	

	private void clickedListener() {	
		mFab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The tracking event is recorded before validation, so it counts every press,
				// including ones with an incomplete form.
				GoogleAnalyticManager.getInstance().saveTracking(mContext, "Get Fare Button Clicked");
				AppUtils.hideKeypad(mContext, source_edittext);
				if(doValidation()){
					// With a train number the fare is fetched directly, otherwise the trains on the route are listed
					if(!TextUtils.isEmpty(train_number)){
						startLoadTask();
					}else {
						startLoadTrainsTask();
					}
				}
			}		
		});

		// Clearing a station also re-checks the swap control, since one empty station hides it.
		destination_cancel_imageview.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				destination_edittext.setText("");
				checkSwapUpdate();
			}
		});

		source_cancel_imageview.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				source_edittext.setText("");
				checkSwapUpdate();
			}
		});

		age_cancel_imageview.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				age_edittext.setText("");
			}
		});

		date_edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the managed showDialog API, onCreateDialog runs only on the first call and
				// the dialog is reused afterwards, so today's date is the initial selection only
				// the first time.
				showDialog(AppConstants.REQUEST_CODE_FOR_DATE_DIALOG);
			}
		});

		age_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				age_edittext.requestFocus();
			}
		});

		quota_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectQuota();
			}
		});
	}

	/**
	 * Besides emptying the fields, this replaces mTrainFormItem with a fresh item and resets both
	 * dialog positions to -1, so the quota dialog reopens with nothing checked. The quota text is
	 * cleared too, so a quota must be picked again before validation passes.
	 */
	private void clearText() {
		train_number_edittext.setText("");
		source_edittext.setText("");
		destination_edittext.setText("");
		date_edittext.setText("");
		age_edittext.setText("");
		quota_edittext.setText("");
		
		age = "";
		quota = "";
		source = "";
		destination = "";
		date = "";
		train_number = "";
		
		mTrainFormItem = null;
		mTrainFormItem = new TrainFormItem();	
		classSelectedPosition = -1;
		quotaSelectedPosition = -1;
	}

	/**
	 * Checks source, destination, date, age and quota in that order; the first empty one shows its
	 * toast and the method returns false. The train number is optional and may be stored as an
	 * empty string.
	 */
	private boolean doValidation() {
		boolean result = false;		
		source = source_edittext.getText().toString().trim();
		destination = destination_edittext.getText().toString().trim();
		date = date_edittext.getText().toString().trim();
		train_number = train_number_edittext.getText().toString().trim();
		age = age_edittext.getText().toString().trim();
		quota = quota_edittext.getText().toString().trim();	
		if (TextUtils.isEmpty(source)) {
			AppUtils.showToast(mContext, getString(R.string.empty_source));
		} else if (TextUtils.isEmpty(destination)) {
			AppUtils.showToast(mContext, getString(R.string.empty_destination));
		} else if (TextUtils.isEmpty(date)) {
			AppUtils.showToast(mContext, getString(R.string.empty_date));
		} else if (TextUtils.isEmpty(age)) {
			AppUtils.showToast(mContext, getString(R.string.empty_age));
		} else if (TextUtils.isEmpty(quota)) {
			AppUtils.showToast(mContext, getString(R.string.empty_quota));
		} else {	
			// Each station text is split by the same helper that the quota dialog uses; the first
			// part is taken as the name and the second as the code.
			String[] startvalues = AppUtils.getStationNameCode(source);
			String[] destvalues = AppUtils.getStationNameCode(destination);
			// If either station does not yield exactly two parts, validation returns false with no
			// message, leaving the item unchanged.
			if (startvalues != null && startvalues.length == 2	&& destvalues != null && destvalues.length == 2) {
				
				mTrainFormItem.setTrainNumber(train_number);
				mTrainFormItem.setSourcename(startvalues[0].trim());
				mTrainFormItem.setSourcecode(startvalues[1].trim());
				mTrainFormItem.setDestinationname(destvalues[0].trim());
				mTrainFormItem.setDestinationcode(destvalues[1].trim());
				mTrainFormItem.setDoj(date);
				mTrainFormItem.setAge(age);
				// The day is derived from the stored date using the patterns dd-MM-yyyy and EE,
				// then upper-cased.
				mTrainFormItem.setDaySelected((AppUtils.formateDateFromstring(
						"dd-MM-yyyy", "EE", mTrainFormItem.getDoj()).toUpperCase()));
				result = true;
			}
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// The id argument is not checked, so every managed dialog of this activity is this date
		// picker, opened on today's date.
		return new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, datePickerListener,
				year, month, day);
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
			// DatePicker months are zero-based, hence the +1; picking the third month gives
			// selectedMonth 2, which is passed as 3.
			showDate(selectedYear, selectedMonth + 1, selectedDay);
		}
	};

	private void showDate(int year, int month, int day) {
		// Builds an unpadded day-month-year string, such as "5-3-" followed by the year for day 5
		// of month 3, and shows the text AppUtils.getDDMMYYYYDate returns for it.
		String date = AppUtils.getDDMMYYYYDate(day + "-" + month + "-" + year);
		date_edittext.setText(date);
	}

	private void selectQuota() {
		ContextThemeWrapper themedContext;
		// The dialog theme depends on the platform level, with the Holo dialog theme from
		// HONEYCOMB onwards.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			themedContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			themedContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle(getString(R.string.select_travel_quota_name));
		builder.setIcon(R.drawable.ic_train);
		final String quotaList[] = getResources().getStringArray(R.array.list_of_quota);
		// quotaSelectedPosition marks the previously chosen entry as checked; -1 leaves every
		// entry unchecked.
		builder.setSingleChoiceItems(quotaList, quotaSelectedPosition,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						quotaSelectedPosition = item;
						// The chosen entry is split into name and code; the code is shown in the
						// field and both parts go into mTrainFormItem.
						String quotaValues[] = AppUtils.getStationNameCode(quotaList[item]);
						mTrainFormItem.setQuotaname(quotaValues[0]);
						mTrainFormItem.setQuotacode(quotaValues[1]);
						quota_edittext.setText(mTrainFormItem.getQuotacode());
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * -1 means no item is checked in the single-choice dialogs; clearText restores this value.
	 */
	private int classSelectedPosition = -1;
	private int quotaSelectedPosition = -1;
	
	private void selectTravelClass() {
		ContextThemeWrapper themedContext;
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			themedContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			themedContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle(getString(R.string.select_travel_class_name));
		builder.setIcon(R.drawable.ic_train);

		builder.setSingleChoiceItems(AppConstants.CLASS_NAME, classSelectedPosition,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						classSelectedPosition = item;
						mTrainFormItem.setClasscode((String) AppConstants.CLASS_VALUE[item]);
						mTrainFormItem.setClassname((String) AppConstants.CLASS_NAME[item]);
						dialog.dismiss();
						age_edittext.setText(mTrainFormItem.getClasscode());							
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onDestroy() {
		if(mContext != null) {
			if(mLoadTask !=null){
				// The shared loading dialog is dismissed only while a task is running, because a
				// finished task has already dismissed it in onPostExecute.
				if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			if(mLoadTrainsTask !=null){
				if (mLoadTrainsTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
				mLoadTrainsTask.cancel(true);
				mLoadTrainsTask = null;
			}		
			train_number_edittext = null;
			source_edittext = null;
			destination_edittext = null;
			date_edittext = null;
			destination_cancel_imageview = null;
			source_cancel_imageview = null;
			mFab = null;
			// Setting mContext to null makes any onPostExecute that still gets delivered skip its
			// UI work.
			mContext = null;
			super.onDestroy();
		}
	}
}
