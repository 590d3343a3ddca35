/*
 * Runs the settings screen, where the user sets a default passenger age, travel class and quota,
 * map line drawing, and daily notifications for cancelled and rescheduled trains, all stored
 * through SettingsPreferences. onCreate takes a snapshot of the two notification flags, and loadUI
 * then binds the views and fills them from preferences. Taps reach viewClickHandler, which writes
 * the new preference value and then refreshes the matching checkbox or label. Leaving through back
 * first requires a valid age, then compares the current notification flags with the snapshot to
 * schedule or cancel the daily alarms.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.lib.ExpandCollapseAnimationUtils;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

public class SettingsActivity extends Activity {
    private Context mContext;

    /**
     * Rows pre-checked in the class and quota dialogs. At -1, AlertDialog checks no row.
     */
    private int classSelectedPosition = -1;
    private int quotaSelectedPosition = -1;

    /**
     * Rotation time in milliseconds for the expand arrow, used whenever mDuration is 0.
     */
    private static final int DEFAULT_DURATION = 300;
    private ImageView map_line_checkbox_imageview;
    private EditText default_age_value_edittext;
    private TextView default_class_value_textview;
    private TextView default_quota_value_textview;
    private ImageView rescheduled_train_checkbox_imageview;
    private ImageView cancelled_train_checkbox_imageview;

    /**
     * Notification flags as they stood when the screen opened. onBackPressed compares them with
     * the current preferences so it only touches alarms for a flag that actually changed.
     */
    private boolean preCanceledNotify;
    private boolean preReschedulledNotify;

    /**
     * Flipped on every tap of the train name switcher and passed to the arrow rotation as its
     * direction.
     */
    private boolean mIsTrainNameExpand;
    /**
     * mDuration selects between DEFAULT_DURATION (when 0) and the separate expand or collapse
     * durations.
     */
    private int mDuration;
    private int mExpandDuration;
    private int mCollapseDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        mContext = SettingsActivity.this;
        // The snapshot must be read before any toggle can change the preference, which is why it
        // is taken here before loadUI.
        preCanceledNotify = SettingsPreferences.isCancelledTrainsNotify(mContext);
        preReschedulledNotify = SettingsPreferences.isRescheduledTrainsNotify(mContext);

        loadUI();
    }

    private void loadUI() {
        // The worker thread only posts to runOnUiThread, so all view work still happens on the
        // main thread, after onCreate has returned.
        Thread thread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // initViews must come first, because every update call below reads the
                        // view fields it assigns.
                        initViews();
                        initBannerAds();
                        updateClassValue();
                        updateQuotaValue();
                        updateCancelledNotifyStatus();
                        updateReschedulledNotifyStatus();
                        updateMapLineStatus();
                        findExpandableLayout();
                    }
                });
            }
        };

        thread.start();

    }

    @Override
    public void onBackPressed() {
        // Back navigation is blocked until the age is valid, and saveAge shows a toast when it is
        // not. For example, an empty field keeps the user on the screen with no alarm change.
        if (saveAge()) {
            //CANCL TRAINS START
            if (!preCanceledNotify && SettingsPreferences.isCancelledTrainsNotify(mContext)) {
                AppUtils.scheduleCancelledTrains(mContext, AlarmManager.INTERVAL_DAY);
                GoogleAnalyticManager.getInstance().saveTracking(mContext,
                        "Notification CANCL TRAINS " + "TRUE");
            } else if (preCanceledNotify && !SettingsPreferences.isCancelledTrainsNotify(mContext)) {
                AppUtils.cancelCancelledTrainsSchedule(mContext);
                GoogleAnalyticManager.getInstance().saveTracking(mContext,
                        "Notification CANCL TRAINS " + "FALSE");
            }
            //CANCL TRAINS END

            //RESCH TRAINS START
            if (!preReschedulledNotify && SettingsPreferences.isRescheduledTrainsNotify(mContext)) {
                AppUtils.scheduleReschedulledTrains(mContext, AlarmManager.INTERVAL_DAY);
                GoogleAnalyticManager.getInstance().saveTracking(mContext,
                        "Notification RESCH TRAINS " + "TRUE");
            } else if (preReschedulledNotify && !SettingsPreferences.isRescheduledTrainsNotify(mContext)) {
                AppUtils.cancelReschedulledTrainsSchedule(mContext);
                GoogleAnalyticManager.getInstance().saveTracking(mContext,
                        "Notification RESCH TRAINS " + "FALSE");
            }
            //RESCH TRAINS END
            super.onBackPressed();
        }
    }

    /**
     * Returns true only after storing a trimmed age that parses to a positive int. For example, "
     * 25 " stores "25". An empty field, "0", "-3", "abc", or a number beyond the int range (which
     * throws NumberFormatException) each show the same toast and return false.
     */
    private boolean saveAge() {

        boolean result = false;
        String age = default_age_value_edittext.getText().toString().trim();
        if (!TextUtils.isEmpty(age)) {
            try {
                int convertage = Integer.parseInt(age);
                if (convertage > 0) {
                    SettingsPreferences.setAge(mContext, age);
                    result = true;
                } else {
                    AppUtils.showToast(mContext, getString(R.string.empty_age));
                }
            } catch (NumberFormatException e) {
                AppUtils.showToast(mContext, getString(R.string.empty_age));
            }

        } else {
            AppUtils.showToast(mContext, getString(R.string.empty_age));
        }
        return result;
    }

    private void initViews() {

        map_line_checkbox_imageview = (ImageView) findViewById(R.id.map_line_checkbox_imageview);
        rescheduled_train_checkbox_imageview =
                (ImageView) findViewById(R.id.rescheduled_train_checkbox_imageview);
        cancelled_train_checkbox_imageview =
                (ImageView) findViewById(R.id.cancelled_train_checkbox_imageview);
        default_class_value_textview = (TextView) findViewById(R.id.default_class_value_textview);
        default_quota_value_textview = (TextView) findViewById(R.id.default_quota_value_textview);
        default_age_value_edittext = (EditText) findViewById(R.id.default_age_value_edittext);
        // Pre-fills the stored age, so saveAge sees the old value when the user leaves without
        // editing.
        default_age_value_edittext.setText(SettingsPreferences.getAge(mContext));
    }

    private void updateMapLineStatus() {
        // Each update method redraws its checkbox image from the stored flag, so calling it after
        // a toggle keeps the image and the preference in step.
        boolean result = SettingsPreferences.isMapLineDraw(mContext);
        if (result) {
            map_line_checkbox_imageview.setBackgroundResource(R.drawable.ic_check_box_selected);
        } else {
            map_line_checkbox_imageview.setBackgroundResource(R.drawable.ic_check_box_normal);
        }
    }

    private void updateReschedulledNotifyStatus() {
        boolean result = SettingsPreferences.isRescheduledTrainsNotify(mContext);
        if (result) {
            rescheduled_train_checkbox_imageview.setBackgroundResource(R.drawable.ic_check_box_selected);
        } else {
            rescheduled_train_checkbox_imageview.setBackgroundResource(R.drawable.ic_check_box_normal);
        }
    }

    private void updateCancelledNotifyStatus() {
        boolean result = SettingsPreferences.isCancelledTrainsNotify(mContext);
        if (result) {
            cancelled_train_checkbox_imageview.setBackgroundResource(R.drawable.ic_check_box_selected);
        } else {
            cancelled_train_checkbox_imageview.setBackgroundResource(R.drawable.ic_check_box_normal);
        }
    }

    private void updateClassValue() {
        // Shows the stored code, not the name, even though both are saved when a class is chosen.
        String classCode = SettingsPreferences.getTravelClassCode(mContext);
        default_class_value_textview.setText(classCode);
    }

    private void updateQuotaValue() {
        String quotaCode = SettingsPreferences.getTravelQuotaCode(mContext);
        default_quota_value_textview.setText(quotaCode);
    }

    private void findExpandableLayout() {
        final LinearLayout train_name_expandable_layout =
                (LinearLayout) findViewById(R.id.find_train_name_expand_layout);
        final ImageView train_name_switcher =
                (ImageView) findViewById(R.id.find_train_name_switcher_textview);
        // The listener closes over the two views found above. They are looked up once, when loadUI
        // runs.
        findViewById(R.id.find_train_name_switcher_textview).setOnClickListener(new View.OnClickListener(){

            @Override public void onClick(View v) {
                // Current visibility decides between expand and collapse, while the arrow
                // direction comes from the flag. On collapse the layout animation starts before
                // the arrow turns, and on expand the arrow turns first.
                if (train_name_expandable_layout.getVisibility() == View.VISIBLE) {
                    // Equivalent to negating the flag, so each tap alternates true and false.
                    mIsTrainNameExpand = !mIsTrainNameExpand ? true : false;
                    ExpandCollapseAnimationUtils.collapse(train_name_expandable_layout);
                    startSwitcherAnimation(train_name_switcher, mIsTrainNameExpand);
                } else {
                    mIsTrainNameExpand = !mIsTrainNameExpand ? true : false;
                    startSwitcherAnimation(train_name_switcher, mIsTrainNameExpand);
                    ExpandCollapseAnimationUtils.expand(train_name_expandable_layout);
                }
            }
        });
    }

    private void startSwitcherAnimation(View mSwitcher, boolean mIsExpand) {
        // With mDuration at 0 the arrow always turns for 300 ms. Otherwise it uses the expand or
        // the collapse duration according to direction.
        Animation roateAnimation = createRotateAnimation(mSwitcher,
                mDuration == 0 ? DEFAULT_DURATION : (mIsExpand ? mExpandDuration : mCollapseDuration),
                mIsExpand);
        mSwitcher.startAnimation(roateAnimation);
    }

    private RotateAnimation createRotateAnimation(View view, int duration, boolean mIsExpand) {
        // Pivot is the view's centre in its own coordinates. For example, a 48-pixel-wide icon has
        // pivotX = 48 >> 1 = 24.
        final int pivotX = view.getWidth() >> 1;
        final int pivotY = view.getHeight() >> 1;

        // Expanding turns the arrow from 0 to -180 degrees, and collapsing turns it from -180 back
        // to 0, so repeated taps alternate between the two end positions.
        final RotateAnimation animation =
                new RotateAnimation(mIsExpand ? 0 : -180, !mIsExpand ? 0 : -180, pivotX, pivotY);

        animation.setDuration(duration);

        // Keeps the arrow at its end angle after the animation instead of snapping back to its
        // layout orientation.
        animation.setFillAfter(true);

        return animation;
    }

    private void selectQuota() {
        ContextThemeWrapper themedContext;
        // Picks the Holo light dialog theme on Honeycomb and later, and the plain light no-title
        // theme on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            themedContext =
                    new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            themedContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Light_NoTitleBar);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);

        builder.setTitle(getString(R.string.select_travel_quota_name));
        builder.setIcon(R.drawable.ic_train);
        // Each entry is split by AppUtils.getStationNameCode. Element 0 is stored as the quota
        // name and element 1 as the quota code, each trimmed.
        final String[] quotaList = getResources().getStringArray(R.array.list_of_quota);
        builder.setSingleChoiceItems(quotaList, quotaSelectedPosition,
                new DialogInterface.OnClickListener() {

                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Dismissing right away makes the single-choice list act as a one-tap
                        // picker.
                        dialog.dismiss();
                        String[] quotaValues = AppUtils.getStationNameCode(quotaList[which]);
                        SettingsPreferences.setTravelQuotaName(mContext, quotaValues[0].trim());
                        SettingsPreferences.setTravelQuotaCode(mContext, quotaValues[1].trim());
                        // Refreshing the label after both writes shows the code just stored.
                        updateQuotaValue();
                    }
                });
        builder.show();
    }

    private void selectTravelClass() {
        ContextThemeWrapper themedContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            themedContext =
                    new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            themedContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Light_NoTitleBar);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);

        builder.setTitle(getString(R.string.select_travel_class_name));
        builder.setIcon(R.drawable.ic_train);

        // CLASS_VALUE is indexed with the same position as CLASS_NAME, so the two arrays must list
        // classes in the same order, with CLASS_VALUE at least as long as CLASS_NAME.
        builder.setSingleChoiceItems(AppConstants.CLASS_NAME, classSelectedPosition,
                new DialogInterface.OnClickListener() {

                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        SettingsPreferences.setTravelClassCode(mContext, (String) AppConstants.CLASS_VALUE[which]);
                        SettingsPreferences.setTravelClassName(mContext, (String) AppConstants.CLASS_NAME[which]);
                        updateClassValue();
                    }
                });

        builder.show();
    }

    private void initBannerAds() {
        RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
        // The banner is placed inside bottom_ads_view using the id that AdsProvider returns.
        AppUtils.setAdsView(SettingsActivity.this, bottomAdsView, AdsProvider.getBannerId1(mContext));
    }

    /**
     * Dispatches on the id of the clicked view. Any id not listed falls to default and does
     * nothing.
     */
    public void viewClickHandler(View view) {
        switch (view.getId()) {
            case R.id.info_view:
                AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info),
                        getString(R.string.settings_screen_info));
                break;

            case R.id.back_view:
                // Routed through onBackPressed so that the back view also enforces age validation
                // and reconciles the alarms.
                onBackPressed();
                break;

            case R.id.age_question_imageview:

                AppUtils.showAlertDialog(mContext, getString(R.string.hint_age),
                        getString(R.string.settings_defdault_age_info));
                break;

            case R.id.default_class_view:

                selectTravelClass();
                break;
            case R.id.default_quota_view:

                selectQuota();
                break;

            case R.id.map_line_view:
                // Toggles the stored flag, then redraws the checkbox from the stored value.
                SettingsPreferences.setMapLineStatus(mContext,
                        !SettingsPreferences.isMapLineDraw(mContext) ? true : false);
                updateMapLineStatus();
                break;

            case R.id.map_line_question_imageview:
                AppUtils.showAlertDialog(mContext, getString(R.string.map_line_settings),
                        getString(R.string.route_loading_tip_message_settings));
                break;
            case R.id.cancelled_train_notify_view:
                // Changes only the preference here. Alarms are scheduled or cancelled later in
                // onBackPressed.
                SettingsPreferences.setCancelledTrainsNotifyStatus(mContext,
                        !SettingsPreferences.isCancelledTrainsNotify(mContext) ? true : false);
                updateCancelledNotifyStatus();
                break;
            case R.id.rescheduled_train_notify_view:
                SettingsPreferences.setRescheduledTrainsNotifyStatus(mContext,
                        !SettingsPreferences.isRescheduledTrainsNotify(mContext) ? true : false);
                updateReschedulledNotifyStatus();
                break;

            case R.id.feedback_layout:
                startActivity(new Intent(mContext,
                        FeedBackActivity.class));
                break;

            case R.id.whatsnew_layout:
                startActivity(new Intent(mContext, WhatsNewActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears mContext, and calls through to the superclass only while mContext is still set.
        if(mContext != null) {
            mContext = null;
            super.onDestroy();
        }
    }
}
