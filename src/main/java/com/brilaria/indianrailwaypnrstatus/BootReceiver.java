package com.brilaria.indianrailwaypnrstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && context != null
				&& intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
				|| intent.getAction().equals("android.intent.action.REBOOT")) {
			AppUtils.cancelAnaylticSchedule(context);
			// 86400000 ms is 24 hours (24 × 60 × 60 × 1000). Each schedule is cancelled before it
			// is set again.
			AppUtils.scheduleAnalyticSend(context, 86400000L);
			// Train alerts are rescheduled only while the user's setting for them is on.
			if (SettingsPreferences.isCancelledTrainsNotify(context)) {
				AppUtils.cancelCancelledTrainsSchedule(context);
				AppUtils.scheduleCancelledTrains(context, 86400000L);
			}
			if (SettingsPreferences.isRescheduledTrainsNotify(context)) {
				AppUtils.cancelReschedulledTrainsSchedule(context);
				AppUtils.scheduleReschedulledTrains(context, 86400000L);
			}
		}
	}

}
