/*
 * Takes a train name or number typed by the user, fetches autocomplete suggestions for it on a
 * background AsyncTask through APIManager, and shows them in a list with a total count. The text
 * watcher keeps the fetch button enabled only while the trimmed input is non-empty. A click
 * validates the input again before starting FetchLoadTask. The task stores its result in the
 * shared container field, and onPostExecute either hands off to populateContent or hides the
 * results and shows an error dialog chosen from the response. onDestroy cancels any task and
 * clears mContext and most views, and onPostExecute and populateContent test mContext before
 * touching the screen.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.adapter.TrainSuggestionAdapter;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.TrainAutocompleteContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

public class TrainsSuggestionActivity extends Activity {
	
	private EditText train_number_edittext;

	private FancyButton train_name_number_get_button;

	/**
	 * Trimmed query text. The watcher rewrites it on every edit and doValidation rewrites it
	 * before each fetch; the background task reads it.
	 */
	private String mTrainNameNumber;

	private ListView list_view;
	/**
	 * Latest fetch result, written on the background thread in doInBackground and read on the UI
	 * thread in onPostExecute and populateContent.
	 */
	private TrainAutocompleteContainer mTrainAutocompleteContainer;
	private TrainSuggestionAdapter mTrainSuggestionAdapter;
	/**
	 * At most one task is kept here; startLoadTask cancels the previous one before starting
	 * another.
	 */
	private FetchLoadTask mLoadTask;
	private TextView total_trains_value_textview;
	private RelativeLayout train_total_view;
	private ImageView number_cancel_imageview;
	/**
	 * Set to this in onCreate and cleared in onDestroy, so a null value tells callbacks the screen
	 * is gone.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadUI, because every findViewById in initView searches
		// it.
		setContentView(R.layout.trains_suggestion_layout);
		mContext = this;
		loadUI();
	}

	/**
	 * All view setup is posted back to the UI thread, so the view fields stay null until that
	 * runnable runs. initView must come first because the later calls use the fields it assigns.
	 * The watcher runs last on the field's text, which a recreated screen has already restored; an
	 * empty field clears the listener that clickedListener just set, so the button starts disabled.
	 */
	private void loadUI() {
		Thread mThread = new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						initView();
						initBannerAds();
						clickedListener();
						mNumberEdittextWatcher.onTextChanged(train_number_edittext.getText(), 0, 0, 0);
					}
				});
			};
		};
		mThread.start();
	}

	public void viewClickHandler(View view) {
		if (view.getId() == R.id.back_view) {
			finish();
		} else if (view.getId() == R.id.reset_view) {
			// Setting the text to empty fires the watcher, which hides the cancel icon and
			// disables the fetch button.
			clearText();
			AppUtils.hideKeypad(mContext, train_number_edittext);
			train_number_edittext.requestFocus();
			list_view.setVisibility(View.GONE);
			train_total_view.setVisibility(View.GONE);
		}else if (view.getId() == R.id.info_view) {
			AppUtils.hideKeypad(mContext, train_number_edittext);
			AppUtils.showAlertDialog(mContext,
					getString(R.string.how_to_use_info),
					getString(R.string.trains_suggestion_form_info));
		}

	}

	private void initBannerAds() {
		RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView(this, bottomAdsView,AdsProvider.getBannerId1(mContext));
	}

	private void initView() {
		train_total_view = (RelativeLayout) findViewById(R.id.train_total_view);
		train_name_number_get_button = (FancyButton) findViewById(R.id.train_name_number_get_button);
		total_trains_value_textview = (TextView) findViewById(R.id.total_trains_value_textview);
		list_view = (ListView) findViewById(R.id.list_view);
		train_number_edittext = (EditText) findViewById(R.id.train_name_number_edittext);
		number_cancel_imageview = (ImageView) findViewById(R.id.number_cancel_imageview);

		// Attached here so each later edit updates the button; the starting state comes from the
		// manual onTextChanged call in loadUI.
		train_number_edittext.addTextChangedListener(mNumberEdittextWatcher);
	}

	TextWatcher mNumberEdittextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Whitespace-only input trims to empty and counts as no input, while " 12951 " becomes
			// "12951" and enables the button.
			mTrainNameNumber = s.toString().trim();
			if (!TextUtils.isEmpty(mTrainNameNumber) && mTrainNameNumber.length() > 0) {
				number_cancel_imageview.setVisibility(View.VISIBLE);
				// Enabling calls clickedListener again, because disabling removed the button's
				// click listener.
				enableDisablePNRCheckButton(true);
			} else {
				number_cancel_imageview.setVisibility(View.GONE);
				enableDisablePNRCheckButton(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// not required
		}

		@Override
		public void afterTextChanged(Editable s) {
			// not required
		}
	};

	private void startLoadTask() {
		// Without a connection only the dialog is shown and no task starts.
		if (AppUtils.isInternetConnected(mContext)) {
			if (mLoadTask != null) {
				// Cancelling keeps the old task's onPostExecute from running, so a stale result
				// cannot replace the dialog or list of the new search.
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			mLoadTask = new FetchLoadTask();
			mLoadTask.execute();
		} else {
			AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
		}
	}

	public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the background call; onPostExecute dismisses it, or
			// onDestroy does if the task is still running.
			AppUtils.showLoadingDialog(mContext, getString(R.string.loading_trains_suggestion));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// On success the container is replaced. An exception leaves the field unchanged
				// and returns false, which onPostExecute treats as no container.
				mTrainAutocompleteContainer = APIManager.getInstance().getTrainAutocomplete(
						mContext, mTrainNameNumber);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// A null context means onDestroy has already run, so the dialog is left alone and
			// nothing is shown.
			if(mContext!=null){
				super.onPostExecute(result);
				AppUtils.dismissLoadingDialog();
				// Outcomes: a failed call or null container shows fetch_failed; a response that is
				// not OK shows fetch_failed for CODE_204 and server_error otherwise; an OK
				// response with a null or empty list shows no_trains_suggestions; anything else
				// fills the list.
				if (result && mTrainAutocompleteContainer != null) {
					if (mTrainAutocompleteContainer.isResponseOk()) {
						if (mTrainAutocompleteContainer.getTrainList() != null && mTrainAutocompleteContainer.getTrainList().size()>0) {
							Thread mThread = new Thread(){
								public void run(){
									try{
										runOnUiThread(new Runnable() {
											public void run() {
												populateContent();
											}
										});
										// runOnUiThread from this worker only posts the call, so
										// the sleep delays just the worker's end, not
										// populateContent.
										Thread.sleep(10);
									}catch(InterruptedException e){
										e.printStackTrace();
									}
								}
							};
							mThread.start();
						} else {
							train_total_view.setVisibility(View.GONE);
							list_view.setVisibility(View.GONE);
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_trains_suggestions));
						}
					} else {
						train_total_view.setVisibility(View.GONE);
						list_view.setVisibility(View.GONE);
						// Any code other than CODE_204, including null, falls to the server_error
						// message.
						if(ParserConstants.CODE_204.equals(mTrainAutocompleteContainer.getResponseCode())){
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
						}else{
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
						}
					}
				} else {
					train_total_view.setVisibility(View.GONE);
					list_view.setVisibility(View.GONE);
					AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
				}
			}
		}
	}

	/**
	 * The adapter is created and attached once, then reused. Each later result only replaces its
	 * list through setList. Once onDestroy has cleared mContext and the views, nothing is shown.
	 */
	private void populateContent() {
		Thread mThread = new Thread() {
			public void run() {
				try {
				runOnUiThread(new Runnable() {
					public void run() {
				// Checked when the posted runnable runs, since onDestroy can come between posting
				// and running.
				if (mContext == null) {
					return;
				}
				if (mTrainAutocompleteContainer != null) {
					// The total arrives as a string from the container and is shown unchanged.
					setTotaleTrainsValue(mTrainAutocompleteContainer.getTotal());
					if(mTrainSuggestionAdapter == null){
					mTrainSuggestionAdapter = new TrainSuggestionAdapter(
							mContext);
					list_view.setAdapter(mTrainSuggestionAdapter);
					}
					mTrainSuggestionAdapter.setList(mTrainAutocompleteContainer);
					train_total_view.setVisibility(View.VISIBLE);
					list_view.setVisibility(View.VISIBLE);
				} else {
					list_view.setVisibility(View.GONE);
					train_total_view.setVisibility(View.GONE);
				}
				}
			});
				Thread.sleep(10);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		};
		mThread.start();
	}

	private void setTotaleTrainsValue(String value) {
		total_trains_value_textview
				.setText(value);
	}

	/**
	 * Called from loadUI and again each time the button is enabled; each call replaces both
	 * listeners rather than adding more.
	 */
	private void clickedListener() {
		number_cancel_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.hideKeypad(mContext, train_number_edittext);
				// The emptied text triggers the watcher, which disables the fetch button.
				train_number_edittext.setText("");
				
			}
		});
		train_name_number_get_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.hideKeypad(mContext, train_number_edittext);
				// doValidation re-reads the field, so the query sent is the field's text at click
				// time, not only the watcher's copy.
				if (doValidation()) {
					startLoadTask();
				} else {
					// Reached only with empty input, which normally leaves the button disabled and
					// listener-free.
					AppUtils.showToast(mContext, getString(R.string.total_train_form_error));
				}
			}
		});
	}

	private void clearText() {
		train_number_edittext.setText("");
		mTrainNameNumber = "";
	}

	private boolean doValidation() {
		boolean result = false;
		mTrainNameNumber = train_number_edittext.getText().toString().trim();
		if (!TextUtils.isEmpty(mTrainNameNumber)) {
			result = true;
		}

		return result;
	}

	/**
	 * Enabled state, clickability, background, text colour and the click listener are switched
	 * together, white and active for true, grey and inert for false.
	 */
	private void enableDisablePNRCheckButton(boolean isCheck) {
		train_name_number_get_button.setEnabled(isCheck);
		train_name_number_get_button.setClickable(isCheck);
		if (isCheck) {
			train_name_number_get_button
					.setBackgroundResource(R.drawable.pnr_button_selector);
			train_name_number_get_button.setTextColor(mContext.getResources()
					.getColor(R.color.white));
			clickedListener();
		} else {
			train_name_number_get_button
					.setBackgroundResource(R.drawable.button_disabled);
			train_name_number_get_button.setTextColor(mContext.getResources()
					.getColor(R.color.grey));
			// With no listener, a disabled button cannot start a fetch even if a click reaches it.
			train_name_number_get_button.setOnClickListener(null);
		}
	}

	@Override
	protected void onDestroy() {
		if(mContext != null){
			if (mLoadTask != null) {
				// A RUNNING task showed the loading dialog but has not reached onPostExecute, so
				// the dialog is dismissed here; a FINISHED task already dismissed it.
				if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			train_name_number_get_button = null;
			mTrainNameNumber = null;
			list_view = null;
			total_trains_value_textview = null;
			train_number_edittext = null;
			// Clearing the context is the signal that onPostExecute and populateContent test.
			mContext = null;
			super.onDestroy();
		}
		
	}
}
