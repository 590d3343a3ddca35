/*
 * Collects a train number and a journey date, then fetches that train's live running status and
 * opens the live station status screen with it. onCreate posts view setup to the UI thread, which
 * wires the submit button and date field; a tap validates the inputs into the shared TrainFormItem
 * and starts an AsyncTask. The tasks write their results into activity fields on a background
 * thread and read them back in onPostExecute, which either launches the next activity or shows an
 * error alert. A second task fetches trains between two stations and sorts them before opening the
 * train list screen. onDestroy cancels running tasks and nulls mContext, which the task callbacks
 * check before touching the UI.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.model.LiveTrainStatus;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainsBetweenStationContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class LiveTrainStatusFormActivity extends Activity {

    /**
     * Set in initView and nulled in onDestroy, so these view fields are valid only between those
     * two calls.
     */
    private EditText train_number_edittext;
    private TextView date_edittext;
    //Source Date
    private Calendar calendar;
    /**
     * Today's date from Calendar, with month zero-based as Calendar returns it; these seed the
     * date picker and are not updated when a date is picked.
     */
    private int day;
    private int month;
    private int year;
    /**
     * Last trimmed values read by doValidation; the click handler checks train_number to pick
     * which task to start.
     */
    private String train_number;
    private String date;
    private Context mContext;
    private FancyButton mFab;

    /**
     * Form state shared with the tasks: doValidation fills it on the UI thread and doInBackground
     * reads it on a worker thread, so it must be set before a task starts.
     */
    private TrainFormItem mTrainFormItem;

    /**
     * At most one task of each kind is kept; a new request cancels the previous one so only the
     * latest fetch writes the result field below it.
     */
    private FetchLoadTask mLoadTask;
    private LiveTrainStatus mLiveTrainStatus;

    private FetchLoadTrainsTask mLoadTrainsTask;
    private TrainsBetweenStationContainer mTrainsBetweenStationContainer;


    /**
     * Ignores lhs and returns 1 whenever rhs lists a class code equal to the form's class code,
     * otherwise 0; any exception, such as a null class list or null code, falls through to 0.
     */
    public Comparator<TrainItem> ClassSortComparator =
            new Comparator<TrainItem>() {
                @Override
                public int compare(TrainItem lhs, TrainItem rhs) {

                    int result = 0;
                    try {
                        String lTitle = mTrainFormItem.getClasscode();

                        for (int i = 0; i < rhs.getClassItemList().size(); i++) {
                            String rTitle = rhs.getClassItemList().get(i).getClassCode();
                            if (rTitle.compareTo(lTitle) == 0) {
                                return 1;
                            }
                        }
                        return 0;

                    } catch (Exception e) {
                    }
                    return result;
                }
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_train_status_form_layout);
        mContext = this;
        mTrainFormItem = new TrainFormItem();
        loadUI();

    }

    private void loadUI() {
        // The thread only posts a Runnable back to the UI thread, so view setup runs after
        // onCreate returns; initView must run before clickedListener because the listeners are
        // attached to views that initView looks up.
        Thread mThread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Load UI here
                        initView();
                        initBannerAds();
                        clickedListener();
                    }
                });
            }
        };

        mThread.start();
    }

    /**
     * Dispatches by view id: back closes the screen, reset empties the form and refocuses the
     * train number, info shows the how-to-use alert; other ids do nothing.
     */
    public void viewClickHandler(View view) {

        if (view.getId() == R.id.back_view) {
            finish();
        } else if (view.getId() == R.id.reset_view) {
            clearText();
            AppUtils.hideKeypad(mContext, train_number_edittext);
            train_number_edittext.requestFocus();
        } else if (view.getId() == R.id.info_view) {
            AppUtils.hideKeypad(mContext, train_number_edittext);
            AppUtils.showAlertDialog(mContext,
                    getString(R.string.how_to_use_info),
                    getString(R.string.live_train_status_form_info));
        }
    }

    private void initBannerAds() {
        RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
        // Shows a banner ad in the bottom container using the first banner id from AdsProvider.
        AppUtils.setAdsView(this, bottomAdsView, AdsProvider.getBannerId1(mContext));
    }

    // Set up views and the default date
    private void initView() {
        // Replaces the item made in onCreate, so the form starts empty whenever views are set up.
        mTrainFormItem = new TrainFormItem();
        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        train_number_edittext = (EditText) findViewById(R.id.train_number_edittext);
        date_edittext = ((TextView) findViewById(R.id.date_edittext));
        mFab = (FancyButton) findViewById(R.id.seat_fabButton);

        // Calendar months run 0 to 11, so the month is shifted by one before formatting; month
        // index 2 is passed as 3.
        showDate(year, month + 1, day);
    }

    public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog opened here is closed in onPostExecute, or in onDestroy if the task is
            // still running.
            AppUtils.showLoadingDialog(mContext, getString(R.string.loading_live_train_status));
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                // Any exception from either API call makes the task return false, which shows the
                // generic fetch_failed alert.
                mLiveTrainStatus = APIManager.getInstance()
                        .getLiveTrainStatus(mContext,
                                mTrainFormItem.getTrainNumber(),
                                AppUtils.getDateInYYYMMDDFormat(mTrainFormItem.getDoj(), ""));

                // The first call's result is passed through a second call that returns the status
                // updated with latitude and longitude, and that result replaces the field.
                mLiveTrainStatus = APIManager.getInstance()
                        .getUpdatedLiveTrainStatusWithLatLng(mContext, mLiveTrainStatus);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // onDestroy sets mContext to null, so a task finishing after the activity is gone
            // skips dialogs and navigation.
            if (null != mContext) {
                super.onPostExecute(result);

                AppUtils.dismissLoadingDialog();
                // A failed fetch (false) counts as no status, so an earlier search's status is
                // not shown again.
                if (result && mLiveTrainStatus != null) {
                    if (mLiveTrainStatus.isResponseOk()) {

                        launchLiveStationStatusScreen();

                    } else {
                        // Both a 204 code and any other code produce an alert with the response's
                        // error text, falling back to fetch_failed.
                        if (ParserConstants.CODE_204.equals(mLiveTrainStatus.getResponseCode())) {
                            if (!TextUtils.isEmpty(mLiveTrainStatus.getError())) {
                                AppUtils.showAlertDialog(mContext, getString(R.string.error),
                                        mLiveTrainStatus.getError());
                            } else {
                                AppUtils.showAlertDialog(mContext, getString(R.string.error),
                                        getString(R.string.fetch_failed));
                            }
                        } else {
                            if (!TextUtils.isEmpty(mLiveTrainStatus.getError())) {
                                AppUtils.showAlertDialog(mContext, getString(R.string.error),
                                        mLiveTrainStatus.getError());
                            } else {
                                AppUtils.showAlertDialog(mContext, getString(R.string.error),
                                        getString(R.string.fetch_failed));
                            }
                        }

                    }
                } else {
                    AppUtils.showAlertDialog(mContext, getString(R.string.error),
                            getString(R.string.fetch_failed));
                }
            }
        }
    }

    /**
     * Sends a new TrainFormItem built from the form item, not the form's own instance, together
     * with the fetched status and the menu flow constant.
     */
    private void launchLiveStationStatusScreen() {
        Intent mIntent = new Intent(mContext, LiveStationStatusActivity.class);
        mIntent.putExtra("trains_list_screen_flow", AppConstants.FLOW_LIVE_TRAIN_STATUS_FROM_MENU);
        mIntent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
        mIntent.putExtra("live_train_status", mLiveTrainStatus);
        startActivity(mIntent);
    }

    // loading train
    public class FetchLoadTrainsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Same flow as FetchLoadTask, but it queries trains between the form's source and
            // destination codes for its journey date.
            AppUtils.showLoadingDialog(mContext,
                    getString(R.string.loading_available_train_list));
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                mTrainsBetweenStationContainer = APIManager.getInstance().getTrainsBetweenStations(
                        mContext,
                        mTrainFormItem.getSourcecode(),
                        mTrainFormItem.getDestinationcode(),
                        mTrainFormItem.getDoj());

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (null != mContext) {
                super.onPostExecute(result);

                AppUtils.dismissLoadingDialog();
                if (result && mTrainsBetweenStationContainer != null) {
                    // On success the train list is sorted in place with ClassSortComparator before
                    // being put into the Intent for TrainBetStationListActivity.
                    if (mTrainsBetweenStationContainer.isResponseOk()) {

                        Collections.sort(
                                mTrainsBetweenStationContainer.getTrainItemList(),
                                ClassSortComparator);

                        Intent mIntent = new Intent(mContext, TrainBetStationListActivity.class);
                        mIntent.putExtra("trains_list_screen_flow", AppConstants.FLOW_CHECK_SEAT_AVAILABILITY);
                        mIntent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
                        mIntent.putExtra("trains_bet_container", mTrainsBetweenStationContainer);
                        startActivity(mIntent);
                    } else {
                        // A 204 response code shows fetch_failed, while any other failing code
                        // shows server_error.
                        if (ParserConstants.CODE_204.equals(mTrainsBetweenStationContainer.getResponseCode())) {
                            AppUtils.showAlertDialog(mContext, getString(R.string.error),
                                    getString(R.string.fetch_failed));
                        } else {
                            AppUtils.showAlertDialog(mContext, getString(R.string.error),
                                    getString(R.string.server_error));
                        }
                    }
                } else {
                    AppUtils.showAlertDialog(mContext, getString(R.string.error),
                            getString(R.string.fetch_failed));
                }
            }
        }
    }

    private void startLoadTask() {
        // With no connection the task is never created and only the no_internet alert is shown.
        if (AppUtils.isInternetConnected(mContext)) {
            if (mLoadTask != null) {
                // cancel(true) may interrupt the old task's worker thread; setting the field to
                // null drops the reference before the new task replaces it.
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

    private void startLoadTrainsTask() {
        if (AppUtils.isInternetConnected(mContext)) {

            if (mLoadTrainsTask != null) {
                mLoadTrainsTask.cancel(true);
                mLoadTrainsTask = null;
            }

            mLoadTrainsTask = new FetchLoadTrainsTask();
            mLoadTrainsTask.execute();
        } else {
            AppUtils.showAlertDialog(mContext, getString(R.string.error),
                    getString(R.string.no_internet));
        }
    }


    private void clickedListener() {
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the tap for analytics before validating, so taps that fail validation are
                // also tracked.
                GoogleAnalyticManager.getInstance().saveTracking(mContext, "Get Live Status Button Clicked");

                // The keypad is hidden first so the toast or loading dialog that follows is not
                // covered.
                AppUtils.hideKeypad(mContext, train_number_edittext);
                if (doValidation()) {

                    if (!TextUtils.isEmpty(train_number)) {
                        startLoadTask();
                    } else {
                        startLoadTrainsTask();
                    }
                }
            }
        });

        // Date selection
        date_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the managed-dialog mechanism, so onCreateDialog builds the picker once
                // for this id and Android reuses it on later taps.
                showDialog(AppConstants.REQUEST_CODE_FOR_DATE_DIALOG);
            }
        });
    }

    /**
     * Empties both fields and the stored inputs and starts a new TrainFormItem, so values from an
     * earlier search are not reused.
     */
    private void clearText() {
        train_number_edittext.setText("");
        date_edittext.setText("");
        date = "";
        train_number = "";
        mTrainFormItem = null;
        mTrainFormItem = new TrainFormItem();
    }

    /**
     * Returns true only when both the train number and the date are non-empty after trimming; the
     * first empty one gets a toast and the form item is left unchanged.
     */
    private boolean doValidation() {
        boolean result = false;

        train_number = train_number_edittext.getText().toString().trim();
        date = date_edittext.getText().toString().trim();
        train_number = train_number_edittext.getText().toString().trim();

        if (TextUtils.isEmpty(train_number)) {
            AppUtils.showToast(mContext, getString(R.string.empty_train_number));
        } else {
            if (TextUtils.isEmpty(date)) {
                AppUtils.showToast(mContext, getString(R.string.empty_date));
            } else {
                mTrainFormItem.setTrainNumber(train_number);
                mTrainFormItem.setDoj(date);
                // The weekday is derived by reformatting doj from the dd-MM-yyyy pattern to the EE
                // pattern and upper-casing it, such as Mon to MON; the date field must therefore
                // hold dd-MM-yyyy text.
                mTrainFormItem.setDaySelected(AppUtils.formateDateFromstring("dd-MM-yyyy", "EE", mTrainFormItem.getDoj())
                        .toUpperCase());
                result = true;
            }
        }
        return result;
    }

    // Logic for loading date
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // The picker opens on the year, month and day fields from initView, and the Holo light
        // theme is passed explicitly.
        return new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, datePickerListener, year, month, day);
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // called when a date is picked in the dialog
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            // DatePicker months are zero-based like Calendar's, hence the plus one before
            // showDate.
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    /**
     * Builds the string day-month-year without zero padding, for example 5-3-<year>, and lets
     * AppUtils.getDDMMYYYYDate format it for display in the date field.
     */
    private void showDate(int year, int month, int day) {
        String date = AppUtils.getDDMMYYYYDate(day + "-" + month + "-" + year);
        date_edittext.setText(date);
    }


    @Override
    protected void onDestroy() {

        if (null != mContext) {

            if (mLoadTask != null) {
                // The loading dialog is dismissed only while the task is running, because
                // onPostExecute has already dismissed it once the task has finished.
                if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
                mLoadTask.cancel(true);
                mLoadTask = null;
            }

            if (mLoadTrainsTask != null) {
                if (mLoadTrainsTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
                mLoadTrainsTask.cancel(true);
                mLoadTrainsTask = null;
            }

            // Clears the station map held by the shared APIManager singleton, which outlives this
            // activity.
            APIManager.getInstance().clearStationMap();
            train_number_edittext = null;
            date_edittext = null;
            mFab = null;
            // mContext is nulled after the tasks are cancelled, so callbacks still queued see null
            // and return without touching the destroyed activity.
            mContext = null;
            super.onDestroy();
        }
    }

}
