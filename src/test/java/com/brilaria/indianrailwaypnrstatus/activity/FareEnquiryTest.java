/*
 * Runs the fare enquiry form opened from Home against the local railway API server. A filled form
 * opens a fare screen that lists each class's fare, and its route link starts the route screen.
 * The senior-age, unknown-train, empty-train and empty-age cases are also checked. fill types
 * every field and taps the seat button; fare then waits for the next screen's classes section.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.awaitTasks;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.next;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.open;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.TestSupport;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FareEnquiryTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every form's fetch reaches the local server.
		TestSupport.startServer();
	}

	@Test
	public void aTrainAndTwoOfItsStationsShowTheFareOfEachClassAndTheRouteOpens() throws Exception {
		Activity form = openForm();
		// the age row focuses the age field and leaves the age typed as it is
		form.findViewById(R.id.age_view).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// At 1451 km, 1451 × 3.30 = 4788.3 rounds to 4790, 1451 × 1.95 = 2829.45 rounds to 2830,
		// and 1451 × 1.40 = 2031.4 rounds to 2030.
		Activity fare = fare(form, "12302", "30");
		// 1451 km: 3.30, 1.95 and 1.40 a km, to the nearest 5 rupees
		assertEquals(Arrays.asList("Back", "Fare Details", "Info", "Howrah Rajdhani Express", "Train No: 12302",
				"Date: 20-01-2027", "Quota", "General Quota(GN)", "From", "New Delhi(NDLS)", "To",
				"Howrah Junction(HWH)", "Route", "First Class AC", "1A", "Rs. 4790", "AC 2 Tier", "2A", "Rs. 2830",
				"AC 3 Tier", "3A", "Rs. 2030"), texts(fare));

		// Tapping Route may fetch first, so queued tasks are drained before the started activity
		// is read.
		fare.findViewById(R.id.route_textview).performClick();
		awaitTasks();
		Intent route = shadowOf(fare).getNextStartedActivity();
		assertEquals(TrainRouteActivity.class.getName(), route.getComponent().getClassName());
		// The route screen receives the train as a serialized TrainItem under "train_item".
		assertEquals("12302", ((TrainItem) route.getSerializableExtra("train_item")).getNumber());
	}

	@Test
	public void theAgeRulesChangeTheFareAndAnUnknownTrainOrAnEmptyAgeFail() throws Exception {
		// a senior pays 60 percent
		List<String> senior = texts(fare(openForm(), "12302", "65"));
		// With the same rounding, 4788.3 × 0.6 = 2872.98 gives 2875, 2829.45 × 0.6 = 1697.67 gives
		// 1700, and 2031.4 × 0.6 = 1218.84 gives 1220.
		assertTrue(senior.toString(), senior.containsAll(Arrays.asList("Rs. 2875", "Rs. 1700", "Rs. 1220")));

		Activity form = openForm();
		// An unknown train number starts no screen and shows the fetch_failed alert.
		fill(form, "99999", "30");
		awaitTasks();
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(form.getString(R.string.fetch_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The same form is reused. An empty train number opens the list of trains between the
		// stations, with flow value 5, instead of a fare.
		fill(form, "", "30");
		awaitTasks();
		Intent trains = shadowOf(form).getNextStartedActivity();
		assertEquals(TrainBetStationListActivity.class.getName(), trains.getComponent().getClassName());
		assertEquals(5, trains.getIntExtra("trains_list_screen_flow", 0));

		fill(form, "12302", "");
		// An empty age is refused with a toast before any fetch, so no awaitTasks is needed before
		// checking that nothing started.
		assertTrue(ShadowToast.showedToast(form.getString(R.string.empty_age)));
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	private static Activity openForm() throws Exception {
		Activity form = open(start(HomeActivity.class, new Intent()), R.string.tbs_fare_enquiry);
		// The seat button's listener is used as the sign that the form has finished setting up.
		waitFor(() -> form.findViewById(R.id.seat_fabButton).hasOnClickListeners());
		return form;
	}

	/** New Delhi to Howrah on 20-01-2027, in the quota of the Settings (GN). */
	private static void fill(Activity form, String train, String age) {
		((TextView) form.findViewById(R.id.train_number_edittext)).setText(train);
		((TextView) form.findViewById(R.id.source_edittext)).setText("New Delhi(NDLS)");
		((TextView) form.findViewById(R.id.destination_edittext)).setText("Howrah Junction(HWH)");
		((TextView) form.findViewById(R.id.date_edittext)).setText("20-01-2027");
		((TextView) form.findViewById(R.id.age_edittext)).setText(age);
		// The tap only queues the fetch; callers drain tasks before reading the result.
		form.findViewById(R.id.seat_fabButton).performClick();
	}

	private static Activity fare(Activity form, String train, String age) throws Exception {
		fill(form, train, age);
		awaitTasks();
		Activity fare = next(form);
		// The fare screen fills in asynchronously, so the test waits until its classes section is
		// visible.
		waitFor(() -> fare.findViewById(R.id.classes_view).getVisibility() == View.VISIBLE);
		return fare;
	}
}
