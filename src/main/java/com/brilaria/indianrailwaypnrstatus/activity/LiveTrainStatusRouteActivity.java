/*
 * Shows a train's live running status on a route fragment, using either a status passed in the
 * intent or one fetched again on demand. onCreate reads the intent extras, and loadUI then builds
 * the fragment and ads on the UI thread, filling the fragment at once only for the two flows that
 * already carry a status. The reset button clears the fragment and runs FetchLoadTask, which
 * stores a new status in mLiveTrainStatus and then either populates the fragment or shows an error
 * dialog. The back button passes through the interstitial counter logic before the activity
 * finishes.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.activity.fragment.LiveStatusRouteFragment;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.LiveTrainStatus;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

public class LiveTrainStatusRouteActivity extends FragmentActivity {

    /**
     * Flow code from the intent, defaulting to 0, which decides whether populateContent runs at
     * startup.
     */
    private int mScreenCurentFlow;

    private Context mContext;

    private FetchLoadTask mLoadTask;

    /**
     * Holds the train number and journey date; only FetchLoadTask reads it to refetch.
     */
    private TrainFormItem mTrainFormItem;

    /**
     * Shared status: set from the intent or by the background task, read through
     * getLiveTrainStatus and checked by populateContent.
     */
    private LiveTrainStatus mLiveTrainStatus;

    private LiveStatusRouteFragment mLiveStatusRouteFragment;

    /**
     * Replaced with a fresh instance each time initInteristitialAds3 runs, so a shown ad is
     * followed by a new load.
     */
    private InterstitialAd interstitial3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_status_route_map_layout);
        mContext = this;
        // Without an intent the activity finishes without building any UI.
        if (getIntent() != null) {
            mScreenCurentFlow = getIntent().getIntExtra("trains_list_screen_flow", 0);
            mTrainFormItem = (TrainFormItem) getIntent().getSerializableExtra("train_form_item");
            mLiveTrainStatus = (LiveTrainStatus) getIntent().getSerializableExtra("live_train_status");
            loadUI();
        } else {
            finish();
        }
    }

    private void loadUI() {
        // The thread does nothing itself but post to the UI thread, so all view work runs on the
        // main thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                        initBannerAds();
                        initInteristitialAds3();
                        // Screen flows 18 and 19 already carry a live status to show
                        if (AppConstants.FLOW_LIVE_TRAIN_STATUS_ROUTE_FROM_MENU == mScreenCurentFlow || AppConstants.FLOW_LIVE_TRAIN_STATUS_ROUTE_FROM_TRAINARRIVAL_AT_STATIONS == mScreenCurentFlow) {
                            populateContent();
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * An ad is tried only when the preference allows, the device is online, the ad id is non-empty
     * and the stored counter equals the target count. With a count of 3 and a counter of 0,
     * presses that find 0, 1 and 2 raise it to 1, 2 and 3 and finish; the press that finds 3 tries
     * the ad and resets the counter to 0.
     */
    private void showIntestial3() {
        if (SettingsPreferences.isInsterstialNeedToShow(mContext)) {
            if (AppUtils.isInternetConnected(mContext) && !TextUtils.isEmpty(AdsProvider.getInterstitialId3(mContext))) {
                if (AdsProvider.getInterstitial3Count(mContext) == AdsProvider.getInterstitial3AppCounter(mContext)) {
                    if (interstitial3 != null && interstitial3.isLoaded()) {
                        // The activity is not finished here; onAdClosed finishes it once the ad is
                        // dismissed.
                        interstitial3.show();
                    } else {
                        // If the ad isn't ready, a new load starts and the activity finishes
                        // without an ad, but the counter is still reset below.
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
     * Every exit path from the back button ends here.
     */
    private void launchNextActivityFromAds3() {
        finish();
    }

    private void initInteristitialAds3() {
        interstitial3 = new InterstitialAd(mContext);
        interstitial3.setAdUnitId(AdsProvider.getInterstitialId3(mContext));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial3.loadAd(adRequest);
        interstitial3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                // mContext is null after onDestroy, so a close arriving after destruction does
                // nothing.
                if (mContext != null) {
                    initInteristitialAds3();
                    launchNextActivityFromAds3();
                }
            }
        });
    }

    /**
     * Dispatches on the id of the clicked view: back, reset or info.
     */
    public void viewClickHandler(View view) {
        if (view.getId() == R.id.back_view) {
            showIntestial3();
        } else if (view.getId() == R.id.reset_view) {
            // The fragment is cleared before the refetch so that stale route data isn't left on
            // screen while loading.
            mLiveStatusRouteFragment.cleanUp();
            startLoadTask();
        } else if (view.getId() == R.id.info_view) {
            AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.live_train_status_route_info));
        }
    }

    private void initBannerAds() {
        RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
        AppUtils.setAdsView(this, bottomAdsView, AdsProvider.getBannerId1(mContext));
    }

    private void initView() {
        mLiveStatusRouteFragment = LiveStatusRouteFragment.newInstance(1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace rather than add keeps a single route fragment in content_frame.
        fragmentTransaction.replace(R.id.content_frame, mLiveStatusRouteFragment);
        fragmentTransaction.commit();
    }

    public LiveTrainStatus getLiveTrainStatus() {
        return mLiveTrainStatus;
    }

    private void startLoadTask() {
        if (AppUtils.isInternetConnected(mContext)) {
            // Cancelling any earlier task, with interruption, leaves only one fetch writing
            // mLiveTrainStatus.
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
     * Runs two calls in sequence: the first fetches the status, the second takes that result and
     * returns it updated with coordinates.
     */
    public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showLoadingDialog(mContext, getString(R.string.loading_live_train_status));
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                mLiveTrainStatus = APIManager.getInstance().getLiveTrainStatus(mContext, mTrainFormItem.getTrainNumber(), AppUtils.getDateInYYYMMDDFormat(mTrainFormItem.getDoj(), ""));
                mLiveTrainStatus = APIManager.getInstance().getUpdatedLiveTrainStatusWithLatLng(mContext, mLiveTrainStatus);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // mContext is cleared in onDestroy, so a result arriving after destruction touches no
            // UI.
            if (mContext != null) {
                super.onPostExecute(result);
                AppUtils.dismissLoadingDialog();
                // A failed fetch (false) counts as no status, so the old one is not shown again.
                if (result && mLiveTrainStatus != null) {
                    // A good response populates the fragment. A 204 code or any other failure
                    // shows the server's error text when present, otherwise the generic
                    // fetch-failed message.
                    if (mLiveTrainStatus.isResponseOk()) {
                        populateContent();
                    } else if (ParserConstants.CODE_204.equals(mLiveTrainStatus.getResponseCode())) {
                        if (!TextUtils.isEmpty(mLiveTrainStatus.getError())) {
                            AppUtils.showAlertDialog(mContext, getString(R.string.error), mLiveTrainStatus.getError());
                        } else {
                            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                        }
                    } else if (!TextUtils.isEmpty(mLiveTrainStatus.getError())) {
                        AppUtils.showAlertDialog(mContext, getString(R.string.error), mLiveTrainStatus.getError());
                    } else {
                        AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                    }
                } else {
                    AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                }
            }
        }
    }

    private void populateContent() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment is only asked to redraw when there is a status for it
                            // to read.
                            if (mLiveTrainStatus != null) {
                                mLiveStatusRouteFragment.initView();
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

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed only when the task is still running, since it would
        // otherwise have been dismissed already in onPostExecute. Clearing mContext afterwards
        // makes the task and ad callbacks skip their UI work.
        if (mContext != null) {
            if (mLoadTask != null) {
                if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
                mLoadTask.cancel(true);
                mLoadTask = null;
            }
            mContext = null;
            super.onDestroy();
        }
    }
}
