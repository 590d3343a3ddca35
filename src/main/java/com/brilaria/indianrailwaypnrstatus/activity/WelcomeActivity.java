/*
 * Decides what a launch shows first. On a first run it shows the welcome layout and records an
 * "App Installed" analytics event; otherwise it forwards at once. launchMode clears the first-time
 * flag, opens SplashActivity or HomeActivity according to a stored preference, and finishes this
 * screen.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

public class WelcomeActivity extends Activity {

	private TextView message_textview;
	private FancyButton im_done,mWatchVideoButton;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The flag is cleared only in launchMode, so a first-run user who leaves without tapping
		// done sees the welcome again and is tracked again on the next launch.
		if (SettingsPreferences.isFirstTimeUser(mContext)) {
			setContentView(R.layout.welcome_layout);
			GoogleAnalyticManager.getInstance().saveTracking(mContext,"App Installed");
			initsView();
		} else {
			// No layout is set on this path, so the view fields stay null.
			launchMode();
		}

	}

	private void launchMode() {
		SettingsPreferences.setFirstTimeUser(mContext, false);

		if (SettingsPreferences.isSplashNeedToShow(mContext)) {
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
		// Finishing removes this screen from the back stack whichever screen was opened.
		finish();
	}

	private void initsView() {
		message_textview = (TextView) findViewById(R.id.message_textview);
		// The app name fills the format placeholder in the welcome_message string.
		String message = String.format(getString(R.string.welcome_message),
				getString(R.string.app_name));
		message_textview.setText(message);
		im_done = (FancyButton) findViewById(R.id.im_done);
		im_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchMode();
			}
		});
		mWatchVideoButton = (FancyButton) findViewById(R.id.watch_button);
		mWatchVideoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if(mContext != null){
			mWatchVideoButton = null;
			mContext = null;
			super.onDestroy();
		}
	}
}
