/*
 * The activity lets the user type a station name and fetch station suggestions through APIManager
 * in a background AsyncTask, then shows a total and a list. UI setup is posted to the UI thread.
 * It finds the views, adds the banner ad and the click listeners, then runs the text watcher once
 * to set the button state. The trimmed name lives in mStationName, which the watcher, the
 * validation and the task all share. The task leaves its result in mStationAutocompleteContainer
 * for populateContent to read, and onDestroy cancels the task and clears mContext, which later
 * callbacks check before touching views.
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
import com.brilaria.indianrailwaypnrstatus.adapter.StationSuggestionAdapter;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.StationAutocompleteContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

public class StationSuggestionActivity extends Activity {

	private Context mContext;
	private TextView total_trains_value_textview;
	private RelativeLayout train_total_view;
	private EditText train_number_edittext;
	private ImageView number_cancel_imageview;
	private FancyButton train_name_number_get_button;
	private String mStationName;
	private FetchLoadTask mLoadTask;
	private ListView list_view;
	private StationAutocompleteContainer mStationAutocompleteContainer;
	private StationSuggestionAdapter mStationSuggestionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_suggestion_layout);
		// mContext also works as a liveness flag: onDestroy sets it to null, and onPostExecute and
		// the populate runnable return early when they see null.
		mContext=this;
		loadUI();
	}

	/**
	 * load ui component
	 */
	private void loadUI() {

		// The thread does nothing except post to the UI thread, so every view call below runs on
		// the main thread, once the posted runnable gets its turn.
		new Thread(){
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// initView must come first, because clickedListener and the watcher call
						// use the fields it fills.
						initView();
						initBannerAds();
						clickedListener();
						// The watcher is run on the field's text, which a recreated screen has
						// already restored: the button starts disabled while the trimmed text is
						// empty, and the watcher re-enables it once it is non-empty.
						mNumberEdittextWatcher.onTextChanged(train_number_edittext.getText(), 0, 0, 0);
					}
				});
			};		
		}.start();

	}
	/**
	 * view click handler
	 * @param view
	 */
	public void viewClickHandler(View view){

		if(view.getId()==R.id.back_view){
			finish();
		}else if(view.getId()==R.id.reset_view){
			// setText("") inside clearText fires the watcher, which hides the cancel icon and
			// disables the button before the result views are hidden here.
			clearText();

			AppUtils.hideKeypad(mContext, train_number_edittext);
			train_number_edittext.requestFocus();

			train_total_view.setVisibility(View.GONE);
			list_view.setVisibility(View.GONE);

		}else if(view.getId()==R.id.info_view){
			AppUtils.hideKeypad(mContext, train_number_edittext);
			AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.station_suggestion_form_info));

		}
	}

	/**
	 * load banner ads
	 */
	private void initBannerAds() {

		RelativeLayout bottomAdsView=(RelativeLayout)findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView(this, bottomAdsView,AdsProvider.getBannerId1(mContext));
	}

	/**
	 *  init view
	 */
	private void initView() {
		total_trains_value_textview=(TextView)findViewById(R.id.total_trains_value_textview);
		train_total_view=(RelativeLayout)findViewById(R.id.train_total_view);

		train_name_number_get_button=(FancyButton)findViewById(R.id.train_name_number_get_button);
		list_view=(ListView)findViewById(R.id.list_view);

		train_number_edittext=(EditText)findViewById(R.id.train_name_number_edittext);
		number_cancel_imageview=(ImageView)findViewById(R.id.number_cancel_imageview);

		train_number_edittext.addTextChangedListener(mNumberEdittextWatcher);
	}



	/**
	 * start fetch task
	 */
	private void startLoadTask() {
		
		if (AppUtils.isInternetConnected(mContext)) {

			// Cancelling the previous task stops its onPostExecute from running, so the new fetch
			// alone updates the dialog and the views.
			if (mLoadTask != null) {
				mLoadTask.cancel(true);
				mLoadTask = null;
			}

			mLoadTask = new FetchLoadTask();
			mLoadTask.execute();

		} else {
			// With no connection no task starts, and whatever result is already on screen stays
			// visible.
			AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
		}

	}

	public class FetchLoadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This dialog is dismissed in onPostExecute, or in onDestroy if the task is still
			// running.
			AppUtils.showLoadingDialog(mContext, getString(R.string.loading_station_suggestion));
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				// The result is stored in a shared field rather than returned. onPostExecute
				// decides the outcome from this field, and a false Boolean counts as no result.
				mStationAutocompleteContainer= APIManager.getInstance().getStationAutocomplete(mContext, mStationName);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if(mContext==null)
				return;

			super.onPostExecute(result);

			AppUtils.dismissLoadingDialog();

			// A false result or null container, a not-OK response and an empty station list all hide
			// the total and the list before showing an error.
			if(result && mStationAutocompleteContainer!=null){

				if(mStationAutocompleteContainer.isResponseOk()){

					if(mStationAutocompleteContainer.getStationItemList()!=null && mStationAutocompleteContainer.getStationItemList().size()>0){
						// populateContent is posted to the UI thread from a new thread; the sleep
						// comes after the post and does not delay it.
						new Thread() {
							@Override
							public void run() {

								try {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Skipped once onDestroy has cleared mContext and the views.
											if(mContext!=null)
												populateContent();

										}
									});
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							};
						}.start();
					}else{
						train_total_view.setVisibility(View.GONE);
						list_view.setVisibility(View.GONE);

						AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_station_found));
					}

				}else{
					train_total_view.setVisibility(View.GONE);
					list_view.setVisibility(View.GONE);

					// A not-OK response whose code equals CODE_204 reports fetch_failed, and any
					// other not-OK code reports server_error.
					if(ParserConstants.CODE_204.equals(mStationAutocompleteContainer.getResponseCode())){
						AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
					}else{
						AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
					}

				}

			}else{
				train_total_view.setVisibility(View.GONE);
				list_view.setVisibility(View.GONE);

				AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));

			}

		}

	}

	/**
	 * set total trains value
	 * @param totalValue
	 */
	private void setTotaleTrainsValue(String totalValue){
		total_trains_value_textview.setText(totalValue);
	}

	/**
	 *  populate autocomplete data to list
	 */
	private void populateContent() {

		if(mStationAutocompleteContainer!=null){
			// getTotal is shown as the returned string, with no formatting.
			setTotaleTrainsValue(mStationAutocompleteContainer.getTotal());

			// The adapter is created once and reused, so later fetches only hand it the new
			// container.
			if(mStationSuggestionAdapter==null){
				mStationSuggestionAdapter=new StationSuggestionAdapter(mContext);
				list_view.setAdapter(mStationSuggestionAdapter);
			}

			mStationSuggestionAdapter.setList(mStationAutocompleteContainer);

			train_total_view.setVisibility(View.VISIBLE);
			list_view.setVisibility(View.VISIBLE);
		}else{
			list_view.setVisibility(View.GONE);
			train_total_view.setVisibility(View.GONE);
		}

	}
	/**
	 * on click listener
	 */
	private void clickedListener() {

		// Clearing the field fires the watcher, which hides this icon again and disables the
		// search button.
		number_cancel_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.hideKeypad(mContext, train_number_edittext);
				train_number_edittext.setText("");
			}
		});

		// This listener is set again each time enableDisablePNRCheckButton(true) runs, because
		// disabling the button removes it.
		train_name_number_get_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AppUtils.hideKeypad(mContext, train_number_edittext);

				if(doValidation())
					startLoadTask();
				else
					AppUtils.showToast(mContext, getString(R.string.station_suggestion_form_error));

			}
		});
	}


	TextWatcher mNumberEdittextWatcher=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence inputText, int start, int before,int count) {
			// Every edit refreshes mStationName with the trimmed text, so later steps read the
			// latest input.
			mStationName=inputText.toString().trim();
			// Whitespace-only input such as "   " trims to "", which hides the cancel icon and
			// disables the button just as an empty field does.
			if(TextUtils.isEmpty(mStationName)||!(mStationName.length()>0)){
				number_cancel_imageview.setVisibility(View.GONE);
				enableDisablePNRCheckButton(false);
			}else{
				number_cancel_imageview.setVisibility(View.VISIBLE);
				enableDisablePNRCheckButton(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private void clearText(){

		train_number_edittext.setText("");
		// The watcher already set mStationName from the cleared field, and this line sets the
		// empty value directly as well.
		mStationName="";
	}


	/**
	 *  Validate form fields
	 */
	private boolean doValidation(){

		boolean isValidForm=false;

		// The field is read again here rather than trusting the watcher's copy, so the value sent
		// to the task matches what is on screen when the button is tapped.
		mStationName=train_number_edittext.getText().toString().trim();

		if(!TextUtils.isEmpty(mStationName))
			isValidForm=true;

		return isValidForm;
	}

	@SuppressWarnings("deprecation")
	private void enableDisablePNRCheckButton(boolean isEnabled){

		// Enabled and clickable are set together, and the listener is added or removed below, so
		// the style and the behaviour change together.
		train_name_number_get_button.setEnabled(isEnabled);
		train_name_number_get_button.setClickable(isEnabled);

		if(isEnabled){
			train_name_number_get_button.setBackgroundResource(R.drawable.pnr_button_selector);
			train_name_number_get_button.setTextColor(mContext.getResources().getColor(R.color.white));
			// Calling clickedListener again reattaches both listeners, including the search action
			// removed when the button was last disabled.
			clickedListener();
		}else{
			train_name_number_get_button.setBackgroundResource(R.drawable.button_disabled);
			train_name_number_get_button.setTextColor(mContext.getResources().getColor(R.color.grey));
			// With the listener removed, a tap on the disabled button starts no fetch.
			train_name_number_get_button.setOnClickListener(null);
		}
	}

	@Override
	protected void onDestroy() {

		if(mContext==null)
			return;

		if (mLoadTask != null) {
			// The dialog from onPreExecute can only still be showing while the task is running.
			// cancel then keeps onPostExecute from running, so this is the only place left to
			// dismiss it.
			if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
			mLoadTask.cancel(true);
			mLoadTask = null;
		}

		// Nulling the views and mContext lets the checks in onPostExecute and the populate
		// runnable see that the screen is gone and skip view updates.
		train_name_number_get_button=null;
		mStationName=null;
		list_view=null;
		total_trains_value_textview=null;
		number_cancel_imageview=null;
		train_number_edittext=null;
		mContext=null;
		super.onDestroy();

	}
}
