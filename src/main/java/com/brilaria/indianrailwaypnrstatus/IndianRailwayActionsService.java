/*
 * Runs alarm-driven jobs delivered as Intents: sending analytics, raising the flags that let ads
 * show, and checking for cancelled or rescheduled trains. A train check runs only if it is enabled
 * and the device is online. It then formats today's date into mDate, sets taskType and starts a
 * FetchLoadTask. The task calls APIManager in doInBackground and keeps the result in a service
 * field. In onPostExecute it posts a notification with the train count that opens the matching
 * list activity.
 */
package com.brilaria.indianrailwaypnrstatus;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.Process;

import com.brilaria.indianrailwaypnrstatus.activity.CancelledTrainsActivity;
import com.brilaria.indianrailwaypnrstatus.activity.RescheduledTrainsActivity;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.model.CancelledTrainContainer;
import com.brilaria.indianrailwaypnrstatus.model.RescheduleTrainContainer;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.Calendar;

public class IndianRailwayActionsService extends IntentService {
	public static final String ACTION_DOWNLOAD = "download.railway.action.Promotion";
	// Alarm manger Action
	public static final String ACTION_ADS_SHOW = "android.action.railway.banner.ads";

	/**
	 * onHandleIntent compares the incoming action with these exact strings; an Intent with any
	 * other action does nothing.
	 */
	public static final String ACTION_GOOGLE_ANALYTIC_SEND = "android.action.railway.google.analytic.send";
	public static final String ACTION_CANCELLED_TRAINS = "android.action.cancelled_trains";
	public static final String ACTION_RESCHEDULLED_TRAINS = "android.action.reschedulled_trains";

	/**
	 * Written by a task's doInBackground and read by its onPostExecute; a later task of the same
	 * kind overwrites them.
	 */
	private CancelledTrainContainer mCancelledTrainContainer;
	private RescheduleTrainContainer mRescheduleTrainContainer;

	/**
	 * Set by setDate from today's date just before a task starts; the task passes it to
	 * APIManager.
	 */
	private String mDate;
	private FetchLoadTask mLoadTask;
	private NotificationManager mNotificationManager;
	private int taskType;
	private HandlerThread mThread;

	public IndianRailwayActionsService(String name) {
		super(name);
	}

	/**
	 * No-argument constructor, the one the system calls when it starts the service.
	 */
	public IndianRailwayActionsService() {
		super("IndianRailwayActionsService");
	}

	private Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mThread = new HandlerThread("IndianRailwayActionsService",
				Process.THREAD_PRIORITY_BACKGROUND);
		mThread.start();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (ACTION_GOOGLE_ANALYTIC_SEND.equals(intent.getAction())) {
			GoogleAnalyticManager.getInstance().sendTracking(this);
		} else if (ACTION_ADS_SHOW.equals(intent.getAction())) {
			// Only sets both preference flags to true; this service displays nothing.
			SettingsPreferences.setBannerAdsNeedToShow(this, true);
			SettingsPreferences.setInsterstialNeedToShow(this, true);
		} else if (ACTION_CANCELLED_TRAINS.equals(intent.getAction())) {
			// The setting is checked again when the alarm fires, so switching it off stops the
			// fetch even while the alarm is still set.
			if (SettingsPreferences.isCancelledTrainsNotify(this)) {
				// taskType 1 means cancelled trains and 2 means rescheduled. Each FetchLoadTask
				// keeps the value it was started with for doInBackground and onPostExecute.
				taskType = 1;
				startLoadTask();
			}
		} else if (ACTION_RESCHEDULLED_TRAINS.equals(intent.getAction())) {
			if (SettingsPreferences.isRescheduledTrainsNotify(this)) {
				taskType = 2;
				startLoadTask();
			}
		}

	}

	// values are year, month, day; formatted as day-month-year
	private void setDate(int... value) {
		// Needs at least three values, or an ArrayIndexOutOfBoundsException is thrown. Example:
		// year Y, month 3 and day 7 give "7-3-Y", which AppUtils.getDDMMYYYYDate then converts.
		String dateString = value[2] + "-" + value[1] + "-" + value[0];
		mDate = AppUtils.getDDMMYYYYDate(dateString);
	}

	private void startLoadTask() {
		// When offline, no task starts and no notification is posted for this alarm.
		if (AppUtils.isInternetConnected(mContext)) {
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
			setDate(year, month + 1, day);
			// Only one fetch of each kind is kept: a running task of the same kind is cancelled
			// before the new one starts.
			if (mLoadTask != null && mLoadTask.taskType == taskType) {
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			mLoadTask = new FetchLoadTask();
			mLoadTask.execute();
		}
	}

	/**
	 * pushId is 1 for cancelled trains and 2 for rescheduled ones, so a new notification of one
	 * kind replaces the previous one of that kind.
	 */
	private void generateNoytification(Context context, Intent notifyIntent,
			String tickerText, String contentText, int pushId) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// This object is used only for its when timestamp, which is passed to the builder below.
		Notification notification = new Notification(R.drawable.push_icon,
				contentText, System.currentTimeMillis());
		// NEW_TASK is needed to start an activity from a service. CLEAR_TOP with SINGLE_TOP reuses
		// an instance of that activity already in the task rather than stacking another.
		notifyIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 is shared, but the two kinds target different activities, so their
		// PendingIntents stay separate. FLAG_UPDATE_CURRENT puts the newest extras into an
		// existing one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new Notification.Builder(context).setSmallIcon(R.drawable.push_icon).setTicker(contentText)
				.setWhen(notification.when).setContentTitle(tickerText).setContentText(contentText)
				.setContentIntent(contentIntent).build();
		// Tapping removes the notification; re-posting under the same pushId does not sound or
		// vibrate again.
		notification.flags |= Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONLY_ALERT_ONCE;
		Uri uri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.sound = uri;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		mNotificationManager.notify(pushId, notification);
	}

	@Override
	public void onDestroy() {
		mThread.quit();
		super.onDestroy();
	}

	public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Captured once when the task object is built, so it stays fixed even if the service field
		 * changes for a later task.
		 */
		private final int taskType = IndianRailwayActionsService.this.taskType;

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				if (taskType == 1) {
					mCancelledTrainContainer = APIManager.getInstance()
							.getCancelledTrains(mContext, mDate);
				} else if (taskType == 2) {
					mRescheduleTrainContainer = APIManager.getInstance()
							.getRescheduleTrains(mContext, mDate);
				}
			}

			catch (Exception e) {
				e.printStackTrace();
				// Any exception from the API call makes the result false, so onPostExecute posts
				// nothing.
				return false;
			}
			return true;
		};

		@Override
		protected void onPostExecute(Boolean result) {
			if (mContext != null) {
				super.onPostExecute(result);
				if (taskType == 1) {
					// A notification is posted only when the fetch succeeded, the container
					// exists, isResponseOk() is true and the list is non-empty.
					if (result && mCancelledTrainContainer != null
							&& mCancelledTrainContainer.isResponseOk()) {
						if (mCancelledTrainContainer.getCancelledTrainItemList() != null
								&& mCancelledTrainContainer
										.getCancelledTrainItemList().size() > 0) {

							Intent notifyIntent = new Intent(
									IndianRailwayActionsService.this,
									CancelledTrainsActivity.class);
							notifyIntent
									.putExtra(
											"trains_list_screen_flow",
											AppConstants.FLOW_CANCELLED_TRAINS_FROM_NOTIFICATION);
							notifyIntent
									.putExtra(
											"cancelled_trains_container",
											mCancelledTrainContainer);
							// Title example: 5 cancelled trains give "5 " followed by the
							// cancelled_trains string.
							generateNoytification(
									IndianRailwayActionsService.this,
									notifyIntent,
									""
											+ mCancelledTrainContainer
													.getCancelledTrainItemList()
													.size()
											+ " "
											+ getString(R.string.cancelled_trains),
									getString(R.string.noti_message_cancelled_trains),
									1);
						}
					}
				} else if (taskType == 2) {
					if (result && mRescheduleTrainContainer != null
							&& mRescheduleTrainContainer.isResponseOk()) {

						if (mRescheduleTrainContainer.getTrainItemList() != null
								&& mRescheduleTrainContainer.getTrainItemList()
										.size() > 0) {
							Intent notifyIntent = new Intent(
									IndianRailwayActionsService.this,
									RescheduledTrainsActivity.class);
							notifyIntent
									.putExtra(
											"trains_list_screen_flow",
											AppConstants.FLOW_RESCHEDULLED_TRAINS_FROM_NOTIFICATION);
							notifyIntent
									.putExtra(
											"reschedulled_trains_container",
											mRescheduleTrainContainer);
							generateNoytification(
									IndianRailwayActionsService.this,
									notifyIntent,
									""
											+ mRescheduleTrainContainer
													.getTrainItemList().size()
											+ " "
											+ getString(R.string.rescheduled_trains),
									getString(R.string.noti_message_rescheduled_trains),
									2);
						}
					}
				}
			}
		}

	}

}
