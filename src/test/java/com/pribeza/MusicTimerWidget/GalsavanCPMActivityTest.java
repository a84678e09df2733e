/*
 * Checks how long GalsavanCPMActivity stays open: it finishes at once when no ad arrives, stays
 * exactly five seconds after an ad is received, and finishes as soon as the interstitial is
 * closed.
 */
package com.pribeza.MusicTimerWidget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalsavanCPMActivityTest {
	@Test
	public void withoutAnAdItClosesAtOnce() {
		// setup() runs the lifecycle through resume, so finishing by then means no ad wait was
		// ever started.
		assertTrue(Robolectric.buildActivity(GalsavanCPMActivity.class).setup().get().isFinishing());
	}

	@Test
	public void anAdStaysFiveSeconds() {
		// Only create() is run, so the ad callbacks are driven by hand on a screen that has not
		// reached resume.
		GalsavanCPMActivity screen = Robolectric.buildActivity(GalsavanCPMActivity.class).create().get();
		screen.onReceiveAd();
		// 4999 ms and then 1 ms more on the paused main looper pin the delay to exactly 5000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void closingTheInterstitialClosesIt() {
		GalsavanCPMActivity screen = Robolectric.buildActivity(GalsavanCPMActivity.class).create().get();
		screen.onCloseInterstitialAd();
		assertTrue(screen.isFinishing());
	}
}
