package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

/**
 * Shows the app's name for AppConstants.SPLASH_DURATION, then the update notice when an update
 * is flagged, what's new on the first start of a new version, or Home.
 */
public class SplashActivity extends Activity {

	private Handler mHandler = new Handler();

	private Runnable mLaunchRunnable = new Runnable() {

		@Override
		public void run() {
			Class<?> next = SettingsPreferences.isAppUpdateAvailable(SplashActivity.this)
					? UpdatesActivity.class : isNewVersion() ? WhatsNewActivity.class : HomeActivity.class;
			startActivity(new Intent(SplashActivity.this, next)
					.putExtra(AppConstants.EXTRA_FOR_WHATS_NEW, next == WhatsNewActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		mHandler.postDelayed(mLaunchRunnable, AppConstants.SPLASH_DURATION);
	}

	/**
	 * True on the first start of another version than the one run before (kept under
	 * SettingsPreferences.IS_NEW_VERSION); a first install, with none before, gets the welcome.
	 */
	private boolean isNewVersion() {
		SharedPreferences prefs = getSharedPreferences("rail_pref", MODE_PRIVATE);
		String lastVersion = prefs.getString(SettingsPreferences.IS_NEW_VERSION, null);
		String version = null;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		prefs.edit().putString(SettingsPreferences.IS_NEW_VERSION, version).commit();
		return lastVersion != null && !lastVersion.equals(version);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mLaunchRunnable);
		super.onDestroy();
	}
}
