/*
 * Shows the trains running between two stations, received through the launching Intent, and lets
 * the user re-sort them, change the journey date, and open route, fare or seat-availability
 * screens for one train. onCreate reads the flow code, form item and container from the Intent and
 * calls loadUI, which binds views, sets up ads and, for the three known flows, runs
 * populateContents on the UI thread. populateContents parses the date, fills the header and starts
 * LoadSortTask, whose finished list reaches the adapter through setListView. Picking a new date
 * runs LoadTask, which replaces the container and, on success, calls populateContents again. Row
 * callbacks store the tapped TrainItem and write into the shared mTrainFormItem before starting
 * the route or fare task or the quota dialog. Every task checks mContext, which onDestroy sets to
 * null, before touching the UI.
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
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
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
import com.brilaria.indianrailwaypnrstatus.adapter.TrainListAdapter;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.model.TrainFareContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainRouteContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainsBetweenStationContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the adapter's click interface so that each row's route, fare and class buttons call
 * back into onRouteTapped, onFareTapped and onClassTapped here.
 */
public class TrainBetStationListActivity extends Activity implements TrainListAdapter.IClassClickListener {

    /**
     * Shared request state for every API call and every next screen; row taps overwrite its train
     * number, class and quota, and the date picker overwrites its journey date.
     */
    private TrainFormItem mTrainFormItem;
    /**
     * Source of the rows; starts as the Intent extra and is replaced by LoadTask whenever the date
     * changes.
     */
    private TrainsBetweenStationContainer mTrainsBetweenStationContainer;
    private Context mContext;
    private AlertDialog mErrorDialog;
    /**
     * Flow code from the Intent; it decides whether a class tap first asks for a quota.
     */
    private int mScreenCurentFlow;
    private LoadTask mLoadTask;
    private ListView mListView;
    private TrainListAdapter mTrainListAdapter;
    private TextView train_name_textview, train_value_textview, doj_textview, sort_edittext;
    /**
     * Rows currently shown; after sorting it is either the container's own list or a new list
     * returned by an AppUtils helper.
     */
    private ArrayList<TrainItem> mItemsList;
    /**
     * -1 makes the quota dialog open with nothing checked the first time; sortSelectedPosition
     * indexes AppConstants.SORT_OPTIONS and is also the switch key in applySortAndUpdateList.
     */
    private int quotaSelectedPosition = -1, sortSelectedPosition = 0;
    private InterstitialAd interstitial3;
    private TrainRouteContainer mTrainRouteContainer;
    private FetchLoadRouteTask mLoadRouteTask;
    private LoadSortTask mLoadSortTask;
    private TrainFareContainer mTrainFareContainer;
    private FetchLoadFareTask mLoadFareTask;
    /**
     * Row most recently tapped; it is passed on as the train_item extra to the route and
     * seat-availability screens.
     */
    private TrainItem mTrainItem;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trains_bet_stn_list_layout);
        mContext = this;

        // Without an Intent there is no form item or container to show, so the screen closes.
        if (getIntent() != null) {
            mScreenCurentFlow = getIntent().getIntExtra(
                    "trains_list_screen_flow", 0);
            mTrainFormItem = (TrainFormItem) getIntent().getSerializableExtra(
                    "train_form_item");

            mTrainsBetweenStationContainer = (TrainsBetweenStationContainer) getIntent()
                    .getSerializableExtra("trains_bet_container");
            // A null container leaves mItemsList null, and applySortAndUpdateList then skips
            // sorting.
            if(mTrainsBetweenStationContainer != null) {
                mItemsList = mTrainsBetweenStationContainer.getTrainItemList();
            }

            loadUI();
        } else {
            finish();
        }
    }

    private void loadUI() {
        Thread mThread;

        // The thread only posts a runnable back to the main thread, so all view work runs there,
        // queued after onCreate has returned.
        mThread = new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        initsView();
                        initBannerAds();
                        initInteristitialAds3();
                        // Each of the three flow codes fills the list the same way; any other code
                        // leaves the list unfilled.
                        if(AppConstants.FLOW_TRAINS_BETWEEN_STATIONS == mScreenCurentFlow) {
                            populateContents(); // show trains between stations.
                        } else if(AppConstants.FLOW_CHECK_SEAT_AVAILABILITY == mScreenCurentFlow) {
                            populateContents(); // show trains between stations.
                        } else if(AppConstants.FLOW_GET_FARE == mScreenCurentFlow) {
                            populateContents(); // show trains between stations.
                        }
                    }
                });
            }
        };
        mThread.start();
    }

    private void initBannerAds() {
        RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
        AppUtils.setAdsView(this, bottomAdsView, AdsProvider.getBannerId1(mContext));
    }

    private void startLoadRouteTask() {
        // Connectivity is checked first; without it only an error dialog is shown and no task is
        // created.
        if (AppUtils.isInternetConnected(mContext)) {
            // An earlier route task is cancelled so that only the latest tap navigates; a
            // cancelled AsyncTask never reaches onPostExecute.
            if (mLoadRouteTask != null) {
                mLoadRouteTask.cancel(true);
                mLoadRouteTask = null;
            }
            mLoadRouteTask = new FetchLoadRouteTask();
            mLoadRouteTask.execute();
        } else {
            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
        }
    }

    @Override
    public void onRouteTapped(int position, TrainItem trainItem) {
        // call the train route list api method.
        GoogleAnalyticManager.getInstance().saveTracking(mContext, "Get Route Clicked From Train List");

        // FetchLoadRouteTask reads the train number from mTrainFormItem, so it must be written
        // before the task starts.
        mTrainItem = trainItem;
        mTrainFormItem.setTrainNumber(mTrainItem.getNumber());
        startLoadRouteTask();
    }

    @Override
    public void onFareTapped(int position, TrainItem trainItem) {
        GoogleAnalyticManager.getInstance().saveTracking(mContext, "Get Fare Clicked From Train List");
        mTrainItem = trainItem;
        // getTrainFare reads the train number from mTrainFormItem, so it is set before the fare
        // task starts.
        mTrainFormItem.setTrainNumber(mTrainItem.getNumber());

        if(AppConstants.FLOW_GET_FARE == mScreenCurentFlow) {
            startLoadFareTask();
        } else {
            startLoadFareTask();
        }

    }

    private void startLoadFareTask() {
        if (AppUtils.isInternetConnected(mContext)) {
            // Same cancel-then-replace pattern as the route task, so an earlier fare request
            // cannot open a second fare screen.
            if (mLoadFareTask != null) {
                mLoadFareTask.cancel(true);
                mLoadFareTask = null;
            }
            mLoadFareTask = new FetchLoadFareTask();
            mLoadFareTask.execute();
        } else {
            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
        }
    }

    private void launchFareDetailScreen() {
        Intent i = new Intent(mContext, FareDetailActivity.class);

        // The fare screen receives the fetched container and a TrainFormItem built from the shared
        // one, tagged with the list-origin flow code.
        i.putExtra("trains_list_screen_flow", AppConstants.FLOW_GET_FARE_FROM_TRAIN_LIST);
        i.putExtra("fare_container_item", mTrainFareContainer);
        i.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
        startActivity(i);
    }

    @Override
    public void onClassTapped(int position, TrainItem trainItem, String classCode) {
        // call the method of seat availability.
        GoogleAnalyticManager.getInstance().saveTracking(mContext, "Class Tapped for Seat Availability From Train List");

        mTrainItem = trainItem;
        // Only the class code comes from the row; the readable name is derived from it through
        // AppUtils.
        mTrainFormItem.setClasscode(classCode);
        mTrainFormItem.setClassname(AppUtils.getClassNameFromCode(classCode));
        mTrainFormItem.setTrainNumber(mTrainItem.getNumber());

        // Only the trains-between-stations flow asks for a quota here; the other flows go straight
        // on with whatever quota the form item already holds.
        if(AppConstants.FLOW_TRAINS_BETWEEN_STATIONS == mScreenCurentFlow) {
            selectQuota();
        } else {
            launchSeatAvailabilityDetailScreen();
        }
    }

    private void launchSeatAvailabilityDetailScreen() {
        Intent i = new Intent(mContext, SeatAvailabilityDetailActivity.class);

        // The seat screen is told to fetch availability itself, using the tapped row and the form
        // item's train, class, quota and date.
        i.putExtra("trains_list_screen_flow", AppConstants.FLOW_FETCH_SEAT_AVAILABILITY);
        i.putExtra("train_item", mTrainItem);
        i.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
        startActivity(i);
    }

    private void selectQuota() {
        AlertDialog.Builder builder;
        // The Holo dialog theme is used on Honeycomb and later; older devices get the plain light
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext,
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        } else {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext,
                    android.R.style.Theme_Light_NoTitleBar));
        }

        builder.setTitle(getString(R.string.select_travel_quota_name));
        builder.setIcon(R.drawable.ic_train);

        // Quota entries come from a resource array; each entry is split by AppUtils into a name at
        // index 0 and a code at index 1.
        final String[] quotaList = getResources().getStringArray(R.array.list_of_quota);

        // The last chosen position is pre-checked, so reopening the dialog shows the previous
        // quota.
        builder.setSingleChoiceItems(quotaList, quotaSelectedPosition, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                quotaSelectedPosition = item;
                String[] nameAndValue = AppUtils.getStationNameCode(quotaList[item]);
                mTrainFormItem.setQuotaname(nameAndValue[0]);
                mTrainFormItem.setQuotacode(nameAndValue[1]);
                dialog.dismiss();

                // Choosing a quota both saves it and opens the seat-availability screen in one
                // tap; no confirm button exists.
                launchSeatAvailabilityDetailScreen();
            }
        });

        builder.show();
    }

    /**
     * Back-button path: it always ends in finish, either right away or from onAdClosed after an ad
     * is shown.
     */
    private void showIntestial3() {
        if(SettingsPreferences.isInsterstialNeedToShow(mContext)) {
            // Offline or with an empty ad unit id, no ad is tried and the screen closes at once.
            if(!AppUtils.isInternetConnected(mContext) || TextUtils.isEmpty(AdsProvider.getInterstitialId3(mContext))) {
                launchNextActivityFromAds3();
            } else {
                // Ads are shown only on every (count + 1)-th back press: with a count of 2,
                // presses move the counter 0 to 1 and 1 to 2 and close, and the third press finds
                // 2 equal to 2, shows the ad and resets the counter to 0.
                int totalEvents = AdsProvider.getInterstitial3Count(mContext);
                int currentAppCounter = AdsProvider.getInterstitial3AppCounter(mContext);
                if (totalEvents == currentAppCounter) {
                    if (interstitial3 != null &&
                            interstitial3.isLoaded()) {
                        // When the ad is shown the screen stays open; onAdClosed performs the
                        // finish.
                        interstitial3.show();
                    } else {
                        // An ad that is not loaded yet is requested again for next time and the
                        // screen closes now; the counter is still reset below.
                        initInteristitialAds3();
                        launchNextActivityFromAds3();
                    }
                    AdsProvider.setInterstitial3AppCounter(mContext, 0);
                } else {
                    AdsProvider.setInterstitial3AppCounter(mContext, currentAppCounter + 1);
                    launchNextActivityFromAds3();
                }
            }
        } else {
            launchNextActivityFromAds3();
        }
    }

    private void launchNextActivityFromAds3() {
        // Closing this screen returns to whichever screen started it.
        finish();
    }

    private void initInteristitialAds3() {
        // A new ad object is built each call; it is called at start-up, after an ad closes and
        // when none was loaded in time.
        interstitial3 = new InterstitialAd(mContext);
        interstitial3.setAdUnitId(AdsProvider.getInterstitialId3(mContext));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial3.loadAd(adRequest);

        interstitial3.setAdListener(new AdListener() {
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                // mContext is null once onDestroy has run, so an ad closed after that neither
                // reloads nor finishes.
                if (mContext != null) {
                    initInteristitialAds3();
                    launchNextActivityFromAds3();
                }
            }
        });
    }

    /**
     * Click handler for the header views, routed by view id to back, help text, date picker or
     * sort menu.
     */
    public void viewClickHandler(View v) {
        if (v.getId() == R.id.back_view) {
            showIntestial3();

        } else if (v.getId() == R.id.info_view) {
            AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.trains_bet_stations_list_info));

        }else if (v.getId() == R.id.date_view) {
            // showDialog reaches onCreateDialog, which builds the date picker from the day, month
            // and year fields.
            showDialog(AppConstants.REQUEST_CODE_FOR_DATE_DIALOG);

        }else if (v.getId() == R.id.sort_view) {
            selectSortOption();

        }
    }

    private void selectSortOption() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Same version-based theme choice as the quota dialog.
            builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        } else {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Light_NoTitleBar));
        }

        builder.setTitle(getString(R.string.select_sort_option));
        builder.setIcon(R.drawable.ic_train);

        builder.setSingleChoiceItems(AppConstants.SORT_OPTIONS, sortSelectedPosition, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                sortSelectedPosition = item;
                dialog.dismiss();

                // The sort label is updated before sorting starts, so it already shows the new
                // option while the loading dialog is up.
                sort_edittext.setText(AppConstants.SORT_OPTIONS[item]);
                // Sorting runs inside LoadSortTask, which then refreshes the list on the UI
                // thread.
                startLoadSortTask();
            }
        });
        builder.show();
    }

    private void applySortAndUpdateList() {
        if(mTrainsBetweenStationContainer != null) {
            // Each sort starts again from the container's list, so options do not stack;
            // Collections.sort cases reorder that list in place, while the departure and arrival
            // cases swap in the list returned by AppUtils.
            mItemsList = mTrainsBetweenStationContainer.getTrainItemList();
            // A position that matches no case leaves the rows in the order getTrainItemList
            // returns.
            switch (sortSelectedPosition) {
                case AppConstants.SORT_OPTION_TRAVEL_TIME:
                    Collections.sort(mItemsList, AppUtils.TravelTimeComparator);
                    break;
                case AppConstants.SORT_OPTION_DAILY_RUNS:
                    Collections.sort(mItemsList, AppUtils.DailyRunsComparator);
                    break;

                case AppConstants.SORT_OPTION_DEPTARTURE_MORNING:
                    // The departure helpers get the selected time slot as their second argument;
                    // night uses its own helper with no slot argument.
                    mItemsList = AppUtils.getDepartureSortedList(mItemsList, AppConstants.SORT_OPTION_DEPTARTURE_MORNING);
                    break;
                case AppConstants.SORT_OPTION_DEPTARTURE_AFTERNOON:
                    mItemsList = AppUtils.getDepartureSortedList(mItemsList, AppConstants.SORT_OPTION_DEPTARTURE_AFTERNOON);
                    break;
                case AppConstants.SORT_OPTION_DEPTARTURE_EVENING:
                    mItemsList = AppUtils.getDepartureSortedList(mItemsList, AppConstants.SORT_OPTION_DEPTARTURE_EVENING);
                    break;
                case AppConstants.SORT_OPTION_DEPTARTURE_NIGHT:
                    mItemsList = AppUtils.getDepartureSortedListNight(mItemsList);
                    break;

                case AppConstants.SORT_OPTION_ARRIVAL_MORNING:
                    // Arrival slots mirror the departure cases, again with a separate helper for
                    // night.
                    mItemsList = AppUtils.getArrivalSortedList(mItemsList, AppConstants.SORT_OPTION_ARRIVAL_MORNING);
                    break;
                case AppConstants.SORT_OPTION_ARRIVAL_AFTERNOON:
                    mItemsList = AppUtils.getArrivalSortedList(mItemsList, AppConstants.SORT_OPTION_ARRIVAL_AFTERNOON);
                    break;
                case AppConstants.SORT_OPTION_ARRIVAL_EVENING:
                    mItemsList = AppUtils.getArrivalSortedList(mItemsList, AppConstants.SORT_OPTION_ARRIVAL_EVENING);
                    break;
                case AppConstants.SORT_OPTION_ARRIVAL_NIGHT:
                    mItemsList = AppUtils.getArrivalSortedListNight(mItemsList);
                    break;
                case AppConstants.SORT_OPTION_TRAIN_NAME_ASC:
                    Collections.sort(mItemsList, AppUtils.A_TO_Z_TrainName_titleComparator);
                    break;
                case AppConstants.SORT_OPTION_TRAIN_NAME_DESC:
                    Collections.sort(mItemsList, AppUtils.Z_TO_A_TrainName_titleComparator);
                    break;
                case AppConstants.SORT_OPTION_RUN_SUN:
                    // Each weekday case sorts with a comparator built from that day's three-letter
                    // code.
                    Collections.sort(mItemsList, AppUtils.getDaysComparator("SUN")); // Sunday
                    break;
                case AppConstants.SORT_OPTION_RUN_MON:
                    Collections.sort(mItemsList, AppUtils.getDaysComparator("MON")); // Monday
                    break;
                case AppConstants.SORT_OPTION_RUN_TUE:
                    Collections.sort(mItemsList, AppUtils.getDaysComparator("TUE")); // Tuesday
                    break;
                case AppConstants.SORT_OPTION_RUN_WED:
                    Collections.sort(mItemsList, AppUtils.getDaysComparator("WED")); // Wednesday
                    break;
                case AppConstants.SORT_OPTION_RUN_THU:
                    Collections.sort(mItemsList, AppUtils.getDaysComparator("THU")); // Thursday
                    break;
                case AppConstants.SORT_OPTION_RUN_FRI:
                    Collections.sort(mItemsList, AppUtils.getDaysComparator("FRI")); // Friday
                    break;
                case AppConstants.SORT_OPTION_RUN_SAT:
                    Collections.sort(mItemsList, AppUtils.getDaysComparator("SAT")); // Saturday
                    break;
            }
        }
    }

    /**
     * Sorting is local, so unlike the network tasks no connectivity check is made before the task
     * starts.
     */
    private void startLoadSortTask() {
        if (mLoadSortTask != null) {
            mLoadSortTask.cancel(true);
            mLoadSortTask = null;
        }
        mLoadSortTask = new LoadSortTask();
        mLoadSortTask.execute();
    }

    /**
     * The id is ignored; every managed dialog request here yields the date picker, opened on the
     * parsed journey date.
     */
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, datePickerListener, year, month, day);
    }

    /**
     * Day, month and year are filled by processContents from the journey date and seed the date
     * picker; they stay 0 if the date was empty or not in three parts.
     */
    private int day;
    // zero-based month, as used by DatePickerDialog
    private int month;
    private int year;
    private String oldDate;

    /**
     * DatePickerDialog reports a zero-based month, so one is added before formatting; month index
     * 2 becomes 3.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    private void showDate(int y, int m, int d) {
        // The date is joined without padding, so day 5 and month 3 give "5-3-" plus the year, and
        // AppUtils reformats it before it is stored.
        String modifiedDate = AppUtils.getDDMMYYYYDate(d + "-" + m + "-" + y);
        mTrainFormItem.setDoj(modifiedDate);
        doj_textview.setText(modifiedDate);

        if (mTrainListAdapter != null) {
            // Clearing the adapter hides the previous date's trains while LoadTask fetches the new
            // ones.
            mTrainListAdapter.setList(null);
        }
        // LoadTask refetches for the new date and, on success, re-runs populateContents so the
        // current sort is applied again.
        startLoadTask();
    }


    private void initsView() {
        train_value_textview = (TextView) findViewById(R.id.train_value_textview);
        train_name_textview = (TextView) findViewById(R.id.train_name_textview);
        mListView = (ListView) findViewById(R.id.list_view);
        // The date field and the sort field are bound as TextViews although their ids name them
        // edit texts.
        doj_textview = (TextView)findViewById(R.id.date_edittext);
        sort_edittext = (TextView) findViewById(R.id.sort_edittext);
    }

    private void processContents() {
        if (!TextUtils.isEmpty(mTrainFormItem.getDoj())) {
            // The journey date must be three dash-separated numbers in day-month-year order; any
            // other part count leaves the fields unchanged, and a non-numeric part makes parseInt
            // throw NumberFormatException.
            String[] dateParts = mTrainFormItem.getDoj().split("-");
            if (dateParts != null && dateParts.length == 3) {
                day = Integer.parseInt(dateParts[0]);
                // Stored zero-based because the date picker expects months from 0.
                month = Integer.parseInt(dateParts[1]) - 1;
                year = Integer.parseInt(dateParts[2]);
            }
            oldDate = mTrainFormItem.getDoj();
        }
    }

    private void populateContents() {

        // The UI work is posted to the main thread; the short sleep runs on the background thread
        // afterwards and does not delay that work.
        Thread mThread = new Thread() {
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            processContents();
                            setTitleContents();
                            // The label is restored from the kept position, so a reload for a new
                            // date keeps the chosen sort.
                            sort_edittext.setText(AppConstants.SORT_OPTIONS[sortSelectedPosition]);
                            // Rows reach the list only through LoadSortTask, so every data load is
                            // sorted before it is shown.
                            startLoadSortTask();
                        }
                    });

                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();

    }

    private void setListView() {
        // A null or empty list shows the no_train_found error instead of the list.
        if(mItemsList != null && mItemsList.size() > 0) {
            // The adapter is created and attached once; later calls only swap its list.
            if (mTrainListAdapter == null) {
                mTrainListAdapter = new TrainListAdapter(mContext, mTrainFormItem);
                mTrainListAdapter.setClassClickListener(this);
                mListView.setAdapter(mTrainListAdapter);

            }
            mTrainListAdapter.setList(mItemsList);
            // Scrolls back to the first row after each re-sort or reload.
            mListView.setSelection(0);
        } else {
            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_train_found));
        }
    }

    private void setTitleContents() {
        if(mTrainFormItem != null) {
            if (!TextUtils.isEmpty(mTrainFormItem.getSourcecode())) {
                // The header reads as source code, an arrow, then destination code; only the
                // source code is checked for emptiness.
                train_name_textview.setText(mTrainFormItem.getSourcecode() + " -> " + mTrainFormItem.getDestinationcode());
               train_name_textview.setSelected(true);
            } else {
                train_name_textview.setText("");
            }

            // The count text comes from the container as a string, not from the list's size.
            if(!TextUtils.isEmpty(mTrainsBetweenStationContainer.getTotal())) {
                train_value_textview.setText(mTrainsBetweenStationContainer.getTotal());
            } else {
                train_value_textview.setText("");
            }

            if (!TextUtils.isEmpty(mTrainFormItem.getDoj())) {
                doj_textview.setText(mTrainFormItem.getDoj());
            } else {
                // An empty date shows a single space rather than an empty string.
                doj_textview.setText(" ");
            }
        }
    }

    // load the data from getTrainsBetweenStations API method.
    public class LoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed in onPostExecute, or in onDestroy if the
            // task is still running.
            AppUtils.showLoadingDialog(mContext, getString(R.string.loading_available_train_list));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                    // Replaces the container with the server's answer for the form's source,
                    // destination and date; any exception makes the result false.
                    mTrainsBetweenStationContainer = APIManager.getInstance().getTrainsBetweenStations(mContext,
                            mTrainFormItem.getSourcecode(),
                            mTrainFormItem.getDestinationcode(),
                            mTrainFormItem.getDoj());

            } catch (Exception e) {
                e.printStackTrace();
                return  false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // After onDestroy mContext is null, so a late result updates nothing.
            if (mContext != null) {
                super.onPostExecute(result);
                AppUtils.dismissLoadingDialog();

                // A failed call or a null container both show fetch_failed.
                if (result && mTrainsBetweenStationContainer != null) {
                    if (mTrainsBetweenStationContainer.isResponseOk()) {
                        // A valid response with no trains shows an error, and the list cleared in
                        // showDate stays empty.
                        if(mTrainsBetweenStationContainer.getTrainItemList() != null &&
                                mTrainsBetweenStationContainer.getTrainItemList().size() > 0) {
                             populateContents(); // show trains between stations.

                        } else {
                            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_trains_on_this_route));
                        }

                    } else if(ParserConstants.CODE_204.equals(mTrainsBetweenStationContainer.getResponseCode())) {
                        // Response code 204 is shown as fetch_failed; any other non-ok response as
                        // server_error.
                        AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                    } else {
                        AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
                    }
                } else {
                    AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                }
            }
        }
    }

    private void startLoadTask() {
        if (AppUtils.isInternetConnected(mContext)) {
            if (mLoadTask != null) {
                mLoadTask.cancel(true);
                mLoadTask = null;
            }
            mLoadTask = new LoadTask();
            mLoadTask.execute();

        } else {
            // Offline here uses this class's own dialog, whose OK button closes the screen, unlike
            // the other tasks' AppUtils dialog.
            showAlertDialog(mContext, getString(R.string.no_internet));
        }
    }

    private void showAlertDialog(Context context, String message) {
        // The dialog is kept in a field so onDestroy can dismiss it.
        mErrorDialog = null;

        AlertDialog.Builder builder = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
            } else {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar));
            }

            builder.setMessage(message).setTitle(context.getResources().getString(R.string.msg_for_you));
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Dismissing via OK also finishes, returning the user to the previous
                            // screen.
                            finish();
                        }
                    });
            // Any exception while building or showing the dialog is caught and ignored, so no
            // dialog appears.
            mErrorDialog = builder.create();
            mErrorDialog.show();

        } catch (Exception e) {
        }
    }

    protected void onDestroy() {
        if (mContext != null) {
            if (mLoadSortTask != null) {
                // The loading dialog is dismissed here only for a running task, because a
                // cancelled task never reaches the onPostExecute that would close it.
                if (mLoadSortTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
                mLoadSortTask.cancel(true);
                mLoadSortTask = null;
            }

            if (mLoadRouteTask != null) {
                if (mLoadRouteTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
                mLoadRouteTask.cancel(true);
                mLoadRouteTask = null;
            }

            if (mLoadTask != null) {
                if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
                mLoadTask.cancel(true);
                mLoadTask = null;
            }

            if (mLoadFareTask != null) {
                if (mLoadFareTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
                mLoadFareTask.cancel(true);
                mLoadFareTask = null;
            }

            // Dismissing the error dialog before the activity goes away keeps it from outliving
            // its window.
            if (mErrorDialog != null) {
                mErrorDialog.dismiss();
                mErrorDialog = null;
            }

            train_name_textview = null;

            // Nulling mContext is the signal each task callback and the ad listener checks before
            // doing UI work.
            mContext = null;
            super.onDestroy();
        }
    }

    /**
     * Fetches the route of the train whose number onRouteTapped stored, then opens the route
     * screen.
     */
    public class FetchLoadRouteTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showLoadingDialog(mContext, getString(R.string.loading_route));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The only input is the train number already written into mTrainFormItem.
                mTrainRouteContainer = APIManager.getInstance().getTrainRoute(mContext,
                        mTrainFormItem.getTrainNumber()
                );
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

                if (result && mTrainRouteContainer != null) {
                    if (mTrainRouteContainer.isResponseOk()) {
                        // The route screen receives the flow code, the form item, the fetched
                        // route and the tapped row.
                        Intent i = new Intent(mContext, TrainRouteActivity.class);

                        i.putExtra("trains_list_screen_flow", AppConstants.FLOW_GET_ROUTE_FROM_TRAINS_LIST);
                        i.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
                        i.putExtra("train_route_item", mTrainRouteContainer);
                        i.putExtra("train_item", mTrainItem);
                        startActivity(i);
                    } else if(ParserConstants.CODE_204.equals(mTrainRouteContainer.getResponseCode())) {
                        AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                    } else {
                        AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
                    }
                } else {
                    AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                }
            }
        }
    }

    /**
     * Sorts the rows behind a loading dialog and then shows them.
     */
    public class LoadSortTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showLoadingDialog(mContext, getString(R.string.sorting_trains));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // applySortAndUpdateList runs on the background thread; any exception it throws
                // makes the result false, yet the list is still refreshed afterwards.
                applySortAndUpdateList();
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

                // onPostExecute is already on the UI thread; posting from a new thread defers
                // setListView until after this callback returns and the loading dialog is gone.
                Thread mThread = new Thread() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                setListView();
                            }
                        });
                    }
                };
                mThread.start();
            }
        }
    }

    /**
     * Fetches fares for the tapped train, then opens the fare screen.
     */
    public class FetchLoadFareTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showLoadingDialog(mContext, getString(R.string.loading_fares));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Every fare parameter comes from mTrainFormItem as it stands, including the quota
                // and age last stored there and the train number set by onFareTapped.
                mTrainFareContainer = APIManager.getInstance().getTrainFare(mContext,
                        mTrainFormItem.getTrainNumber(),
                        mTrainFormItem.getSourcecode(),
                        mTrainFormItem.getDestinationcode(),
                        mTrainFormItem.getAge(),
                        mTrainFormItem.getQuotacode(),
                        mTrainFormItem.getDoj()
                );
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

                if (result && mTrainFareContainer != null) {
                    if (mTrainFareContainer.isResponseOk()) {
                        // Only a fully ok response opens the fare screen, which receives the
                        // container stored above.
                        launchFareDetailScreen();
                    } else if(ParserConstants.CODE_204.equals(mTrainFareContainer.getResponseCode())) {
                        // Error mapping matches the other two network tasks.
                        AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                    } else {
                        AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
                    }
                } else {
                    AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                }
            }
        }
    }
}
