/*
 * Shows a stored app-update message with a later and an update choice, and removes the
 * notification that opened the screen. The text shown is read from SettingsPreferences. The
 * notification id comes from the launching intent's "update_id" extra. Both buttons clear the
 * update-available flag; later opens HomeActivity, update calls AppUtils.updateApp, and either way
 * the screen closes.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

public class UpdatesActivity extends Activity{
	private RelativeLayout mRootLayout,mTitleBarView;
	private FancyButton mLaterButton, mUpdateButton;
	private TextView mMessageTextview;
	private String mUpdateMessage;
	private Context mContext;
	private int mNotification_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updates_layout);
		mContext = this;
		// Must run before the intent is read, because it assigns mMessageTextview, which is set
		// just after.
		initsView();
		if(getIntent() != null){
			mUpdateMessage = getIntent().getStringExtra("update_msg");
			// Defaults to 0 when the extra is missing, and 0 skips the notification cancel below.
			mNotification_ID = getIntent().getIntExtra("update_id", 0);
			mMessageTextview.setText(SettingsPreferences
					.getUpdateMessage(mContext));
			if (mNotification_ID != 0) {
				NotificationManager notificationManager = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// this is for dismiss notification
				notificationManager.cancel(mNotification_ID);
			}
		}else{
			finish();
		}
	}

	private void initsView() {	
		mMessageTextview = (TextView) findViewById(R.id.message_textview);
		mLaterButton = (FancyButton) findViewById(R.id.later_button);
		mLaterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is cleared before leaving, so either button settles the pending update.
				SettingsPreferences.setAppUpdateAvailable(mContext, false);
				launchMode();
			}
		});
		
		mUpdateButton = (FancyButton) findViewById(R.id.update_button);
		mUpdateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingsPreferences.setAppUpdateAvailable(mContext, false);
				AppUtils.updateApp(mContext);
				finish();
			}
		});
	}

	/**
	 * Opens the home screen, then finishes so Back does not return to this prompt.
	 */
	private void launchMode() {
		Intent intent = new Intent(mContext, HomeActivity.class);
		startActivity(intent);
		finish();
		
	}
	
	@Override
	protected void onDestroy() {
		if(mContext != null){
			mTitleBarView = null;
			mRootLayout = null;
			mLaterButton = null;
			mUpdateButton = null;
			mMessageTextview = null;
			mContext = null;
			super.onDestroy();
		}
	}

}
