/*
 * Drives the app through a scripted session. run starts the server and the launcher activity. Each
 * step then acts on the current screen, settle drains background work and the main looper, and
 * follow switches to any activity that screen started. The screen field is the state every helper
 * reads, and below is a stack of earlier screens that back pops. find searches a showing dialog
 * before the activity and scrolls adapter views to reach rows not yet laid out; show prints the
 * screen and writes a numbered PNG.
 */
package com.brilaria.indianrailwaypnrstatus;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.awaitTasks;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The README's start command: runs the app in Robolectric against the replacement server, from
 * the launcher activity through the welcome screen (Done) and the splash to Home, then the steps
 * given in -Dsteps ("type:ID=TEXT", "click:ID or shown text or notification title",
 * "date:DD-MM-YYYY", "back", "alarms", separated by ";"). Prints each screen's texts, dialog,
 * toast, map pins and web address, and saves it as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/**
	 * Counter for capture names. It is incremented before use, so the first capture is numbered
	 * 01.
	 */
	private int shot;
	/**
	 * The activity that steps act on and that find and show read. It is replaced by follow when a
	 * new activity starts and by back when the current one finishes.
	 */
	private Activity screen;
	/**
	 * Screens left behind when a new activity started, most recent on top. A screen that finished
	 * itself is never pushed.
	 */
	private final Deque<Activity> below = new ArrayDeque<Activity>();

	@Test
	public void run() throws Exception {
		TestSupport.startServer();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(AppConstants.class.getPackage().getName().replace(".util", ""));
		screen = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		show();
		// The welcome screen's Done view is tapped before any looper time passes.
		step("click:im_done");
		// Moves the main looper's clock past the splash delay so its delayed move to Home fires;
		// follow then opens the activity that was asked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.SPLASH_DURATION));
		follow();
		// An absent property yields an empty string, and blank pieces, such as one after a
		// trailing ";", are skipped.
		for (String step : System.getProperty("steps", "").split(";")) {
			if (!step.trim().isEmpty()) {
				step(step.trim());
			}
		}
	}

	private void step(String step) throws Exception {
		System.out.println("> " + step);
		if (step.equals("back")) {
			// Back can finish several screens in turn. Each finishing screen is replaced by the
			// one below it until an unfinished screen is reached or the stack is empty. If the
			// stack is empty, the finished screen stays current.
			screen.onBackPressed();
			while (screen.isFinishing() && !below.isEmpty()) {
				screen = below.pop();
			}
		} else if (step.equals("alarms")) {
			Application app = RuntimeEnvironment.getApplication();
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
				// Sending the alarm's PendingIntent only records a service start. The next started
				// service is then built and its intent handled synchronously, once per scheduled
				// alarm.
				alarm.operation.send();
				Intent service = shadowOf(app).getNextStartedService();
				Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class), service)
						.create().handleIntent();
			}
			// Waits for the fetches the service queued, so the notifications they post exist
			// before they are printed.
			awaitTasks();
			for (Notification notification : notifications()) {
				System.out.println("  [notification] " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
						+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		} else if (step.startsWith("date:")) {
			// "date:20-01-2027" splits into [20, 01, 2027]. The picker takes year, a zero-based
			// month (0 for January) and day. Only the picker is updated; confirming it takes a
			// separate click step.
			String[] date = step.substring(5).split("-");
			((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1,
					Integer.parseInt(date[0]));
		} else if (step.startsWith("type:")) {
			// A limit of 2 keeps any later "=" in the text, so "type:name=a=b" sets "a=b" on the
			// view found for "name".
			String[] idText = step.substring(5).split("=", 2);
			((TextView) find(idText[0])).setText(idText[1]);
		} else if (step.startsWith("click:")) {
			click(step.substring(6));
		}
		// Every step, including an unrecognised one, ends by draining work and then showing the
		// screen, after switching to any activity that was started.
		settle();
		follow();
	}

	/** Lets the screen's fetches and threads end, and its scrolls and animations. */
	private void settle() throws Exception {
		// Ten rounds of a short sleep followed by awaitTasks give plain threads time to post back.
		// The final idleFor runs callbacks scheduled up to one second ahead, such as scrolls and
		// animations.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			awaitTasks();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private List<Notification> notifications() {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void click(String target) throws Exception {
		// A notification whose title matches exactly wins over any view. Its content intent is
		// sent, and follow picks up the activity it starts.
		for (Notification notification : notifications()) {
			if (target.contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TITLE))) {
				notification.contentIntent.send();
				return;
			}
		}
		View view = find(target);
		// Climbs from the matched view, often a TextView, to its nearest clickable ancestor. It
		// stops at a direct child of an AdapterView, because list rows are clicked through the
		// list.
		while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		// A row with no click listener of its own is clicked as a list item, so the adapter view's
		// item listener receives its position and id.
		if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
	}

	/** Finds the view in the dialog on screen, then in the screen, scrolling their lists to it. */
	private View find(String target) {
		// The latest dialog is searched before the activity, and only while it is showing. A view
		// in an open dialog therefore wins over one with the same id or text behind it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<View> roots = new ArrayList<View>();
		if (dialog != null && dialog.isShowing()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		roots.add(screen.getWindow().getDecorView());
		for (View root : roots) {
			View view = find(root, target);
			// If no laid-out view matches, each list is scrolled one position at a time, with 100
			// ms of looper time to lay out new rows. Scrolling stops at the first match or after
			// the last position.
			for (AdapterView<?> list : views(root, AdapterView.class)) {
				for (int position = 0; view == null && position < list.getCount(); position++) {
					list.setSelection(position);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					view = find(list, target);
				}
			}
			if (view != null) {
				return view;
			}
		}
		// Fails the whole run rather than skipping the step.
		throw new AssertionError("not on screen: " + target);
	}

	/** The views of the type under the view, itself included. */
	private static <T> List<T> views(View view, Class<T> type) {
		List<T> views = new ArrayList<T>();
		// The starting view is tested too, so a root of the asked type is in the list before its
		// descendants, in depth-first order.
		if (type.isInstance(view)) {
			views.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views.addAll(views(((ViewGroup) view).getChildAt(i), type));
		}
		return views;
	}

	private View find(View root, String target) {
		// A target that names an id resource is tried as an id first. getIdentifier returns 0 for
		// an unknown name, and the search then falls back to visible text.
		int id = screen.getResources().getIdentifier(target, "id", screen.getPackageName());
		if (id != 0 && root.findViewById(id) != null) {
			return root.findViewById(id);
		}
		for (TextView view : views(root, TextView.class)) {
			// Only shown views whose text is exactly equal match, and the first one in depth-first
			// layout order is returned.
			if (view.isShown() && target.contentEquals(view.getText())) {
				return view;
			}
		}
		return null;
	}

	/** Moves to the screen that was asked for, if any, and shows what is on screen. */
	private void follow() throws Exception {
		// Reads only the next unconsumed start request, so each call opens at most one new
		// activity.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		if (intent != null && intent.getComponent() != null) {
			// A screen that finished itself while starting the next one is not kept for back.
			if (!screen.isFinishing()) {
				below.push(screen);
			}
			screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			settle();
		} else if (intent != null) {
			System.out.println("[intent] " + intent);
		}
		show();
	}

	private void show() throws Exception {
		// Runs pending main-thread work first, so the printed texts and the capture reflect the
		// latest state.
		shadowOf(Looper.getMainLooper()).idle();
		// For example, the third capture taken while HomeActivity is current is named
		// 03-HomeActivity.
		String name = String.format("%02d-%s", ++shot, screen.getClass().getSimpleName());
		System.out.println("== " + name + (screen.isFinishing() ? " (finished)" : ""));
		for (String text : texts(screen)) {
			System.out.println("  " + text.replace("\n", "\n  "));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  [dialog] " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
			// Clearing the latest toast keeps one toast from being printed again under later
			// screens.
			ShadowToast.reset();
		}
		if (screen instanceof FragmentActivity) {
			showMaps(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
		}
		View root = screen.getWindow().getDecorView();
		for (WebView web : views(root, WebView.class)) {
			if (web.isShown()) {
				System.out.println("  [web] " + shadowOf(web).getLastLoadedUrl());
			}
		}
		// Capture is skipped while the decor view has no size, because a bitmap cannot be created
		// with a zero width.
		if (root.getWidth() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/screens", name + ".png");
			// The folder is resolved against the working directory and created if it is missing.
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** Prints the pins and the number of lines of each map stand-in on screen. */
	private void showMaps(List<Fragment> fragments) {
		// A null fragment list is treated as empty.
		for (Fragment fragment : fragments == null ? new ArrayList<Fragment>() : fragments) {
			// Skips fragments that have no view, whose view is not shown, or that are marked not
			// visible to the user.
			if (fragment == null || fragment.getView() == null || !fragment.getView().isShown() || !fragment.getUserVisibleHint()) {
				continue;
			}
			if (fragment instanceof SupportMapFragment) {
				GoogleMap map = ((SupportMapFragment) fragment).getMap();
				List<String> pins = new ArrayList<String>();
				for (Marker marker : map.getMarkers()) {
					pins.add(marker.getTitle());
				}
				System.out.println("  [map] " + String.join(" | ", pins) + " (lines: " + map.getPolylines().size() + ")");
			}
			// Recurses into child fragments, so maps nested in other fragments are printed too.
			showMaps(fragment.getChildFragmentManager().getFragments());
		}
	}
}
