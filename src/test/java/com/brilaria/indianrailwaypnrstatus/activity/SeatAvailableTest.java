/*
 * Fills in and submits the seat availability form against the test server. A valid train and
 * stations lead to the detail screen with the server's rows. A station off the route brings up the
 * server's message, and a blank form gets a toast; in both cases no screen is started. ask returns
 * the form, so a test either follows next from it or reads the form's dialog or toast.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.awaitTasks;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.next;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeatAvailableTest {

	/** Fills the form (class 3A from its dialog, quota GN by default) and asks for the seats. */
	private static Activity ask(String train, String source, String destination) throws Exception {
		TestSupport.startServer();
		Activity form = start(SeatAvailableActivity.class, new Intent());
		// Typing and clicking before the button has its listener would do nothing.
		waitFor(() -> form.findViewById(R.id.seat_fabButton).hasOnClickListeners());
		((TextView) form.findViewById(R.id.train_number_edittext)).setText(train);
		((TextView) form.findViewById(R.id.source_edittext)).setText(source);
		((TextView) form.findViewById(R.id.destination_edittext)).setText(destination);
		((TextView) form.findViewById(R.id.date_edittext)).setText("20-01-2027");
		form.findViewById(R.id.class_view).performClick();
		// Item 1 of the class dialog sets 3A.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		form.findViewById(R.id.seat_fabButton).performClick();
		awaitTasks();
		return form;
	}

	@Test
	public void formShowsTheAvailabilityTheServerComputes() throws Exception {
		Activity detail = next(ask("12302", "New Delhi(NDLS)", "Howrah Junction(HWH)"));
		ListView list = (ListView) detail.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		// For the journey date of 20-01-2027, the first two rows are RAC 21 on that day and WL 21
		// the next.
		assertEquals("20-01-2027 RAC 21", String.join(" ", texts(list.getAdapter().getView(0, null, list))));
		assertEquals("21-01-2027 WL 21", String.join(" ", texts(list.getAdapter().getView(1, null, list))));
	}

	@Test
	public void aStationOffTheRouteShowsTheServerErrorAndEmptyStationsAreRefused() throws Exception {
		Activity form = ask("12302", "New Delhi(NDLS)", "Mumbai Central(MMCT)");
		// MMCT is not on train 12302's route, so the server's message is shown as it is.
		assertEquals("Train 12302 does not stop at MMCT",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(form).getNextStartedActivity());

		// With every field empty, the latest toast is the empty-source one.
		form = ask("", "", "");
		assertEquals(form.getString(R.string.empty_source), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
