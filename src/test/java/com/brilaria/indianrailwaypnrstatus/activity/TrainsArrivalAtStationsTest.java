/*
 * Tests the screen that lists the trains due at a station within a number of hours. search types
 * the station code into train_number_edittext and the hours into source_edittext, taps search and
 * drains the AsyncTasks. The first test checks the header values, the times on the 12302 row and
 * the live route that this row opens. The second test checks the failure dialog for an empty
 * window and the toast for a blank station. map and pinTitles are static and package-visible, so
 * other tests in this package can use them.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.awaitTasks;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.next;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.startServer;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainsArrivalAtStationsTest {

	private Activity search(String station, String hours) throws Exception {
		startServer();
		Activity screen = start(TrainsArrivalAtStationsActivity.class, new Intent());
		waitFor(() -> screen.findViewById(R.id.seat_fabButton).hasOnClickListeners());
		((EditText) screen.findViewById(R.id.train_number_edittext)).setText(station);
		((EditText) screen.findViewById(R.id.source_edittext)).setText(hours);
		screen.findViewById(R.id.seat_fabButton).performClick();
		awaitTasks();
		return screen;
	}

	/** The stand-in map of a live route screen, once its fragment is in. */
	static GoogleMap map(FragmentActivity route) {
		// The fragment is absent until the live route screen adds it, so this returns null until
		// then and callers poll.
		Fragment fragment = route.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		return fragment == null ? null
				: ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.live_status_map)).getMap();
	}

	static List<String> pinTitles(GoogleMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	@Test
	public void listsTheTrainsDueWithinTheHoursAndOpensTheLiveRouteOfOne() throws Exception {
		Activity screen = search("CNB", "24");
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// Makes the ListView build its child rows, so getChildAt below returns real rows.
		shadowOf(list).populateItems();
		assertEquals("Kanpur Central", ((TextView) screen.findViewById(R.id.station_name_value_textview)).getText().toString());
		// The total shown must equal the number of rows in the list.
		assertEquals(String.valueOf(list.getCount()), ((TextView) screen.findViewById(R.id.total_trains_value_textview)).getText().toString());
		// 12302 (due 21:45) and 12312 (06:45) run daily, so both reach Kanpur within 24 hours (bar a cancelled run)
		assertTrue(list.getCount() >= 2);
		// Stays null if no row is 12302, and the click below then fails the test.
		View rajdhani = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// In each row, text 0 is the train number, text 2 the scheduled times and text 3 the
			// expected times.
			if (texts(row).get(0).equals("12302")) {
				rajdhani = row;
				assertEquals("Scheduled: arr 21:30, dep 21:35", texts(row).get(2));
				assertEquals("Expected: arr 21:45, dep 21:50", texts(row).get(3));
			}
		}

		rajdhani.findViewById(R.id.live_status_textview).performClick();
		awaitTasks();
		FragmentActivity route = (FragmentActivity) next(screen);
		// Flow 19 marks the live route opened from this list.
		assertEquals(19, route.getIntent().getIntExtra("trains_list_screen_flow", 0));
		// Waits for the map fragment and all four station pins before the order is checked.
		waitFor(() -> map(route) != null && pinTitles(map(route)).size() == 4);
		assertEquals("[NDLS, CNB, PRYJ, HWH]", pinTitles(map(route)).toString());
	}

	@Test
	public void noTrainInTheWindowAndAnEmptyStationAreReported() throws Exception {
		// Bhopal sees only 12622, due 08:10; Nagpur sees it at 13:50
		search(LocalTime.now().getHour() == 7 || LocalTime.now().getHour() == 8 ? "NGP" : "BPL", "1");
		assertEquals("Could not fetch the details. Please check what you entered and try again.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A blank station code gives a toast and no fetch.
		search("", "4");
		assertTrue(ShadowToast.showedToast("Please enter a station code."));
	}
}
