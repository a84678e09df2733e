/*
 * Tests for the preset screen MusicTimerWidget. Tapping one of its eight list rows and pressing OK
 * starts a service with that row's minutes in "timer"; pressing OK with no row tapped sends 0.
 * When music is not playing, OK opens MusicTimerEndDialogEn2 with "stop" set instead. The settings
 * button opens MusicTimerSetting, cancel finishes the screen, and the banner row depends on the
 * locale.
 */
package com.pribeza.MusicTimerWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MusicTimerWidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private MusicTimerWidget open() {
		return Robolectric.buildActivity(MusicTimerWidget.class).setup().get();
	}

	/**
	 * This clicks OK, checks that the screen finishes, and returns the "timer" extra of the next
	 * started service, or -1 if the extra is absent.
	 */
	private int okSends(MusicTimerWidget screen) {
		screen.findViewById(R.id.okButton).performClick();
		assertTrue(screen.isFinishing());
		return shadowOf(app).getNextStartedService().getIntExtra("timer", -1);
	}

	@Test
	public void okSendsTheTappedPresetOrZero() {
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		MusicTimerWidget screen = open();
		ListView presets = screen.findViewById(R.id.setting_list);
		assertEquals(8, presets.getCount());
		// Row 3 of the eight presets sends 20 minutes.
		shadowOf(presets).performItemClick(3);
		assertEquals(20, okSends(screen));

		// A fresh screen with no row tapped sends 0. Music is still marked active from above,
		// because the shadow keeps that state for the whole test.
		assertEquals(0, okSends(open()));
	}

	@Test
	public void okWithoutMusicOpensTheStoppedDialog() {
		MusicTimerWidget screen = open();
		screen.findViewById(R.id.okButton).performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(MusicTimerEndDialogEn2.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("stop", false));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void settingsAndCancel() {
		MusicTimerWidget screen = open();
		screen.findViewById(R.id.setting).performClick();
		assertEquals(MusicTimerSetting.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.cancelButton).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bannerElsewhereIsGoogleAlone() {
		// In the default locale the Google banner is the only child.
		ViewGroup banners = open().findViewById(R.id.end_linearLayout);
		assertEquals(1, banners.getChildCount());
		assertTrue(banners.getChildAt(0) instanceof com.google.ads.AdView);
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanBannerFallsBackToGoogleAfterAdMixer() {
		// In the ko locale the AdMixer banner comes first and the Google banner follows it.
		ViewGroup banners = open().findViewById(R.id.end_linearLayout);
		assertEquals(2, banners.getChildCount());
		assertTrue(banners.getChildAt(0) instanceof com.admixer.AdView);
		assertTrue(banners.getChildAt(1) instanceof com.google.ads.AdView);
	}
}
