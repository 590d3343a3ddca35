/*
 * Follows a first start from Welcome through the splash to the home menu. It then checks that a
 * second start of Welcome finishes at once and goes straight to the splash.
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
import android.os.Looper;
import android.widget.ListView;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartWelcomesThenSplashLeadsHomeAndSecondStartGoesStraightOn() throws Exception {
		Activity welcome = start(WelcomeActivity.class, new Intent());
		assertTrue(texts(welcome).get(0).startsWith("Welcome to Indian Railway PNR Status."));

		welcome.findViewById(R.id.im_done).performClick();
		Activity splash = next(welcome);
		assertEquals(SplashActivity.class, splash.getClass());
		// The splash waits before moving on, and advancing the main looper clock by that delay
		// starts the home screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.SPLASH_DURATION));
		Activity home = next(splash);
		ListView menu = (ListView) home.findViewById(R.id.menu_listview);
		assertTrue(menu.getAdapter().getCount() > 0);

		Activity again = start(WelcomeActivity.class, new Intent());
		// The first visit is remembered, so this Welcome finishes at once instead of showing
		// again.
		assertTrue(again.isFinishing());
		assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
