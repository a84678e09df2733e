/*
 * Checks the receiver behind the widget keys. Each com.pribeza.MusicTimerWidget.key_* broadcast
 * becomes the stock player's own command broadcast, or a pair of media-button key events aimed at
 * the chosen player's receiver, and key_music opens the player or the picker. choose writes the
 * player into checkSetting before the keys are pressed, and press returns only what the receiver
 * sent back.
 */
package com.pribeza.MusicTimerWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicButtonReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void choose(String packageName, String activityName) {
		app.getSharedPreferences("checkSetting", 0).edit().putString("packageName", packageName)
				.putString("activityName", activityName).commit();
	}

	/** Sends the widget key as the widgets do and returns what the receiver broadcast for it. */
	private List<Intent> press(String key) {
		// The shadow also records the key broadcast itself, so the returned sublist starts one
		// past it.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		int before = sent.size();
		app.sendBroadcast(new Intent("com.pribeza.MusicTimerWidget." + key));
		shadowOf(Looper.getMainLooper()).idle();
		return sent.subList(before + 1, sent.size());
	}

	/**
	 * A chosen player must get exactly two ACTION_MEDIA_BUTTON intents addressed to its component:
	 * a key down, then a key up with the same key code.
	 */
	private static void assertKeys(List<Intent> sent, int keyCode, ComponentName player) {
		assertEquals(2, sent.size());
		for (int i = 0; i < 2; i++) {
			Intent intent = sent.get(i);
			KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			assertEquals(Intent.ACTION_MEDIA_BUTTON, intent.getAction());
			assertEquals(player, intent.getComponent());
			assertEquals(keyCode, key.getKeyCode());
			assertEquals(i == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, key.getAction());
		}
	}

	@Test
	public void theStockPlayerGetsItsCommands() {
		List<Intent> toggle = press("key_toggle");
		assertEquals(1, toggle.size());
		assertEquals(MusicTimerSetting.TOGGLE_ACTION_ARRAY[0], toggle.get(0).getAction());
		// The stock player's toggle carries a "togglepause" command extra, and key_stop sends it
		// nothing at all.
		assertEquals("togglepause", toggle.get(0).getStringExtra("command"));
		assertEquals(MusicTimerSetting.PREVIOUS_ACTION_ARRAY[0], press("key_pre").get(0).getAction());
		assertEquals(MusicTimerSetting.NEXT_ACTION_ARRAY[0], press("key_next").get(0).getAction());
		assertEquals(0, press("key_stop").size());
	}

	@Test
	public void anotherPlayerGetsMediaKeyEvents() {
		ComponentName player = new ComponentName("com.example.player", "com.example.player.Keys");
		choose(player.getPackageName(), player.getClassName());
		assertKeys(press("key_toggle"), KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, player);
		assertKeys(press("key_pre"), KeyEvent.KEYCODE_MEDIA_PREVIOUS, player);
		assertKeys(press("key_next"), KeyEvent.KEYCODE_MEDIA_NEXT, player);
		assertKeys(press("key_stop"), KeyEvent.KEYCODE_MEDIA_STOP, player);

		// For com.mnet.app the stop key is sent as play/pause instead of stop.
		ComponentName mnet = new ComponentName("com.mnet.app", "com.mnet.app.Keys");
		choose(mnet.getPackageName(), mnet.getClassName());
		assertKeys(press("key_stop"), KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, mnet);

		// An empty package and class count as no player, so the keys send nothing.
		choose("", "");
		assertEquals(0, press("key_next").size());
	}

	@Test
	public void musicKeyOpensThePlayerOrThePicker() {
		// With nothing chosen, key_music starts the MUSIC_PLAYER action.
		press("key_music");
		assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(app).getNextStartedActivity().getAction());

		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.player";
		launcher.activityInfo.name = "com.example.player.Main";
		launcher.activityInfo.applicationInfo = new ApplicationInfo();
		// The launcher entry is looked up by package, so key_music starts the player's Main
		// activity and not the Keys receiver named in settings.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.player"), launcher);
		choose("com.example.player", "com.example.player.Keys");
		press("key_music");
		assertEquals("com.example.player.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A chosen package with no launcher entry opens the picker, and the null check after shows
		// that exactly one activity was started.
		choose("com.not.installed", "com.not.installed.Keys");
		press("key_music");
		assertEquals(MusicAppSelectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
