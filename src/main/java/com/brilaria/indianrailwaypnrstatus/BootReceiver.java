/*
 * On a boot or reboot broadcast, sets up the daily alarms again. The analytics send is rescheduled
 * every time, and the cancelled- and rescheduled-train checks only when their notification
 * settings are on.
 */
package com.brilaria.indianrailwaypnrstatus;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The reboot action is matched by its literal string.
		if (intent != null && context != null
				&& intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
				|| intent.getAction().equals("android.intent.action.REBOOT")) {
			AppUtils.cancelAnaylticSchedule(context);
			// INTERVAL_DAY is 24 hours (24 × 60 × 60 × 1000 ms). Each schedule is cancelled before it
			// is set again.
			AppUtils.scheduleAnalyticSend(context, AlarmManager.INTERVAL_DAY);
			// When a setting is off, that kind's alarm is neither cancelled nor set here.
			if (SettingsPreferences.isCancelledTrainsNotify(context)) {
				AppUtils.cancelCancelledTrainsSchedule(context);
				AppUtils.scheduleCancelledTrains(context, AlarmManager.INTERVAL_DAY);
			}
			if (SettingsPreferences.isRescheduledTrainsNotify(context)) {
				AppUtils.cancelReschedulledTrainsSchedule(context);
				AppUtils.scheduleReschedulledTrains(context, AlarmManager.INTERVAL_DAY);
			}
		}
	}

}
