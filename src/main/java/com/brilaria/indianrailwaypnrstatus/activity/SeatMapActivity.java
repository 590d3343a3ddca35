/*
 * Shows a seat layout document for one train class by loading the BerthItem's link into a WebView
 * through Google's embedded document viewer, with a banner ad at the bottom and an interstitial ad
 * on leaving. onCreate reads the intent extras, initView binds the views and copies the item's
 * name, code and link, and loadUI then sets up the ads, configures the WebView and starts the load
 * on the UI thread. The WebView clients drive a progress bar that shows while a page loads and
 * hides on finish, error or full progress. The back view goes through showIntestial3, which either
 * shows a loaded interstitial or finishes the activity; closing the ad also finishes it.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.GoogleAnalyticManager;
import com.brilaria.indianrailwaypnrstatus.model.BerthItem;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.lang.reflect.Field;

public class SeatMapActivity extends Activity {
	private Context mContext;
	private BerthItem mBerthItem;
	private TextView class_header_textview, class_value_textview;
	/**
	 * Holds the berth item's link, set in initView; it stays null when no item was passed.
	 */
	private String mUrl;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private InterstitialAd interstitial3;
	/**
	 * Each flag is read from a boolean extra in onCreate and defaults to false when its key is
	 * missing.
	 */
	private boolean isForSL, isForGR, isFor3Tier, isFor2Tier, isFor1Tier,
			isForEC, isForCC, isForECC, isFor2S, isForFC, isForDD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_map_layout);
		mContext = this;
		GoogleAnalyticManager.getInstance().saveTracking(mContext,
				"Berth seat map screen launched");
		// getExtras returns null when the intent carried no extras; then every field keeps its
		// default and mBerthItem stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mBerthItem = (BerthItem) bundle.getSerializable("berth_item");
			isForSL = bundle.getBoolean("sl_seat_map", false);
			isForGR = bundle.getBoolean("gr_seat_map", false);
			isFor3Tier = bundle.getBoolean("3tier_seat_map", false);
			isFor2Tier = bundle.getBoolean("2tier_seat_map", false);
			isFor1Tier = bundle.getBoolean("1tier_seat_map", false);
			isForEC = bundle.getBoolean("ec_seat_map", false);
			isForCC = bundle.getBoolean("cc_seat_map", false);
			isForECC = bundle.getBoolean("ecc_seat_map", false);
			isFor2S = bundle.getBoolean("2s_seat_map", false);
			isForFC = bundle.getBoolean("fc_seat_map", false);
			isForDD = bundle.getBoolean("dd_seat_map", false);
		}
		// initView must run before loadUI because it sets mWebView and mUrl, which loadUrl and
		// loadWebsiteUrl read.
		initView();
		loadUI();
	}

	private void loadUI() {
		// The worker thread only posts a Runnable back to the UI thread, so all view and WebView
		// work still runs on the main thread, after onCreate has returned.
		new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initBannerAds();
						initInteristitialAds3();
						// loadUrl only configures settings and clients, so it comes before
						// loadWebsiteUrl to have the clients in place when the page starts.
						loadUrl();
						loadWebsiteUrl(mUrl);
						if (mProgressBar != null) {
							mProgressBar.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}.start();
	}

	// load url with google pdf viewer in webview
	private void loadWebsiteUrl(String url) {
		// The url goes in URL-encoded, as one query value. When there was no berth item, url is null
		// and String.format inserts the text "null".
		String pdfUrl = String.format(
				"https://drive.google.com/viewerng/viewer?embedded=true&url=%s",
				Uri.encode(url));
		mWebView.loadUrl(pdfUrl);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void loadUrl() {
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.requestFocus();
		WebSettings ws = mWebView.getSettings();
		ws.setDomStorageEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(true);
		ws.setAllowFileAccess(true);
		ws.setDatabaseEnabled(true);
		// Database and geolocation storage both point at the app's private databases directory,
		// built from the package name.
		ws.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/" + getPackageName()
				+ "/databases/");
		ws.setUseWideViewPort(true);
		ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Below KitKat the page is reflowed into a single column; from KitKat on, overview mode
		// with a wide viewport fits the page to the screen width instead.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if (!ws.getLayoutAlgorithm().equals(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
				ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}
		} else {
			if (!ws.getLoadWithOverviewMode()) {
				ws.setLoadWithOverviewMode(true);
			}
			if (!ws.getUseWideViewPort()) {
				ws.setUseWideViewPort(true);
			}
		}
		// Runs after the settings above, so its cache, JavaScript and zoom values are the ones
		// left in effect; it sets the two zoom options again.
		updateWebViewSettings();
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				if (mProgressBar != null) {
					mProgressBar.setProgress(progress);
					// Progress runs from 0 to 100, and at 100 the bar hides even if onPageFinished
					// has not fired yet.
					if (progress == 100) {
						mProgressBar.setVisibility(View.GONE);
					}
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {

				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// When offline only the bar is hidden; returning the default result still lets the
				// WebView handle the navigation.
				if (!AppUtils.isInternetConnected(mContext)) {
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	private void updateWebViewSettings() {
		// All four switches are fixed to true, so only the first branch of each test below runs.
		final boolean cacheEnabled = true;
		final boolean javascript = true;
		final boolean scrollBar = true;
		final boolean zoomEnabled = true;
		WebSettings settings = mWebView.getSettings();
		if (cacheEnabled) {
			// A cached copy is used whenever one exists, even if stale, and the network only when
			// nothing is cached.
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		settings.setJavaScriptEnabled(javascript);
		mWebView.setHorizontalScrollBarEnabled(scrollBar);
		mWebView.setVerticalScrollBarEnabled(scrollBar);
		settings.setBuiltInZoomControls(zoomEnabled);
		// From API level 11 the public setter shows the zoom buttons; on older levels a new
		// ZoomButtonsController is placed into WebView's private field by reflection, with its
		// controls' visibility taken from zoomEnabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(zoomEnabled);
		} else {
			try {
				Field zoomControlsField;

				zoomControlsField = WebView.class
						.getDeclaredField("mZoomButtonsController");

				zoomControlsField.setAccessible(true);
				ZoomButtonsController mZoomButtonController = new ZoomButtonsController(
						mWebView);
				if (zoomEnabled) {
					mZoomButtonController.getZoomControls().setVisibility(
							View.VISIBLE);
				} else {
					mZoomButtonController.getZoomControls().setVisibility(
							View.GONE);
				}
				// Reflection failures are caught and printed, so the WebView keeps its own
				// controller and the method returns normally.
				try {
					zoomControlsField.set(mWebView, mZoomButtonController);
				} catch (IllegalArgumentException e) {

					e.printStackTrace();
				} catch (IllegalAccessException e) {

					e.printStackTrace();
				}
			} catch (SecurityException e1) {

				e1.printStackTrace();
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			}
		}
	}

	private void showIntestial3() {
		// The ad is considered only when the preference allows it, there is a connection and an ad
		// unit id exists; every other path finishes at once.
		if (SettingsPreferences.isInsterstialNeedToShow(mContext)) {
			if (AppUtils.isInternetConnected(mContext)
					&& !TextUtils.isEmpty(AdsProvider
							.getInterstitialId3(mContext))) {
				// With a configured count of 2 and a counter starting at 0, the first exit sets
				// the counter to 1 and the second sets it to 2, each finishing at once; the third
				// exit finds them equal, shows the ad and resets to 0, so every third exit reaches
				// the ad.
				if (AdsProvider.getInterstitial3Count(mContext) == AdsProvider
						.getInterstitial3AppCounter(mContext)) {
					// If no ad has loaded yet, a new one is requested and the activity finishes
					// without showing an ad.
					if (interstitial3 != null && interstitial3.isLoaded()) {
						interstitial3.show();
					} else {
						initInteristitialAds3();
						launchNextActivityFromAds3();
					}
					// The counter resets whether or not the ad was actually shown.
					AdsProvider.setInterstitial3AppCounter(mContext, 0);
				} else {
					AdsProvider.setInterstitial3AppCounter(mContext,
							AdsProvider.getInterstitial3AppCounter(mContext) + 1);
					launchNextActivityFromAds3();
				}
			} else {
				launchNextActivityFromAds3();
			}
		} else {
			launchNextActivityFromAds3();
		}
	}

	/**
	 * Finishing is the only step; for a shown ad it is reached from onAdClosed instead.
	 */
	private void launchNextActivityFromAds3() {
		finish();
	}

	private void initInteristitialAds3() {
		// Each call replaces the previous interstitial with a new one and starts loading it.
		interstitial3 = new InterstitialAd(mContext);
		interstitial3.setAdUnitId(AdsProvider.getInterstitialId3(mContext));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial3.loadAd(adRequest);
		interstitial3.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdClosed() {
				if (mContext != null) {
					initInteristitialAds3();
					launchNextActivityFromAds3();
				}
			}

			@Override
			public void onAdLoaded() {
			}
		});
	}

	public void viewClickHandler(View v) {
		// back_view goes through the interstitial path before finishing; top_view opens
		// BerthSeatCalculationActivity on top of this one, which stays in the back stack.
		if (v.getId() == R.id.back_view) {
			showIntestial3();
		} else if (v.getId() == R.id.top_view) {
			startActivity(new Intent(mContext,
					BerthSeatCalculationActivity.class));
		}
	}

	private void initBannerAds() {
		// Places the banner for the first banner id into the bottom container.
		RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView(this, bottomAdsView,
				AdsProvider.getBannerId1(mContext));
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
		class_header_textview = (TextView) findViewById(R.id.class_header_textview);
		class_value_textview = (TextView) findViewById(R.id.class_value_textview);

		// Without a berth item, both text views keep their layout text and mUrl stays null.
		if (mBerthItem != null) {
			class_header_textview.setText(mBerthItem.getName());
			class_value_textview.setText(mBerthItem.getCode());
			mUrl = mBerthItem.getLink();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the references the activity holds; mContext also acts as the flag that the ad
		// listener checks before it acts.
		if (mContext != null) {
			class_value_textview = null;
			class_header_textview = null;
			mBerthItem = null;
			mContext = null;
			super.onDestroy();
		}
	}
}
