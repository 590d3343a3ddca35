/*
 * Tests the train finder and train suggestions screens reached from Home against the test server.
 * open starts Home, opens the entry with the given title and waits until that screen has turned
 * its button off. search types text, taps the button and waits until either the results view shows
 * or a dialog other than the loading dialog appears. StationLookupTest uses both helpers too.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.startServer;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrainFinderTest {

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	/** Opens Home's entry with this title and waits until the screen has disabled its button. */
	static Activity open(int titleId, final int buttonId) throws Exception {
		final Activity screen = TestSupport.open(start(HomeActivity.class, new Intent()), titleId);
		// The button turns off while the field is empty, so this wait shows the screen has set
		// itself up before anything is typed.
		waitFor(() -> !screen.findViewById(buttonId).isEnabled());
		return screen;
	}

	/** Types the text, taps the button and waits until the fetch ends in the view shown or a dialog. */
	static void search(Activity screen, int fieldId, String text, int buttonId, final View results) throws Exception {
		// Dropping earlier dialogs means a dialog from a previous search cannot end this wait.
		ShadowAlertDialog.reset();
		((TextView) screen.findViewById(fieldId)).setText(text);
		screen.findViewById(buttonId).performClick();
		// A ProgressDialog is itself an AlertDialog, so it is ruled out; otherwise the loading
		// dialog would end the wait before any result.
		waitFor(() -> results.getVisibility() == View.VISIBLE || ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
	}

	@Test
	public void numberOrNameFindsTheTrainWithItsRunDays() throws Exception {
		Activity finder = open(R.string.find_train_finder, R.id.check_find_train_number_button);
		View results = finder.findViewById(R.id.train_finder_view);
		search(finder, R.id.find_train_number_edittext, "12382", R.id.check_find_train_number_button, results);
		// Train 12382 shows its number, name and run days.
		assertEquals(Arrays.asList("12382", "Poorva Express", "Runs on: SUN WED THU"), texts(results));

		finder.findViewById(R.id.reset_view).performClick();
		// Reset clears the earlier result, so the name search below has to show the results view
		// again on its own.
		finder.findViewById(R.id.find_train_name_switcher_textview).performClick();
		// A second of main looper time lets the switch finish collapsing the number section before
		// its visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, finder.findViewById(R.id.find_train_number_expand_layout).getVisibility());
		search(finder, R.id.find_train_name_edittext, "Poorva Express", R.id.check_find_train_name_button, results);
		assertEquals(Arrays.asList("12382", "Poorva Express", "Runs on: SUN WED THU"), texts(results));
	}

	@Test
	public void partOfANameListsTheMatchingTrainsAndTheirCount() throws Exception {
		Activity suggestions = open(R.string.find_train_suggestions, R.id.train_name_number_get_button);
		View list = suggestions.findViewById(R.id.list_view);
		search(suggestions, R.id.train_name_number_edittext, "raj", R.id.train_name_number_get_button, list);
		assertEquals(Arrays.asList("Found:", "2"), texts(suggestions.findViewById(R.id.train_total_view)));
		// "raj" matches two trains, listed with numbers 1 and 2, which agrees with the count of 2
		// above.
		assertEquals(Arrays.asList("1", "12302 - Howrah Rajdhani Express", "2", "12952 - Mumbai Rajdhani Express"), texts(list));
	}

	@Test
	public void unknownNumberFailsAndBlankFieldKeepsTheButtonOff() throws Exception {
		Activity finder = open(R.string.find_train_finder, R.id.check_find_train_number_button);
		View results = finder.findViewById(R.id.train_finder_view);
		search(finder, R.id.find_train_number_edittext, "99999", R.id.check_find_train_number_button, results);
		// An unknown number gets the fetch_failed dialog, and no result is shown.
		assertEquals(finder.getString(R.string.fetch_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.GONE, results.getVisibility());

		((TextView) finder.findViewById(R.id.find_train_number_edittext)).setText("   ");
		// A field of only spaces counts as blank and keeps the button off.
		assertFalse(finder.findViewById(R.id.check_find_train_number_button).isEnabled());
	}
}
