/*
 * Tests the cancelled and rescheduled train lists opened from Home, the alarm that runs
 * IndianRailwayActionsService to post a notification, and the boot broadcast that sets alarms
 * again. The alarm test serves a temporary copy of the data with today's cancellation appended. It
 * runs the service with the alert off and then on, and starts the list screen from the
 * notification's intent after a parcel round trip. The helpers open screens, pick a January 2027
 * date, read list rows once they exist, and map scheduled alarms to their service intents by
 * action.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.awaitTasks;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.open;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.pickDate;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayActionsService;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.TestSupport;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import railwayapi.RailwayApiServer;

@RunWith(RobolectricTestRunner.class)
public class CancelledRescheduledTrainsTest {

	@Test
	public void menuScreensListTheTrainsOfAPickedDateAndADateWithNoneFails() throws Exception {
		// The server address must be in place before Home or any list screen fetches.
		TestSupport.startServer();
		Activity home = start(HomeActivity.class, new Intent());

		Activity cancelled = openScreen(home, R.string.cancelled_trains);
		// In the server data, day 15 lists two cancellations and day 17 none; the empty day is
		// reported with the fetch_failed alert.
		fetch(cancelled, 15);
		List<String> rows = rows(cancelled);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("[12312, Netaji Express"));
		assertTrue(rows.get(1), rows.get(1).startsWith("[12622, Tamil Nadu Express"));
		fetch(cancelled, 17);
		// fetch does not wait for the request, so queued tasks are drained before the alert is
		// read.
		awaitTasks();
		assertEquals(cancelled.getString(R.string.fetch_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		Activity rescheduled = openScreen(home, R.string.rescheduled_trains);
		fetch(rescheduled, 16);
		rows = rows(rescheduled);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("[12302, Howrah Rajdhani Express"));
		// Each row is the string form of its text list, such as "[12302, Howrah Rajdhani Express,
		// ...]", so startsWith and contains test that joined text.
		assertTrue(rows.get(1), rows.get(1).contains("New date and time: 17-01-2027 02:20"));
		// The info view opens an alert carrying the form's explanation text.
		rescheduled.findViewById(R.id.info_view).performClick();
		assertEquals(rescheduled.getString(R.string.rescheduled_trains_form_info),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void alarmRunsTheServiceWhoseNotificationOpensTodaysCancelledTrainsUnlessTheAlertIsOff() throws Exception {
		// today's cancellation in a copy of the server's data
		File dir = Files.createTempDirectory("railwayapi").toFile();
		// Copying keeps the shared data folder unchanged for other tests that use it.
		for (File file : new File("stubs/railwayapi/data").listFiles()) {
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
		}
		// Uses the dd-MM-yyyy pattern of the data file, which is also how the list screen shows
		// the date.
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		// Appends a tab-separated date and train-number line, giving today exactly one
		// cancellation.
		Files.write(new File(dir, "cancelled.tsv").toPath(), (today + "\t12312\n").getBytes(), StandardOpenOption.APPEND);
		// Points the app at the server over the copied folder, replacing any address set earlier
		// in the same JVM.
		System.setProperty(AppUtils.API_BASE_URL_PROPERTY,
				"http://127.0.0.1:" + RailwayApiServer.start(0, dir).getAddress().getPort());
		Context context = RuntimeEnvironment.getApplication();
		// Starting Home schedules the alarms. The cancelled-trains alarm supplies the intent the
		// service is run with below.
		start(HomeActivity.class, new Intent());
		Intent alarm = scheduledActions(context).get(IndianRailwayActionsService.ACTION_CANCELLED_TRAINS);
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// With the alert setting off, the service runs but posts nothing.
		SettingsPreferences.setCancelledTrainsNotifyStatus(context, false);
		Robolectric.buildIntentService(IndianRailwayActionsService.class, alarm).create().handleIntent();
		awaitTasks();
		assertEquals(0, shadowOf(notifications).size());

		SettingsPreferences.setCancelledTrainsNotifyStatus(context, true);
		Robolectric.buildIntentService(IndianRailwayActionsService.class, alarm).create().handleIntent();
		awaitTasks();
		// The notification is posted with id 1.
		Notification notification = shadowOf(notifications).getNotification(1);
		// The title counts today's cancellations, so the single appended line gives "1 Cancelled
		// Trains".
		assertEquals("1 Cancelled Trains", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(context.getString(R.string.noti_message_cancelled_trains),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the tap intent as the system hands it over: parcelled, container and all
		Parcel parcel = Parcel.obtain();
		// Writing and re-reading the intent rebuilds it as a new object, so every extra the list
		// screen needs must survive parcelling.
		shadowOf(notification.contentIntent).getSavedIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// Started from that intent alone, with no date picked, the list must show today's
		// cancellation and date.
		Activity list = start(CancelledTrainsActivity.class, Intent.CREATOR.createFromParcel(parcel));
		List<String> rows = rows(list);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("[12312, Netaji Express"));
		assertTrue(texts(list).contains(today));
	}

	@Test
	public void bootSetsTheAlarmsAgainThatTheSettingsKeepOn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Turns the rescheduled alert off, so its alarm should not be set again.
		SettingsPreferences.setRescheduledTrainsNotifyStatus(context, false);
		// Idling the main looper lets the receiver handle the boot broadcast before alarms are
		// counted.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the analytics and cancelled-trains actions remain, so exactly two distinct actions
		// are scheduled.
		assertEquals(2, scheduledActions(context).size());
		assertTrue(scheduledActions(context).containsKey(IndianRailwayActionsService.ACTION_GOOGLE_ANALYTIC_SEND));
		assertTrue(scheduledActions(context).containsKey(IndianRailwayActionsService.ACTION_CANCELLED_TRAINS));
	}

	/** Opens Home's entry with this title. */
	private static Activity openScreen(Activity home, int titleId) throws Exception {
		Activity screen = open(home, titleId);
		// The get button's listener is used as the sign that the screen has finished setting up
		// and can take a fetch.
		waitFor(() -> screen.findViewById(R.id.get_fabButton).hasOnClickListeners());
		return screen;
	}

	/** Picks the day of January 2027 and gets its trains. */
	private static void fetch(Activity screen, int day) throws Exception {
		// pickDate takes month 1 to 12, so 1 is January.
		pickDate(screen, 2027, 1, day);
		screen.findViewById(R.id.get_fabButton).performClick();
	}

	/** The texts of each row that the screen's list shows, once it shows them. */
	private static List<String> rows(Activity screen) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		// Rows appear only after the fetch completes and the adapter lays them out.
		waitFor(() -> list.getChildCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows currently laid out as children are read, not every adapter item.
			rows.add(texts(list.getChildAt(i)).toString());
		}
		return rows;
	}

	/** The service intents of the alarms set, by action. */
	private static Map<String, Intent> scheduledActions(Context context) {
		Map<String, Intent> actions = new HashMap<String, Intent>();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			// Every scheduled alarm must target the actions service, or the test fails.
			assertEquals(IndianRailwayActionsService.class.getName(), intent.getComponent().getClassName());
			// A later alarm with the same action replaces an earlier one in the map.
			actions.put(intent.getAction(), intent);
		}
		return actions;
	}
}
