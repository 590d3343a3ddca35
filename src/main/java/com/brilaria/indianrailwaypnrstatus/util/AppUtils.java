/*
 * Static helpers shared by the app's screens and services. formatPath rewrites request URLs, the
 * response and retry checks judge parsed replies, and the dialog helpers keep one shared loading
 * dialog that showLoadingDialog opens and dismissLoadingDialog closes. Date helpers reformat
 * strings through SimpleDateFormat, and the comparators and window filters order or filter train
 * lists by travel time, run days, name, run day and clock time. The schedule and cancel pairs set
 * and clear repeating alarms that start IndianRailwayActionsService with an action, where the
 * action alone tells the alarms apart.
 */
package com.brilaria.indianrailwaypnrstatus.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayActionsService;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.model.DayItem;
import com.brilaria.indianrailwaypnrstatus.model.PNRStatus;
import com.brilaria.indianrailwaypnrstatus.model.SeatAvailabilityContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AppUtils {

	/**
	 * Java system property naming the base URL (e.g. http://127.0.0.1:8080) that takes the place of
	 * the railway API's and the directions service's scheme and host. Unset, URLs stay as written.
	 */
	public static final String API_BASE_URL_PROPERTY = "railwayapi.url";

	private static final String API_HOSTS = "^https?://(api\\.railwayapi\\.com|maps\\.googleapis\\.com)";

	/**
	 * At most one dialog is held at a time; the show and dismiss helpers are its only writers.
	 */
	private static ProgressDialog loadingDialog;

	public static String formatPath(String path) {
		// Only spaces are encoded; other characters that need escaping pass through unchanged.
		path = path.replace(" ", "%20");
		String baseUrl = System.getProperty(API_BASE_URL_PROPERTY);
		// An unset or empty property leaves every URL pointing at its written host.
		if (!TextUtils.isEmpty(baseUrl)) {
			path = path.replaceFirst(API_HOSTS, baseUrl);
		}
		return path;
	}

	public static boolean getResponseOK(String responseCode) {
		// The constant is the receiver, so a null code simply gives false.
		return ParserConstants.CODE_200.equals(responseCode);
	}

	/**
	 * Only a fetch that got no usable answer (no body, a time-out or a server error) is tried again.
	 */
	public static boolean isPNRRetryHitNeeded(PNRStatus pnrStatus) {
		return pnrStatus == null || !pnrStatus.isRequestSuccess();
	}

	/**
	 * Same rule as isPNRRetryHitNeeded: a null container or a failed request means try again.
	 */
	public static boolean isSeatAvailRetryHitNeeded(SeatAvailabilityContainer container) {
		return container == null || !container.isRequestSuccess();
	}

	public static boolean isInternetConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no connection, the same as having no active
		// network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showAlertDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, null).show();
	}

	public static void showSpannedAlertDialog(Context context, String title, Spanned message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, null).show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLoadingDialog(Context context, String message) {
		// Closing any earlier dialog first keeps a second call from leaving an open dialog that
		// nothing points to anymore.
		dismissLoadingDialog();
		// Indeterminate and not cancelable, so the user cannot close it with back; only
		// dismissLoadingDialog closes it.
		loadingDialog = ProgressDialog.show(context, null, message, true, false);
	}

	public static void dismissLoadingDialog() {
		if (loadingDialog != null) {
			// A dialog already closed elsewhere is not dismissed again, but the field is still
			// cleared, so repeat calls do nothing.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	public static void hideKeypad(Context context, EditText editText) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token of the given field decides which window's keyboard is hidden.
		manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Puts a banner into the container while banner ads are on and an ad unit is given; the
	 * container stays hidden otherwise.
	 */
	public static void setAdsView(Activity activity, RelativeLayout container, String adUnitId) {
		// No container means nothing to show or hide.
		if (container == null) {
			return;
		}
		if (!SettingsPreferences.isBannerAdsNeedToShow(activity) || TextUtils.isEmpty(adUnitId)) {
			container.setVisibility(View.GONE);
			return;
		}
		// Each call builds a fresh AdView and appends it, so calling twice on one container adds
		// two banners.
		AdView adView = new AdView(activity);
		adView.setAdUnitId(adUnitId);
		container.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	public static void updateApp(Context context) {
		// The market scheme is tried first; when no app handles it, the catch switches the same
		// intent to the web store address.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// Needed because the context may not be an Activity, and starting an activity from such a
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
			context.startActivity(intent);
		}
	}

	/**
	 * "d-M-yyyy" (no zero padding) to "dd-MM-yyyy".
	 */
	public static String getDDMMYYYYDate(String date) {
		// With lenient parsing off, a day of 5 and month 3 come out as 05 and 03, while a day of
		// 32 gives "".
		return formateDateFromstring("d-M-yyyy", "dd-MM-yyyy", date);
	}

	/**
	 * "dd-MM-yyyy" to year, month and day joined by the separator ("" gives yyyyMMdd).
	 */
	public static String getDateInYYYMMDDFormat(String date, String separator) {
		// An empty separator must not leave '' in the pattern: that stands for a quote mark.
		String quoted = TextUtils.isEmpty(separator) ? "" : "'" + separator + "'";
		// Quoting makes any letters in the separator literal: "/" gives the pattern
		// yyyy'/'MM'/'dd, so a dd-MM-yyyy input with day 07, month 02 and year Y comes out as
		// Y/02/07.
		return formateDateFromstring("dd-MM-yyyy", "yyyy" + quoted + "MM" + quoted + "dd", date);
	}

	/**
	 * Re-formats a date from one pattern to another; "" when it can't be read.
	 */
	public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {
		try {
			// A fixed English locale keeps parsing and output independent of the device locale.
			SimpleDateFormat input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
			// Strict parsing makes out-of-range parts such as month 13 throw instead of rolling
			// into the next year, which the catch turns into the empty result.
			input.setLenient(false);
			return new SimpleDateFormat(outputFormat, Locale.ENGLISH).format(input.parse(inputDate));
		} catch (Exception e) {
			return AppConstants.EMPTY;
		}
	}

	/**
	 * "Name(CODE)" to {name, code}; used for station entries and the list_of_quota entries.
	 */
	public static String[] getStationNameCode(String value) {
		// Removing the closing bracket and then splitting at the opening one (escaped, since it is
		// special in a regex) turns "Name(CODE)" into "Name(CODE" and then {"Name", "CODE"}; a
		// value with no bracket yields a one-element array, so index 1 is absent.
		return value.replace(AppConstants.CLOSING_BRACKET, AppConstants.EMPTY).split("\\" + AppConstants.OPENING_BRACKET);
	}

	/**
	 * A class code as AppConstants.CLASS_NAME spells it: "SL" gives "CLASS-SL".
	 */
	public static String getClassNameFromCode(String classCode) {
		// No check is made: null gives "CLASS-null".
		return "CLASS-" + classCode;
	}

	public static String getChartPrepatedYesNo(String chartPrepared) {
		// Any of the three spellings, in any case, means yes; everything else, null included,
		// gives NO.
		if (AppConstants.YES_Y.equalsIgnoreCase(chartPrepared) || AppConstants.YES.equalsIgnoreCase(chartPrepared)
				|| AppConstants.TRUE.equalsIgnoreCase(chartPrepared)) {
			return AppConstants.YES;
		}
		return AppConstants.NO;
	}

	public static Comparator<TrainItem> TravelTimeComparator = new Comparator<TrainItem>() {
		@Override
		public int compare(TrainItem lhs, TrainItem rhs) {
			// Ascending, so the shortest journey comes first; Long.compare avoids overflow from
			// subtracting the millisecond values.
			return Long.compare(lhs.getTravelTimeMillis(), rhs.getTravelTimeMillis());
		}
	};

	public static Comparator<TrainItem> DailyRunsComparator = new Comparator<TrainItem>() {
		@Override
		public int compare(TrainItem lhs, TrainItem rhs) {
			// The arguments are swapped so the train with more run days comes first.
			return Integer.compare(rhs.getRundaysCount(), lhs.getRundaysCount());
		}
	};

	public static Comparator<TrainItem> A_TO_Z_TrainName_titleComparator = new Comparator<TrainItem>() {
		@Override
		public int compare(TrainItem lhs, TrainItem rhs) {
			// String.valueOf turns a null name into "null", so a missing name sorts as that word
			// instead of throwing.
			return String.valueOf(lhs.getName()).compareToIgnoreCase(String.valueOf(rhs.getName()));
		}
	};

	/**
	 * The exact inverse of the A to Z order.
	 */
	public static Comparator<TrainItem> Z_TO_A_TrainName_titleComparator = Collections.reverseOrder(A_TO_Z_TrainName_titleComparator);

	/**
	 * Trains that run on the day (MON, TUE...) come first, each group in its former order.
	 */
	public static Comparator<TrainItem> getDaysComparator(final String dayCode) {
		return new Comparator<TrainItem>() {
			@Override
			public int compare(TrainItem lhs, TrainItem rhs) {
				// rhs is asked first so that a running train (true) sorts before a non-running
				// one.
				return Boolean.compare(runsOn(rhs, dayCode), runsOn(lhs, dayCode));
			}
		};
	}

	private static boolean runsOn(TrainItem item, String dayCode) {
		// No day list, or no entry for the day, counts as not running.
		if (item.getDayItemList() != null) {
			for (DayItem dayItem : item.getDayItemList()) {
				// Only the first entry whose code matches decides; later duplicates for the same
				// day are ignored.
				if (dayCode.equalsIgnoreCase(dayItem.getDayCode())) {
					return AppConstants.YES_Y.equalsIgnoreCase(dayItem.getRuns())
							|| AppConstants.YES.equalsIgnoreCase(dayItem.getRuns());
				}
			}
		}
		return false;
	}

	/**
	 * The trains leaving the source in the window of the sort option (AppConstants.SORT_OPTION_*),
	 * earliest first.
	 */
	public static ArrayList<TrainItem> getDepartureSortedList(ArrayList<TrainItem> list, int sortOption) {
		// getWindow returns {start, end}, both inclusive in getSortedList.
		int[] window = getWindow(sortOption);
		return getSortedList(list, true, window[0], window[1]);
	}

	public static ArrayList<TrainItem> getDepartureSortedListNight(ArrayList<TrainItem> list) {
		return getNightSortedList(list, true);
	}

	public static ArrayList<TrainItem> getArrivalSortedList(ArrayList<TrainItem> list, int sortOption) {
		int[] window = getWindow(sortOption);
		return getSortedList(list, false, window[0], window[1]);
	}

	public static ArrayList<TrainItem> getArrivalSortedListNight(ArrayList<TrainItem> list) {
		return getNightSortedList(list, false);
	}

	/** The night window runs over midnight: its part up to midnight first, then the part after. */
	private static ArrayList<TrainItem> getNightSortedList(ArrayList<TrainItem> list, boolean departure) {
		// Concatenated, not sorted as one list, so a train before midnight stays ahead of one
		// after it although its clock value is larger.
		ArrayList<TrainItem> night = getSortedList(list, departure, AppConstants.SORT_NIGHT_START, AppConstants.SORT_NIGHT_PARTIAL_END);
		night.addAll(getSortedList(list, departure, AppConstants.SORT_NIGHT_PARTIAL_START, AppConstants.SORT_NIGHT_END));
		return night;
	}

	/**
	 * Any option other than morning or afternoon, unknown values included, falls through to the
	 * evening window.
	 */
	private static int[] getWindow(int sortOption) {
		switch (sortOption) {
		case AppConstants.SORT_OPTION_DEPTARTURE_MORNING:
		case AppConstants.SORT_OPTION_ARRIVAL_MORNING:
			return new int[] { AppConstants.SORT_MORNING_START, AppConstants.SORT_MORNING_END };
		case AppConstants.SORT_OPTION_DEPTARTURE_AFTERNOON:
		case AppConstants.SORT_OPTION_ARRIVAL_AFTERNOON:
			return new int[] { AppConstants.SORT_AFTERNOON_START, AppConstants.SORT_AFTERNOON_END };
		default:
			return new int[] { AppConstants.SORT_EVENING_START, AppConstants.SORT_EVENING_END };
		}
	}

	/**
	 * Builds a new list and leaves the input unchanged; a null input list throws.
	 */
	private static ArrayList<TrainItem> getSortedList(ArrayList<TrainItem> list, final boolean departure, int start, int end) {
		ArrayList<TrainItem> sortedList = new ArrayList<TrainItem>();
		for (TrainItem item : list) {
			int time = departure ? item.getDepartureTimeClock() : item.getArrivalTimeClock();
			// Both ends are inclusive, so a train exactly at start or end is kept.
			if (time >= start && time <= end) {
				sortedList.add(item);
			}
		}
		// Sorted by the same clock value that was used to filter, earliest first.
		Collections.sort(sortedList, new Comparator<TrainItem>() {
			@Override
			public int compare(TrainItem lhs, TrainItem rhs) {
				return departure ? Integer.compare(lhs.getDepartureTimeClock(), rhs.getDepartureTimeClock())
						: Integer.compare(lhs.getArrivalTimeClock(), rhs.getArrivalTimeClock());
			}
		});
		return sortedList;
	}

	public static void scheduleCancelledTrains(Context context, long interval) {
		// The first run comes after the fixed delay constant, then repeats every interval.
		schedule(context, IndianRailwayActionsService.ACTION_CANCELLED_TRAINS,
				AppConstants.SCHEDULE_CANCELLED_TRAINS_DURATION_DELAY, interval);
	}

	public static void cancelCancelledTrainsSchedule(Context context) {
		cancelSchedule(context, IndianRailwayActionsService.ACTION_CANCELLED_TRAINS);
	}

	public static void scheduleReschedulledTrains(Context context, long interval) {
		schedule(context, IndianRailwayActionsService.ACTION_RESCHEDULLED_TRAINS,
				AppConstants.SCHEDULE_RESCHEDULLED_TRAINS_DURATION_DELAY, interval);
	}

	public static void cancelReschedulledTrainsSchedule(Context context) {
		cancelSchedule(context, IndianRailwayActionsService.ACTION_RESCHEDULLED_TRAINS);
	}

	public static void scheduleAnalyticSend(Context context, long interval) {
		// The analytics send uses the interval as its first delay too, so nothing is sent right
		// away.
		schedule(context, IndianRailwayActionsService.ACTION_GOOGLE_ANALYTIC_SEND, interval, interval);
	}

	public static void cancelAnaylticSchedule(Context context) {
		cancelSchedule(context, IndianRailwayActionsService.ACTION_GOOGLE_ANALYTIC_SEND);
	}

	private static PendingIntent getServiceIntent(Context context, String action) {
		Intent intent = new Intent(context, IndianRailwayActionsService.class).setAction(action);
		// Request code 0 is shared by every action; the PendingIntents still differ because their
		// intents differ in action, so each action gets its own alarm, and cancel finds it by the
		// same action.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static void schedule(Context context, String action, long delay, long interval) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake the device, and the inexact form lets the
		// system shift each run; scheduling an action again replaces its earlier alarm because the
		// PendingIntent is the same.
		alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + delay, interval,
				getServiceIntent(context, action));
	}

	private static void cancelSchedule(Context context, String action) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Removes only the alarm whose intent matches this action; the others keep running.
		alarmManager.cancel(getServiceIntent(context, action));
	}
}
