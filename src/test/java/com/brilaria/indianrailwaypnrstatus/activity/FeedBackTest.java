/*
 * Checks that a blank feedback message shows a toast and starts nothing. A typed message starts an
 * ACTION_SENDTO mailto intent whose text ends with the message, and the screen finishes.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import static com.brilaria.indianrailwaypnrstatus.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brilaria.indianrailwaypnrstatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @Test
    public void messageIsMailedAndAnEmptyOneRefused() throws Exception {
        Activity feedback = start(FeedBackActivity.class, new Intent());
        ((EditText) feedback.findViewById(R.id.message_edittext)).setText("  ");
        feedback.findViewById(R.id.send_button).performClick();
        // A message of only spaces is refused like an empty one.
        assertEquals("Please type your message.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.message_edittext)).setText("Please add coach positions");
        feedback.findViewById(R.id.send_button).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // endsWith is used because the mail body can carry other text before the typed message.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Please add coach positions"));
        // After handing the message to the mail intent, the screen closes itself.
        assertTrue(feedback.isFinishing());
    }
}
