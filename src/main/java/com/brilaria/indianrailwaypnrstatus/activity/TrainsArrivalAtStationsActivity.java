/*
 * This activity lets a user enter a station and an hour, fetches the trains arriving there through
 * APIManager in a background task, and lists them under a header showing the total, the station
 * code and the station name. Tapping a row's live status builds a form for that train dated today,
 * fetches its live status and then a version of it with coordinates, and opens the route screen
 * with the result. Each fetch runs as an AsyncTask that stores its result in an activity field,
 * which onPostExecute then reads on the UI thread. Starting a fetch cancels the previous task of
 * the same kind. View setup must finish before clickedListener runs, because the listeners use
 * views that initView finds. onDestroy cancels running tasks and nulls mContext, which both result
 * handlers check before touching the screen.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.adapter.TrainArrivalAtStationAdapter;
import com.brilaria.indianrailwaypnrstatus.db.StationDataProvider;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.LiveTrainStatus;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainArrivalContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainArrivalItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

import java.util.Calendar;

/**
 * Implements the adapter's ILiveStatusClickListener, so rows in the list report live-status taps
 * back through onLiveTrainStatusRouteTapped.
 */
public class TrainsArrivalAtStationsActivity extends Activity implements TrainArrivalAtStationAdapter.ILiveStatusClickListener {
    private Context mContext;

    /**
     * Rebuilt on every live-status tap and read on a worker thread by
     * FetchLoadLiveTrainStatusTask. The route screen later receives a TrainFormItem built from it.
     */
    private TrainFormItem mTrainFormItem;

    private RelativeLayout train_total_view;

    /**
     * Assigned on a worker thread in FetchLoadTask.doInBackground and read on the UI thread in
     * onPostExecute and populateContent. It stays null until the first fetch returns a value.
     */
    private TrainArrivalContainer mTrainArrivalContainer;
    private ListView list_view;
    private TrainArrivalAtStationAdapter mTrainArrivalAtStationAdapter;

    private EditText train_number_edittext;
    private FetchLoadTask mLoadTask;
    private FetchLoadLiveTrainStatusTask mLoadLiveTrainStatusTask;
    /**
     * Filled by doValidation from train_number_edittext and sent as the station argument of the
     * arrival query.
     */
    private String stationNameCode;
    private EditText source_edittext;

    /**
     * Filled by doValidation from source_edittext and sent as the hour argument of the arrival
     * query.
     */
    private String hourToSearch;
    private FancyButton mFab;
    private ImageView source_cancel_imageview;
    private ImageView number_cancel_imageview;
    private TextView total_trains_value_textview;
    private TextView station_code_value_textview;
    private TextView station_name_value_textview;

    /**
     * Assigned twice per lookup: first the plain status, then the version with coordinates that is
     * handed to the route screen.
     */
    private LiveTrainStatus mLiveTrainStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trains_arrival_at_stations_layout);
        mContext = this;
        loadUI();
    }

    /**
     * The helper thread only posts a Runnable, so all view work runs on the UI thread. initView
     * must come before clickedListener, which dereferences mFab and both cancel icons that
     * initView assigns.
     */
    private void loadUI() {
        new Thread(){
            @Override
            public void run() {
                TrainsArrivalAtStationsActivity.this.runOnUiThread(new Runnable() {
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
     * Dispatches on the clicked view's id; any other id does nothing. Reset clears both fields and
     * the stored query values, hides the keypad and the results, and moves focus to
     * train_number_edittext. mTrainArrivalContainer and the adapter are kept.
     */
    public void viewClickHandler(View view) {
        if (view.getId() == R.id.back_view) {
            finish();
        } else if (view.getId() == R.id.reset_view) {
            clearText();
            AppUtils.hideKeypad(mContext, source_edittext);
            train_number_edittext.requestFocus();
            list_view.setVisibility(View.GONE);
            train_total_view.setVisibility(View.GONE);
        } else if (view.getId() == R.id.info_view) {
            AppUtils.hideKeypad(mContext, source_edittext);
            AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.trains_arrival_stations_form_info));
        }
    }

    /**
     * The banner id comes from AdsProvider and is placed in the bottom_ads_view container.
     */
    private void initBannerAds() {
        RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
        AppUtils.setAdsView(this, bottomAdsView, AdsProvider.getBannerId1(mContext));
    }

    private void initView() {
        train_total_view = (RelativeLayout) findViewById(R.id.train_total_view);
        list_view = (ListView) findViewById(R.id.list_view);

        station_code_value_textview = (TextView) findViewById(R.id.station_code_value_textview);
        station_name_value_textview = (TextView) findViewById(R.id.station_name_value_textview);
        total_trains_value_textview = (TextView) findViewById(R.id.total_trains_value_textview);

        train_number_edittext = (EditText) findViewById(R.id.train_number_edittext);
        source_edittext = (EditText) findViewById(R.id.source_edittext);
        source_cancel_imageview = (ImageView) findViewById(R.id.source_cancel_imageview);
        number_cancel_imageview = (ImageView) findViewById(R.id.number_cancel_imageview);
        mFab = (FancyButton) findViewById(R.id.seat_fabButton);
        train_number_edittext.addTextChangedListener(mNumberEdittextWatcher);
        source_edittext.addTextChangedListener(mSourceEdittextWatcher);
    }
    /**
     * When offline, this shows an alert and starts nothing. Otherwise it cancels any earlier
     * query. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
     * query updates the screen.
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

    /**
     * Follows the same offline check and cancel-then-start order as startLoadTask, but for the
     * live status lookup started by a row tap.
     */
    private void startLoadLiveTrainStatusTask() {
        if (AppUtils.isInternetConnected(mContext)) {
            if (mLoadLiveTrainStatusTask != null) {
                mLoadLiveTrainStatusTask.cancel(true);
                mLoadLiveTrainStatusTask = null;
            }
            mLoadLiveTrainStatusTask = new FetchLoadLiveTrainStatusTask();
            mLoadLiveTrainStatusTask.execute();
        } else {
            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
        }
    }

    /**
     * Called only from FetchLoadLiveTrainStatusTask after an OK status, so mTrainFormItem and
     * mLiveTrainStatus are set. The extras carry a flow constant under "trains_list_screen_flow"
     * along with the form and the status.
     */
    private void launchLiveTrainStatusRouteActivity() {
        Intent intent = new Intent(mContext, LiveTrainStatusRouteActivity.class);
        intent.putExtra("trains_list_screen_flow", AppConstants.FLOW_LIVE_TRAIN_STATUS_ROUTE_FROM_TRAINARRIVAL_AT_STATIONS);
        intent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
        intent.putExtra("live_train_status", mLiveTrainStatus);
        startActivity(intent);
    }

    @Override
    public void onLiveTrainStatusRouteTapped(int position, TrainArrivalItem item) {
        // Replacing the form on each tap means the background lookup always uses the train from
        // the latest tapped row.
        mTrainFormItem = new TrainFormItem();
        mTrainFormItem.setTrainNumber(item.getNumber());

        // Journey date is today
        Calendar calendar = Calendar.getInstance();
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int mMonth = calendar.get(Calendar.MONTH);
        int mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. For example, the 5th of March gives day 5
        // and month 2, which become "5-3-" followed by the year. That unpadded string is passed to
        // AppUtils.getDDMMYYYYDate.
        String date = AppUtils.getDDMMYYYYDate(mDay + "-" + (mMonth + 1) + "-" + mYear);
        mTrainFormItem.setDoj(date);
        startLoadLiveTrainStatusTask();
    }

    /**
     * Runs after a successful fetch. The worker thread only posts the UI update. A null container
     * hides the header and the list instead of showing them.
     */
    private void populateContent() {
        new Thread() {
            @Override
            public void run() {
                try {
                    TrainsArrivalAtStationsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (mTrainArrivalContainer != null) {
                                setTrainsInfoValue(mTrainArrivalContainer);

                                // The adapter is created and wired to this listener only on the
                                // first results. Later fetches reuse it and swap its data through
                                // setList.
                                if (mTrainArrivalAtStationAdapter == null) {
                                    mTrainArrivalAtStationAdapter = new TrainArrivalAtStationAdapter(mContext);
                                    mTrainArrivalAtStationAdapter.setLiveStatusClickListener(TrainsArrivalAtStationsActivity.this);
                                    list_view.setAdapter(mTrainArrivalAtStationAdapter);
                                }
                                mTrainArrivalAtStationAdapter.setList(mTrainArrivalContainer);

                                train_total_view.setVisibility(View.VISIBLE);
                                list_view.setVisibility(View.VISIBLE);
                            } else {
                                list_view.setVisibility(View.GONE);
                                train_total_view.setVisibility(View.GONE);
                            }

                        }
                    });
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * If the code isn't found in local station data, the name view is left empty.
     */
    private void setTrainsInfoValue(TrainArrivalContainer item) {
        total_trains_value_textview.setText(item.getTotal());
        station_code_value_textview.setText(item.getStation());
        // The name is looked up in local station data using the code from the response, not the
        // typed text.
        StationItem stationItem = StationDataProvider.getStationItem(mContext,item.getStation());
        if (stationItem!=null) {
            station_name_value_textview.setText(stationItem.getName());
        } else {
            station_name_value_textview.setText("");
        }
    }

    /**
     * A FAB click hides the keypad, then validates. When a field is empty, doValidation shows its
     * own toast and this branch shows a second, general form-error toast.
     */
    private void clickedListener() {
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeypad(mContext, source_edittext);
                if (doValidation()) {
                    startLoadTask();
                } else {
                    AppUtils.showToast(mContext, getString(R.string.train_arrival_at_form_error));
                }
            }
        });

        // Clearing the field fires mSourceEdittextWatcher, which hides this cancel icon again.
        source_cancel_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                source_edittext.setText("");
            }
        });
        // Clearing the field fires mNumberEdittextWatcher, which hides this cancel icon.
        number_cancel_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                train_number_edittext.setText("");
            }
        });
    }

    /**
     * Created as a field initializer and registered in initView. On every edit it stores the
     * trimmed text in mNumberString and shows the cancel icon only for non-empty text. For
     * example, "  " trims to "" and hides the icon.
     */
    TextWatcher mNumberEdittextWatcher = new TextWatcher() {
        String inputText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            inputText = charSequence.toString().trim();
            mNumberString = inputText;
            if (!TextUtils.isEmpty(mNumberString) && mNumberString.length() > 0) {
                number_cancel_imageview.setVisibility(View.VISIBLE);
            } else {
                number_cancel_imageview.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private String mNumberString;

    /**
     * Works like mNumberEdittextWatcher but for source_edittext: it stores the trimmed text in
     * mSourceString and toggles source_cancel_imageview.
     */
    TextWatcher mSourceEdittextWatcher = new TextWatcher() {
        String inputText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            inputText = charSequence.toString().trim();
            mSourceString = inputText;
            if (!TextUtils.isEmpty(mSourceString) && mSourceString.length() > 0) {
                source_cancel_imageview.setVisibility(View.VISIBLE);
            } else {
                source_cancel_imageview.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private String mSourceString;

    /**
     * Setting both fields to "" triggers both watchers, so both cancel icons are hidden as well.
     */
    private void clearText() {
        train_number_edittext.setText("");
        source_edittext.setText("");
        stationNameCode = "";
        hourToSearch = "";
    }

    /**
     * Reads both fields on every FAB click and stores them even when validation fails. The station
     * value is checked first, so with both fields empty only the empty_station_name toast appears.
     * Returns true only when both trimmed values are non-empty.
     */
    private boolean doValidation() {
        hourToSearch = source_edittext.getText().toString().trim();
        stationNameCode = train_number_edittext.getText().toString().trim();
        if (TextUtils.isEmpty(stationNameCode)) {
            AppUtils.showToast(mContext, getString(R.string.empty_station_name));
        } else if (TextUtils.isEmpty(hourToSearch)) {
            AppUtils.showToast(mContext, getString(R.string.empty_hour));
        } else {
            return true;
        }
        return false;
    }

    /**
     * The loading dialog is dismissed only when a task is still running, and then the task is
     * cancelled. The station map in APIManager is cleared. Nulling mContext makes any later
     * onPostExecute skip its work.
     */
    @Override
    protected void onDestroy() {
        if (mContext != null) {
            if (mLoadTask != null) {
                if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
                mLoadTask.cancel(true);
                mLoadTask = null;
            }
            if (mLoadLiveTrainStatusTask != null) {
                if (mLoadLiveTrainStatusTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
                mLoadLiveTrainStatusTask.cancel(true);
                mLoadLiveTrainStatusTask = null;
            }
            APIManager.getInstance().clearStationMap();
            train_number_edittext = null;
            source_edittext = null;
            source_cancel_imageview = null;
            mFab = null;
            mContext = null;
            super.onDestroy();
        }
    }


    //// LOAD TASKS
    public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Shows the loading dialog before the query starts. It is dismissed in onPostExecute, or
         * in onDestroy if the task is still running.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showLoadingDialog(mContext, getString(R.string.loading_trains_arrival_at_station));

        }

        /**
         * Runs on a worker thread with the stationNameCode and hourToSearch values stored by
         * doValidation. Any exception yields false. A null return still yields true and is handled
         * in onPostExecute.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                mTrainArrivalContainer = APIManager.getInstance().getTrainArrivalAtStation(mContext,
                        stationNameCode, hourToSearch);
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
                // A failed fetch (false) counts as no result, so an earlier station's trains are
                // not shown again.
                if (result && mTrainArrivalContainer != null) {
                    // An OK response fills the screen. Otherwise the results are hidden and the
                    // message depends on the code: CODE_204 shows fetch_failed, and any other code
                    // shows server_error.
                    if (mTrainArrivalContainer.isResponseOk()) {
                        populateContent();
                    } else {
                        train_total_view.setVisibility(View.GONE);
                        list_view.setVisibility(View.GONE);
                        if (ParserConstants.CODE_204.equals(mTrainArrivalContainer.getResponseCode())) {
                            AppUtils.showAlertDialog(mContext, getString(R.string.error),
                                    getString(R.string.fetch_failed));
                        } else {
                            AppUtils.showAlertDialog(mContext, getString(R.string.error),
                                    getString(R.string.server_error));
                        }
                    }
                } else {
                    train_total_view.setVisibility(View.GONE);
                    list_view.setVisibility(View.GONE);
                    AppUtils.showAlertDialog(mContext, getString(R.string.error),
                            getString(R.string.fetch_failed));
                }
            }
        }
    }

    /**
     * Runs the two-step live status lookup for the train in mTrainFormItem and opens the route
     * screen when it succeeds.
     */
    public class FetchLoadLiveTrainStatusTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * The loading dialog shown here is dismissed in onPostExecute, or in onDestroy if the task
         * is still running.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showLoadingDialog(mContext, getString(R.string.loading_live_train_status));
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // This lookup has two steps. The status fetched for the train and date is then
                // passed in to get a version with coordinates. If either step throws, the task
                // returns false and onPostExecute reports the fetch as failed.
                mLiveTrainStatus = APIManager.getInstance().getLiveTrainStatus(mContext, mTrainFormItem.getTrainNumber(),
                        AppUtils.getDateInYYYMMDDFormat(mTrainFormItem.getDoj(), ""));
                mLiveTrainStatus = APIManager.getInstance().getUpdatedLiveTrainStatusWithLatLng(mContext, mLiveTrainStatus);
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
                // The screen opens only when both steps ran and the enriched status reports OK.
                if (result && mLiveTrainStatus != null) {
                    if (mLiveTrainStatus.isResponseOk()) {
                        launchLiveTrainStatusRouteActivity();
                    } else {
                        // For CODE_204, the response's own error text is shown when present, and
                        // fetch_failed otherwise.
                        if (ParserConstants.CODE_204.equals(mLiveTrainStatus.getResponseCode())) {
                            if (!TextUtils.isEmpty(mLiveTrainStatus.getError())) {
                                AppUtils.showAlertDialog(mContext, getString(R.string.error),
                                        mLiveTrainStatus.getError());
                            } else {
                                AppUtils.showAlertDialog(mContext, getString(R.string.error),
                                        getString(R.string.fetch_failed));
                            }
                        } else {
                            // For any other code too, the error text is preferred and the generic
                            // message is the fallback.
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
                    // Reached when either step threw or the status came back null. With no
                    // response text available, only the generic message can be shown.
                    AppUtils.showAlertDialog(mContext, getString(R.string.error),
                            getString(R.string.fetch_failed));
                }
            }
        }
    }
}
