/*
 * Checks MusicAppService's three jobs: skipping to the next track on a shake, showing the playing
 * track on the widgets, and reacting to headset plugs. A fake accelerometer is registered before
 * each test and the service is built with create(). shake drives the sensor listener with two
 * samples whose time gap is faked through the service's lastTime field, then counts the broadcasts
 * that follow. Settings live in the checkSetting preferences, written before or after the service
 * starts, and idling the main looper lets receivers and posted work run.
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
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicAppServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = app.getSharedPreferences("checkSetting", 0);
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * The shadow builds a sensor object that the shadow sensor manager can hold; accelerometer()
	 * adds it before each test.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private MusicAppService service;
	/**
	 * The last x value sent, so each shake starts from where the previous one ended.
	 */
	private float x;

	@Before
	public void accelerometer() {
		shadowOf(sensors).addSensor(accelerometer);
		// endTime is static and would carry over from another test, so it is reset to 0 before
		// each one.
		MusicTimerWidgetService.endTime = 0;
	}

	private void create() {
		service = Robolectric.buildService(MusicAppService.class).create().get();
	}

	private void musicPlays(boolean plays) {
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(plays);
	}

	private List<Intent> broadcasts() {
		return shadowOf(app).getBroadcastIntents();
	}

	/** An accelerometer sample this many ms after the last one the service took. */
	private void sample(long afterMs, float x) {
		this.x = x;
		// lastTime is set back by afterMs just before the event, so the service sees that gap
		// since its previous sample without any real waiting.
		ReflectionHelpers.setField(service, "lastTime", System.currentTimeMillis() - afterMs);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, 0, 0}).build());
	}

	/** Two samples 150 ms apart whose sum changes by this much; 30 gives a speed of 2000. */
	private int shake(float change) {
		// Counting from the size before lets earlier broadcasts in the same test be ignored.
		int before = broadcasts().size();
		// The first sample repeats the current x, so only the second one carries the change.
		sample(150, x);
		sample(150, x + change);
		return broadcasts().size() - before;
	}

	@Test
	public void shakeSkipsToTheNextTrackOncePerHalfSecond() {
		settings.edit().putBoolean("checkSetting", true).commit();
		musicPlays(true);
		create();
		// With the box ticked and music playing, one shake sends one next-track broadcast, aimed
		// at the stock player.
		assertEquals(1, shake(30));
		assertEquals(MusicTimerSetting.NEXT_ACTION_ARRAY[0], broadcasts().get(0).getAction());
		// A second shake right away is ignored; after 500 ms of idle time the service accepts one
		// again.
		assertEquals(0, shake(30));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, shake(30));
	}

	@Test
	public void shakeSkipsOnTheChosenPlayer() {
		// winamp is sent index 3 of NEXT_ACTION_ARRAY, while a player with no entry of its own
		// gets the app's key_next broadcast, which MusicButtonReceiver turns into media keys.
		settings.edit().putBoolean("checkSetting", true).putString("packageName", "com.nullsoft.winamp").commit();
		musicPlays(true);
		create();
		shake(30);
		assertEquals(MusicTimerSetting.NEXT_ACTION_ARRAY[3], broadcasts().get(0).getAction());

		settings.edit().putString("packageName", "com.example.player").commit();
		// Waits out the half-second block so the second shake is counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		shake(30);
		assertEquals("com.pribeza.MusicTimerWidget.key_next", broadcasts().get(1).getAction());
	}

	@Test
	public void noSkipWithoutTheBoxMusicAStrongEnoughShakeOrTheScreenWhenAsked() {
		// The checkSetting box is still unset, so a full-strength shake does nothing.
		musicPlays(true);
		create();
		assertEquals(0, shake(30));

		settings.edit().putBoolean("checkSetting", true).commit();
		// Box ticked, but a change of 20 is too weak at the default sensitivity.
		assertEquals(0, shake(20));
		// A sample only 50 ms after the previous one does not count, even with a change of 30.
		sample(50, x + 30);
		assertEquals(0, broadcasts().size());

		// With backlight set, shakes count only while the screen is interactive.
		settings.edit().putBoolean("backlight", true).commit();
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		assertEquals(0, shake(30));
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		assertEquals(1, shake(30));

		// Once the half-second block is over, music stopping is on its own enough to stop the
		// skip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		musicPlays(false);
		assertEquals(0, shake(30));
	}

	@Test
	public void storedSensitivitySetsTheThreshold() {
		settings.edit().putBoolean("checkSetting", true).commit();
		// sensorNum2 is its own preferences file holding one int; at 4000 the change of 20 that
		// was too weak above now skips.
		app.getSharedPreferences("sensorNum2", 0).edit().putInt("sensorNum2", 4000).commit();
		musicPlays(true);
		create();
		assertEquals(1, shake(20));
	}

	/**
	 * Sends a broadcast whose string extras come as name, value pairs, so an odd count throws on
	 * extras[i + 1], then idles so the service's receiver has run.
	 */
	private void track(String action, String... extras) {
		Intent intent = new Intent(action);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void trackInfoShowsOnTheWidgetAndThePlayImagesFollow() throws Exception {
		Platform.placeWidgets(app);
		// Each widget update is inflated anew, so the views read back always match the latest
		// update.
		shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true);
		settings.edit().putInt("colorType", MusicTimerSetting.PINK).commit();
		Platform.drawWidgets(app);
		create();
		track("com.android.music.metachanged", "artist", "An Artist", "track", "A Track");
		View widget = Platform.widget(app, 1);
		assertEquals("A Track", text(widget, R.id.title));
		assertEquals("An Artist", text(widget, R.id.artist));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.title).getVisibility());
		// Under PINK the title text colour is 0xffff1493.
		assertEquals(0xffff1493, ((TextView) widget.findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(View.GONE, widget.findViewById(R.id.album_bg).getVisibility());
		// Under PINK the control images come from the _p set.
		assertEquals(R.drawable.ic_appwidget_music_next_p, MusicTimerSettingTest.image(widget, R.id.control_next));

		musicPlays(true);
		// After music starts, 2000 ms of idle time lets the service switch both widgets' play
		// button to pause; the second widget uses the ids ending in 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(R.drawable.ic_appwidget_music_pause_p, MusicTimerSettingTest.image(widget, R.id.control_play));
		assertEquals(R.drawable.ic_appwidget_music_pause_p, MusicTimerSettingTest.image(Platform.widget(app, 2), R.id.control_play2));

		// A playstatechanged broadcast without track extras hides the title and puts the initial
		// text back in the artist field.
		track("com.android.music.playstatechanged");
		assertEquals(View.GONE, widget.findViewById(R.id.title).getVisibility());
		assertEquals(app.getString(R.string.widget_initial_text), text(widget, R.id.artist));
	}

	@Test
	public void eachPlayersOwnBroadcastAndExtrasAreReadAndListedPlayersIgnored() {
		Platform.placeWidgets(app);
		settings.edit().putString("packageName", "com.first.player").commit();
		create();
		// The chosen player's own <package>.metachanged action is accepted, and now_artist and
		// now_name are read as artist and title.
		track("com.first.player.metachanged", "now_artist", "First Artist", "now_name", "First Track");
		assertEquals("First Track", text(Platform.widget(app, 1), R.id.title));
		assertEquals("First Artist", text(Platform.widget(app, 1), R.id.artist));

		settings.edit().putString("packageName", "com.second.player").commit();
		// changeSetting makes the service switch to the new package, so the first player's
		// broadcast is ignored after it.
		track("com.pribeza.MusicTimerWidget.changeSetting");
		track("com.first.player.metachanged", "artist", "Old", "track", "Old");
		assertEquals("First Track", text(Platform.widget(app, 1), R.id.title));
		track("com.second.player.metachanged", "artist", "Second Artist", "track", "Second Track");
		assertEquals("Second Track", text(Platform.widget(app, 1), R.id.title));

		settings.edit().putString("packageName", "com.soribada.android").commit();
		track("com.pribeza.MusicTimerWidget.changeSetting");
		// For soribada the track comes from its widget.PLAY action instead of metachanged.
		track("com.soribada.android.widget.PLAY", "artist", "Third Artist", "track", "Third Track");
		assertEquals("Third Track", text(Platform.widget(app, 1), R.id.title));

		settings.edit().putString("packageName", "com.neowiz.android.bugs").commit();
		track("com.pribeza.MusicTimerWidget.changeSetting");
		// While bugs is chosen, both its metachanged broadcast and the stock music one are ignored
		// and the title stays as it was.
		track("com.neowiz.android.bugs.metachanged", "artist", "Ignored", "track", "Ignored");
		track("com.android.music.metachanged", "artist", "Ignored", "track", "Ignored");
		assertEquals("Third Track", text(Platform.widget(app, 1), R.id.title));
	}

	private void plug(int state) {
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void headsetPlugTogglesAndOpensThePlayerOrThePicker() {
		create();
		// The shadow records the plug broadcast itself at index 0; the service's toggle follows it
		// at index 1.
		plug(1);
		assertEquals("com.pribeza.MusicTimerWidget.key_toggle", broadcasts().get(1).getAction());
		assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(app).getNextStartedActivity().getAction());

		settings.edit().putString("packageName", "com.not.installed").commit();
		// A chosen player that is not installed opens the picker instead.
		plug(1);
		assertEquals(MusicAppSelectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		musicPlays(true);
		int sent = broadcasts().size();
		// While music plays a plug still sends the toggle, right after the plug broadcast at index
		// sent, but opens nothing.
		plug(1);
		assertEquals("com.pribeza.MusicTimerWidget.key_toggle", broadcasts().get(sent + 1).getAction());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aPlugBeforeTheStartUnplugOrTheBoxOffDoesNothing() {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		create();
		// The one recorded broadcast is the sticky plug itself, so starting the service sent
		// nothing.
		assertEquals(1, broadcasts().size());
		plug(0);
		settings.edit().putBoolean("headset", false).commit();
		plug(1);
		// The three are the sticky plug and the two plugs sent here; neither the unplug nor the
		// plug with the box off made the service send or start anything.
		assertEquals(3, broadcasts().size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void destroyReleasesTheSensorAndTheReceivers() {
		// Destroy must unregister the sensor listener and both receivers, the track one and the
		// headset one.
		ServiceController<MusicAppService> controller = Robolectric.buildService(MusicAppService.class).create();
		controller.destroy();
		assertFalse(shadowOf(sensors).hasListener(controller.get()));
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.android.music.metachanged")).isEmpty());
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).isEmpty());
	}
}
