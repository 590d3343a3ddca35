/*
 * Sends debug messages to Logcat, under a default or given tag, only while
 * AppConstants.LOG_ENABLED is true.
 */
package com.brilaria.indianrailwaypnrstatus.util;

import android.util.Log;

public class Logging {

	private static final String TAG = "IndianRailway";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (AppConstants.LOG_ENABLED) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
