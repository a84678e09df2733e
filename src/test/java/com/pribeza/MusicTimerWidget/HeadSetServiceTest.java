/*
 * Checks that HeadSetService opens the music player when a headset is plugged in after the service
 * starts, ignores the plugged-in state already standing at start, and stays quiet once the
 * "headset" flag in checkSetting is false.
 */
package com.pribeza.MusicTimerWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadSetServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sends a plug broadcast with the given state (1 in, 0 out), then idles the main looper so the
	 * service's receiver has run before anything is checked.
	 */
	private void plug(int state) {
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pluggingInOpensTheMusicPlayer() {
		// The sticky plugged-in broadcast is delivered as soon as the service registers; the null
		// check after shows that this first delivery opens nothing.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		Robolectric.buildService(HeadSetService.class, new Intent(app, HeadSetService.class)).create().startCommand(0, 1);
		assertNull(shadowOf(app).getNextStartedActivity());
		plug(1);
		assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(app).getNextStartedActivity().getAction());

		// Unplugging first makes the next plug a fresh change from 0 to 1, so the flag turned off
		// is what keeps the player closed.
		plug(0);
		app.getSharedPreferences("checkSetting", 0).edit().putBoolean("headset", false).commit();
		plug(1);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
