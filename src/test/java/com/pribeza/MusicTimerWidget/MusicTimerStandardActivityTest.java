/*
 * Tests for the timer screen MusicTimerStandardActivity. Changing its TimePicker updates a minutes
 * label and a stop-time label. OK starts MusicTimerWidgetService with the total minutes while
 * music plays; otherwise it opens MusicTimerEndDialogEn2 with "stop" set, and in both cases the
 * screen finishes. When no music app has been chosen, the screen opens the app picker on start.
 * The ad banner row depends on the locale.
 */
package com.pribeza.MusicTimerWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MusicTimerStandardActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The "isSelectMusic" flag is written before the activity is built, because the screen checks
	 * it at start.
	 */
	private MusicTimerStandardActivity open(boolean musicChosen) {
		app.getSharedPreferences("checkSetting", 0).edit().putBoolean("isSelectMusic", musicChosen).commit();
		return Robolectric.buildActivity(MusicTimerStandardActivity.class).setup().get();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void pickerShowsMinutesAndStopTime() {
		MusicTimerStandardActivity screen = open(true);
		TimePicker picker = screen.findViewById(R.id.time);
		// 1 hour and 30 minutes gives 1 * 60 + 30 = 90 minutes. The stop time shown is now plus 90
		// minutes, with both fields padded to two digits.
		picker.setCurrentHour(1);
		picker.setCurrentMinute(30);

		// The expected stop time is computed after the screen computed its own. If the clock
		// crosses a minute boundary between the two, the comparison can differ by one minute.
		Calendar stop = Calendar.getInstance();
		stop.setTimeInMillis(System.currentTimeMillis() + 90 * 60000L);
		assertEquals("90 minutes", text(screen, R.id.main_during));
		assertEquals(String.format("Music stops at %02d : %02d", stop.get(Calendar.HOUR_OF_DAY), stop.get(Calendar.MINUTE)),
				text(screen, R.id.main_stoptime));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_stoptime).getVisibility());

		picker.setCurrentHour(0);
		picker.setCurrentMinute(1);
		// One minute uses the singular form. Zero keeps the singular form too, and it also hides
		// the stop-time label.
		assertEquals("1 minute", text(screen, R.id.main_during));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_stoptime).getVisibility());
		picker.setCurrentMinute(0);
		assertEquals("0 minute", text(screen, R.id.main_during));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.main_stoptime).getVisibility());
	}

	@Test
	public void okWhileMusicPlaysStartsTheTimer() {
		// The audio shadow is set before the screen opens, so OK sees music playing.
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		MusicTimerStandardActivity screen = open(true);
		TimePicker picker = screen.findViewById(R.id.time);
		picker.setCurrentHour(1);
		picker.setCurrentMinute(30);
		screen.findViewById(R.id.timer_ok).performClick();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MusicTimerWidgetService.class.getName(), started.getComponent().getClassName());
		// The "timer" extra carries the picker's total in minutes: 1 * 60 + 30 = 90.
		assertEquals(90, started.getIntExtra("timer", -1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void okWithoutMusicOpensTheStoppedDialog() {
		// Music is not marked active here, so OK opens the stopped dialog instead of starting the
		// timer.
		MusicTimerStandardActivity screen = open(true);
		screen.findViewById(R.id.timer_ok).performClick();

		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(MusicTimerEndDialogEn2.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("stop", false));
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void settingsCancelAndThePickerWhileNoAppIsChosen() {
		// Without a chosen app the picker opens at start, before any click. That start is consumed
		// first, so the next check sees only the settings screen.
		MusicTimerStandardActivity screen = open(false);
		assertEquals(MusicAppSelectActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.main_manner_setting).performClick();
		assertEquals(MusicTimerSetting.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.timer_cancel).performClick();
		assertTrue(screen.isFinishing());

		// With an app chosen, nothing opens at start.
		assertNull(shadowOf(open(true)).getNextStartedActivity());
	}

	@Test
	public void bannerElsewhereIsGoogleAlone() {
		// In the default locale the row holds two children, and the second is the Google banner.
		ViewGroup banners = open(true).findViewById(R.id.button_layout);
		assertEquals(2, banners.getChildCount());
		assertTrue(banners.getChildAt(1) instanceof com.google.ads.AdView);
	}

	/** The clock decides: about one start in five shows the full-screen ad, and then Google alone. */
	@Test
	@Config(qualifiers = "ko")
	public void koreanBannerIsAdMixerWithGoogleAfterItOrGoogleAfterTheFullScreenAd() {
		boolean mixer = false, fullScreen = false;
		// The loop stops as soon as both layouts have been seen; the limit of 200 opens keeps it
		// bounded.
		for (int i = 0; i < 200 && !(mixer && fullScreen); i++) {
			ViewGroup banners = open(true).findViewById(R.id.button_layout);
			// Whichever layout appears, the Google banner is always the last child.
			assertTrue(banners.getChildAt(banners.getChildCount() - 1) instanceof com.google.ads.AdView);
			if (banners.getChildCount() == 3) {
				assertTrue(banners.getChildAt(1) instanceof com.admixer.AdView);
				mixer = true;
			} else {
				assertEquals(2, banners.getChildCount());
				fullScreen = true;
			}
		}
		assertTrue(mixer && fullScreen);
	}
}
