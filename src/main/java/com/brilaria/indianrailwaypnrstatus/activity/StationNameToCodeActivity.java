/*
 * Lets the user type a station name, fetch the matching station list through APIManager on a
 * background task, and show the stations in a list with a count. onCreate defers view setup to the
 * UI message queue, and a TextWatcher keeps the clear icon and the get button in step with the
 * trimmed input, attaching or removing the button's listener. A get click validates the input into
 * mStationName. FetchLoadTask then shows a loading dialog, stores the response in
 * mStationNameToCodeContainer, and shows either the list or one of several error alerts. mContext
 * also marks the screen as alive: onDestroy clears it, and late callbacks check it before touching
 * views.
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
import com.brilaria.indianrailwaypnrstatus.adapter.StationNameToCodeAdapter;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.StationNameToCodeContainer;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

public class StationNameToCodeActivity extends Activity {

	private EditText train_number_edittext;
	private FancyButton train_name_number_get_button;
	/**
	 * Trimmed text of the input field. The watcher writes it on every change, and doValidation and
	 * clearText write it too; FetchLoadTask.doInBackground reads it on its worker thread as the
	 * query.
	 */
	private String mStationName;
	private ListView list_view;
	private ImageView number_cancel_imageview; 
	/**
	 * Created on the first successful result and kept, so later searches only hand it a new
	 * container.
	 */
	private StationNameToCodeAdapter mStationNameToCodeAdapter;  
	private TextView total_trains_value_textview;
	private RelativeLayout train_total_view;
	/**
	 * Result of the last fetch, written on the worker thread in doInBackground and read on the UI
	 * thread in onPostExecute and populateContent.
	 */
	private StationNameToCodeContainer mStationNameToCodeContainer;
	/**
	 * The current fetch; startLoadTask cancels any earlier one, so this field refers only to the
	 * newest.
	 */
	private FetchLoadTask mLoadTask;
	/**
	 * Set to this in onCreate and cleared in onDestroy; besides serving as the context for
	 * helpers, a non-null value marks the screen as alive for late callbacks.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_name_to_code_layout);
		mContext = this;
		loadUI();
	}

	private void loadUI() {
		// The thread only posts the setup to the UI thread, so initView and the rest run from the
		// message queue after onCreate returns rather than inside it.
		new Thread(){
			public void run(){
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						initView();
						initBannerAds();
						clickedListener();
						// This comes after clickedListener and runs the watcher on the field's
						// text, which a recreated screen has already restored: an empty field
						// starts with the get button disabled and its click listener removed.
						mNumberEdittextWatcher.onTextChanged(train_number_edittext.getText(), 0, 0, 0);
					}
				});
			} 

		}.start();
	}

	/**
	 * Dispatches by view id: back finishes the screen, reset empties the field and hides the
	 * results, and info shows the usage alert; other ids do nothing.
	 */
	public void viewClickHandler(View view){   
		if(view.getId() == R.id.back_view){
			finish();  
		}
		else if(view.getId() == R.id.reset_view){
			// The setText inside clearText fires the watcher, which hides the clear icon and
			// disables the get button before the results are hidden.
			clearText();
			AppUtils.hideKeypad(mContext, train_number_edittext);
			train_number_edittext.requestFocus();
			list_view.setVisibility(View.GONE);
			train_total_view.setVisibility(View.GONE);
		}
		else if(view.getId() == R.id.info_view){
			AppUtils.hideKeypad(mContext, train_number_edittext);
			AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.station_name_to_code_stations_form_info));
		}
	}

	private void initBannerAds(){
		RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView(this, bottomAdsView, AdsProvider.getBannerId1(mContext));
	}

	private void initView(){
		total_trains_value_textview = (TextView)findViewById(R.id.total_trains_value_textview);
		train_total_view = (RelativeLayout)findViewById(R.id.train_total_view);
		train_name_number_get_button = (FancyButton)findViewById(R.id.train_name_number_get_button);
		list_view = (ListView)findViewById(R.id.list_view);
		train_number_edittext = (EditText)findViewById(R.id.train_name_number_edittext);
		number_cancel_imageview = (ImageView)findViewById(R.id.number_cancel_imageview);   
		// The watcher touches the clear icon and the get button, so it is attached only after both
		// have been looked up.
		train_number_edittext.addTextChangedListener(mNumberEdittextWatcher);
	}

	private void startLoadTask(){
		// Without a connection no task is created, and only an error alert appears.
		if(AppUtils.isInternetConnected(mContext)){
			if(mLoadTask != null){
				// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the earlier
				// request no longer runs the result handling below.
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			mLoadTask = new FetchLoadTask();
			mLoadTask.execute();
		}
		else{
			AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
		}
	}

	private void populateContent(){	
		if(mStationNameToCodeContainer != null){
			setTotaleTrainsValue();
			// The adapter is made and attached once; later calls only swap its data through
			// setList.
			if(mStationNameToCodeAdapter == null){
				mStationNameToCodeAdapter = new StationNameToCodeAdapter(mContext);
				list_view.setAdapter(mStationNameToCodeAdapter);
			}
			mStationNameToCodeAdapter.setList(mStationNameToCodeContainer);
			train_total_view.setVisibility(View.VISIBLE);
			list_view.setVisibility(View.VISIBLE);
		}
		else{
			list_view.setVisibility(View.GONE);
			train_total_view.setVisibility(View.GONE);
		}
	}

	private void setTotaleTrainsValue(){
		if(mStationNameToCodeContainer != null && mStationNameToCodeContainer.getStationItemList() != null){
			// Shows the number of items, so a list of 3 gives "3"; a null list leaves the previous
			// text in place.
			total_trains_value_textview.setText(String.valueOf(mStationNameToCodeContainer.getStationItemList().size()));
		}

	}

	/**
	 * Called from loadUI and again each time the button is enabled, because disabling sets its
	 * listener to null; each call replaces both listeners.
	 */
	private void clickedListener(){
		number_cancel_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.hideKeypad(mContext, train_number_edittext);
				// Emptying the field runs the watcher, which hides this icon and disables the get
				// button.
				train_number_edittext.setText("");  
			}
		});

		train_name_number_get_button.setOnClickListener(new View.OnClickListener() {  

			@Override
			public void onClick(View v) {
				AppUtils.hideKeypad(mContext, train_number_edittext);
				// doValidation must run before the task starts: it refreshes mStationName, which
				// the task reads as its query.
				if(doValidation()){
					startLoadTask();
				}
				else{
					AppUtils.showToast(mContext, getString(R.string.station_name_form_error));
				}
			}    
		});  
	}
	private void clearText(){
		train_number_edittext.setText("");
		mStationName = "";
	}

	private boolean doValidation(){
		// Trimming makes whitespace-only input such as "  " count as empty, which matches the
		// watcher's rule for disabling the button.
		mStationName = train_number_edittext.getText().toString().trim();
		if(!TextUtils.isEmpty(mStationName)){
			return true;
		}
		return false;
	}

	public class FetchLoadTask extends AsyncTask<Void, Void,  Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground; each path of onPostExecute dismisses
			// this dialog, and onDestroy does so if the task is still running.
			AppUtils.showLoadingDialog(mContext, getString(R.string.loading_station_nametocode));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				// Runs on a worker thread; any exception from the API call yields false and leaves
				// the container field as it was, since the assignment never happens.
				mStationNameToCodeContainer = APIManager.getInstance().getStationNameToCode(mContext, mStationName);
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onDestroy clears mContext, so a result that arrives after the screen is gone is
			// dropped without touching views.
			if(mContext != null){
				super.onPostExecute(result);
				AppUtils.dismissLoadingDialog();  
				// A false result (an exception) is treated like a null container. A non-empty list is
				// shown; an empty or null list shows no_station_found.
				if(result && mStationNameToCodeContainer != null){
					if(mStationNameToCodeContainer.isResponseOk()){
						if(mStationNameToCodeContainer.getStationItemList() != null && mStationNameToCodeContainer.getStationItemList().size() > 0){
							new Thread(){
								public void run(){
									try {
										// populateContent is posted to the UI thread, so it runs
										// after this callback returns, and not once onDestroy has
										// cleared mContext and the views.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if(mContext != null){
													populateContent();
												}
											}
										});
										// This sleep runs on the helper thread after the post, so
										// it does not hold back populateContent.
										sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} 
							}.start();
						}
						else{
							train_total_view.setVisibility(View.GONE);
							list_view.setVisibility(View.GONE);
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_station_found));
						}
					}
					else{
						train_total_view.setVisibility(View.GONE);
						list_view.setVisibility(View.GONE);
						// equals is called on the constant, so a null response code falls through
						// to server_error instead of throwing; only CODE_204 maps to fetch_failed.
						if(ParserConstants.CODE_204.equals(mStationNameToCodeContainer.getResponseCode())){
							AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
						}
						else{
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
	}

	/**
	 * Keeps the clear icon and the button in step with the text. For "Pune " mStationName becomes
	 * "Pune", the icon shows and the button is enabled; for "" or only spaces, both are switched
	 * off.
	 */
	TextWatcher mNumberEdittextWatcher = new TextWatcher() {      

		@Override
		public void onTextChanged(CharSequence inputText, int start, int before,
				int count) {
			mStationName = inputText.toString().trim();
			if(!TextUtils.isEmpty(mStationName) && mStationName.length() > 0){
				number_cancel_imageview.setVisibility(View.VISIBLE);
				enableDisablePNRCheckButton(true) ;
			}
			else{
				number_cancel_imageview.setVisibility(View.GONE);
				enableDisablePNRCheckButton(false) ;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {  

		}
		@Override
		public void afterTextChanged(Editable s) {    

		}
	};   
	/**
	 * Disabling clears the listener and sets the disabled look. Enabling restores the look and
	 * calls clickedListener to register the listener again, since setOnClickListener(null) left
	 * none.
	 */
	private void enableDisablePNRCheckButton(boolean status) {
		train_name_number_get_button.setEnabled(status);
		train_name_number_get_button.setClickable(status);  
		if (status) {
			train_name_number_get_button.setBackgroundResource(R.drawable.pnr_button_selector);
			train_name_number_get_button.setTextColor(mContext.getResources().getColor(R.color.white));
			clickedListener();
		} else {
			train_name_number_get_button.setBackgroundResource(R.drawable.button_disabled); 
			train_name_number_get_button.setTextColor(mContext.getResources().getColor(R.color.grey));
			train_name_number_get_button.setOnClickListener(null);
		}
	}

	/**
	 * Acts only while mContext is set. A running task's dialog is dismissed here because a
	 * cancelled task never reaches onPostExecute to do it.
	 */
	protected void onDestroy() {
		if(mContext != null){
			if(mLoadTask != null){
				if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
			train_name_number_get_button = null;
			mStationName = null;
			list_view = null;
			number_cancel_imageview = null;
			train_number_edittext = null;
			// Clearing mContext makes a pending onPostExecute or posted populateContent skip its
			// work.
			mContext = null;
			super.onDestroy();
		}
	};

}
