/*
 * Shows a train's fare breakdown using a flow code, a TrainFormItem and a TrainFareContainer
 * passed in the launching Intent. onCreate reads the Intent, and loadUI then runs view binding, ad
 * setup and population on the UI thread. setTitleContents fills the header texts, and
 * setClassesView fills up to four fare-class cards. Tapping the route text starts
 * FetchLoadRouteTask, which writes mTrainRouteContainer on a worker thread and reads it back in
 * onPostExecute to open TrainRouteActivity or show an error. The back button goes through a
 * counter-based interstitial gate that ends in finish(), and onDestroy nulls mContext so late
 * async callbacks skip their UI work.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.model.FareItem;
import com.brilaria.indianrailwaypnrstatus.model.SeatAvailabilityContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainFareContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainRouteContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.Logging;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.ArrayList;

/**
 * Plain Activity that lays out fare_detail_layout and keeps all of its state in the fields below,
 * which are shared by the UI thread, the route task's worker thread and the ad listener callbacks.
 */
public class FareDetailActivity extends Activity {

    /**
     * Comes from the "train_form_item" extra. Its date feeds the header, its class code drives the
     * card highlight, and its train number is overwritten from the fare container before each
     * route fetch.
     */
    private TrainFormItem mTrainFormItem;
    private TrainFareContainer mTrainFareContainer;
    private TrainRouteContainer mTrainRouteContainer;
    /**
     * Replaced by a new instance every time initInteristitialAds3 runs, so only the most recent
     * load can be shown.
     */
    private InterstitialAd interstitial3;
    private Context mContext;
    /**
     * Created in initsView and must exist before setClassesView runs, because that method writes
     * the card views into it.
     */
    private ViewHolder holder = null;
    /**
     * Read from the "trains_list_screen_flow" extra and defaults to 0 when the extra is absent;
     * loadUI fills the screen only for its three FLOW_GET_FARE* values.
     */
    private int mScreenCurentFlow;
    /**
     * Taken from the fare container in loadUI and read by setTitleContents for the quota and the
     * two stations.
     */
    private SeatAvailabilityContainer mSeatAvailabilityContainer;
    /**
     * Holds at most one route task; startLoadRouteTask cancels the previous one before starting
     * another.
     */
    private FetchLoadRouteTask mLoadRouteTask;
    private AlertDialog mErrorDialog;

    /**
     * Header views bound in initsView; route_textview also acts as the button that starts the
     * route fetch.
     */
    private TextView train_number_textview, train_name_textview, doj_textview, quota_value_textview,
            from_value_textview, to_value_textview, route_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fare_detail_layout);
        mContext = this;
        // A null Intent means no extras can be read, so the activity closes at once instead of
        // showing an empty screen.
        if (getIntent() != null) {
            // 0 is returned when the extra is missing, which matches none of the flows handled in
            // loadUI.
            mScreenCurentFlow = getIntent().getIntExtra("trains_list_screen_flow", 0);
            mTrainFormItem = (TrainFormItem) getIntent().getSerializableExtra("train_form_item");
            loadUI();
        } else {
            finish();
        }
    }

    /**
     * The worker thread does nothing but post a Runnable through runOnUiThread, so binding and
     * population run on the main thread in a later message-loop pass, after onCreate has returned.
     */
    private void loadUI() {
        Thread thread2 = new Thread() {
            @Override
            public void run() {
                FareDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Must come first: it creates holder and binds the header views that
                        // populateContents writes to.
                        initsView();
                        initBannerAds();
                        initInteristitialAds3();
                        // All three flows do the same work and need a "fare_container_item" extra
                        // in the Intent; any other flow code leaves the header and cards unfilled.
                        if (AppConstants.FLOW_GET_FARE == mScreenCurentFlow) {
                            mTrainFareContainer = (TrainFareContainer) getIntent().getSerializableExtra("fare_container_item");
                            mSeatAvailabilityContainer = mTrainFareContainer.getSeatAvailabilityContainer();
                            populateContents();
                        } else if (AppConstants.FLOW_GET_FARE_FROM_TRAIN_LIST == mScreenCurentFlow) {
                            mTrainFareContainer = (TrainFareContainer) getIntent().getSerializableExtra("fare_container_item");
                            mSeatAvailabilityContainer = mTrainFareContainer.getSeatAvailabilityContainer();
                            populateContents();
                        } else if (AppConstants.FLOW_GET_FARE_FROM_AVAILABILITY == mScreenCurentFlow) {
                            mTrainFareContainer = (TrainFareContainer) getIntent().getSerializableExtra("fare_container_item");
                            mSeatAvailabilityContainer = mTrainFareContainer.getSeatAvailabilityContainer();
                            populateContents();
                        }
                    }
                });
            }
        };
        thread2.start();
    }

    /**
     * Places the banner ad into the bottom_ads_view container, using the banner id that
     * AdsProvider supplies.
     */
    private void initBannerAds() {
        RelativeLayout bannerAdsViewMain = (RelativeLayout) findViewById(R.id.bottom_ads_view);
        AppUtils.setAdsView(FareDetailActivity.this, bannerAdsViewMain, AdsProvider.getBannerId1(mContext));
    }

    /**
     * Gate on the back button. The ad is shown only when the stored counter equals the configured
     * count; otherwise the counter goes up by one and the screen closes. For example, with a count
     * of 3 and a stored counter of 0, the first three presses raise the counter to 3 and finish,
     * and the fourth shows the ad and resets the counter to 0.
     */
    private void showIntestial3() {
        // When interstitials are switched off in settings, the screen closes without touching the
        // counter.
        if (SettingsPreferences.isInsterstialNeedToShow(mContext)) {
            // Show Adds
            if (AppUtils.isInternetConnected(mContext) && !TextUtils.isEmpty(AdsProvider.getInterstitialId3(mContext))) {
                // If there is no connection or the ad id is empty, the else branch below finishes
                // directly and the counter stays the same.
                if (AdsProvider.getInterstitial3Count(mContext) == AdsProvider.getInterstitial3AppCounter(mContext)) {
                    if (interstitial3 != null && interstitial3.isLoaded()) {
                        // Closing is deferred to the listener's onAdClosed, which finishes after
                        // the user dismisses the ad.
                        interstitial3.show();
                    } else {
                        // The ad for this turn was not ready, so a fresh load is started for next
                        // time and the screen closes without an ad; the counter is still reset.
                        initInteristitialAds3();
                        launchNextActivityFromAds3();
                    }
                    // Reset Counter
                    AdsProvider.setInterstitial3AppCounter(mContext, 0);
                } else {
                    // Increment counter
                    AdsProvider.setInterstitial3AppCounter(mContext, (AdsProvider.getInterstitial3AppCounter(mContext) + 1));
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
     * Every exit from the back-button gate ends here, and all it does is finish this activity.
     */
    private void launchNextActivityFromAds3() {
        finish();
    }

    /**
     * Builds a new interstitial with the third ad-unit id and starts loading it. The listener
     * reloads the ad and closes the screen once a shown ad is dismissed.
     */
    private void initInteristitialAds3() {
        interstitial3 = new InterstitialAd(mContext);
        interstitial3.setAdUnitId(AdsProvider.getInterstitialId3(mContext));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial3.loadAd(adRequest);
        // Handle ads state and behaviour
        interstitial3.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is not retried here; showIntestial3 will later find isLoaded false
                // and reload instead.
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // mContext is null after onDestroy, so a close that arrives after destruction
                // starts no reload and no second finish.
                if (mContext != null) {
                    initInteristitialAds3();
                    launchNextActivityFromAds3();
                }
            }
        });
    }

    /**
     * Has the public View-parameter signature Android uses for android:onClick handlers, and
     * dispatches on the tapped view's id: back goes through the ad gate, info shows the help
     * dialog.
     */
    public void viewClickHandler(View view) {
        if (view.getId() == R.id.back_view) {
            showIntestial3();
        } else if (view.getId() == R.id.info_view) {
            AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.get_fare_detail_info));
        }

    }

    /**
     * Holds the four layout variants, one for each class count from 1 to 4, and the card views of
     * whichever variant setClassesView last filled. The card fields are rebound on every fill.
     */
    static class ViewHolder {
        View classes_view;

        View classes1_main_view;
        View classes2_main_view;
        View classes3_main_view;
        View classes4_main_view;

        View class1_parent_view;
        TextView class1_name_textview;
        TextView class1_value_textview;
        TextView class1_fare_textview;

        View class2_parent_view;
        TextView class2_name_textview;
        TextView class2_value_textview;
        TextView class2_fare_textview;

        View class3_parent_view;
        TextView class3_name_textview;
        TextView class3_value_textview;
        TextView class3_fare_textview;

        View class4_parent_view;
        TextView class4_name_textview;
        TextView class4_value_textview;
        TextView class4_fare_textview;
    }

    /**
     * Binds only the header and the four variant containers. The card views are looked up later in
     * setClassesView because which variant holds them depends on the list size.
     */
    private void initsView() {
        holder = new ViewHolder();
        train_number_textview = (TextView) findViewById(R.id.train_number_textview);
        train_name_textview = (TextView) findViewById(R.id.train_name_textview);
        doj_textview = (TextView) findViewById(R.id.doj_textview);
        quota_value_textview = (TextView) findViewById(R.id.quota_value_textview);
        from_value_textview = (TextView) findViewById(R.id.from_value_textview);
        to_value_textview = (TextView) findViewById(R.id.to_value_textview);

        holder.classes1_main_view = findViewById(R.id.classes1_main_view);
        holder.classes2_main_view = findViewById(R.id.classes2_main_view);
        holder.classes3_main_view = findViewById(R.id.classes3_main_view);
        holder.classes4_main_view = findViewById(R.id.classes4_main_view);
        holder.classes_view = findViewById(R.id.classes_view);

        route_textview = (TextView) findViewById(R.id.route_textview);
        // Route button: copies the fare container's train number into mTrainFormItem first,
        // because the route task reads the number from the form item.
        route_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticManager.getInstance().saveTracking(mContext, "Get Route Button Clicked from Fare Details");
                mTrainFormItem.setTrainNumber(mTrainFareContainer.getTrainNumber());
                startLoadRouteTask();
            }
        });
    }

    private void startLoadRouteTask() {
        // Without connectivity, no task starts and only an error dialog is shown.
        if (AppUtils.isInternetConnected(mContext)) {
            if (mLoadRouteTask != null) {
                // cancel(true) may interrupt the running fetch, and a cancelled AsyncTask gets
                // onCancelled instead of onPostExecute, so only the newest task opens the next
                // screen.
                mLoadRouteTask.cancel(true);
                mLoadRouteTask = null;
            }
            mLoadRouteTask = new FetchLoadRouteTask();
            mLoadRouteTask.execute();
        } else {
            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
        }
    }

    /**
     * Inner task that hands its result back through the activity field mTrainRouteContainer rather
     * than the return value. The Boolean only reports whether an exception occurred.
     */
    public class FetchLoadRouteTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute dismisses it.
            AppUtils.showLoadingDialog(mContext, getString(R.string.loading_route));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception counts as failure, which onPostExecute shows like a null container.
            try {
                // Runs on the worker thread. A null result still returns true, and onPostExecute
                // treats it the same way as a failure.
                mTrainRouteContainer = APIManager.getInstance().getTrainRoute(mContext, mTrainFormItem.getTrainNumber());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // A null mContext means the activity has been destroyed, so every UI step is skipped,
            // including dismissing the loading dialog.
            if (mContext != null) {
                super.onPostExecute(isSuccess);
                AppUtils.dismissLoadingDialog();
                // Both checks are needed: true with a null container shows the same fetch_failed
                // message as an exception.
                if (isSuccess && mTrainRouteContainer != null) {
                    if (mTrainRouteContainer.isResponseOk()) {
                        // Sends the route screen its flow code, a new TrainFormItem built from the
                        // current one, the route container and its train item.
                        Intent mHistoryTrainIntent = new Intent(mContext, TrainRouteActivity.class);
                        mHistoryTrainIntent.putExtra("trains_list_screen_flow", AppConstants.FLOW_GET_ROUTE_FROM_TRAINS_LIST);
                        mHistoryTrainIntent.putExtra("train_form_item", new TrainFormItem(mTrainFormItem));
                        mHistoryTrainIntent.putExtra("train_route_item", mTrainRouteContainer);
                        mHistoryTrainIntent.putExtra("train_item", mTrainRouteContainer.getTrainItem());
                        startActivity(mHistoryTrainIntent);
                    } else {
                        // Response code 204: failed to fetch the route
                        if (ParserConstants.CODE_204.equals(mTrainRouteContainer.getResponseCode())) {
                            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                        } else {
                            // Any non-OK response code other than 204 is reported as a server
                            // error.
                            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
                        }
                    }
                } else {
                    // Failed to fetch the route
                    AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                }
            }
        }
    }

    /**
     * Only delegates to setTitleContents, which also fills the class cards at its end.
     */
    private void populateContents() {
        setTitleContents();
    }

    /**
     * Fills every header view, using "-" as the placeholder for a missing name, date, quota or
     * station, and an empty text for a missing train number. A name with a code reads like "New
     * Delhi(NDLS)"; a code without a name still shows "-". Does nothing when the fare container is
     * null.
     */
    private void setTitleContents() {
        if (mTrainFareContainer != null) {
            if (!TextUtils.isEmpty(mTrainFareContainer.getTrainName())) {
                train_name_textview.setText(mTrainFareContainer.getTrainName());
                // Selecting the view lets a marquee-ellipsized TextView scroll a long name; the
                // effect depends on the layout's ellipsize setting.
                train_name_textview.setSelected(true);
            } else {
                train_name_textview.setText("-");
            }

            if (!TextUtils.isEmpty(mTrainFareContainer.getTrainNumber())) {
                // Produces the string resource, a colon, a space and the number, for example
                // "<tno>: 12345".
                train_number_textview.setText(getString(R.string.tno) + ":" + " " +  mTrainFareContainer.getTrainNumber());
            } else {
                train_number_textview.setText("");
            }

            // The journey date comes from the form item, not from the fare container.
            if (!TextUtils.isEmpty(mTrainFormItem.getDoj())) {
                doj_textview.setText(getString(R.string.date) + ":" + " " + mTrainFormItem.getDoj());
            } else {
                doj_textview.setText("-");
            }

            if (mSeatAvailabilityContainer.getQuotaItem() != null) {
                if (!TextUtils.isEmpty(mSeatAvailabilityContainer.getQuotaItem().getQuotaName())) {
                    // The name alone is set first and then replaced by "name(code)" when a code
                    // exists, so a quota "General" with code "GN" ends up as "General(GN)".
                    quota_value_textview.setText(mSeatAvailabilityContainer.getQuotaItem().getQuotaName());
                    if (!TextUtils.isEmpty(mSeatAvailabilityContainer.getQuotaItem().getQuotaCode())) {
                        quota_value_textview.setText(mSeatAvailabilityContainer.getQuotaItem().getQuotaName() + "(" + mSeatAvailabilityContainer.getQuotaItem().getQuotaCode() + ")");
                    }
                } else {
                    quota_value_textview.setText("-");
                }
            } else {
                quota_value_textview.setText("-");
            }

            if (mSeatAvailabilityContainer.getFromStationItem() != null) {
                if (!TextUtils.isEmpty(mSeatAvailabilityContainer.getFromStationItem().getName())) {
                    from_value_textview.setText(mSeatAvailabilityContainer.getFromStationItem().getName());
                    if (!TextUtils.isEmpty(mSeatAvailabilityContainer.getFromStationItem().getCode())) {
                        from_value_textview.setText(mSeatAvailabilityContainer.getFromStationItem().getName() + "(" + mSeatAvailabilityContainer.getFromStationItem().getCode() + ")");
                    }
                } else {
                    from_value_textview.setText("-");
                }
            } else {
                from_value_textview.setText("-");
            }

            if (mSeatAvailabilityContainer.getToStationItem() != null) {
                if (!TextUtils.isEmpty(mSeatAvailabilityContainer.getToStationItem().getName())) {
                    to_value_textview.setText(mSeatAvailabilityContainer.getToStationItem().getName());
                    if (!TextUtils.isEmpty(mSeatAvailabilityContainer.getToStationItem().getCode())) {
                        to_value_textview.setText(mSeatAvailabilityContainer.getToStationItem().getName() + "(" + mSeatAvailabilityContainer.getToStationItem().getCode() + ")");
                    }
                } else {
                    to_value_textview.setText("-");
                }
            } else {
                to_value_textview.setText("-");
            }

            // Passes the list straight through; setClassesView reads its size without a null
            // check.
            setClassesView(mTrainFareContainer.getFareItemList(), holder);
        }
    }

    /**
     * Tapping a card only writes a debug log line under the tag "TEST" with the item's fare; it
     * opens nothing.
     */
    private void onClassFareTapped(FareItem fareItem) {
        Logging.d("TEST", "onClassFareTapped:: class: " + String.valueOf(fareItem.getClass()) + " Fare: " + fareItem.getFare());
    }

    /**
     * Chooses the layout variant that matches the list size and hides the other three. It then
     * fills cards 1 to 4 in order, each from the list item at the same position. Sizes 0 or above
     * 4 match no variant, so no visibility changes and classes_view is not made visible.
     */
    private void setClassesView(ArrayList<FareItem> fareItemList, ViewHolder holder){
        View mClassParenntView = null;
        if(1 == fareItemList.size()) {
            mClassParenntView = holder.classes1_main_view;
            holder.classes1_main_view.setVisibility(View.VISIBLE);
            holder.classes2_main_view.setVisibility(View.GONE);
            holder.classes3_main_view.setVisibility(View.GONE);
            holder.classes4_main_view.setVisibility(View.GONE);
        } else if(2 == fareItemList.size()) {
            mClassParenntView = holder.classes2_main_view;
            holder.classes2_main_view.setVisibility(View.VISIBLE);
            holder.classes1_main_view.setVisibility(View.GONE);
            holder.classes3_main_view.setVisibility(View.GONE);
            holder.classes4_main_view.setVisibility(View.GONE);
        } else if(3 == fareItemList.size()) {
            mClassParenntView = holder.classes3_main_view;
            holder.classes3_main_view.setVisibility(View.VISIBLE);
            holder.classes1_main_view.setVisibility(View.GONE);
            holder.classes2_main_view.setVisibility(View.GONE);
            holder.classes4_main_view.setVisibility(View.GONE);
        } else if(4 == fareItemList.size()) {
            mClassParenntView = holder.classes4_main_view;
            holder.classes4_main_view.setVisibility(View.VISIBLE);
            holder.classes1_main_view.setVisibility(View.GONE);
            holder.classes2_main_view.setVisibility(View.GONE);
            holder.classes3_main_view.setVisibility(View.GONE);
        }
        // Null only when the size is outside 1 to 4, and then the cards are left as they were.
        if(mClassParenntView != null) {
            holder.classes_view.setVisibility(View.VISIBLE);

            // The card blocks run strictly in order. With 2 items, cards 1 and 2 are filled, and
            // the third block fails, either on a card view that is absent or on get(2) being out
            // of range. The catch below ends the fill there, so the smaller variants stop after
            // their last item.
            try {
                holder.class1_parent_view = mClassParenntView.findViewById(R.id.class1_parent_view);
                holder.class1_name_textview = (TextView)holder.class1_parent_view.findViewById(R.id.class1_name_textview);
                holder.class1_value_textview = (TextView)holder.class1_parent_view.findViewById(R.id.class1_value_textview);
                holder.class1_fare_textview = (TextView)holder.class1_parent_view.findViewById(R.id.class1_fare_textview);
                holder.class1_name_textview.setText(fareItemList.get(0).getName());
                holder.class1_value_textview.setText(fareItemList.get(0).getCode());
                holder.class1_fare_textview.setText(getString(R.string.rs) + " " + fareItemList.get(0).getFare());
                // The tag carries the FareItem, so the click listener reads it back from the view
                // instead of capturing the loop position.
                holder.class1_parent_view.setTag(fareItemList.get(0));
                holder.class1_parent_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClassFareTapped((FareItem) v.getTag());
                    }
                });
                // Colours the class-code text according to whether it is the class chosen in the
                // form.
                setClassTextColor(holder.class1_value_textview, fareItemList.get(0));

                holder.class2_parent_view = mClassParenntView.findViewById(R.id.class2_parent_view);
                holder.class2_name_textview = (TextView)holder.class2_parent_view.findViewById(R.id.class2_name_textview);
                holder.class2_value_textview = (TextView)holder.class2_parent_view.findViewById(R.id.class2_value_textview);
                holder.class2_fare_textview = (TextView)holder.class2_parent_view.findViewById(R.id.class2_fare_textview);
                holder.class2_name_textview.setText(fareItemList.get(1).getName());
                holder.class2_value_textview.setText(fareItemList.get(1).getCode());
                holder.class2_fare_textview.setText(getString(R.string.rs) + " " + fareItemList.get(1).getFare());
                holder.class2_parent_view.setTag(fareItemList.get(1));
                holder.class2_parent_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClassFareTapped((FareItem) v.getTag());
                    }
                });
                setClassTextColor(holder.class2_value_textview, fareItemList.get(1));


                holder.class3_parent_view = mClassParenntView.findViewById(R.id.class3_parent_view);
                holder.class3_name_textview = (TextView)holder.class3_parent_view.findViewById(R.id.class3_name_textview);
                holder.class3_value_textview = (TextView)holder.class3_parent_view.findViewById(R.id.class3_value_textview);
                holder.class3_fare_textview = (TextView)holder.class3_parent_view.findViewById(R.id.class3_fare_textview);
                holder.class3_name_textview.setText(fareItemList.get(2).getName());
                holder.class3_value_textview.setText(fareItemList.get(2).getCode());
                holder.class3_fare_textview.setText(getString(R.string.rs) + " " + fareItemList.get(2).getFare());
                holder.class3_parent_view.setTag(fareItemList.get(2));
                holder.class3_parent_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClassFareTapped((FareItem) v.getTag());
                    }
                });
                setClassTextColor(holder.class3_value_textview, fareItemList.get(2));

                holder.class4_parent_view = mClassParenntView.findViewById(R.id.class4_parent_view);
                holder.class4_name_textview = (TextView)holder.class4_parent_view.findViewById(R.id.class4_name_textview);
                holder.class4_value_textview = (TextView)holder.class4_parent_view.findViewById(R.id.class4_value_textview);
                holder.class4_fare_textview = (TextView)holder.class4_parent_view.findViewById(R.id.class4_fare_textview);
                holder.class4_name_textview.setText(fareItemList.get(3).getName());
                holder.class4_value_textview.setText(fareItemList.get(3).getCode());
                holder.class4_fare_textview.setText(getString(R.string.rs) + " " + fareItemList.get(3).getFare());
                holder.class4_parent_view.setTag(fareItemList.get(3));
                holder.class4_parent_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClassFareTapped((FareItem) v.getTag());
                    }
                });
                setClassTextColor(holder.class4_value_textview, fareItemList.get(3));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Highlights the code that matches the form's class code, ignoring case, so a form code "sl"
     * marks an item coded "SL" with the selected colour. Every other item gets the normal colour,
     * and a null item leaves the view untouched.
     */
    private void setClassTextColor(TextView classTextView, FareItem fareItem) {
        if(fareItem != null) {
            if(!TextUtils.isEmpty(mTrainFormItem.getClasscode())
                    && mTrainFormItem.getClasscode().equalsIgnoreCase(fareItem.getCode())) {
                classTextView.setTextColor(mContext.getResources().getColor(R.color.list_classfare_value_selected_color));
            } else {
                classTextView.setTextColor(mContext.getResources().getColor(R.color.list_classfare_value_color));
            }
        }
    }

    /**
     * Clearing mContext is what makes onPostExecute and onAdClosed skip their work once the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        if (mContext != null) {
            if (mErrorDialog != null) {
                // The dialog is closed before the activity goes away, and the reference is
                // cleared.
                mErrorDialog.dismiss();
                mErrorDialog = null;
            }
            train_name_textview = null;
            mContext = null;
            super.onDestroy();
        }
    }

}
