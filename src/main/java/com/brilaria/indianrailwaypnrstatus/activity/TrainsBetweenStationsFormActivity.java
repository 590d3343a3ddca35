/*
 * Collects a source station, destination station and journey date for a trains-between-stations
 * search, fetches results in the background, and opens a list screen when trains are found. Setup
 * runs after onCreate returns. loadUI posts initView, the preference copy, banner ads and the
 * click listeners to the UI thread in that order, so view fields are bound before any listener
 * uses them. One shared TrainFormItem gathers quota and age from settings, station names and codes
 * from validation, and the date from the picker. FetchLoadTask sends that item's codes and date,
 * and stores the response in a field that onPostExecute reads to choose between opening the list
 * and showing an error dialog.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainsBetweenStationContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.Calendar;

public class TrainsBetweenStationsFormActivity extends Activity {

    /**
     * Trimmed field text, refreshed by checkSwapUpdate, doValidation and the swap click; clearText
     * resets all three to empty.
     */
    private String source, destination, date;
    private TextView date_edittext, swap_textview;
    private View swap_view;
    private AutoCompleteTextView source_edittext, destination_edittext;
    private ImageView destination_cancel_imageview, source_cancel_imageview;
    private Context mContext;

    /**
     * One form item is reused for every search. Validation and date selection overwrite its
     * station and date fields in place, while quota and age are set once at startup.
     */
    private TrainFormItem mTrainFormItem;
    /**
     * Only the latest fetch is kept: startLoadTask cancels any earlier one before replacing it,
     * and onDestroy cancels it too.
     */
    private FetchLoadTask mLoadTask;
    /**
     * Hold the trimmed text from the latest change event of each station field.
     */
    private String mSourceString, mDestinationString;
    private FancyButton mFab;
    /**
     * Written on the worker thread by FetchLoadTask and read on the UI thread in onPostExecute;
     * each new fetch overwrites it.
     */
    private TrainsBetweenStationContainer mTrainsBetweenStationContainer;

    /**
     * Variable used for Date Picker
     */
    private Calendar calendar;
    /**
     * Today's date, captured once in initView; these only seed the picker and are not updated when
     * a date is chosen.
     */
    private int year;
    private int month;
    private int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trains_bet_stations_layout);
        mContext = TrainsBetweenStationsFormActivity.this;
        // Created before loadUI so the deferred setup can fill in quota and age.
        mTrainFormItem = new TrainFormItem();

        loadUI();
    }

    /**
     * Method to populate Quota, Age stored in the settings preferences.
     */
    private final void populateAgeQuotaContents() {
        // Values are read from the settings each time this screen is created, so a change made
        // there applies on the next visit.
        mTrainFormItem.setQuotaname(SettingsPreferences.getTravelQuotaName(mContext));
        mTrainFormItem.setQuotacode(SettingsPreferences.getTravelQuotaCode(mContext));
        mTrainFormItem.setAge(SettingsPreferences.getAge(mContext));
    }

    /**
     * Method to initialise Activity UI
     */
    private void loadUI() {

        // The thread only posts a runnable back to the UI thread, so all setup below runs in a
        // later UI message, after onCreate has returned.
        new Thread() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Must run first because it binds mFab and the cancel image views that
                        // clickedListener later dereferences.
                        initView();
                        populateAgeQuotaContents();
                        initBannerAds();
                        clickedListener();
                    }
                });
            }

        }.start();
    }

    /*
     * OnClick event handled in this method
     */
    public void viewClickHandler(View view) {

        // Header actions are chosen by comparing the clicked view's id; any other id is ignored.
        if (view.getId() == R.id.back_view) {

            finish();
        } else if (view.getId() == R.id.reset_view) {

            AppUtils.hideKeypad(mContext, source_edittext);
            // After clearing, both station fields are empty, so checkSwapUpdate hides the swap
            // view.
            clearText();
            checkSwapUpdate();
            source_edittext.requestFocus();
        } else if(view.getId() == R.id.info_view) {

            AppUtils.hideKeypad(mContext, source_edittext);
            AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info),
                    getString(R.string.search_trains_bet_stations_form_info));
        }
    }

    /**
     * Method to initialise Banner View
     */
    private void initBannerAds() {

        RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
        AppUtils.setAdsView(TrainsBetweenStationsFormActivity.this, bottomAdsView, AdsProvider.getBannerId1(mContext));
    }

    /**
     * Method to initialise UI elements
     */
    private void initView() {

        // Initiate the values to show the current date on the date Picker
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so month is passed
        // to the dialog unchanged.
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        source_edittext = (AutoCompleteTextView) findViewById(R.id.source_edittext);
        destination_edittext = (AutoCompleteTextView) findViewById(R.id.destination_edittext);
        date_edittext = (TextView) findViewById(R.id.date_edittext);
        swap_textview = (TextView) findViewById(R.id.swap_textview);
        swap_view = findViewById(R.id.swap_view);
        destination_cancel_imageview = (ImageView) findViewById(R.id.destination_cancel_imageview);
        source_cancel_imageview = (ImageView) findViewById(R.id.source_cancel_imageview);
        mFab = (FancyButton) findViewById(R.id.seat_fabButton);

        // Get the station list
        String[] listStation = APIManager.getInstance().getStationArray(mContext);

        // Both adapters share one station array but are separate instances, so filtering in one
        // field does not change the suggestions in the other.
        ArrayAdapter<String> Sourceadapter = new ArrayAdapter<String>(this, R.layout.suggestion_item, listStation);
        source_edittext.setAdapter(Sourceadapter); // setting up the adapter for the source textview
        ArrayAdapter<String> Destinationadapter = new ArrayAdapter<String>(this, R.layout.suggestion_item, listStation);
        destination_edittext.setAdapter(Destinationadapter); // setting up the
        // adapter for second textview

        source_edittext.addTextChangedListener(mSourceEdittextWatcher);
        destination_edittext.addTextChangedListener(mDestinationEdittextWatcher);

        source_edittext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion fills the source, which may make the swap view qualify;
                // focus then moves on to the destination.
                checkSwapUpdate();
                destination_edittext.requestFocus();
            }
        });

        destination_edittext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once the destination is chosen, the keypad is hidden and focus goes to the
                // search button, ending station entry.
                AppUtils.hideKeypad(mContext, destination_edittext);
                checkSwapUpdate();
                mFab.requestFocus();
            }
        });

        swap_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeypad(mContext, destination_edittext);
                // Both trimmed values are read into the shared fields, then each is written into
                // the other box. setText fires both TextWatchers, so the cancel icons follow the
                // new text. checkSwapUpdate is not rerun because its rule treats both fields
                // alike, so a swap cannot change its outcome.
                source = source_edittext.getText().toString().trim();
                destination = destination_edittext.getText().toString().trim();

                destination_edittext.setText(source);
                source_edittext.setText(destination);
                mFab.requestFocus();
            }
        });

        // Sets the initial swap visibility from whatever text the fields hold once bound.
        checkSwapUpdate();
    }

    /**
     * Method to update swap view based on validation
     */
    private void checkSwapUpdate() {

        // Swap is shown only when both trimmed values are non-empty, and whitespace-only text
        // counts as empty. For example, a source of "X" with a destination of "  " hides it.
        source = source_edittext.getText().toString().trim();
        destination = destination_edittext.getText().toString().trim();

        if (!TextUtils.isEmpty(source)
                && source.length() > 0
                && (!TextUtils.isEmpty(destination) && destination
                .length() > 0)) {
            swap_view.setVisibility(View.VISIBLE);
        } else {
            swap_view.setVisibility(View.GONE);
        }
    }

    /**
     * Method to validate entered data from user
     **/
    private boolean doValidation() {

        // Starts false, so any path that does not fully succeed reports failure to the caller.
        boolean result = false;

        source = source_edittext.getText().toString().trim();
        destination = destination_edittext.getText().toString().trim();
        date = date_edittext.getText().toString().trim();

        // Checks run in the order source, destination, date, and only the first empty field gets
        // its own toast.
        if (TextUtils.isEmpty(source)) {
            AppUtils.showToast(mContext, getString(R.string.empty_source));
        } else if (TextUtils.isEmpty(destination)) {
            AppUtils.showToast(mContext, getString(R.string.empty_destination));
        } else if (TextUtils.isEmpty(date)) {
            AppUtils.showToast(mContext, getString(R.string.empty_date));
        } else {

            // If either lookup returns null or an array whose length is not 2, result stays false
            // with no field-specific toast, and the caller shows only the generic form error.
            String[] startvalues = AppUtils.getStationNameCode(source);
            String[] destvalues = AppUtils.getStationNameCode(destination);

            if (startvalues != null && startvalues.length == 2 && destvalues != null && destvalues.length == 2) {

                // Index 0 is stored as the name and index 1 as the code; FetchLoadTask sends only
                // the codes and the date.
                mTrainFormItem.setSourcename(startvalues[0].trim());
                mTrainFormItem.setSourcecode(startvalues[1].trim());
                mTrainFormItem.setDestinationname(destvalues[0].trim());
                mTrainFormItem.setDestinationcode(destvalues[1].trim());
                // The date is re-read from the visible field, so the value sent matches what is
                // shown even though showDate already stored one. The day is then built from the
                // same text using the dd-MM-yyyy and EE patterns and upper-cased.
                mTrainFormItem.setDoj(date);
                mTrainFormItem.setDaySelected(AppUtils.formateDateFromstring("dd-MM-yyyy", "EE", mTrainFormItem.getDoj()).toUpperCase());

                result = true;
            }
        }

        return result;
    }

    /**
     * Set On Clicked Listeners to the View Components in current Activity
     */
    private void clickedListener() {

        mFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Track the Get Trains Button get Clicked
                GoogleAnalyticManager.getInstance().saveTracking(mContext, "Get Trains Button Clicked");
                AppUtils.hideKeypad(mContext, source_edittext);

                // When a field is empty, two toasts follow each other: the field-specific one from
                // doValidation, then this generic form error.
                if (doValidation()) {
                    startLoadTask();
                } else {
                    AppUtils.showToast(mContext, getString(R.string.form_error));
                }
            }
        });

        destination_cancel_imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing one field can only hide the swap view, never show it.
                destination_edittext.setText("");
                checkSwapUpdate();
            }
        });

        source_cancel_imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                source_edittext.setText("");
                checkSwapUpdate();
            }
        });

        date_edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id is only passed through to onCreateDialog, which ignores it.
                showDialog(AppConstants.REQUEST_CODE_FOR_DATE_DIALOG);
            }
        });
    }

    /**
     * AsyncTask Method called here. this will show loading and then fetch the
     * trains between the selected stations
     */
    private void startLoadTask() {

        // Without a connection, no task is created and any earlier task is left untouched.
        if (AppUtils.isInternetConnected(mContext)) {

            // A task cancelled here does not reach onPostExecute, so its response never opens a
            // screen or a dialog.
            if (mLoadTask != null) {
                mLoadTask.cancel(true);
                mLoadTask = null;
            }

            mLoadTask = new FetchLoadTask();
            mLoadTask.execute();
        } else {
            AppUtils.showAlertDialog(mContext, getString(R.string.error),
                    getString(R.string.no_internet));
        }
    }

    /**
     * Method to clear all the fields of source, destination, date
     */
    private void clearText() {

        // setText fires the station TextWatchers, which hide both cancel icons because the text is
        // now empty. The date view has no watcher.
        source_edittext.setText("");
        destination_edittext.setText("");
        date_edittext.setText("");
        source = "";
        destination = "";
        date = "";
    }

    /**
     * AsyncTask used to fetch the trains between stations in background
     */
    public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This loading dialog is dismissed in onPostExecute, or in onDestroy if the task is
            // still running.
            AppUtils.showLoadingDialog(mContext, getString(R.string.loading_available_train_list));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Runs on a worker thread and reads the codes and date that doValidation set
                // before execute. The response is kept in the activity field rather than returned.
                mTrainsBetweenStationContainer = APIManager.getInstance()
                        .getTrainsBetweenStations(mContext, mTrainFormItem.getSourcecode(),
                                mTrainFormItem.getDestinationcode(), mTrainFormItem.getDoj());

            } catch (Exception e) {
                // Any exception becomes false, which onPostExecute reports as fetch_failed.
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onDestroy sets mContext to null, so a result that arrives after the screen is gone
            // shows nothing, and the loading dialog is not dismissed here either.
            if (mContext != null) {

                super.onPostExecute(result);
                AppUtils.dismissLoadingDialog();

                // A failed fetch or no container means fetch_failed. An OK response with an empty
                // or null list means no_trains_on_this_route. Response code "204" also means
                // fetch_failed, and any other code means server_error.
                if (result && mTrainsBetweenStationContainer != null) {
                    if (mTrainsBetweenStationContainer.isResponseOk()) {

                        if (mTrainsBetweenStationContainer.getTrainItemList() != null
                                && mTrainsBetweenStationContainer.getTrainItemList().size() > 0) {
                            // The list screen receives the flow constant, a new TrainFormItem
                            // built from the current one, and the whole response container.
                            Intent intent = new Intent(mContext, TrainBetStationListActivity.class);
                            intent.putExtra("trains_list_screen_flow", AppConstants.FLOW_TRAINS_BETWEEN_STATIONS);
                            intent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
                            intent.putExtra("trains_bet_container", mTrainsBetweenStationContainer);
                            startActivity(intent);
                        } else {
                            AppUtils.showAlertDialog(
                                    mContext,
                                    getString(R.string.error),
                                    getString(R.string.no_trains_on_this_route));
                        }
                    } else if (ParserConstants.CODE_204.equals(mTrainsBetweenStationContainer.getResponseCode())) {
                        AppUtils.showAlertDialog(mContext, getString(R.string.error),
                                getString(R.string.fetch_failed));
                    } else {
                        AppUtils.showAlertDialog(mContext, getString(R.string.error),
                                getString(R.string.server_error));
                    }
                } else {
                    AppUtils.showAlertDialog(mContext, getString(R.string.error),
                            getString(R.string.fetch_failed));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs only while mContext is set, which holds from onCreate until this method
        // clears it.
        if (mContext != null) {
            if (mLoadTask != null) {
                // The dialog is dismissed here only while the task is running; a finished task has
                // already dismissed it in onPostExecute.
                if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
                mLoadTask.cancel(true);
                mLoadTask = null;
            }

            // Drops view and context references; a null mContext is what onPostExecute checks
            // before touching the UI.
            source_edittext = null;
            destination_edittext = null;
            date_edittext = null;
            destination_cancel_imageview = null;
            source_cancel_imageview = null;
            mFab = null;
            mContext = null;

            super.onDestroy();
        }
    }

    /**
     * TextWatcher responsible for listen Source Input from User
     */
    TextWatcher mSourceEdittextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence inputText, int start, int before, int count) {

            // Runs on every edit, including setText calls from swap, reset and the cancel icons.
            // The icon shows only for non-empty trimmed text, so spaces alone hide it.
            mSourceString = inputText.toString().trim();

            if (!TextUtils.isEmpty(mSourceString) && mSourceString.length() > 0) {

                source_cancel_imageview.setVisibility(View.VISIBLE);
            } else {
                source_cancel_imageview.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * TextWatcher responsible for listen Destination Input from User
     */
    TextWatcher mDestinationEdittextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence inputText, int start, int before, int count) {

            // Same rule as the source watcher, applied to the destination cancel icon.
            mDestinationString = inputText.toString().trim();

            if (!TextUtils.isEmpty(mDestinationString) && mDestinationString.length() > 0) {

                destination_cancel_imageview.setVisibility(View.VISIBLE);
            } else {
                destination_cancel_imageview.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Android builds a managed dialog only the first time it is requested and reuses it
        // afterwards. The picker therefore opens on today's date once and later keeps the last
        // selection.
        return new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog,
                datePickerListener, year, month, day);
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            // DatePicker months are zero-based, so one is added. Choosing the third month on day 5
            // gives selectedMonth 2, and showDate receives month 3.
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    /**
     * Method to show date on respective UI component after date selection
     */
    private void showDate(int year, int month, int day) {

        // Builds an unpadded day-month-year string and passes it to getDDMMYYYYDate before
        // display. For example, day 5 and month 3 give "5-3-" followed by the year.
        String date = AppUtils.getDDMMYYYYDate(day + "-" + month + "-" + year);
        date_edittext.setText(date);

        // The form item takes the date straight away, though doValidation re-reads it from the
        // field before any search.
        mTrainFormItem.setDoj(date);
        mTrainFormItem.setDaySelected(AppUtils.formateDateFromstring("dd-MM-yyyy", "EE", mTrainFormItem.getDoj()).toUpperCase());
    }
}
