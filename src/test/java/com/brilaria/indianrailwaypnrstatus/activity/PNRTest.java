/*
 * Opens PNR lookups from the home screen against the test server. The tests check the booking
 * header, the passenger list behind a sliding panel and the route screen it leads to. They also
 * check the error dialogs for unknown and flushed numbers, which close the screen, and the refusal
 * of a five-digit number. open types a number on home, taps the button and returns whatever screen
 * that started. errorOf builds on it to read an error dialog and confirm that OK closes the
 * screen.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.awaitTasks;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.next;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.startServer;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PNRTest {

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@Test
	public void pnrFromHomeShowsBookingAndPassengersAndOpensRoute() throws Exception {
		// The number 4512387690 books three passengers, so both the header and the list adapter
		// count three.
		Activity pnr = open("4512387690");
		final ListView list = (ListView) pnr.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		List<String> shown = texts(pnr);
		for (String text : new String[] { "Howrah Rajdhani Express", "Train No: 12302", "3A", "Date: 20-01-2027",
				"4512387690", "New Delhi(NDLS)", "Howrah Junction(HWH)", "Passengers: 3" }) {
			assertTrue(text, shown.contains(text));
		}
		assertEquals(3, list.getAdapter().getCount());

		View handle = pnr.findViewById(R.id.pnr_slide_handle);
		// Tapping the handle slides the panel up, and idling the main looper lets that change
		// settle before the header and position are read.
		handle.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pnr.getString(R.string.slide_down_to_check_passengers), ((TextView) pnr.findViewById(R.id.slide_header)).getText());
		// A parent top of 0 means the panel now sits at the top of the screen.
		assertEquals(0, ((View) handle.getParent()).getTop());
		assertTrue(texts(list).containsAll(List.of("Passenger 2", "Booking status: W/L 12,GNWL", "Current status: RAC 3")));

		pnr.findViewById(R.id.train_route_button).performClick();
		awaitTasks();
		TrainRouteActivity route = (TrainRouteActivity) next(pnr);
		// The route screen is told by this extra which screen it came from; from a PNR the extra
		// is 12.
		assertEquals(12, route.getIntent().getIntExtra("trains_list_screen_flow", 0));
		ListView stops = (ListView) route.findViewById(R.id.list_view);
		waitFor(() -> stops.getAdapter() != null);
		assertEquals(4, stops.getAdapter().getCount());
	}

	@Test
	public void unknownAndFlushedPnrsSayWhyAndCloseAndAShortPnrOpensNothing() throws Exception {
		// The first number is unknown to the server and the second is flushed, and each gets its
		// own message.
		assertEquals("Could not fetch the details. Please check what you entered and try again.", errorOf("9999999999"));
		assertEquals("Flushed PNR / PNR not yet generated.", errorOf("2101234567"));

		Activity home = start(HomeActivity.class, new Intent());
		((EditText) home.findViewById(R.id.pnr_edittext)).setText("45123");
		home.findViewById(R.id.pnr_button).performClick();
		// No screen is started for 45123, only the empty_pnr toast.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.empty_pnr), ShadowToast.getTextOfLatestToast());
	}

	private Activity open(String number) throws Exception {
		Activity home = start(HomeActivity.class, new Intent());
		((EditText) home.findViewById(R.id.pnr_edittext)).setText(number);
		home.findViewById(R.id.pnr_button).performClick();
		return next(home);
	}

	/** The message of the error dialog, whose OK closes the screen. */
	private String errorOf(String number) throws Exception {
		// The reset drops dialogs from an earlier lookup, so only this number's dialog can end the
		// wait.
		ShadowAlertDialog.reset();
		Activity pnr = open(number);
		// A ProgressDialog is itself an AlertDialog, so the loading dialog is excluded; without
		// this the wait would end before the result.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The OK click posts its work to the main looper, and idling runs it so that isFinishing
		// can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pnr.isFinishing());
		return shadowOf(dialog).getMessage().toString();
	}
}
