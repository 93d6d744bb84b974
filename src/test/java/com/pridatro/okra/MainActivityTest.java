/*
 * Tests MainActivity's immersive full-screen mode under Robolectric. Delayed posts on the main
 * looper run only when idle() moves the clock forward, so the tests can check the 500 ms delays to
 * the millisecond. Each test clears the flags on the decor view and checks whether and when the
 * activity sets them back.
 */
package com.pridatro.okra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * assertEquals compares the whole value, so a flag too many or too few fails.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	private MainActivity activity;
	private View decorView;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		decorView = activity.getWindow().getDecorView();
		// Lets any hide posted during launch run before a test clears the flags.
		idle(1000);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void launchMakesTheContentFullScreen() {
		assertEquals(IMMERSIVE, activity.findViewById(android.R.id.content).getSystemUiVisibility());
	}

	@Test
	public void barsShownAgainAreHiddenAtOnce() {
		decorView.setSystemUiVisibility(0);
		// The check runs without idling, so the bars must be hidden again synchronously inside the
		// listener.
		decorView.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE, decorView.getSystemUiVisibility());
	}

	@Test
	public void volumeKeyHidesTheBarsAfter500ms() {
		decorView.setSystemUiVisibility(0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// 499 ms leaves the flags cleared; the next 1 ms brings the total to exactly 500.
		idle(499);
		assertEquals(0, decorView.getSystemUiVisibility());
		idle(1);
		assertEquals(IMMERSIVE, decorView.getSystemUiVisibility());
	}

	@Test
	public void regainedFocusHidesTheBarsAfter500msUnlessFocusIsLostAgain() {
		decorView.setSystemUiVisibility(0);
		activity.onWindowFocusChanged(true);
		idle(499);
		assertEquals(0, decorView.getSystemUiVisibility());
		idle(1);
		assertEquals(IMMERSIVE, decorView.getSystemUiVisibility());

		decorView.setSystemUiVisibility(0);
		activity.onWindowFocusChanged(true);
		// Losing focus again must cancel the pending hide; a full second of idling proves none
		// runs.
		activity.onWindowFocusChanged(false);
		idle(1000);
		assertEquals(0, decorView.getSystemUiVisibility());
	}

	@Test
	public void backClosesTheGame() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
