/*
 * Tests for the two widget providers, driven through Platform: each test binds ids 1 and 2,
 * delivers broadcasts to one provider at a time, then reads the views the widget manager holds.
 * Drawing follows the stored settings, the music state and MusicTimerWidgetService.endTime. The
 * stored package name picks which player actions the buttons broadcast. Enabling a provider starts
 * MusicAppService and, until an app has been chosen, the app picker. The changeSetting broadcast
 * relinks the buttons of both widgets without losing anything else.
 */
package com.pribeza.MusicTimerWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Both widgets, 4x1 (MusicWidgetProvider, id 1) and 2x1 (MusicWidgetProvider2, id 2). */
@RunWith(RobolectricTestRunner.class)
public class MusicWidgetProviderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = app.getSharedPreferences("checkSetting", 0);

	@Before
	public void place() {
		MusicTimerWidgetService.endTime = 0;
		Platform.placeWidgets(app);
	}

	/**
	 * This sends the given action to a single provider class for a single widget id.
	 */
	private void update(Class<?> provider, int id, String action) throws Exception {
		Platform.deliver(app, new ComponentName(app, provider),
				new Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** The action a tap on this button broadcasts, or the activity it opens. */
	private String tap(int widget, int button) {
		// The broadcast list only grows, so its size before the click marks where new broadcasts
		// start. The idle lets the click's pending intent run.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		int before = sent.size();
		Platform.widget(app, widget).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		if (sent.size() > before)
			return sent.get(before).getAction();
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void updateDrawsTextBackgroundTimerAndTheColourSet() throws Exception {
		// The widgets are drawn with every optional feature on: backgrounds shown, yellow colours,
		// music playing and a timer end set.
		settings.edit().putBoolean("transparent", false).putInt("colorType", MusicTimerSetting.YELLOW).commit();
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		MusicTimerWidgetService.endTime = System.currentTimeMillis();
		Platform.drawWidgets(app);

		View widget = Platform.widget(app, 1), widget2 = Platform.widget(app, 2);
		// Before any track information arrives, the artist line shows the initial text and the
		// title line is hidden.
		assertEquals(app.getString(R.string.widget_initial_text), text(widget, R.id.artist));
		assertEquals(View.GONE, widget.findViewById(R.id.title).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.album_bg).getVisibility());
		assertEquals(View.VISIBLE, widget2.findViewById(R.id.album_bg2).getVisibility());
		assertEquals(MusicTimerWidgetService.getEndTimer(), text(widget, R.id.timer));
		assertEquals(MusicTimerWidgetService.getEndTimer(), text(widget2, R.id.timer2));
		assertEquals(View.VISIBLE, widget2.findViewById(R.id.timer2).getVisibility());
		assertEquals(0xffffff00, ((TextView) widget.findViewById(R.id.artist)).getCurrentTextColor());
		assertEquals(0xffffff00, ((TextView) widget2.findViewById(R.id.timer2)).getCurrentTextColor());
		assertEquals(R.drawable.ic_appwidget_music_pause_y, MusicTimerSettingTest.image(widget, R.id.control_play));
		assertEquals(R.drawable.ic_appwidget_music_prev_y, MusicTimerSettingTest.image(widget, R.id.control_pre));
		assertEquals(R.drawable.ic_appwidget_music_pause_y, MusicTimerSettingTest.image(widget2, R.id.control_play2));
		assertEquals(R.drawable.ic_appwidget_music_duration_y, MusicTimerSettingTest.image(widget2, R.id.control_music));

		// Clearing everything returns the widgets to their defaults: background and timer hidden,
		// plain white text, and play icons without a colour suffix.
		settings.edit().clear().commit();
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(false);
		MusicTimerWidgetService.endTime = 0;
		// The resize action makes each provider redraw just as an update does.
		update(MusicWidgetProvider.class, 1, "com.sec.android.widgetapp.APPWIDGET_RESIZE");
		update(MusicWidgetProvider2.class, 2, "com.sec.android.widgetapp.APPWIDGET_RESIZE");
		assertEquals(View.GONE, widget.findViewById(R.id.album_bg).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.timer).getVisibility());
		assertEquals(View.GONE, widget2.findViewById(R.id.timer2).getVisibility());
		assertEquals(0xffffffff, ((TextView) widget.findViewById(R.id.artist)).getCurrentTextColor());
		assertEquals(R.drawable.ic_appwidget_music_play, MusicTimerSettingTest.image(widget, R.id.control_play));
		assertEquals(R.drawable.ic_appwidget_music_play, MusicTimerSettingTest.image(widget2, R.id.control_play2));
	}

	@Test
	public void buttonsOfTheStockPlayerSendItsCommands() throws Exception {
		// With no package stored, every button uses entry 0 of the action arrays, and the toggle
		// also carries the "togglepause" command.
		Platform.drawWidgets(app);
		assertEquals(MusicTimerSetting.TOGGLE_ACTION_ARRAY[0], tap(1, R.id.control_play));
		assertEquals("togglepause", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("command"));
		assertEquals(MusicTimerSetting.PREVIOUS_ACTION_ARRAY[0], tap(1, R.id.control_pre));
		assertEquals(MusicTimerSetting.NEXT_ACTION_ARRAY[0], tap(1, R.id.control_next));
		// The timer buttons open MusicTimerMain instead of broadcasting, and the 2x1 widget's
		// music button broadcasts key_music.
		assertEquals(MusicTimerMain.class.getName(), tap(1, R.id.control_timer));
		assertEquals(MusicTimerSetting.TOGGLE_ACTION_ARRAY[0], tap(2, R.id.control_play2));
		assertEquals(MusicTimerSetting.NEXT_ACTION_ARRAY[0], tap(2, R.id.control_next2));
		assertEquals("com.pribeza.MusicTimerWidget.key_music", tap(2, R.id.control_music));
		assertEquals(MusicTimerMain.class.getName(), tap(2, R.id.control_timer2));
	}

	@Test
	public void buttonsOfOtherPlayersSendTheirOwnActionsOrTheKeys() throws Exception {
		// A package that appears in the action arrays selects its own entry; this one maps to
		// index 2.
		settings.edit().putString("packageName", "com.soribada.android").commit();
		Platform.drawWidgets(app);
		assertEquals(MusicTimerSetting.TOGGLE_ACTION_ARRAY[2], tap(1, R.id.control_play));
		assertEquals(MusicTimerSetting.PREVIOUS_ACTION_ARRAY[2], tap(1, R.id.control_pre));
		assertEquals(MusicTimerSetting.NEXT_ACTION_ARRAY[2], tap(2, R.id.control_next2));

		// A package that is not in the arrays falls back to the app's own key_ actions.
		settings.edit().putString("packageName", "com.example.player").commit();
		Platform.drawWidgets(app);
		assertEquals("com.pribeza.MusicTimerWidget.key_toggle", tap(1, R.id.control_play));
		assertEquals("com.pribeza.MusicTimerWidget.key_pre", tap(1, R.id.control_pre));
		assertEquals("com.pribeza.MusicTimerWidget.key_next", tap(1, R.id.control_next));
		assertEquals("com.pribeza.MusicTimerWidget.key_toggle", tap(2, R.id.control_play2));
		assertEquals("com.pribeza.MusicTimerWidget.key_next", tap(2, R.id.control_next2));
	}

	@Test
	public void enabledOpensThePickerUntilAnAppIsChosenAndStartsTheService() throws Exception {
		// getNext calls consume what they return, so each provider's round starts from nothing.
		for (Class<?> provider : new Class<?>[] {MusicWidgetProvider.class, MusicWidgetProvider2.class}) {
			settings.edit().clear().commit();
			Platform.deliver(app, new ComponentName(app, provider), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
			assertEquals(MusicAppSelectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			assertEquals(MusicAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

			// Once an app is chosen no picker opens, but the service still starts.
			settings.edit().putBoolean("isSelectMusic", true).commit();
			Platform.deliver(app, new ComponentName(app, provider), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
			assertNull(shadowOf(app).getNextStartedActivity());
			assertEquals(MusicAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
	}

	@Test
	public void changeSettingRelinksBothWidgetsAndKeepsTheRest() throws Exception {
		// Views are recreated on each full update. The yellow icon and the timer text can survive
		// the relink only if the relink merges into the existing views.
		shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true);
		settings.edit().putInt("colorType", MusicTimerSetting.YELLOW).commit();
		MusicTimerWidgetService.endTime = System.currentTimeMillis();
		Platform.drawWidgets(app);
		settings.edit().putString("packageName", "com.iloen.melon").commit();
		// sendBroadcast reaches every matching receiver, so one broadcast relinks both widgets,
		// here to the actions at index 1.
		app.sendBroadcast(new Intent("com.pribeza.MusicTimerWidget.changeSetting"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MusicTimerSetting.NEXT_ACTION_ARRAY[1], tap(1, R.id.control_next));
		assertEquals(MusicTimerSetting.TOGGLE_ACTION_ARRAY[1], tap(2, R.id.control_play2));
		assertEquals(R.drawable.ic_appwidget_music_next_y, MusicTimerSettingTest.image(Platform.widget(app, 1), R.id.control_next));
		assertEquals(MusicTimerWidgetService.getEndTimer(), text(Platform.widget(app, 2), R.id.timer2));
	}
}
