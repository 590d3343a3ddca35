/*
 * Checks that the berth calculator maps typed seat numbers and class changes to berth names, with
 * an invalid message for an unknown seat. Also checks that choosing the first coach type from the
 * seat-map list opens a screen that loads that coach's image. Each test waits with waitFor for
 * asynchronous setup before acting.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.next;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.texts;
import static com.brilaria.indianrailwaypnrstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BerthCalculatorTest {

    @Test
    public void seatNumberOfTheChosenClassShowsItsBerthAndAnUnknownOneTheInvalidMessage() throws Exception {
        Activity calculator = start(BerthSeatCalculationActivity.class, new Intent());
        // The bottom ad container having children is taken as the sign that the screen has
        // finished setting up.
        waitFor(() -> ((ViewGroup) calculator.findViewById(R.id.bottom_ads_view)).getChildCount() > 0);
        EditText seat = (EditText) calculator.findViewById(R.id.train_number_edittext);
        TextView berth = (TextView) calculator.findViewById(R.id.bearth_seat_cal_textview);

        // Each berth is asserted right after setText, with no tap, so the result must update as
        // the seat text changes.
        String[][] cases = {{"1", "Lower Berth"}, {"3", "Upper Berth"}, {"7", "Side Lower"}, {"73", "Invalid seat number"}};
        for (String[] seatBerth : cases) {
            seat.setText(seatBerth[0]);
            assertEquals(seatBerth[1], berth.getText().toString());
        }
        // With seat 11 left in the field, the class change alone must recompute the berth.
        seat.setText("11");
        calculator.findViewById(R.id.three_tier_ac).performClick();
        assertEquals("Upper Berth", berth.getText().toString());
    }

    @Test
    public void tapOnACoachTypeOpensItsSeatMap() throws Exception {
        Activity seatMaps = start(BerthCalculatorActivity.class, new Intent());
        ListView list = (ListView) seatMaps.findViewById(R.id.list_view);
        // The adapter is set asynchronously, so item clicks before it exists would have nothing to
        // act on.
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);

        Activity seatMap = next(seatMaps);
        // Waits until the web view has been given an address, since it is loaded after the screen
        // starts.
        waitFor(() -> shadowOf((WebView) seatMap.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        assertTrue(texts(seatMap).contains("Sleeper"));
        assertTrue(shadowOf((WebView) seatMap.findViewById(R.id.webview)).getLastLoadedUrl()
                .endsWith("url=file%3A%2F%2F%2Fandroid_asset%2Fseat_maps%2Fsl.png"));
    }
}
