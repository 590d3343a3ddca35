/*
 * Opens the seat availability detail screen straight from an intent. The intent carries the form's
 * choices and an availability result fetched up front through APIManager. The test checks the rows
 * shown, the date picker's starting month, a refetch when the class is changed and the route
 * screen opened by the tip. rows reads the list one row per string, so whole rows can be compared
 * in order.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.awaitTasks;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.ListView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.TestSupport;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityDetailTest {

	/**
	 * Each row is built fresh through the adapter with no recycled view, and its texts are joined
	 * by spaces, e.g. "20-01-2027 RAC 21".
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	@Test
	public void fetchedAvailabilityShowsItsRowsAndAnotherClassFetchesNewOnes() throws Exception {
		TestSupport.startServer();
		TrainFormItem form = new TrainFormItem();
		form.setTrainNumber("12302");
		form.setSourcecode("NDLS");
		form.setDestinationcode("HWH");
		form.setDoj("19-01-2027");
		form.setClasscode("3A");
		form.setQuotacode("GN");
		// The screen gets both the form and an availability already fetched for 3A, so it first
		// shows without fetching anything itself.
		Intent intent = new Intent().putExtra("trains_list_screen_flow", 4).putExtra("train_form_item", form)
				.putExtra("seat_avail_container", APIManager.getInstance().getSeatAvailability(
						RuntimeEnvironment.getApplication(), "12302", "NDLS", "HWH", "19-01-2027", "3A", "GN"));
		Activity detail = start(SeatAvailabilityDetailActivity.class, intent);
		ListView list = (ListView) detail.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		// Six days of availability follow from the journey date of 19-01-2027.
		assertEquals(Arrays.asList("19-01-2027 AVAILABLE 640", "20-01-2027 RAC 21", "21-01-2027 WL 21",
				"22-01-2027 AVAILABLE 40", "23-01-2027 AVAILABLE 640", "24-01-2027 AVAILABLE 640"), rows(list));
		assertTrue(texts(detail).containsAll(Arrays.asList("New Delhi(NDLS)", "Howrah Junction(HWH)")));

		// the date picker opens on the journey date
		detail.findViewById(R.id.date_view).performClick();
		// DatePicker months count from 0, so 0 is January, the month of the journey date.
		assertEquals(0, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMonth());
		ShadowDialog.getLatestDialog().dismiss();

		detail.findViewById(R.id.class_view).performClick();
		ShadowAlertDialog classes = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Picking 2A fetches again, and the first rows change to 2A's counts of 144 and RAC 7.
		classes.clickOnItem(Arrays.asList(classes.getItems()).indexOf("CLASS-2A"));
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("19-01-2027 AVAILABLE 144", "20-01-2027 RAC 7"), rows(list).subList(0, 2));

		// the tip under the fares opens the train's route
		detail.findViewById(R.id.classes_tip_textview).performClick();
		awaitTasks();
		// The tip starts the route screen with the extra set to 10.
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(TrainRouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(10, route.getIntExtra("trains_list_screen_flow", 0));
	}
}
