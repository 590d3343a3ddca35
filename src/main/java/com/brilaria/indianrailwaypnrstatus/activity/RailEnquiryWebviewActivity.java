package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;

/**
 * One page of the rail enquiry links: loads "extra_link" in a WebView under the title
 * "extra_link_title".
 */
public class RailEnquiryWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rail_enquiry_webview_layout);
        ((TextView) findViewById(R.id.title_textview)).setText(getIntent().getStringExtra(AppConstants.EXTRA_FOR_LINK_TITLE));
        WebView webView = (WebView) findViewById(R.id.webview);
        // Links on the page open here, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(AppConstants.EXTRA_FOR_LINK));
    }

    public void viewClickHandler(View view) {
        if (view.getId() == R.id.back_view) {
            finish();
        }
    }
}
