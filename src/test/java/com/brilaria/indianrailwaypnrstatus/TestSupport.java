package com.brilaria.indianrailwaypnrstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import railwayapi.RailwayApiServer;

/** What the tests share: the replacement server, waiting for fetches, and reading screens. */
public class TestSupport {

	private static String serverUrl;

	/** Starts the replacement railway API once and points the app at it. */
	public static synchronized void startServer() throws Exception {
		if (serverUrl == null) {
			int port = RailwayApiServer.start(0, new File("stubs/railwayapi/data")).getAddress().getPort();
			serverUrl = "http://127.0.0.1:" + port;
		}
		System.setProperty(AppUtils.API_BASE_URL_PROPERTY, serverUrl);
	}

	/** Waits for every AsyncTask queued so far, then delivers their results on the main thread. */
	public static void awaitTasks() throws Exception {
		for (int i = 0; i < 3; i++) {
			FutureTask<Void> marker = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(marker);
			marker.get(30, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * For screens that hand work to plain threads (runOnUiThread): idles the main thread until the
	 * condition holds, for 10 s at most.
	 */
	public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		awaitTasks();
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			awaitTasks();
		}
	}

	/** Starts the screen as the app would, with the intent's extras, and waits for its fetches. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		awaitTasks();
		return controller.get();
	}

	/** Starts the screen that the last activity asked for. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return start(screen, intent);
	}

	/** Taps Home's entry with this title and starts the screen it asks for. */
	public static Activity open(Activity home, int titleId) throws Exception {
		ListView menu = (ListView) home.findViewById(R.id.menu_listview);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (home.getString(titleId).equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
			}
		}
		return next(home);
	}

	/** Taps the screen's date field, sets the picker to the day (month 1 to 12) and taps OK. */
	public static void pickDate(Activity screen, int year, int month, int day) {
		screen.findViewById(R.id.date_edittext).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts that the screen shows, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
