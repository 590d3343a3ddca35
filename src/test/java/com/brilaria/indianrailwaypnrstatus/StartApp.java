package com.brilaria.indianrailwaypnrstatus;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.awaitTasks;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: runs the app in Robolectric against the replacement server, from
 * the launcher activity through the welcome screen (Done) and the splash to Home, then the steps
 * given in -Dsteps ("type:ID=TEXT", "click:ID or shown text", "back", separated by ";"). Prints
 * each screen's texts and saves it as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	private int shot;
	private Activity screen;

	@Test
	public void run() throws Exception {
		TestSupport.startServer();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(AppConstants.class.getPackage().getName().replace(".util", ""));
		screen = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		show();
		step("click:im_done");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.SPLASH_DURATION));
		follow();
		for (String step : System.getProperty("steps", "").split(";")) {
			if (!step.trim().isEmpty()) {
				step(step.trim());
			}
		}
	}

	private void step(String step) throws Exception {
		System.out.println("> " + step);
		if (step.equals("back")) {
			screen.onBackPressed();
		} else if (step.startsWith("type:")) {
			String[] idText = step.substring(5).split("=", 2);
			((TextView) find(idText[0])).setText(idText[1]);
		} else if (step.startsWith("click:")) {
			click(step.substring(6));
		}
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			awaitTasks();
		}
		follow();
	}

	private void click(String target) {
		View view = find(target);
		for (View row = view; !view.hasOnClickListeners() && row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				view = row;
			}
		}
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
	}

	private View find(String target) {
		int id = screen.getResources().getIdentifier(target, "id", screen.getPackageName());
		View view = id == 0 ? null : screen.findViewById(id);
		return view != null ? view : find(screen.getWindow().getDecorView(), target);
	}

	private View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Moves to the screen that was asked for, if any, and shows what is on screen. */
	private void follow() throws Exception {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		if (intent != null && intent.getComponent() != null) {
			screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} else if (intent != null) {
			System.out.println("[intent] " + intent);
		}
		show();
	}

	private void show() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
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
			ShadowToast.reset();
		}
		View root = screen.getWindow().getDecorView();
		if (root.getWidth() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/screens", name + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
