/*
 * Checks the dialog shown when the sleep timer ends. On start it clears
 * MusicTimerWidgetService.endTime, stops that service, pauses the chosen player if music is
 * playing, hides the widgets' countdown and album views and sets its title. Its buttons toggle
 * playback or close it, a phone call or an alarm_alert broadcast closes it, and some starts also
 * open GalsavanCPMActivity. Each test opens it through Robolectric and reads broadcasts, started
 * activities and widget views from the shadows.
 */
package com.pribeza.MusicTimerWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicTimerEndDialogEn2Test {
	private final Application app = RuntimeEnvironment.getApplication();

	private MusicTimerEndDialogEn2 open(Intent intent) {
		return Robolectric.buildActivity(MusicTimerEndDialogEn2.class, intent).setup().get();
	}

	private void musicPlays(boolean plays) {
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(plays);
	}

	private void choose(String packageName) {
		app.getSharedPreferences("checkSetting", 0).edit().putString("packageName", packageName).commit();
	}

	private List<Intent> broadcasts() {
		return shadowOf(app).getBroadcastIntents();
	}

	@Test
	public void endClearsTheTimerPausesThePlayerAndHidesTheCountdowns() throws Exception {
		Platform.placeWidgets(app);
		shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true);
		// endTime is static; a nonzero value here is what the dialog must reset to 0.
		MusicTimerWidgetService.endTime = 1000;
		musicPlays(true);
		Platform.drawWidgets(app);

		MusicTimerEndDialogEn2 dialog = open(new Intent());
		assertEquals(0, MusicTimerWidgetService.endTime);
		assertEquals(MusicTimerWidgetService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// With the stock player and music active, the first broadcast is the pause command.
		Intent pause = broadcasts().get(0);
		assertEquals(MusicTimerSetting.PAUSE_ACTION_ARRAY[0], pause.getAction());
		assertEquals("pause", pause.getStringExtra("command"));
		assertEquals(View.GONE, Platform.widget(app, 1).findViewById(R.id.timer).getVisibility());
		assertEquals(View.GONE, Platform.widget(app, 2).findViewById(R.id.timer2).getVisibility());
		assertEquals(View.GONE, Platform.widget(app, 1).findViewById(R.id.album_bg).getVisibility());
		assertEquals(View.GONE, Platform.widget(app, 2).findViewById(R.id.album_bg2).getVisibility());
		assertEquals(app.getString(R.string.music_paused),
				((TextView) dialog.findViewById(R.id.end_dialog_title)).getText().toString());
		assertFalse(dialog.isFinishing());
	}

	@Test
	public void eachPlayerIsPausedByItsOwnAction() {
		musicPlays(true);
		choose("com.iloen.melon");
		open(new Intent());
		// melon is paused with index 1 of PAUSE_ACTION_ARRAY and the same "pause" extra.
		assertEquals(MusicTimerSetting.PAUSE_ACTION_ARRAY[1], broadcasts().get(0).getAction());
		assertEquals("pause", broadcasts().get(0).getStringExtra("command"));

		choose("com.example.player");
		open(new Intent());
		// A player without an entry of its own is sent key_stop, which MusicButtonReceiver turns
		// into a media stop key.
		assertEquals("com.pribeza.MusicTimerWidget.key_stop", broadcasts().get(1).getAction());

		// With nothing playing, opening the dialog sends no broadcast at all.
		musicPlays(false);
		int sent = broadcasts().size();
		open(new Intent());
		assertEquals(sent, broadcasts().size());
	}

	@Test
	public void stopShowsTheStoppedTitle() {
		// The "stop" extra switches the title from music_paused to music_stop.
		MusicTimerEndDialogEn2 dialog = open(new Intent().putExtra("stop", true));
		assertEquals(app.getString(R.string.music_stop),
				((TextView) dialog.findViewById(R.id.end_dialog_title)).getText().toString());
	}

	@Test
	public void playTogglesAndOpensThePlayerWhenNothingPlays() {
		MusicTimerEndDialogEn2 dialog = open(new Intent());
		// With nothing playing, play sends key_toggle and then key_music to open the player, and
		// closes the dialog.
		dialog.findViewById(R.id.playButton).performClick();
		assertEquals("com.pribeza.MusicTimerWidget.key_toggle", broadcasts().get(0).getAction());
		assertEquals("com.pribeza.MusicTimerWidget.key_music", broadcasts().get(1).getAction());
		assertTrue(dialog.isFinishing());

		// With music playing, play sends only the toggle.
		musicPlays(true);
		dialog = open(new Intent());
		int sent = broadcasts().size();
		dialog.findViewById(R.id.playButton).performClick();
		assertEquals(sent + 1, broadcasts().size());
		assertEquals("com.pribeza.MusicTimerWidget.key_toggle", broadcasts().get(sent).getAction());
	}

	@Test
	public void doneCloses() {
		MusicTimerEndDialogEn2 dialog = open(new Intent());
		dialog.findViewById(R.id.doneButton).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void aCallClosesItAtOnce() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Both ringing and off-hook close the dialog during create, before its layout is set, so
		// there is no play button; endTime is still cleared, and no broadcast is sent, not even
		// the pause.
		for (int state : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
			shadowOf(phone).setCallState(state);
			musicPlays(true);
			MusicTimerWidgetService.endTime = 1000;
			MusicTimerEndDialogEn2 dialog = Robolectric.buildActivity(MusicTimerEndDialogEn2.class).create().destroy().get();
			assertTrue(dialog.isFinishing());
			assertNull(dialog.findViewById(R.id.playButton));
			assertEquals(0, MusicTimerWidgetService.endTime);
			assertTrue(broadcasts().isEmpty());
		}
	}

	@Test
	public void alarmAlertClosesItAndTheClosedDialogStopsListening() {
		// setup() registers the alarm receiver; once the alarm has finished the dialog, tearing it
		// down through destroy must leave no receiver for that action.
		ActivityController<MusicTimerEndDialogEn2> controller = Robolectric.buildActivity(MusicTimerEndDialogEn2.class, new Intent()).setup();
		Intent alarm = new Intent("com.pribeza.deskclock.alarm_alert");
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(alarm).isEmpty());
	}

	/** The clock decides: about one start in five opens the interstitial. */
	@Test
	public void someStartsOpenTheInterstitial() {
		boolean opened = false, not = false;
		// At most 200 opens, stopping as soon as both outcomes have been seen; the check fails
		// only if one of them never occurs in 200 starts.
		for (int i = 0; i < 200 && !(opened && not); i++) {
			Intent next = shadowOf(open(new Intent())).getNextStartedActivity();
			if (next == null) {
				not = true;
			} else {
				assertEquals(GalsavanCPMActivity.class.getName(), next.getComponent().getClassName());
				opened = true;
			}
		}
		assertTrue(opened && not);
	}
}
