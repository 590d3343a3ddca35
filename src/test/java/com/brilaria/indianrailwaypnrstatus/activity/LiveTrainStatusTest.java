/*
 * Drives the live train status form against the test server and checks the results: a finished
 * run's stop list and route map, the server's message for a day the train does not run, the toast
 * for a blank number, and the form's font. The private ask fills in the form, submits it and
 * returns the form itself. A test follows next from the form to reach the status screen, and next
 * again from there to reach the route map.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.awaitTasks;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.next;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.pickDate;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.startServer;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static com.brilaria.indianrailwaypnrstatus.activity.TrainsArrivalAtStationsTest.map;
import static com.brilaria.indianrailwaypnrstatus.activity.TrainsArrivalAtStationsTest.pinTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.util.FontUtils;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveTrainStatusTest {

	/**
	 * Each call starts the server and a fresh form, so the two asks in one test share no screen.
	 */
	private Activity ask(String train, int year, int month, int day) throws Exception {
		startServer();
		Activity form = start(LiveTrainStatusFormActivity.class, new Intent());
		// Typing and clicking before the button has its listener would do nothing, so the wait
		// comes first.
		waitFor(() -> form.findViewById(R.id.seat_fabButton).hasOnClickListeners());
		((EditText) form.findViewById(R.id.train_number_edittext)).setText(train);
		// The month is given as on a calendar: 2026, 12, 10 later shows as the start date
		// 10-12-2026.
		pickDate(form, year, month, day);
		form.findViewById(R.id.seat_fabButton).performClick();
		awaitTasks();
		return form;
	}

	@Test
	public void aFinishedRunListsEveryStopDepartedWithItsTimesAndPinsItOnTheMap() throws Exception {
		Activity status = next(ask("12302", 2026, 12, 10));
		ListView list = (ListView) status.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		// Texts four to nine are label and value pairs, and the current position gives the arrival
		// at the last stop with its delay.
		assertEquals(Arrays.asList("Current position", "Reached Howrah Junction (HWH) at 10:30, 35 mins late",
				"Start date", "10-12-2026", "Train no.", "12302"), texts(status).subList(4, 10));
		// A ListView has no child rows until it is laid out, so populateItems builds them before
		// they are counted.
		shadowOf(list).populateItems();
		assertEquals(4, list.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals("Departed", texts(list.getChildAt(i)).get(1));
		}
		// Kanpur is 15 minutes late: it arrived at 21:45 against 21:30 and left at 21:50 against
		// 21:35.
		assertEquals(Arrays.asList("Kanpur Central (CNB)", "Departed", "Scheduled: arr 21:30, dep 21:35",
				"Actual/expected: arr 21:45, dep 21:50", "Day 1, 440 km, 10-12-2026", "15 mins late"), texts(list.getChildAt(1)));

		status.findViewById(R.id.route_textview).performClick();
		FragmentActivity route = (FragmentActivity) next(status);
		// The map fills in after the screen opens. Four stops give four pins and three stretches
		// between consecutive stops, hence at least three lines.
		waitFor(() -> map(route) != null && pinTitles(map(route)).size() == 4 && map(route).getPolylines().size() >= 3);
		GoogleMap map = map(route);
		assertEquals("[NDLS, CNB, PRYJ, HWH]", pinTitles(map).toString());
		// every stretch was run late
		assertEquals(Color.RED, map.getPolylines().get(0).getColor());
		// The last marker is Howrah, the final stop.
		map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(map.getMarkers().size() - 1));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Howrah Junction"));
	}

	@Test
	public void aDayTheTrainDoesNotRunShowsTheServersErrorAndAnEmptyNumberIsAskedFor() throws Exception {
		ask("12382", 2027, 1, 18);
		assertEquals("Train 12382 does not run on 18-01-2027 (MON)",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ask("", 2026, 12, 10);
		assertEquals("Please enter a train number.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFormsTitleTextsAndFieldShowTheAppsFont() throws Exception {
		Activity form = start(LiveTrainStatusFormActivity.class, new Intent());
		waitFor(() -> form.findViewById(R.id.seat_fabButton).hasOnClickListeners());
		ArrayList<View> views = new ArrayList<View>();
		// Collects the views whose text matches the screen title; a total of three, with the two
		// fields, shows exactly one title matched.
		form.getWindow().getDecorView().findViewsWithText(views, form.getString(R.string.live_train_status), View.FIND_VIEWS_WITH_TEXT);
		views.add(form.findViewById(R.id.date_edittext));
		views.add(form.findViewById(R.id.train_number_edittext));
		Typeface font = FontUtils.getFont(form, "fonts/description.ttf");
		assertEquals(3, views.size());
		for (View view : views) {
			// assertSame needs the very same Typeface object, so this holds only when getFont
			// returns the instance the form applied.
			assertSame(font, ((TextView) view).getTypeface());
		}
	}
}
