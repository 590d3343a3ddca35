/*
 * Finds the berth for a seat number in a chosen travel class. The key is the selected class
 * button's label text joined to the trimmed seat number typed by the user. That key is looked up
 * in a map from BearthSeatMap, and the result, an "invalid seat number" message or nothing is
 * shown. Typing in the field and clicking a class button both redo the lookup, sharing
 * mRadioButtonText, mSeatNumberString and the lazily reloaded bearthSeatMap. The back view goes
 * through the same interstitial frequency check as the berth list screen before finishing. A
 * tracking event is saved on each launch.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.BearthSeatMap;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.HashMap;

public class BerthSeatCalculationActivity extends Activity {
    private TextView bearth_seat_cal_textview;
    /**
     * Keys are class label plus seat number, e.g. a label "A" and input "12" give the key "A12".
     * It is reloaded by any lookup that finds it null or empty.
     */
    private HashMap<String, String> bearthSeatMap;

    /**
     * radio button initlization
     **/
    private RadioButton radio_sleeper, three_tier_ac, two_tier_ac, first_ac,
            first_class, executive_ac_chair_car, shatabdi_ac_chair_car,
            second_sitting, garib_rath;
    /**
     * Label text of the selected class button, used as the key prefix. initView sets it to the
     * sleeper label, so typing before any class click looks up the sleeper class.
     */
    private String mRadioButtonText;
    private EditText train_number_edittext;
    private Context mContext;
    /**
     * Trimmed contents of the seat field. It stays null until the first edit, and "" after
     * clearing.
     */
    private String mSeatNumberString;
    private InterstitialAd interstitial3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.berth_seat_calc_layout);
        mContext = this;

        // Recorded on every onCreate, so a recreated activity logs it again.
        GoogleAnalyticManager.getInstance().saveTracking(mContext,"Berth calculator screen launched");
        loadUI();
    }

    /**
     * this method posts the UI setup to the main thread from a new thread
     */
    private void loadUI() {
        // Only posts to the main thread. initView must run before loadMap and any lookup, because
        // lookups write to views found there.
        new Thread() {
            public void run() {

                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        initView();
                        initBannerAds();
                        initInteristitialAds3();
                        loadMap();
                    }
                });

            }
        }.start();
    }

    /**
     * The counter counts back presses up to the stored maximum. With a maximum of 2 and a counter
     * of 0, two presses just finish and raise the counter to 2. The third press shows the loaded
     * ad and resets the counter to 0. The preference off, no connection or an empty ad unit id
     * skip all of this and finish.
     */
    private void showIntestial3() {
        boolean isInsterstialAdsNeedToShow = SettingsPreferences
                .isInsterstialNeedToShow(mContext);
        if (!isInsterstialAdsNeedToShow) {
            launchNextActivityFromAds3();
            return;
        } else if (!AppUtils.isInternetConnected(mContext)
                || TextUtils.isEmpty(AdsProvider.getInterstitialId3(mContext))) {
            launchNextActivityFromAds3();
            return;
        }
        int max_interstial2impression_count = AdsProvider
                .getInterstitial3Count(mContext);

        int interstial2AppCounter = AdsProvider
                .getInterstitial3AppCounter(mContext);

        if (max_interstial2impression_count == interstial2AppCounter) {
            // If the ad is shown, finishing is left to onAdClosed. If it isn't ready, a new load
            // starts and the screen finishes now.
            if (interstitial3 != null && interstitial3.isLoaded()) {
                interstitial3.show();
            } else {
                initInteristitialAds3();
                launchNextActivityFromAds3();
            }
            AdsProvider.setInterstitial3AppCounter(mContext, 0);
        } else {
            AdsProvider
                    .setInterstitial3AppCounter(mContext, ++interstial2AppCounter);
            launchNextActivityFromAds3();
        }

    }

    /**
     * this method closes this screen once the interstitial flow is done
     */
    private void launchNextActivityFromAds3() {
        finish();
    }

    /**
     * Each call creates and loads a fresh ad object, replacing the previous one. This also runs
     * from onAdClosed so the next turn has a new ad.
     */
    private void initInteristitialAds3() {
        interstitial3 = new InterstitialAd(mContext);

        interstitial3.setAdUnitId(AdsProvider.getInterstitialId3(mContext));
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial3.loadAd(adRequest);

        interstitial3.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdLoaded() {
                Log.d("TEST", "Loaded");
            }

            @Override
            public void onAdClosed() {
                // After onDestroy, mContext is null, so a late close does nothing.
                if (mContext != null) {
                    initInteristitialAds3();
                    launchNextActivityFromAds3();
                }
            }

        });
    }

    public void viewClickHandler(View viewClicked) {
        if (viewClicked.getId() == R.id.back_view) {
            showIntestial3();
        } else if (viewClicked.getId() == R.id.reset_view) {
            // The reset clears the field, result and stored seat number, hides the keyboard and
            // puts focus back on the field.
            clearText();
            AppUtils.hideKeypad(mContext, train_number_edittext);
            train_number_edittext.requestFocus();
        } else if (viewClicked.getId() == R.id.info_view) {
            AppUtils.hideKeypad(mContext, train_number_edittext);
            AppUtils.showAlertDialog(mContext,
                    getString(R.string.how_to_use_info),
                    getString(R.string.berth_form_screen_info));
        }
    }

    /************************
     * LOAD BANNER ADS
     **************************/
    /**
     * This method is used for init banner ads
     */
    private void initBannerAds() {
        RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
        AppUtils.setAdsView((BerthSeatCalculationActivity) mContext, bottomAdsView,
                AdsProvider.getBannerId1(mContext));
    }

    /**
     * this method for find the view id and initlize its
     */
    private void initView() {
        radio_sleeper = (RadioButton) findViewById(R.id.radio_sleeper);
        three_tier_ac = (RadioButton) findViewById(R.id.three_tier_ac);
        two_tier_ac = (RadioButton) findViewById(R.id.two_tier_ac);
        first_ac = (RadioButton) findViewById(R.id.first_ac);
        first_class = (RadioButton) findViewById(R.id.first_class);
        executive_ac_chair_car = (RadioButton) findViewById(R.id.executive_ac_chair_car);
        shatabdi_ac_chair_car = (RadioButton) findViewById(R.id.shatabdi_ac_chair_car);
        second_sitting = (RadioButton) findViewById(R.id.second_sitting);
        garib_rath = (RadioButton) findViewById(R.id.garib_rath);
        // Default class is the sleeper button's label, matching whichever button the layout starts
        // checked with.
        mRadioButtonText = radio_sleeper.getText().toString();
        train_number_edittext = (EditText) findViewById(R.id.train_number_edittext);
        bearth_seat_cal_textview = (TextView) findViewById(R.id.bearth_seat_cal_textview);
        // From here on, every edit of the field triggers a lookup.
        train_number_edittext.addTextChangedListener(mSeatNumberWatcher);
    }

    TextWatcher mSeatNumberWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Trimming makes " 12 " and "12" build the same key.
            mSeatNumberString = s.toString().trim();
            if (!TextUtils.isEmpty(mSeatNumberString) && mSeatNumberString.length() > 0) {
                // getBearthSeatCalculation returns null for an unknown key, which
                // setBearthSeatvalueText turns into the invalid message.
                setBearthSeatvalueText(getBearthSeatCalculation(mRadioButtonText
                        + mSeatNumberString));
            } else {
                // Empty or whitespace-only input clears the result and resets mSeatNumberString, so
                // later class changes look up just the label.
                bearth_seat_cal_textview.setText("");
                mSeatNumberString = "";
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
    };

    /**
     * The setText("") call also fires the watcher's empty branch. The two resets after it keep the
     * same state if the watcher is absent.
     */
    private void clearText() {
        train_number_edittext.setText("");
        bearth_seat_cal_textview.setText("");
        mSeatNumberString = "";
    }

    /**
     * Chooses between four cases. A found value with a seat number shows the value. A found value
     * with no seat number clears the view. No value and no seat number clears it too. No value
     * with a seat number, e.g. "999" not in the map, shows the invalid-seat message. Null and ""
     * count as "no value".
     */
    private void setBearthSeatvalueText(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(mSeatNumberString)) {
                bearth_seat_cal_textview.setText(name);
            } else {
                bearth_seat_cal_textview.setText("");
            }
        } else {
            if (TextUtils.isEmpty(mSeatNumberString)) {
                bearth_seat_cal_textview.setText("");
            } else {
                bearth_seat_cal_textview
                        .setText(getString(R.string.invalid_seat_number));
            }
        }
    }

    /**
     * Redoes the lookup for the current class and seat number after a class change, reloading the
     * map first if it is null or empty. Before any typing mSeatNumberString is null, so the key
     * ends in "null". setBearthSeatvalueText then just clears the view, since no seat number is
     * set.
     */
    private void populateValue() {

        if (bearthSeatMap != null && bearthSeatMap.size() > 0) {
            String value = bearthSeatMap.get(mRadioButtonText + mSeatNumberString);
            setBearthSeatvalueText(value);
        } else {
            bearthSeatMap = BearthSeatMap.getBearthSeatCalculationMap();
            String value = bearthSeatMap.get(mRadioButtonText + mSeatNumberString);
            setBearthSeatvalueText(value);
        }

    }

    /**
     * Radio button clicked handler method
     *
     * @param viewClicked
     */
    public void radioClicked(View viewClicked) {

        // Each case stores the new label first so populateValue uses the new class. It then checks
        // the clicked button and unchecks the other eight, leaving one class selected.
        switch (viewClicked.getId()) {

            case R.id.radio_sleeper:
                mRadioButtonText = radio_sleeper.getText().toString();
                populateValue();
                radio_sleeper.setChecked(true);
                three_tier_ac.setChecked(false);
                two_tier_ac.setChecked(false);
                first_ac.setChecked(false);
                first_class.setChecked(false);
                executive_ac_chair_car.setChecked(false);
                shatabdi_ac_chair_car.setChecked(false);
                second_sitting.setChecked(false);
                garib_rath.setChecked(false);
                break;

            case R.id.three_tier_ac:
                mRadioButtonText = three_tier_ac.getText().toString();
                populateValue();
                radio_sleeper.setChecked(false);
                three_tier_ac.setChecked(true);
                two_tier_ac.setChecked(false);
                first_ac.setChecked(false);
                first_class.setChecked(false);
                executive_ac_chair_car.setChecked(false);
                shatabdi_ac_chair_car.setChecked(false);
                second_sitting.setChecked(false);
                garib_rath.setChecked(false);
                break;

            case R.id.two_tier_ac:
                mRadioButtonText = two_tier_ac.getText().toString();
                populateValue();
                radio_sleeper.setChecked(false);
                three_tier_ac.setChecked(false);
                two_tier_ac.setChecked(true);
                first_ac.setChecked(false);
                first_class.setChecked(false);
                executive_ac_chair_car.setChecked(false);
                shatabdi_ac_chair_car.setChecked(false);
                second_sitting.setChecked(false);
                garib_rath.setChecked(false);
                break;
            case R.id.first_ac:
                mRadioButtonText = first_ac.getText().toString();
                populateValue();
                radio_sleeper.setChecked(false);
                three_tier_ac.setChecked(false);
                two_tier_ac.setChecked(false);
                first_ac.setChecked(true);
                first_class.setChecked(false);
                executive_ac_chair_car.setChecked(false);
                shatabdi_ac_chair_car.setChecked(false);
                second_sitting.setChecked(false);
                garib_rath.setChecked(false);
                break;
            case R.id.first_class:
                mRadioButtonText = first_class.getText().toString();
                populateValue();
                radio_sleeper.setChecked(false);
                three_tier_ac.setChecked(false);
                two_tier_ac.setChecked(false);
                first_ac.setChecked(false);
                first_class.setChecked(true);
                executive_ac_chair_car.setChecked(false);
                shatabdi_ac_chair_car.setChecked(false);
                second_sitting.setChecked(false);
                garib_rath.setChecked(false);
                break;
            case R.id.executive_ac_chair_car:
                mRadioButtonText = executive_ac_chair_car.getText().toString();
                populateValue();
                radio_sleeper.setChecked(false);
                three_tier_ac.setChecked(false);
                two_tier_ac.setChecked(false);
                first_ac.setChecked(false);
                first_class.setChecked(false);
                executive_ac_chair_car.setChecked(true);
                shatabdi_ac_chair_car.setChecked(false);
                second_sitting.setChecked(false);
                garib_rath.setChecked(false);
                break;
            case R.id.shatabdi_ac_chair_car:
                mRadioButtonText = shatabdi_ac_chair_car.getText().toString();
                populateValue();
                radio_sleeper.setChecked(false);
                three_tier_ac.setChecked(false);
                two_tier_ac.setChecked(false);
                first_ac.setChecked(false);
                first_class.setChecked(false);
                executive_ac_chair_car.setChecked(false);
                shatabdi_ac_chair_car.setChecked(true);
                second_sitting.setChecked(false);
                garib_rath.setChecked(false);
                break;
            case R.id.second_sitting:
                mRadioButtonText = second_sitting.getText().toString();
                populateValue();
                radio_sleeper.setChecked(false);
                three_tier_ac.setChecked(false);
                two_tier_ac.setChecked(false);
                first_ac.setChecked(false);
                first_class.setChecked(false);
                executive_ac_chair_car.setChecked(false);
                shatabdi_ac_chair_car.setChecked(false);
                second_sitting.setChecked(true);
                garib_rath.setChecked(false);
                break;
            case R.id.garib_rath:
                mRadioButtonText = garib_rath.getText().toString();
                populateValue();
                radio_sleeper.setChecked(false);
                three_tier_ac.setChecked(false);
                two_tier_ac.setChecked(false);
                first_ac.setChecked(false);
                first_class.setChecked(false);
                executive_ac_chair_car.setChecked(false);
                shatabdi_ac_chair_car.setChecked(false);
                second_sitting.setChecked(false);
                garib_rath.setChecked(true);
                break;

            default:
                break;
        }

    }

    /**
     * This method loads the berth seat map
     */
    private void loadMap() {
        // Loaded up front so the first lookup can use it. Later lookups still reload it if it is
        // null or empty.
        bearthSeatMap = BearthSeatMap.getBearthSeatCalculationMap();
    }

    /**
     * Looks up the berth for the given class and seat number key
     *
     * @return the berth value, or null if the key is unknown
     */
    public String getBearthSeatCalculation(String formatedSeatNumber) {
        // Starts as "" so that an exception before the map read returns an empty value. A key
        // absent from the map instead yields null from HashMap.get.
        String berthValue = "";
        try {
            if (bearthSeatMap != null && bearthSeatMap.size() > 0) {
                berthValue = bearthSeatMap.get(formatedSeatNumber);
            } else {
                bearthSeatMap = BearthSeatMap.getBearthSeatCalculationMap();
                berthValue = bearthSeatMap.get(formatedSeatNumber);
            }
        } catch (Exception ex) {
            // Any failure during the lookup is only logged. The caller then gets "" and shows the
            // invalid-seat message if a seat number is set.
            ex.printStackTrace();
        }
        return berthValue;
    }

    @Override
    protected void onDestroy() {
        // Clearing mContext also stops the ad close callback from acting on this destroyed screen.
        if (mContext != null) {
            bearthSeatMap = null;
            bearth_seat_cal_textview = null;
            train_number_edittext = null;
            radio_sleeper = null;
            three_tier_ac = null;
            two_tier_ac = null;
            first_ac = null;
            first_class = null;
            executive_ac_chair_car = null;
            shatabdi_ac_chair_car = null;
            second_sitting = null;
            garib_rath = null;
            bearth_seat_cal_textview = null;
            mSeatNumberWatcher = null;
            train_number_edittext = null;
            mContext = null;
            super.onDestroy();
        }

    }

}
