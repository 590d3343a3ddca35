package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.next;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void turningTheCancelledAlertOffCancelsItsAlarm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppUtils.scheduleCancelledTrains(app, AlarmManager.INTERVAL_DAY);
        Activity settings = start(SettingsActivity.class, new Intent());
        waitFor(() -> ((TextView) settings.findViewById(R.id.default_class_value_textview)).length() > 0);

        settings.findViewById(R.id.cancelled_train_notify_view).performClick();
        settings.findViewById(R.id.back_view).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(SettingsPreferences.isCancelledTrainsNotify(app));
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void classAndQuotaChosenInSettingsAreStoredAsTheDefaults() throws Exception {
        Activity settings = start(SettingsActivity.class, new Intent());
        TextView classView = (TextView) settings.findViewById(R.id.default_class_value_textview);
        waitFor(() -> classView.length() > 0);
        settings.findViewById(R.id.default_class_view).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settings.findViewById(R.id.default_quota_view).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("3A", classView.getText().toString());

        settings.onBackPressed();
        assertEquals("3A", SettingsPreferences.getTravelClassCode(settings));
        assertEquals("TQ", SettingsPreferences.getTravelQuotaCode(settings));
    }

    @Test
    public void newVersionOpensWhatsNewFromTheSplashAndBackGoesHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("rail_pref", Context.MODE_PRIVATE).edit()
                .putString(SettingsPreferences.IS_NEW_VERSION, "0.9").commit();
        Activity splash = start(SplashActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.SPLASH_DURATION));

        Activity whatsNew = next(splash);
        assertTrue(whatsNew.getIntent().getBooleanExtra(AppConstants.EXTRA_FOR_WHATS_NEW, false));
        ExpandableListView list = (ExpandableListView) whatsNew.findViewById(R.id.about_list_view);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 1);
        assertTrue(texts(whatsNew).contains("Version 1.0"));
        assertTrue(texts(whatsNew).contains("1. PNR status, live train status and train routes with maps"));

        whatsNew.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(whatsNew).getNextStartedActivity().getComponent().getClassName());
    }
}
