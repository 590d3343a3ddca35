/*
 * Drives the train route flow under Robolectric against the local railway API server that
 * TestSupport starts. askRoute opens the route form, types a train number, taps search and drains
 * the queued AsyncTasks. The first test follows the started intent to TrainRouteActivity and
 * checks its stop rows, its map pins and the alert a pin opens. It then taps a class, accepts the
 * date picker and checks the seat availability intent and the screen it opens. The second test
 * checks the failure dialog for an unknown train and the toast for a blank number.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.awaitTasks;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.next;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.TestSupport;
import com.brilaria.indianrailwaypnrstatus.activity.fragment.MapFragment;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainRouteTest {

	private static Activity askRoute(String trainNumber) throws Exception {
		TestSupport.startServer();
		Activity form = start(TrainRouteFormActivity.class, new Intent());
		// Polls until the search button has a click listener, since a tap before then does
		// nothing.
		waitFor(() -> form.findViewById(R.id.seat_fabButton).hasOnClickListeners());
		((EditText) form.findViewById(R.id.train_number_edittext)).setText(trainNumber);
		form.findViewById(R.id.seat_fabButton).performClick();
		awaitTasks();
		return form;
	}

	@Test
	public void routeShowsStopsInTheListPinsOnTheMapAndAClassTapChecksItsSeats() throws Exception {
		// next consumes the intent that the form started and opens that screen, here
		// TrainRouteActivity.
		TrainRouteActivity route = (TrainRouteActivity) next(askRoute("12302"));
		ListView list = (ListView) route.findViewById(R.id.list_view);
		waitFor(() -> list != null && list.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view builds a fresh row, and texts joins its visible
			// non-empty texts in layout order, e.g. "1 New Delhi NDLS SRC 16:55 0 0 1 Delhi".
			rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		assertEquals(Arrays.asList("1 New Delhi NDLS SRC 16:55 0 0 1 Delhi",
				"2 Kanpur Central CNB 21:30 21:35 5 440 1 Uttar Pradesh",
				"3 Prayagraj Junction PRYJ 23:45 23:47 2 634 1 Uttar Pradesh",
				"4 Howrah Junction HWH 09:55 DEST 0 1451 2 West Bengal"), rows);

		// Relies on the map tab being the third fragment in the manager's list.
		MapFragment mapTab = (MapFragment) route.getSupportFragmentManager().getFragments().get(2);
		GoogleMap map = ((SupportMapFragment) mapTab.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
		}
		// one pin for each station
		assertEquals(Arrays.asList("NDLS", "CNB", "PRYJ", "HWH"), titles);
		// Calls the marker listener directly with the first pin (NDLS), so the alert should name
		// New Delhi.
		map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("New Delhi"));

		// The test expects the second child of the class strip to be the 2A button.
		TextView classButton = (TextView) ((ViewGroup) route.findViewById(R.id.route_classes_view)).getChildAt(1);
		assertEquals("2A", classButton.getText().toString());
		classButton.performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitTasks();
		// peek leaves the intent queued, so next(route) below can still start it.
		Intent seats = shadowOf(route).peekNextStartedActivity();
		// Flow 11 marks the path into seat availability from the route screen.
		assertEquals(11, seats.getIntExtra("trains_list_screen_flow", 0));
		TrainFormItem form = (TrainFormItem) seats.getSerializableExtra("train_form_item");
		assertEquals(Arrays.asList("2A", "NDLS", "HWH"), Arrays.asList(form.getClasscode(), form.getSourcecode(), form.getDestinationcode()));
		Activity detail = next(route);
		ListView availability = (ListView) detail.findViewById(R.id.list_view);
		waitFor(() -> availability.getAdapter() != null);
		assertEquals(6, availability.getAdapter().getCount());
	}

	@Test
	public void unknownTrainFailsToFetchAndAnEmptyNumberIsAskedFor() throws Exception {
		// The server has no train 99999, so the form shows fetch_failed and starts nothing.
		Activity form = askRoute("99999");
		assertEquals(form.getString(R.string.fetch_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(form).getNextStartedActivity());

		((EditText) form.findViewById(R.id.train_number_edittext)).setText(" ");
		form.findViewById(R.id.seat_fabButton).performClick();
		assertEquals(form.getString(R.string.empty_trainno), ShadowToast.getTextOfLatestToast());
	}
}
