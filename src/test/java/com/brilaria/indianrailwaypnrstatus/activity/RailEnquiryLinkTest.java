/*
 * Taps the refund rules link and checks that the web screen it opens shows the title "Refund
 * Rules" and loads the link held in the refund_rules_link resource.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.next;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.brilaria.indianrailwaypnrstatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RailEnquiryLinkTest {

    @Test
    public void linkOpensTheWebScreenWithItsPageAndTitle() throws Exception {
        Activity links = start(RailEnquiryLinkActivity.class, new Intent());
        links.findViewById(R.id.refund_rules_view).performClick();

        Activity page = next(links);
        assertTrue(texts(page).contains("Refund Rules"));
        assertEquals(links.getString(R.string.refund_rules_link),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
