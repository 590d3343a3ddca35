/*
 * Lists rescheduled trains for a chosen date, either from a container passed in the launching
 * intent or fetched from the server. onCreate reads the flow and container from the intent, and
 * loadUI then builds the views, ads and listeners on the UI thread. In the notification flow the
 * passed container is shown at once. Otherwise the get button checks that the date field is not
 * empty and starts FetchLoadTask, which calls APIManager.getRescheduleTrains in the background and
 * hands the result to populateContent. Back presses go through an interstitial counter before the
 * screen finishes. onDestroy nulls mContext, and the async callbacks check it so they do nothing
 * after teardown.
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
import com.brilaria.indianrailwaypnrstatus.adapter.RescheduleTrainsAdapter;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.RescheduleTrainContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.Calendar;

public class RescheduledTrainsActivity extends Activity {

    private TextView date_edittext;

    /**
     * year, month and day hold today's date, set once in initView; month is Calendar's zero-based
     * value, so January is 0.
     */
    private int year;

    private int month;

    private int day;

    private Calendar calendar;

    private InterstitialAd interstitial3;

    private FancyButton get_fabButton;

    private Context mContext;

    private ListView list_view;

    /**
     * At most one fetch is kept; startLoadTask cancels the previous one before starting another.
     */
    private FetchLoadTask mLoadTask;

    /**
     * Filled first from the intent extra and then replaced by each fetch; populateContent always
     * shows whatever it currently holds.
     */
    private RescheduleTrainContainer mRescheduleTrainContainer;

    private RescheduleTrainsAdapter mRescheduleTrainsAdapter;

    /**
     * The date sent to the server; doValidation copies it from the text field just before a fetch.
     */
    private String mDate;

    private RelativeLayout rescheduled_trains_view;

    private String mSourceString;

    /**
     * Defaults to 0 when the intent lacks the extra; only
     * FLOW_RESCHEDULLED_TRAINS_FROM_NOTIFICATION changes behaviour here.
     */
    private int mScreenCurentFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rescheduled_trains_layout);
        mContext = this;

        // An activity started normally always has an intent, so the finish() branch is only a
        // guard.
        if (getIntent() != null) {
            mScreenCurentFlow = getIntent().getIntExtra("trains_list_screen_flow", 0);
            mRescheduleTrainContainer = (RescheduleTrainContainer) getIntent().getSerializableExtra("reschedulled_trains_container");
            loadUI();
        } else {
            finish();
        }
    }

    private void loadUI() {
        // The thread immediately posts its work back with runOnUiThread, so every view call below
        // still runs on the main thread, after onCreate returns.
        Thread thread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // initView must come first, because clickedListener and
                        // enableDisablePNRCheckButton dereference get_fabButton and date_edittext,
                        // which it looks up.
                        initView();
                        initBannerAds();
                        initInteristitialAds3();
                        clickedListener();
                        enableDisablePNRCheckButton(true);

                        // In this flow the trains passed with the intent are shown right away
                        if (AppConstants.FLOW_RESCHEDULLED_TRAINS_FROM_NOTIFICATION == mScreenCurentFlow) {
                            // Adds 1 because Calendar months start at 0 and showDate expects the
                            // calendar month number.
                            showDate(year, month + 1, day);
                            populateContent();
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Every back press goes through here. With ads enabled, a connection and a non-empty
     * interstitial id, the counter is compared with the configured count. On a match the ad is
     * shown if it has loaded, and the counter resets to 0; otherwise the counter is incremented
     * and the screen closes. For example, with a count of 3, presses made while the counter is 0,
     * 1 and 2 just close the screen, and the press made while it is 3 shows the ad.
     */
    private void showIntestial3() {
        if (SettingsPreferences.isInsterstialNeedToShow(mContext) == true) {
            if (AppUtils.isInternetConnected(mContext) == true && !TextUtils.isEmpty(AdsProvider.getInterstitialId3(mContext))) {
                if (AdsProvider.getInterstitial3Count(mContext) == AdsProvider.getInterstitial3AppCounter(mContext)) {
                    if (interstitial3 != null && interstitial3.isLoaded()) {
                        // When the ad is shown, the screen is not finished here; the listener's
                        // onAdClosed finishes it once the ad is dismissed.
                        interstitial3.show();
                    } else {
                        // The ad is not ready, so a new one is requested for the next match and
                        // the screen closes at once.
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

    /**
     * The single exit point for back navigation and ad closing; it finishes the activity.
     */
    private void launchNextActivityFromAds3() {
        finish();

    }

    private void initInteristitialAds3() {
        // Each call replaces the previous InterstitialAd with a freshly loaded one, so an ad that
        // has been shown is never shown again.
        interstitial3 = new InterstitialAd(mContext);
        interstitial3.setAdUnitId(AdsProvider.getInterstitialId3(mContext));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial3.loadAd(adRequest);
        interstitial3.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // A null mContext means onDestroy has already run, so neither the reload nor the
                // finish is attempted.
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
            // Empties both the field and mDate; the field's watcher fires but leaves the button
            // enabled.
            clearText();
        } else if (view.getId() == R.id.info_view) {
            AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.rescheduled_trains_form_info));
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
        date_edittext.addTextChangedListener(mSourceEdittextWatcher);
        showDate(year, month + 1, day);

    }

    /**
     * Used through the framework's managed dialog mechanism triggered by showDialog; the picker
     * opens on today's date held in year, month and day, which onDateSet does not update.
     */
    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, datePickerListener, year, month, day);
    }


    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // selectedMonth is zero-based; for example, day 5 with selectedMonth 2 reaches showDate as
        // month 3, giving the string "5-3-" followed by the year.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    private void showDate(int year, int month, int day) {
        // Builds an unpadded day-month-year string and lets AppUtils.getDDMMYYYYDate format it
        // before it is shown.
        String date = AppUtils.getDDMMYYYYDate(day + "-" + month + "-" + year);
        date_edittext.setText(date);
    }

    private void startLoadTask() {
        if (AppUtils.isInternetConnected(mContext)) {
            // Cancelling the old task keeps two fetches from racing to overwrite
            // mRescheduleTrainContainer.
            if (mLoadTask != null) {
                mLoadTask.cancel(true);
                mLoadTask = null;
            }
            mLoadTask = new FetchLoadTask();
            mLoadTask.execute();
        } else {
            // Without a connection no task is created, and any earlier results stay on screen.
            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
        }
    }

    public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is dismissed in onPostExecute, or in onDestroy if the task is
            // still running.
            AppUtils.showLoadingDialog(mContext, getString(R.string.loading_reschedulled_trains));
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // mDate was set by doValidation just before startLoadTask; on an exception the
                // container keeps its previous value, but the false result sends onPostExecute to
                // the failure branch.
                mRescheduleTrainContainer = APIManager.getInstance().getRescheduleTrains(mContext, mDate);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Skips all UI work once onDestroy has cleared mContext.
            if (mContext != null) {
                super.onPostExecute(result);
                AppUtils.dismissLoadingDialog();
                if (result && mRescheduleTrainContainer != null) {
                    //Server responded
                    if (mRescheduleTrainContainer.isResponseOk()) {
                        populateContent();

                    } else {
                        rescheduled_trains_view.setVisibility(View.GONE);
                        // A 204 code from the server is reported as fetch_failed; any other non-OK
                        // code is reported as a server error, and in both cases the result area is
                        // hidden.
                        if (ParserConstants.CODE_204.equals(mRescheduleTrainContainer.getResponseCode())) {
                            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                        } else {
                            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
                        }
                    }

                } else {
                    //Something went wrong
                    rescheduled_trains_view.setVisibility(View.GONE);
                    AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                }

            }
        }
    }

    private void populateContent() {
        // The background thread only posts to the UI thread and then sleeps for 10 ms; all adapter
        // and view changes happen on the main thread.
        Thread thread1 = new Thread() {
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRescheduleTrainContainer != null) {
                                // The adapter is created and attached once, then reused; later
                                // calls only replace its list through setList.
                                if (mRescheduleTrainsAdapter == null) {
                                    mRescheduleTrainsAdapter = new RescheduleTrainsAdapter(mContext);
                                    list_view.setAdapter(mRescheduleTrainsAdapter);
                                }
                                mRescheduleTrainsAdapter.setList(mRescheduleTrainContainer);
                                rescheduled_trains_view.setVisibility(View.VISIBLE);
                                list_view.setVisibility(View.VISIBLE);

                            } else {
                                //something went wrong
                                list_view.setVisibility(View.GONE);
                                rescheduled_trains_view.setVisibility(View.GONE);
                            }

                        }


                    });
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread1.start();
    }

    private void clickedListener() {
        // Reached from loadUI and again from each enableDisablePNRCheckButton(true) call;
        // setOnClickListener replaces the earlier listener, so repeated calls do not stack
        // handlers.
        get_fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doValidation()) {
                    startLoadTask();
                } else {
                    // Shown after doValidation's own empty_date toast, so an empty field produces
                    // two toasts.
                    AppUtils.showToast(mContext, getString(R.string.reschedule_trains_form_error));
                }
            }
        });

        date_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code is passed to showDialog, which leads to onCreateDialog above.
                showDialog(AppConstants.REQUEST_CODE_FOR_DATE_DIALOG);
            }
        });

    }


    private void clearText() {
        date_edittext.setText("");
        mDate = "";
    }

    private boolean doValidation() {
        boolean result;
        // The trimmed field text becomes mDate, so whitespace-only input counts as empty.
        mDate = date_edittext.getText().toString().trim();
        if (TextUtils.isEmpty(mDate)) {
            result = false;
            AppUtils.showToast(mContext, getString(R.string.empty_date));
        } else {
            result = true;
        }
        return result;
    }

    TextWatcher mSourceEdittextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mSourceString = s.toString().trim();
            // Both branches pass true, so typing or clearing the field always leaves the get
            // button enabled.
            if (!TextUtils.isEmpty(mSourceString) && mSourceString.length() > 0) {
                enableDisablePNRCheckButton(true);

            } else {
                enableDisablePNRCheckButton(true);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only ever called with true in this activity. true enables the button, sets white text and
     * re-attaches the click listeners; false sets the disabled background, grey text and removes
     * the button's listener.
     */
    private void enableDisablePNRCheckButton(boolean needToEnable) {

        get_fabButton.setEnabled(needToEnable);
        get_fabButton.setClickable(needToEnable);
        if (needToEnable) {
            get_fabButton.setTextColor(mContext.getResources().getColor(R.color.white));
            clickedListener();
        } else {
            get_fabButton.setBackgroundResource(R.drawable.button_disabled);
            get_fabButton.setTextColor(mContext.getResources().getColor(R.color.grey));
            get_fabButton.setOnClickListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        if (mContext != null) {
            if (mLoadTask != null) {
                // The loading dialog is dismissed only while the task is running, since a finished
                // task has already dismissed it in onPostExecute.
                if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
                mLoadTask.cancel(true);
                mLoadTask = null;
            }
            date_edittext = null;
            mDate = null;
            // Clearing mContext is what makes onPostExecute and onAdClosed return without touching
            // this activity after teardown.
            mContext = null;
            super.onDestroy();
        }
    }
}
