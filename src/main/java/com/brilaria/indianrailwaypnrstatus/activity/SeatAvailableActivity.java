/*
 * Runs a seat-availability search form where the user picks source and destination stations from
 * autocomplete lists, a journey date, a travel class and a quota, and may type a train number.
 * Setup is posted to the main thread, which binds the views, loads saved class and quota defaults
 * and attaches click handlers. On submit the form is validated into a shared TrainFormItem. With a
 * train number, an AsyncTask fetches seat availability and opens a detail screen; without one,
 * another task fetches trains between the two stations and opens a list screen. onDestroy cancels
 * both tasks and clears mContext, which their result handlers check.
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
import com.brilaria.indianrailwaypnrstatus.model.SeatAvailabilityContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainsBetweenStationContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.Calendar;
import java.util.Comparator;

public class SeatAvailableActivity extends Activity {

	private EditText trainnumber;

	private Context mContext;
	private ImageView destination_cancel,source_cancel;

	private View	Class,Quota;

	/**
	 * Set once in initView to today's date and used as the date picker's starting point; month is
	 * zero-based, as Calendar returns it and DatePickerDialog expects it.
	 */
	private int day,month,year;
	private Calendar calendar;

	private TextView	DateOfJourney,TravelClass,TravelQuota,swapView;

	/**
	 * Refreshed from the views by doValidation and checkSwapUpdate. An empty train_number after
	 * validation sends the submit to the trains-between-stations search instead of the direct seat
	 * query.
	 */
	private String		quota,travelclass;

	private String		source,destination,date,train_number;

	private View		swap;

	private AutoCompleteTextView Source,Destination;

	private FancyButton mFab;

	/**
	 * Each task field holds only the newest run, because the start methods cancel any earlier task
	 * before replacing it.
	 */
	private FetchLoadTrainsTask	mLoadTrainsTask;
	private FetchLoadTask		mLoadTask;

	/**
	 * Holds the form's current values. The class and quota dialogs write to it as soon as an item
	 * is picked, doValidation fills in the stations, train number and date on submit, and both
	 * background tasks read it.
	 */
	private TrainFormItem								mTrainFormItem;
	/**
	 * Written by a task's doInBackground off the main thread, then read in that task's
	 * onPostExecute and passed on to the next screen.
	 */
	private SeatAvailabilityContainer					mSeatAvailabilityContainer;
	private TrainsBetweenStationContainer mTrainsBetweenStationContainer;

	/**
	 * Puts the trains that offer the class code currently chosen in the form first: 1 when only
	 * Obj2 offers it, -1 when only Obj1 does, 0 otherwise. An exception while scanning, such as a
	 * null class list, ends the scan with what was found before it (0 if in Obj2's list).
	 */
	public Comparator					<TrainItem>		ClassSortComparator		= new Comparator<TrainItem>() {

														public int compare	(TrainItem Obj1, TrainItem Obj2) {

															int result = 0;
															try {
																
																String lTitle = mTrainFormItem.getClasscode();
																
																// Example with chosen code C, where Obj1 offers [X,
																// C] and Obj2 offers [X]: this loop leaves result at
																// 0, the next loop finds C in Obj1 and returns -1,
																// so Obj1 sorts ahead of Obj2.
																for(int i =0;i<Obj2.getClassItemList().size();i++){
																	String rTitle = Obj2.getClassItemList().get(i).getClassCode();
																	if(rTitle.compareTo(lTitle) == 0){
																		result = 1;
																		break;
																	}
																}
																for(int i =0;i<Obj1.getClassItemList().size();i++){
																	if(Obj1.getClassItemList().get(i).getClassCode().compareTo(lTitle) == 0){
																		return result - 1;
																	}
																}
																
																
															} catch (Exception pe) {
															}
															return result;
														}
													};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_available_layout);
		mContext = this;
		mTrainFormItem=new TrainFormItem();
		loadUI();
	}

	private void loadUI() {
		// The thread only posts the setup back to the UI thread, so all view work runs later on
		// the main thread and not inside onCreate itself.
		new Thread()
		{
			@Override
			public void run	() {
				runOnUiThread(new Runnable() {

					@Override
					public void run	() {
						// initView must come first: it finds the views and creates the form item
						// that populateClassQuotaContents then fills, and clickedListener needs
						// mFab, Class and Quota to be bound.
						initView();
						populateClassQuotaContents();
						initBannerAds();
						clickedListener();
					}
				});
			}
		}.start();
	}

	private void populateClassQuotaContents() {
		// The text views show only the saved codes, while the form item keeps both name and code.
		// A submit made without opening either dialog therefore uses the saved defaults, and an
		// empty saved code fails validation.
		TravelQuota.setText(SettingsPreferences.getTravelQuotaCode(mContext));
		TravelClass.setText(SettingsPreferences.getTravelClassCode(mContext));
		mTrainFormItem.setQuotaname(SettingsPreferences.getTravelQuotaName(mContext));
		mTrainFormItem.setQuotacode(SettingsPreferences.getTravelQuotaCode(mContext));
		mTrainFormItem.setClassname(SettingsPreferences.getTravelClassName(mContext));
		mTrainFormItem.setClasscode(SettingsPreferences.getTravelClassCode(mContext));
	}

	public void viewClickHandler(View view) {
		if (view.getId() == R.id.back_view) {
			finish();
		} else if (view.getId() == R.id.reset_view) {
			AppUtils.hideKeypad(mContext, Source);
			clearText();
			checkSwapUpdate();
			Source.requestFocus();
		} else if(view.getId() == R.id.info_view){
			AppUtils.hideKeypad(mContext, Source);
			AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.seat_availability_form_info));
		}
	}

	private void initBannerAds () {
		RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView(SeatAvailableActivity.this, bottomAdsView, AdsProvider.getBannerId1(mContext));
	}

	private void initView() {
		// Replaces the item made in onCreate. Any value written to the form before this point is
		// dropped, which is why the preference defaults are loaded only afterwards.
		mTrainFormItem	= new TrainFormItem();
		calendar	= Calendar.getInstance();
		day		= calendar.get(Calendar.DAY_OF_MONTH);
		month	= calendar.get(Calendar.MONTH);
		year	= calendar.get(Calendar.YEAR);
		Class=findViewById(R.id.class_view);
		Quota=findViewById(R.id.quota_view);
		TravelQuota = (TextView) findViewById(R.id.quota_edittext);
		TravelClass = (TextView) findViewById(R.id.class_edittext);
		trainnumber=(EditText) findViewById(R.id.train_number_edittext);
		Source	= (AutoCompleteTextView) findViewById(R.id.source_edittext);
		Destination	= (AutoCompleteTextView) findViewById(R.id.destination_edittext);
		DateOfJourney = (TextView) findViewById(R.id.date_edittext);
		swapView = (TextView) findViewById(R.id.swap_textview);
		swap = findViewById(R.id.swap_view);
		destination_cancel = (ImageView) findViewById(R.id.destination_cancel_imageview);
		source_cancel = (ImageView) findViewById(R.id.source_cancel_imageview);
		mFab = (FancyButton) findViewById(R.id.seat_fabButton);
		// Both fields draw on the same station list. Each gets its own adapter, so filtering one
		// field's suggestions leaves the other's untouched.
		String[] listStation = APIManager.getInstance().getStationArray(mContext);
		ArrayAdapter<String> Sourceadapter = new ArrayAdapter<String>(this, R.layout.suggestion_item, listStation);
		Source.setAdapter(Sourceadapter);
		ArrayAdapter<String> Destinationadapter = new ArrayAdapter<String>(this, R.layout.suggestion_item, listStation);
		Destination.setAdapter(Destinationadapter);
		Source.addTextChangedListener(mSourceEdittextWatcher);
		Destination.addTextChangedListener(mDestinationEdittextWatcher);
		// Choosing a suggested source moves focus to the destination and re-checks whether the
		// swap control should appear.
		Source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
				Destination.requestFocus();
				checkSwapUpdate();
			}
		});
		Destination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
				AppUtils.hideKeypad(mContext, Destination);
				mFab.requestFocus();
				checkSwapUpdate();
			}
		});
		// The pre-swap texts are kept in source and destination before they are exchanged. Each
		// setText fires the matching text watcher, which updates the cancel icons. The swap
		// control stays visible, since both fields are still non-empty.
		swapView.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				AppUtils.hideKeypad(mContext, Destination);
				source = Source.getText().toString().trim();
				destination = Destination.getText().toString().trim();
				Destination.setText(source);
				Source.setText(destination);
				mFab.requestFocus();
			}
		});
		// Sets the swap control's first visibility from whatever the station fields hold when the
		// views are bound.
		checkSwapUpdate();
	}

	private void checkSwapUpdate() {
		source = Source.getText().toString().trim();
		destination = Destination.getText().toString().trim();
		// The strings are already trimmed, so text made only of spaces counts as empty and keeps
		// the swap control hidden.
		if ((!TextUtils.isEmpty(source)) && (source.length() > 0) && (!TextUtils.isEmpty(destination)) && (destination.length() > 0)) {
			swap.setVisibility(View.VISIBLE);
		} else {
			swap.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Without a connection, only an alert is shown and any running task is left alone.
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
	
	private void launchSeatAvailabilityDetailScreen(){
		Intent intent = new Intent(mContext,SeatAvailabilityDetailActivity.class);
		intent.putExtra("trains_list_screen_flow", AppConstants.FLOW_POPULATE_SEAT_AVAILABILITY);
		// Sends a new TrainFormItem built from the current form together with the fetched
		// container, under the keys train_form_item and seat_avail_container.
		intent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
		intent.putExtra("seat_avail_container", mSeatAvailabilityContainer);
		startActivity(intent);
	}

	private void startLoadTrainsTask() {
		if (AppUtils.isInternetConnected(mContext)) {
			if (mLoadTrainsTask != null) {
				mLoadTrainsTask.cancel(true);
				mLoadTrainsTask = null;
			}
			mLoadTrainsTask = new FetchLoadTrainsTask();
			mLoadTrainsTask.execute();
		} else {
			AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
		}
	}

	private void clickedListener() {
		mFab.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					GoogleAnalyticManager.getInstance().saveTracking(mContext,"Check Seat Availability Button Clicked");
					AppUtils.hideKeypad(mContext, Source);
					// doValidation also copies the trimmed train number into train_number. That
					// value alone decides between a direct seat query and a search for trains
					// between the stations first.
					if (doValidation()) {
						if(!TextUtils.isEmpty(train_number)){
							startLoadTask();
						}else{
							startLoadTrainsTask();
						}
					}
				}
			}
		);
		destination_cancel.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					Destination.setText("");
					checkSwapUpdate();
				}
			}
		);
		source_cancel.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					Source.setText("");
					checkSwapUpdate();
				}
			}
		);
		DateOfJourney.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					// The id is passed through showDialog, but onCreateDialog builds a date picker
					// whatever id it receives.
					showDialog(AppConstants.REQUEST_CODE_FOR_DATE_DIALOG);
				}
			}
		);
		Class.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					selectTravelClass();
				}
			}
		);
		Quota.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					selectQuota();
				}
			}
		);
	}

	private void clearText() {
		trainnumber.setText("");
		Source.setText("");
		Destination.setText("");
		DateOfJourney.setText("");
		TravelClass.setText("");
		TravelQuota.setText("");
		// Besides the visible fields, this resets the cached strings, replaces the form item with
		// a blank one that has no class or quota codes, and sets both list positions back to -1 so
		// the dialogs reopen with nothing checked.
		travelclass = "";
		quota = "";
		source = "";
		destination = "";
		date = "";
		train_number="";
		mTrainFormItem	= null;
		mTrainFormItem	= new TrainFormItem();
		classSelectedPosition	= -1;
		quotaSelectedPosition	= -1;
	}

	/**
	 * Checks the fields in order and toasts only the first one that is empty. When every field is
	 * filled but either station text does not split into exactly two parts, it returns false
	 * without a toast and leaves the form item unchanged.
	 */
	private boolean doValidation() {
		boolean result = false;
		source = Source.getText().toString().trim();
		destination = Destination.getText().toString().trim();
		date = DateOfJourney.getText().toString().trim();
		train_number = trainnumber.getText().toString().trim();
		travelclass = TravelClass.getText().toString().trim();
		quota = TravelQuota.getText().toString().trim();

		if (TextUtils.isEmpty(source)) {
			AppUtils.showToast(mContext, getString(R.string.empty_source));
		} else if (TextUtils.isEmpty(destination)) {
			AppUtils.showToast(mContext, getString(R.string.empty_destination));
		} else if (TextUtils.isEmpty(date)) {
			AppUtils.showToast(mContext, getString(R.string.empty_date));
		} else if (TextUtils.isEmpty(travelclass)) {
			AppUtils.showToast(mContext, getString(R.string.empty_class));
		} else if (TextUtils.isEmpty(quota)) {
			AppUtils.showToast(mContext, getString(R.string.empty_quota));
		} else {
			String[]	startvalues = AppUtils.getStationNameCode(source);
			String[]	destvalues = AppUtils.getStationNameCode(destination);
			// Each station entry must split into a name and a code. Index 0 goes to the name
			// setter and index 1 to the code setter, both trimmed.
			if ((startvalues != null) && (startvalues.length == 2) && (destvalues != null) && (destvalues.length == 2)) {
				mTrainFormItem.setTrainNumber(train_number);
				mTrainFormItem.setSourcename(startvalues[0].trim());
				mTrainFormItem.setSourcecode(startvalues[1].trim());
				mTrainFormItem.setDestinationname(destvalues[0].trim());
				mTrainFormItem.setDestinationcode(destvalues[1].trim());
				mTrainFormItem.setDoj(date);
				// The journey date is read with the pattern dd-MM-yyyy and reformatted with the
				// pattern EE. The result is upper-cased and stored as the selected day, so the
				// date field must hold text in the first pattern.
				mTrainFormItem.setDaySelected(AppUtils.formateDateFromstring("dd-MM-yyyy", "EE", mTrainFormItem.getDoj()).toUpperCase());
				result = true;
			}
		}
		
		return result;
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Seeded with the year, month and day taken in initView. Dialogs shown through showDialog
		// are created once and then reused, so later openings keep the picker's own state.
		return new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, datePickerListener, year, month, day);
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// The picker reports a zero-based month, so one is added. For example, selectedMonth 2
			// becomes 3, and showDate builds the string day-3-year before it is formatted.
			showDate(selectedYear, selectedMonth + 1, selectedDay);
		}
	};

	private void showDate(int year, int month, int day) {
		String	date=AppUtils.getDDMMYYYYDate(day+"-"+month+"-"+year);
		DateOfJourney.setText(date);
		TravelClass.requestFocus();
	}

	/**
	 * Index of the checked class in the class dialog. -1 means no item is checked, which is the
	 * start value and the value after a reset.
	 */
	private int	classSelectedPosition	= -1;

	private void selectQuota() {
		ContextThemeWrapper themedContext;
		// From Honeycomb on the dialog uses the Holo light theme; older versions fall back to the
		// plain light theme without a title bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			themedContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		else
			themedContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Light_NoTitleBar);

		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle(getString(R.string.select_travel_quota_name));
		builder.setIcon(R.drawable.ic_train);

		// Each quota entry is split the same way as a station entry. Every entry must yield at
		// least two parts, since indexes 0 and 1 are read as the quota's name and code.
		final String[] quotaList = getResources().getStringArray(R.array.list_of_quota);

		builder.setSingleChoiceItems(quotaList, quotaSelectedPosition, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				quotaSelectedPosition	= item;
				String quotaEntry	= quotaList[item];
				String[] quotaValues = AppUtils.getStationNameCode(quotaEntry);
				mTrainFormItem.setQuotaname(quotaValues[0]);
				mTrainFormItem.setQuotacode(quotaValues[1]);
				TravelQuota.setText(mTrainFormItem.getQuotacode());
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Index of the checked quota, kept across openings of the quota dialog so that the last choice
	 * appears checked.
	 */
	private int	quotaSelectedPosition	= -1;

	private void selectTravelClass() {
		ContextThemeWrapper themedContext;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			themedContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		else
			themedContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Light_NoTitleBar);

		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle(getString(R.string.select_travel_class_name));
		builder.setIcon(R.drawable.ic_train);

		// CLASS_NAME and CLASS_VALUE are read at the same index, so they must list the same
		// classes in the same order. The field shows the code, not the name.
		builder.setSingleChoiceItems(AppConstants.CLASS_NAME, classSelectedPosition, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				classSelectedPosition	= item;
				mTrainFormItem.setClasscode((String) AppConstants.CLASS_VALUE[item]);
				mTrainFormItem.setClassname((String) AppConstants.CLASS_NAME[item]);
				dialog.dismiss();
				TravelClass.setText(mTrainFormItem.getClasscode());
				TravelQuota.requestFocus();
			}
		});
		builder.show();
	}

	@Override
	protected void onDestroy	() {
		// Both task result handlers check mContext before touching the UI. Clearing it here makes
		// a task that still completes skip its dialogs and navigation.
		if (mContext != null) {
			if (mLoadTask != null) {
				// A task that is still running has its loading dialog dismissed here, since its
				// onPostExecute will not get to dismiss it.
				if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			if (mLoadTrainsTask != null) {
				if (mLoadTrainsTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
				mLoadTrainsTask.cancel(true);
				mLoadTrainsTask = null;
			}

			trainnumber = null;
			Source = null;
			Destination = null;
			DateOfJourney = null;
			destination_cancel = null;
			source_cancel = null;
			mFab = null;
			mContext = null;
			super.onDestroy();
		}
	}
	
	TextWatcher	mSourceEdittextWatcher = new TextWatcher
		() {

		public void onTextChanged		(CharSequence inputText, int start, int before, int count) {
			// The cancel icon is shown only while the trimmed text is non-empty. setText calls,
			// such as those in clearText or the swap, pass through here as well.
			mSourceString = inputText.toString().trim();
			if (!TextUtils.isEmpty		(mSourceString) && mSourceString.length() > 0) {
				source_cancel.setVisibility		(View.VISIBLE);
			} else {
				source_cancel.setVisibility		(View.GONE);
			}
		}

		public void beforeTextChanged	(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged	(Editable s) {
		}
	};
	
	private String		mSourceString, mDestinationString;
	
	TextWatcher	mDestinationEdittextWatcher = new TextWatcher
	() {

	public void onTextChanged		(CharSequence inputText, int start, int before, int count) {
		// Works the same way as the source watcher, but for the destination field and its cancel
		// icon.
		mDestinationString = inputText.toString().trim();
		if (!TextUtils.isEmpty		(mDestinationString) && mDestinationString.length() > 0) {
			destination_cancel.setVisibility		(View.VISIBLE);
		} else {
			destination_cancel.setVisibility		(View.GONE);
		}
	}

	public void beforeTextChanged	(CharSequence s, int start, int count, int after) {
	}

	public void afterTextChanged	(Editable s) {
	}
};
	
	
	
	public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Constructor
		 */
		public FetchLoadTask() {
			super();
		}

		@Override
		protected void onPreExecute	() {
			super.onPreExecute		();
			// The loading dialog opened here is closed either in onPostExecute or by onDestroy.
			AppUtils.showLoadingDialog(mContext, getString(R.string.loading_seat_availablility));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result = true;
			try {
				// This runs off the main thread and reads the form as it was set by doValidation.
				// onPostExecute shows a failure when this returns false or the container is null.
				mSeatAvailabilityContainer = APIManager.getInstance().getSeatAvailability(mContext, mTrainFormItem.getTrainNumber(),
					mTrainFormItem.getSourcecode(), mTrainFormItem.getDestinationcode(), mTrainFormItem.getDoj(), mTrainFormItem.getClasscode(), mTrainFormItem.getQuotacode());

			} catch (Exception pe) {
				pe.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mContext != null) {
				super.onPostExecute(result);
				AppUtils.dismissLoadingDialog();
				// An exception or a null container shows fetch_failed. A container whose response
				// is not OK shows its own error text when the code is CODE_204 and that text is
				// non-empty, fetch_failed when the code is CODE_204 without text, and server_error
				// for any other code.
				if (result && mSeatAvailabilityContainer != null) {
					if (mSeatAvailabilityContainer.isResponseOk()) {
						launchSeatAvailabilityDetailScreen();
					} else {
						if (ParserConstants.CODE_204.equals(mSeatAvailabilityContainer.getResponseCode())) {
							if (!TextUtils.isEmpty(mSeatAvailabilityContainer.getError())) {
								AppUtils.showAlertDialog(mContext, getString(R.string.error), mSeatAvailabilityContainer.getError());
							} else {
								AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
							}
						} else {
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
						}
					}
				} else {
					AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
				}
			}
		}

	}
	
	
	public class FetchLoadTrainsTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Constructor
		 */
		public FetchLoadTrainsTask() {
			super();
		}

		@Override
		protected void onPreExecute	() {
			super.onPreExecute		();
			AppUtils.showLoadingDialog(mContext, getString(R.string.loading_available_train_list));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result = true;
			try {
				// The train number is not sent here; the search uses only the station codes and
				// the journey date.
				mTrainsBetweenStationContainer = APIManager.getInstance().getTrainsBetweenStations(mContext,
					mTrainFormItem.getSourcecode(), mTrainFormItem.getDestinationcode(), mTrainFormItem.getDoj());

			} catch (Exception pe) {
				pe.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mContext != null) {
				super.onPostExecute(result);
				AppUtils.dismissLoadingDialog();
				// With an OK response, a null or empty train list gets the no-trains alert, and
				// only a non-empty list opens the list screen. When the response is not OK,
				// CODE_204 maps to fetch_failed and any other code to server_error.
				if (result && mTrainsBetweenStationContainer != null) {
					if (mTrainsBetweenStationContainer.isResponseOk()) {
						if((mTrainsBetweenStationContainer.getTrainItemList() != null) && (mTrainsBetweenStationContainer.getTrainItemList().size() > 0)){
							Intent intent = new Intent(mContext,TrainBetStationListActivity.class);
							// The list screen receives the check-seat-availability flow constant,
							// a new TrainFormItem built from the form, and the fetched container.
							intent.putExtra("trains_list_screen_flow", AppConstants.FLOW_CHECK_SEAT_AVAILABILITY);
							intent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
							intent.putExtra("trains_bet_container", mTrainsBetweenStationContainer);
							startActivity(intent);
						}else{
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_trains_on_this_route));
						}
					} else {
						if (ParserConstants.CODE_204.equals(mTrainsBetweenStationContainer.getResponseCode())) {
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
	

}
