/*
 * Records analytics events through Google Analytics trackers kept on one lazily created instance.
 * saveTracking, which APIManager calls after each query, puts the action text on the app tracker
 * from a new background thread, and sendTracking sends an app view hit only when the device is
 * online. Trackers are created on first request and cached by TrackerName.
 */
package com.brilaria.indianrailwaypnrstatus.manager;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.Logging;

import java.util.HashMap;

public class GoogleAnalyticManager {

	private static GoogleAnalyticManager manager;
	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	private enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	private GoogleAnalyticManager() {
	}

	public static GoogleAnalyticManager getInstance() {
		if (manager == null) {
			manager = new GoogleAnalyticManager();
		}
		return manager;
	}

	/**
	 * Synchronized so that the background threads started by saveTracking cannot create two
	 * trackers for the same name. The app tracker comes from a fixed ID and the others from XML
	 * resources; every one has advertising ID collection turned on.
	 */
	public synchronized Tracker getTracker(Context context,
			TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			analytics.getLogger().setLogLevel(0);
			Tracker t;
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker("UA-00000000-0");
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			
			t.enableAdvertisingIdCollection(true);
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Only sets values on the tracker without sending them; they go out with the next hit, such as
	 * the app view from sendTracking. An error while starting the thread is ignored.
	 */
	public void saveTracking(final Context context, final String action) {
		try {
			Thread t = new Thread() {
				@Override
				public void run() {
					if (context != null) {
						// Get tracker.
						Tracker tracker = getTracker(context,
								TrackerName.APP_TRACKER);

						// Set screen name.
						tracker.setScreenName(action);

						tracker.set(action, action);
					}
				}
			};
			t.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Any exception from the connectivity check or the send is logged rather than thrown.
	 */
	public void sendTracking(Context context) {
		try {
			if (context != null && AppUtils.isInternetConnected(context)) {
				Tracker	tracker = getTracker(context,
						TrackerName.APP_TRACKER);

				// Send an app view.
				tracker.send(new HitBuilders.AppViewBuilder()
						.build());
			}
		} catch (Exception e) {
			Logging.d("sendTracking ERR ->" + e.getMessage());
		}
	}
}
