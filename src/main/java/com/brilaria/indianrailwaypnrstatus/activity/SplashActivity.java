package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

/**
 * Shows the app's name for AppConstants.SPLASH_DURATION, then the update notice when an update
 * is flagged, or Home.
 */
public class SplashActivity extends Activity {

	private Handler mHandler = new Handler();

	private Runnable mLaunchRunnable = new Runnable() {

		@Override
		public void run() {
			Class<?> next = SettingsPreferences.isAppUpdateAvailable(SplashActivity.this)
					? UpdatesActivity.class : HomeActivity.class;
			startActivity(new Intent(SplashActivity.this, next));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		mHandler.postDelayed(mLaunchRunnable, AppConstants.SPLASH_DURATION);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mLaunchRunnable);
		super.onDestroy();
	}
}
