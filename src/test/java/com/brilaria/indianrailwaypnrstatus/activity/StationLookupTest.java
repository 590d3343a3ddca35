/*
 * Looks stations up from Home's entries against the test server, reusing the open and search
 * helpers of TrainFinderTest. Each lookup's count and rows are checked. An unknown code brings up
 * a dialog and hides the list, and a blank field keeps the button off. One test closes the screen
 * after the stations come back but before the list is filled.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.startServer;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static com.brilaria.indianrailwaypnrstatus.activity.TrainFinderTest.open;
import static com.brilaria.indianrailwaypnrstatus.activity.TrainFinderTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class StationLookupTest {

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	/** Opens the screen from Home, looks the text up and returns the count and the rows shown. */
	private static List<String> lookUp(int titleId, String text) throws Exception {
		// The button starts off while the field is empty, so open waits for that before typing.
		Activity screen = open(titleId, R.id.train_name_number_get_button);
		search(screen, R.id.train_name_number_edittext, text, R.id.train_name_number_get_button,
				screen.findViewById(R.id.list_view));
		// The count view comes first, then each list row as its number, name and code, and the
		// state where the screen shows one.
		List<String> shown = texts(screen.findViewById(R.id.train_total_view));
		shown.addAll(texts(screen.findViewById(R.id.list_view)));
		return shown;
	}

	@Test
	public void codeGivesTheStationNameAndState() throws Exception {
		assertEquals(Arrays.asList("Found:", "1", "1", "New Delhi", "NDLS", "Delhi"),
				lookUp(R.string.find_station_code_to_name, "NDLS"));
	}

	@Test
	public void nameGivesEveryMatchingStationWithCodeAndState() throws Exception {
		// "delhi" matches two stations, each shown with its code and state.
		assertEquals(Arrays.asList("Found:", "2", "1", "New Delhi", "NDLS", "Delhi", "2", "Delhi Junction", "DLI", "Delhi"),
				lookUp(R.string.find_station_name_to_code, "delhi"));
	}

	@Test
	public void partOfANameSuggestsTheMatchingStationsWithCodes() throws Exception {
		// Suggestion rows carry no state, only the number, name and code.
		assertEquals(Arrays.asList("Found:", "2", "1", "New Delhi", "NDLS", "2", "Delhi Junction", "DLI"),
				lookUp(R.string.find_station_suggestions, "delhi"));
	}

	@Test
	public void unknownCodeFindsNoStationAndBlankFieldKeepsTheButtonOff() throws Exception {
		Activity screen = open(R.string.find_station_code_to_name, R.id.train_name_number_get_button);
		View list = screen.findViewById(R.id.list_view);
		search(screen, R.id.train_name_number_edittext, "XXXX", R.id.train_name_number_get_button, list);
		assertEquals(screen.getString(R.string.no_station_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With no station found, the list stays hidden.
		assertEquals(View.GONE, list.getVisibility());

		((TextView) screen.findViewById(R.id.train_name_number_edittext)).setText("   ");
		// A field of only spaces counts as blank.
		assertFalse(screen.findViewById(R.id.train_name_number_get_button).isEnabled());
	}

	/** The stations come back, then the screen closes before the list it posted is filled. */
	@Test
	public void listThatArrivesAsTheScreenClosesIsDropped() throws Exception {
		// The activity is built through a controller here, so the test can destroy it mid-flow.
		ActivityController<StationNameToCodeActivity> controller = Robolectric.buildActivity(StationNameToCodeActivity.class).setup();
		final Activity screen = controller.get();
		waitFor(() -> !screen.findViewById(R.id.train_name_number_get_button).isEnabled());
		((TextView) screen.findViewById(R.id.train_name_number_edittext)).setText("delhi");
		screen.findViewById(R.id.train_name_number_get_button).performClick();
		// The serial executor runs its tasks one at a time in order, so once this empty task has
		// run, every task queued before it, such as the lookup, has finished.
		FutureTask<Void> lookedUp = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(lookedUp);
		lookedUp.get();
		// Main looper tasks are run one at a time until the loading dialog closes, which stops
		// before the posted filling of the list.
		while (ShadowDialog.getLatestDialog().isShowing()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The screen is destroyed, then after a short pause for anything still being posted, the
		// looper is idled so the fill runs against the closed screen. The test asserts nothing, so
		// it passes if no exception is raised.
		controller.destroy();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
