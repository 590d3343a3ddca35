/*
 * Builds the home screen from a PNR field and a menu list, then schedules the daily alarms.
 * addEntry fills two lists side by side, one title and one ready Intent per menu row. The list
 * adapter shows the titles, and a tap starts the Intent at the tapped position. The PNR button
 * reads the field and either opens PNRActivity or shows a toast.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.ArrayList;

/**
 * The app's menu: the PNR field, and one entry for each screen that nothing else opens.
 */
public class HomeActivity extends Activity {

	private EditText mPnrEditText;
	/**
	 * Index i of this list and index i of mEntryIntents belong to the same menu row. Only addEntry
	 * adds to them, and it always adds to both, so they stay equal in length.
	 */
	private ArrayList<String> mEntryTitles = new ArrayList<String>();
	private ArrayList<Intent> mEntryIntents = new ArrayList<Intent>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		mPnrEditText = (EditText) findViewById(R.id.pnr_edittext);
		findViewById(R.id.pnr_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				openPnrStatus();
			}
		});

		// The order of these calls is the order of the rows; a flow of 0 adds no screen-flow
		// extra.
		addEntry(R.string.train_route, TrainRouteFormActivity.class, 0);
		addEntry(R.string.live_train_status, LiveTrainStatusFormActivity.class, 0);
		// Only these two screens get a flow extra, which tells them they were opened from the
		// menu.
		addEntry(R.string.cancelled_trains, CancelledTrainsActivity.class, AppConstants.FLOW_CANCELLED_TRAINS_FROM_MENU);
		addEntry(R.string.rescheduled_trains, RescheduledTrainsActivity.class, AppConstants.FLOW_RESCHEDULLED_TRAINS_FROM_MENU);
		addEntry(R.string.tbs_trains_between_stations, TrainsBetweenStationsFormActivity.class, 0);
		addEntry(R.string.seat_availability, SeatAvailableActivity.class, 0);
		addEntry(R.string.tbs_fare_enquiry, GetFareActivity.class, 0);
		addEntry(R.string.find_train_finder, TrainNameNumberFinderActivity.class, 0);
		addEntry(R.string.find_train_suggestions, TrainsSuggestionActivity.class, 0);
		addEntry(R.string.find_station_suggestions, StationSuggestionActivity.class, 0);
		addEntry(R.string.find_station_code_to_name, StationCodeToNameActivity.class, 0);
		addEntry(R.string.find_station_name_to_code, StationNameToCodeActivity.class, 0);
		addEntry(R.string.arrival_trains_arriving, TrainsArrivalAtStationsActivity.class, 0);
		addEntry(R.string.berth_calculator, BerthSeatCalculationActivity.class, 0);
		addEntry(R.string.seat_maps, BerthCalculatorActivity.class, 0);
		addEntry(R.string.links, RailEnquiryLinkActivity.class, 0);
		addEntry(R.string.feedback, FeedBackActivity.class, 0);
		addEntry(R.string.settings, SettingsActivity.class, 0);

		ListView menuListView = (ListView) findViewById(R.id.menu_listview);
		// The adapter reads mEntryTitles, which every addEntry call above has already filled.
		menuListView.setAdapter(new ArrayAdapter<String>(this, R.layout.home_item_layout, mEntryTitles));
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes mEntryIntents directly, so the Intent built for that
				// row is started on each tap.
				startActivity(mEntryIntents.get(position));
			}
		});
		// Runs on every creation of this activity, not only on the first launch.
		scheduleAlarms();
	}

	/**
	 * Opens the PNR status for a full 10-digit PNR; otherwise says what is missing.
	 */
	private void openPnrStatus() {
		String pnr = mPnrEditText.getText().toString().trim();
		// The trimmed length is the only test here. " 1234 " trims to 4 characters and gets the
		// toast, while any string of exactly PNR_MAX_COUNT characters is passed on as the PNR
		// extra.
		if (pnr.length() == AppConstants.PNR_MAX_COUNT) {
			startActivity(new Intent(this, PNRActivity.class).putExtra(AppConstants.EXTRA_PNR_NUMBER, pnr));
		} else {
			AppUtils.showToast(this, getString(R.string.empty_pnr));
		}
	}

	/**
	 * Builds each Intent once, up front. A flow of 0 puts no EXTRA_SCREEN_FLOW on it, so the
	 * target screen finds no such extra.
	 */
	private void addEntry(int titleId, Class<?> screen, int flow) {
		Intent intent = new Intent(this, screen);
		if (flow != 0) {
			intent.putExtra(AppConstants.EXTRA_SCREEN_FLOW, flow);
		}
		mEntryTitles.add(getString(titleId));
		mEntryIntents.add(intent);
	}

	/**
	 * The alarms that BootReceiver sets again after a reboot; the train alerts only while their
	 * settings are on.
	 */
	private void scheduleAlarms() {
		// The analytics send is scheduled daily with no setting check.
		AppUtils.scheduleAnalyticSend(this, AlarmManager.INTERVAL_DAY);
		// Each train alert is scheduled only when its setting is on at the time this activity is
		// created.
		if (SettingsPreferences.isCancelledTrainsNotify(this)) {
			AppUtils.scheduleCancelledTrains(this, AlarmManager.INTERVAL_DAY);
		}
		if (SettingsPreferences.isRescheduledTrainsNotify(this)) {
			AppUtils.scheduleReschedulledTrains(this, AlarmManager.INTERVAL_DAY);
		}
	}
}
