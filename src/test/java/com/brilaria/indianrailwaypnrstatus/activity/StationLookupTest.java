package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.startServer;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.activity.TrainFinderTest.open;
import static com.brilaria.indianrailwaypnrstatus.activity.TrainFinderTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StationLookupTest {

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	/** Opens the screen from Home, looks the text up and returns the count and the rows shown. */
	private static List<String> lookUp(int titleId, String text) throws Exception {
		Activity screen = open(titleId, R.id.train_name_number_get_button);
		search(screen, R.id.train_name_number_edittext, text, R.id.train_name_number_get_button,
				screen.findViewById(R.id.list_view));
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
		assertEquals(Arrays.asList("Found:", "2", "1", "New Delhi", "NDLS", "Delhi", "2", "Delhi Junction", "DLI", "Delhi"),
				lookUp(R.string.find_station_name_to_code, "delhi"));
	}

	@Test
	public void partOfANameSuggestsTheMatchingStationsWithCodes() throws Exception {
		assertEquals(Arrays.asList("Found:", "2", "1", "New Delhi", "NDLS", "2", "Delhi Junction", "DLI"),
				lookUp(R.string.find_station_suggestions, "delhi"));
	}

	@Test
	public void unknownCodeFindsNoStationAndBlankFieldKeepsTheButtonOff() throws Exception {
		Activity screen = open(R.string.find_station_code_to_name, R.id.train_name_number_get_button);
		View list = screen.findViewById(R.id.list_view);
		search(screen, R.id.train_name_number_edittext, "XXXX", R.id.train_name_number_get_button, list);
		assertEquals(screen.getString(R.string.no_station_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.GONE, list.getVisibility());

		((TextView) screen.findViewById(R.id.train_name_number_edittext)).setText("   ");
		assertFalse(screen.findViewById(R.id.train_name_number_get_button).isEnabled());
	}
}
