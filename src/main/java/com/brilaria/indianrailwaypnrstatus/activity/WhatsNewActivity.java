/*
 * Shows the app's version history as an expandable list and, when a newer published version code
 * is stored in settings, adds an update header that opens the store listing. onCreate reads the
 * launch flag, then loadUI runs initView, getCurrentVersion, showUpdateButton and startTask in
 * that order. LoadTask turns the string-array resources into VersionHistoryItem objects in the
 * background, and onPostExecute hands them to the adapter. When the screen was opened from the
 * splash flow, leaving it starts HomeActivity first.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.adapter.WhatsNewAdapter;
import com.brilaria.indianrailwaypnrstatus.model.VersionHistoryItem;
import com.brilaria.indianrailwaypnrstatus.util.Logging;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.ArrayList;

public class WhatsNewActivity extends Activity {
	private RelativeLayout mRootLayout, mTitleBarView;
	private ExpandableListView mExpandableListView;
	/**
	 * Entries from R.array.version_string, each split on commas into heading, version code and
	 * date.
	 */
	private String[] heading;
	/**
	 * History line arrays matched to headings by index: LoadTask reads entry i for heading i.
	 */
	private ArrayList<String[]> mArrayList;
	private Context mContext;
	private LoadTask mLoadTask;
	private ArrayList<VersionHistoryItem> mVersionHistoryItem;
	private WhatsNewAdapter mWhatsNewExpandableAdapter;
	private Button mUpdate_button;
	private LayoutInflater mLayoutInflator;
	private int mCurrentVersion;
	/**
	 * True when launched with the "whats_new" extra; back navigation then opens HomeActivity
	 * before finishing.
	 */
	private boolean isFromSplash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whats_new_layout);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFromSplash = bundle.getBoolean("whats_new");
		}

		loadUI();
	}

	private void loadUI() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Posted back to the UI thread, so the steps run on the main thread in this order.
				// initView must come first because showUpdateButton and LoadTask use the list
				// view, heading and mArrayList it sets up. getCurrentVersion must precede
				// showUpdateButton, which reads mCurrentVersion.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initView();
						getCurrentVersion();
						showUpdateButton();
						startTask();
					}
				});
			}
		};
		thread.start();
	}

	private void updateClicked() {
		try {
			// Tries the store app's market scheme first; if no activity handles it, the web
			// listing for the same package id is opened instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
		}
	}

	public void viewClickHandler(View v) {
		if (v.getId() == R.id.back_view) {
			if (isFromSplash) {
				startActivity(new Intent(mContext, HomeActivity.class));
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (isFromSplash) {
			startActivity(new Intent(mContext, HomeActivity.class));
		}
		super.onBackPressed();
	}

	private void showUpdateButton() {
		// A zero on either side means the version is unknown, because nothing published is stored
		// or the package lookup failed, so no button is shown. Example: published 12 against
		// installed 10 adds the header; 10 against 10 does not.
		if ((0 != SettingsPreferences.getPublishedVersion(mContext)) && (0 != mCurrentVersion)) {
			if (SettingsPreferences.getPublishedVersion(mContext) > mCurrentVersion) {
				mLayoutInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View updateViewButton = mLayoutInflator.inflate(R.layout.update_button_header, null);
				mUpdate_button = (Button) updateViewButton.findViewById(R.id.update_button);
				mUpdate_button.setText(getString(R.string.update_available));
				// The header goes in here, before populateVersionDetailList sets the adapter
				// later, which older ListView versions require for header views.
				mExpandableListView.addHeaderView(updateViewButton);
				mUpdate_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateClicked();
					}
				});
			}
		}
	}

	private void initView() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.about_list_view);
		mExpandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		heading = getResources().getStringArray(R.array.version_string);
		mArrayList = new ArrayList<String[]>();
		mVersionHistoryItem = new ArrayList<VersionHistoryItem>();
		mArrayList.add(getResources().getStringArray(R.array.version1_history));

	}

	private void getCurrentVersion() {
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			mCurrentVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// version stays 0, so no update button is shown
		}
	}

	private void startTask() {
		if (mLoadTask != null) {
			mLoadTask.cancel(true);
			mLoadTask = null;
		}
		mLoadTask = new LoadTask();
		mLoadTask.execute();
	}

	private void populateVersionDetailList() {
		Thread thread = new Thread() {

			@Override
			public void run() {
				try {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// mVersionHistoryItem is null after onDestroy, so nothing is bound
							// then. The adapter is created once and reused, and group 0 is
							// expanded so the first heading's notes show open.
							if (mVersionHistoryItem != null) {
								if (mWhatsNewExpandableAdapter == null) {
									mWhatsNewExpandableAdapter = new WhatsNewAdapter(mContext);
									mExpandableListView.setAdapter(mWhatsNewExpandableAdapter);
								}
								mWhatsNewExpandableAdapter.setList(mVersionHistoryItem);
								mExpandableListView.expandGroup(0);
							}
						}
					});
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	@Override
	protected void onDestroy() {
		// References are cleared only while mContext is still set; LoadTask.onPostExecute checks
		// mContext to skip binding after this.
		if (null != mContext) {
			mArrayList = null;
			mRootLayout = null;
			mTitleBarView = null;
			mExpandableListView = null;
			mVersionHistoryItem = null;
			mWhatsNewExpandableAdapter = null;
			mContext = null;
			super.onDestroy();
		}
	}

	public class LoadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				for (int i = 0; i < heading.length; i++) {
					ArrayList<String> statementList = new ArrayList<String>();
					VersionHistoryItem item = new VersionHistoryItem();
					// Each heading entry is read as "heading,versionCode,date"; fewer than three
					// fields throws, and the catch below turns that into a false result.
					String[] headingFields = heading[i].split(",");
					if (headingFields != null) {
						item.setHeading(headingFields[0]);
						item.setVersionCode(headingFields[1]);
						item.setDate(headingFields[2]);
					}
					String[] historyLines = mArrayList.get(i);
					// Statements are numbered from 1. Subtext and count are overwritten on each
					// pass, so they end up holding the last line numbered from 0 and its index.
					// Example: lines {"A","B"} give statements "1. A" and "2. B", subtext "1. B"
					// and count 1.
					for (int j = 0; j < historyLines.length; j++) {
						statementList.add((j + 1) + "." + " " + historyLines[j]);
						item.setSubtext((j) + "." + " " + historyLines[j]);
						item.setStatement(statementList);
						item.setCount(j);
					}
					mVersionHistoryItem.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logging.d("Error-->" + e.getMessage());
				// Items added before the failure stay in mVersionHistoryItem.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The result flag is not checked: whatever items were built are shown, unless the
			// activity has already been destroyed.
			if (null != mContext) {
				super.onPostExecute(result);
				populateVersionDetailList();
			}
		}
	}

}
