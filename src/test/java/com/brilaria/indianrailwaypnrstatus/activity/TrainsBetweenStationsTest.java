/*
 * Runs the trains between stations flow from Home under Robolectric, with the local API server
 * started before each test. search fills the source and destination fields, picks a day of January
 * 2027 and taps search. The first test checks the order of trains the server sends, the list
 * screen's header and sorted rows, and what a row's route, fare and class taps start. The second
 * test steps through the sort options, and the third checks the toasts for empty fields and the
 * dialog for a day with no trains. Intents are peeked where the same screen must start next, and
 * consumed where a later tap must be the next one seen.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.awaitTasks;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.next;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.open;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.pickDate;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.TestSupport;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainsBetweenStationContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainsBetweenStationsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void twoStationsAndADateListTheTrainsOfThatDayWhoseRowsOpenRouteFareAndSeats() throws Exception {
		Activity form = openForm();
		// Wednesday 20-01-2027: 12312 leaves Kanpur at 06:10, 12382 at 13:15, 12302 at 21:35
		search(form, "Kanpur Central(CNB)", "Howrah Junction(HWH)", 20);
		// peek keeps the intent queued for next(form); the server's order is by departure from
		// Kanpur.
		Intent sent = shadowOf(form).peekNextStartedActivity();
		assertEquals(Arrays.asList("12312", "12382", "12302"),
				numbers(((TrainsBetweenStationContainer) sent.getSerializableExtra("trains_bet_container")).getTrainItemList()));

		Activity list = next(form);
		ListView listView = listOf(list);
		// The header reads, in order: back label, route, train count 3, Info, the picked date,
		// Sort and the current sort label.
		assertEquals(Arrays.asList("Back", "CNB -> HWH", "3", "Info", "20-01-2027", "Sort", "Travel Time"),
				texts(list).subList(0, 7));
		// shortest journey first
		assertEquals(Arrays.asList("12302", "12382", "12312"), numbers(listView));
		View row = listView.getAdapter().getView(0, null, listView);
		// Travel time for 12302: 21:35 to 09:55 the next day is 12 h 20 min.
		assertEquals(Arrays.asList("12302", "Howrah Rajdhani Express", "Dep CNB 21:35", "Arr HWH 09:55", "Travel 12:20"),
				texts(row).subList(0, 5));

		row.findViewById(R.id.route_textview).performClick();
		awaitTasks();
		// Consuming the route intent here means next(list) below gets the fare intent.
		Intent route = shadowOf(list).getNextStartedActivity();
		assertEquals(TrainRouteActivity.class.getName(), route.getComponent().getClassName());
		// Flow 9 marks a route opened from this list.
		assertEquals(9, route.getIntExtra("trains_list_screen_flow", 0));
		assertEquals("12302", ((TrainItem) route.getSerializableExtra("train_item")).getNumber());

		row.findViewById(R.id.fare_textview).performClick();
		awaitTasks();
		Activity fare = next(list);
		// Waits for the fare classes to appear, which happens only after the fare fetch returns.
		waitFor(() -> fare.findViewById(R.id.classes_view).getVisibility() == View.VISIBLE);
		// 1011 km at the class rates, for the age of the Settings (25), General quota
		assertTrue(texts(fare).toString(), texts(fare).containsAll(Arrays.asList("Kanpur Central(CNB)",
				"Rs. 3335", "Rs. 1970", "Rs. 1415")));

		// Uses the same row view built above, so its buttons reflect the availability of 12302.
		ViewGroup classes = (ViewGroup) row.findViewById(R.id.classes_view);
		assertFalse(classes.getChildAt(0).isEnabled()); // no sleeper on the Rajdhani
		View thirdAc = classes.getChildAt(1);
		assertEquals("3A", ((TextView) thirdAc).getText().toString());
		assertTrue(thirdAc.isEnabled());
		thirdAc.performClick();
		// Item 1 of the quota dialog must be the one that sends quota TQ.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent seats = shadowOf(list).getNextStartedActivity();
		assertEquals(SeatAvailabilityDetailActivity.class.getName(), seats.getComponent().getClassName());
		// Flow 3 marks seat availability opened from this list.
		assertEquals(3, seats.getIntExtra("trains_list_screen_flow", 0));
		TrainFormItem asked = (TrainFormItem) seats.getSerializableExtra("train_form_item");
		assertEquals(Arrays.asList("12302", "3A", "TQ"), Arrays.asList(asked.getTrainNumber(), asked.getClasscode(), asked.getQuotacode()));
	}

	@Test
	public void eachSortFamilyReordersOrFiltersAsItsLabelSays() throws Exception {
		Activity form = openForm();
		search(form, "Kanpur Central(CNB)", "Howrah Junction(HWH)", 20);
		Activity list = next(form);
		ListView listView = listOf(list);

		// Each call opens the sort dialog, taps one option index and polls until the order
		// matches.
		sortBy(list, listView, 5, "12302"); // Night Departure: 21:35 only
		sortBy(list, listView, 3, "12382"); // Afternoon Departure: 13:15 only
		sortBy(list, listView, 6, "12312", "12382", "12302"); // Morning Arrival: 04:20, 07:55, 09:55
		sortBy(list, listView, 11, "12382", "12312", "12302"); // Poorva, Netaji, Howrah Rajdhani
		// The day option keeps all three trains but puts 12382 last.
		sortBy(list, listView, 13, "12312", "12302", "12382"); // Monday: 12382 runs WED THU SUN only
		// Option 0 restores the travel-time order and its label.
		sortBy(list, listView, 0, "12302", "12382", "12312");
		assertEquals("Travel Time", ((TextView) list.findViewById(R.id.sort_edittext)).getText().toString());
	}

	@Test
	public void emptyFieldsAreRefusedAndADateWithoutTrainsSaysSo() throws Exception {
		Activity form = openForm();
		// With every field empty, the first check that fails is the source, so empty_source is
		// shown.
		form.findViewById(R.id.seat_fabButton).performClick();
		assertTrue(ShadowToast.showedToast(form.getString(R.string.empty_source)));
		// Day 0 skips the picker, so the empty_date toast is expected and no screen starts.
		search(form, "Kanpur Central(CNB)", "Howrah Junction(HWH)", 0);
		assertTrue(ShadowToast.showedToast(form.getString(R.string.empty_date)));
		assertNull(shadowOf(form).getNextStartedActivity());

		// the Shatabdi does not run on Tuesdays
		search(form, "Chennai Central(MAS)", "KSR Bengaluru City(SBC)", 19);
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(form.getString(R.string.no_trains_on_this_route), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static Activity openForm() throws Exception {
		Activity form = open(start(HomeActivity.class, new Intent()), R.string.tbs_trains_between_stations);
		waitFor(() -> form.findViewById(R.id.seat_fabButton).hasOnClickListeners());
		return form;
	}

	/** Types the stations, picks the day of January 2027 (0: none) and asks for the trains. */
	private static void search(Activity form, String source, String destination, int day) throws Exception {
		((AutoCompleteTextView) form.findViewById(R.id.source_edittext)).setText(source);
		((AutoCompleteTextView) form.findViewById(R.id.destination_edittext)).setText(destination);
		if (day > 0) {
			// pickDate takes month 1 to 12, so 1 is January.
			pickDate(form, 2027, 1, day);
		}
		form.findViewById(R.id.seat_fabButton).performClick();
		// Drains the fetch so that its intent or dialog is in place before the caller checks.
		awaitTasks();
	}

	private static ListView listOf(Activity list) throws Exception {
		ListView listView = (ListView) list.findViewById(R.id.list_view);
		waitFor(() -> listView.getAdapter() != null);
		return listView;
	}

	private static void sortBy(Activity list, ListView listView, int option, String... expected) throws Exception {
		list.findViewById(R.id.sort_view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		// Polls until the list order matches, failing with a timeout after 10 s.
		waitFor(() -> Arrays.asList(expected).equals(numbers(listView)));
	}

	private static List<String> numbers(ListView listView) {
		List<TrainItem> items = new ArrayList<TrainItem>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Each adapter item must be a TrainItem, or the cast fails the test.
			items.add((TrainItem) listView.getAdapter().getItem(i));
		}
		return numbers(items);
	}

	private static List<String> numbers(List<TrainItem> items) {
		List<String> numbers = new ArrayList<String>();
		for (TrainItem item : items) {
			numbers.add(item.getNumber());
		}
		return numbers;
	}
}
