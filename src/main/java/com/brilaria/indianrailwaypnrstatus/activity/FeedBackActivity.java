/*
 * Collects a feedback message from the user and hands it to an email app. Pressing send trims the
 * text. A non-empty message is wrapped with the app version, device model and Android release into
 * a mail body, offered through a mailto intent, and then the screen closes. An empty message only
 * raises a toast.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

public class FeedBackActivity extends Activity {

	private RelativeLayout mRootLayout;
	private Context mContext;
	private FancyButton mSendButton;
	private EditText mMessageEdittext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		mContext = this;
		initsView();
	}
	
	private void initsView(){
		mMessageEdittext = (EditText) findViewById(R.id.message_edittext);
		mSendButton = (FancyButton) findViewById(R.id.send_button);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming means a message of only spaces or newlines counts as empty, so it gets
				// the toast instead of an email.
				String message = mMessageEdittext.getText().toString().trim();
				if(!TextUtils.isEmpty(message)){
					composeEmail(message);
					// The screen closes even when no email app could be opened, because
					// composeEmail handles that failure itself with a toast.
					finish();
				} else {
					AppUtils.showToast(mContext, getString(R.string.compose_email_msg_empty));
				}
			}
		});
	}
	
	private void composeEmail(String message) {
		try {
			String deviceName = "", osVersion = "", appversion = "", body = "";
			// This inner try lets the mail still go out if collecting the details fails. Fields
			// not yet set stay empty, so if getPackageInfo throws, the version and the whole body
			// are sent as empty strings.
			try {
				deviceName = Build.MODEL;
				osVersion = Build.VERSION.RELEASE;
				PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
				appversion = getString(R.string.app_version) + " " + pInfo.versionName;
				// Each part is separated by a blank line: app name, version, device model, OS
				// release, then the user's message.
				body = getString(R.string.app_name_feedback) + " " + getString(R.string.app_name) + " " + "\n\n" + appversion + "\n\n" + getString(R.string.device_name_feedback) + " " + deviceName + " " + "\n\n" + getString(R.string.os_version) + " " + osVersion + "\n\n" + getString(R.string.your_message) + " " + message;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// SENDTO with a mailto data URI offers only email apps. If none is installed,
			// startActivity throws and the outer catch shows the no-email-client toast.
			Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
			intent.setData(Uri.parse("mailto:feedback@app.example"));
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_about) + " " + getString(R.string.app_name) + " " + appversion);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("TEST", "Error:" + e.getMessage());
			AppUtils.showToast(mContext, getString(R.string.no_email_client));
		}
	}

	public void viewClickHandler(View view) {
		if (view.getId() == R.id.back_view){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mContext != null) {
			mRootLayout = null;
			mSendButton = null;
			mMessageEdittext = null;
			mContext = null;
			super.onDestroy();
		}
	}
	
}
