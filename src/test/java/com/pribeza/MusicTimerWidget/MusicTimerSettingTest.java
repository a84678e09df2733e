/*
 * Robolectric tests for the settings dialog that MusicTimerSetting shows as soon as it starts.
 * Each test builds the activity, takes the newest dialog from ShadowDialog and clicks its views.
 * It then reads the results back from the "checkSetting" and "sensorNum2" preference files, from
 * the two widgets bound through Platform, and from the services and activities the app was asked
 * to start. The tests cover four behaviours: the shake box gates the sensitivity controls, OK
 * writes everything and finishes, cancel and back write nothing, and a nested colour list stores
 * its choice and repaints both widgets.
 */
package com.pribeza.MusicTimerWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MusicTimerSettingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The dialog keeps its flags and colour in this file, but the sensitivity goes to a separate
	 * file, "sensorNum2", under a key of the same name. That is why tests check both files.
	 */
	private final SharedPreferences settings = app.getSharedPreferences("checkSetting", Context.MODE_PRIVATE);
	private MusicTimerSetting screen;

	/**
	 * Building with setup() runs create, start and resume, and the dialog is shown during them.
	 * Each call replaces screen, so finishing checks always apply to the most recently opened
	 * activity.
	 */
	private AlertDialog open() {
		screen = Robolectric.buildActivity(MusicTimerSetting.class).setup().get();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The button's listener is not run directly by the click, so the looper is idled before the
	 * test asserts anything.
	 */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * findViewById is generic, so the CheckBox type comes from the return type and no cast is
	 * needed.
	 */
	private static CheckBox box(AlertDialog dialog, int id) {
		return dialog.findViewById(id);
	}

	@Test
	public void opensTheDialogWithTheDefaultsAndShakeEnablesItsControls() {
		AlertDialog dialog = open();
		assertTrue(dialog.isShowing());
		assertFalse(box(dialog, R.id.checkBox).isChecked());
		assertTrue(box(dialog, R.id.transparent_checkBox).isChecked());
		assertFalse(box(dialog, R.id.headset_checkBox).isChecked());
		assertFalse(box(dialog, R.id.backlight_checkBox).isChecked());
		assertEquals(View.GONE, dialog.findViewById(R.id.tts_checkBox).getVisibility());
		assertEquals(3500, ((SeekBar) dialog.findViewById(R.id.sensor_seekbar)).getProgress());
		// While shake is off, the backlight box, the seek bar and the Sensitivity label are all
		// disabled.
		assertFalse(dialog.findViewById(R.id.backlight_checkBox).isEnabled());
		assertFalse(dialog.findViewById(R.id.sensor_seekbar).isEnabled());
		assertFalse(dialog.findViewById(R.id.Sensitivity).isEnabled());

		// Clicking shake twice checks that the listener both enables and disables the dependent
		// controls.
		box(dialog, R.id.checkBox).performClick();
		assertTrue(dialog.findViewById(R.id.backlight_checkBox).isEnabled());
		assertTrue(dialog.findViewById(R.id.sensor_seekbar).isEnabled());
		assertTrue(dialog.findViewById(R.id.Sensitivity).isEnabled());
		box(dialog, R.id.checkBox).performClick();
		assertFalse(dialog.findViewById(R.id.sensor_seekbar).isEnabled());
	}

	@Test
	public void opensWithTheStoredValues() {
		// The values are committed synchronously before the activity is built, so the dialog reads
		// them when it is created.
		settings.edit().putBoolean("checkSetting", true).putBoolean("transparent", false)
				.putBoolean("headset", true).putBoolean("backlight", true).commit();
		app.getSharedPreferences("sensorNum2", 0).edit().putInt("sensorNum2", 2000).commit();
		AlertDialog dialog = open();
		assertTrue(box(dialog, R.id.checkBox).isChecked());
		assertFalse(box(dialog, R.id.transparent_checkBox).isChecked());
		assertTrue(box(dialog, R.id.headset_checkBox).isChecked());
		assertTrue(box(dialog, R.id.backlight_checkBox).isChecked());
		// The backlight box is enabled only because the stored shake flag is true.
		assertTrue(dialog.findViewById(R.id.backlight_checkBox).isEnabled());
		assertEquals(2000, ((SeekBar) dialog.findViewById(R.id.sensor_seekbar)).getProgress());
	}

	@Test
	public void okStoresTheSettingsRepaintsTheBackgroundsAndStartsTheShakeService() {
		// Binding widget ids 1 and 2 gives OK widgets to repaint; without it, Platform.widget
		// would have nothing to return.
		Platform.placeWidgets(app);
		AlertDialog dialog = open();
		// Every box is flipped away from its default. Shake is clicked first, so the backlight box
		// is already enabled when it is clicked.
		box(dialog, R.id.checkBox).performClick();
		box(dialog, R.id.transparent_checkBox).performClick();
		box(dialog, R.id.headset_checkBox).performClick();
		box(dialog, R.id.backlight_checkBox).performClick();
		((SeekBar) dialog.findViewById(R.id.sensor_seekbar)).setProgress(4200);
		press(dialog, AlertDialog.BUTTON_POSITIVE);

		assertTrue(settings.getBoolean("checkSetting", false));
		assertFalse(settings.getBoolean("transparent", true));
		assertTrue(settings.getBoolean("headset", false));
		assertTrue(settings.getBoolean("backlight", false));
		// TTS is still stored as false even though its box is hidden.
		assertFalse(settings.getBoolean("TTS", true));
		assertEquals(4200, app.getSharedPreferences("sensorNum2", 0).getInt("sensorNum2", 0));
		// With transparent turned off, both widgets show their album backgrounds.
		assertEquals(View.VISIBLE, Platform.widget(app, 1).findViewById(R.id.album_bg).getVisibility());
		assertEquals(View.VISIBLE, Platform.widget(app, 2).findViewById(R.id.album_bg2).getVisibility());
		// Because shake was turned on, pressing OK started MusicAppService.
		assertEquals(MusicAppService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// The second dialog opens with shake on and transparent off, which are the values stored
		// above. Clicking both boxes returns them to shake off and transparent on.
		dialog = open();
		box(dialog, R.id.checkBox).performClick();
		box(dialog, R.id.transparent_checkBox).performClick();
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.GONE, Platform.widget(app, 1).findViewById(R.id.album_bg).getVisibility());
		assertEquals(View.GONE, Platform.widget(app, 2).findViewById(R.id.album_bg2).getVisibility());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void cancelOrBackStoresNothing() {
		AlertDialog dialog = open();
		box(dialog, R.id.checkBox).performClick();
		// The shake box was clicked before cancel, yet both preference files stay empty.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
		assertTrue(settings.getAll().isEmpty());
		assertTrue(app.getSharedPreferences("sensorNum2", 0).getAll().isEmpty());

		// Back finishes the screen just as cancel does; the idle lets the dismissal run first.
		open().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void musicAppButtonOpensThePicker() {
		open().findViewById(R.id.select_music_app).performClick();
		assertEquals(MusicAppSelectActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void colourDialogStoresTheChoiceAndRepaintsBothWidgets() {
		Platform.placeWidgets(app);
		settings.edit().putInt("colorType", MusicTimerSetting.YELLOW).commit();
		AlertDialog dialog = open();
		dialog.findViewById(R.id.select_button_color).performClick();
		AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(MusicTimerSetting.YELLOW, colours.getListView().getCheckedItemPosition());

		// Choosing pink and then pressing the negative button leaves the stored colour at yellow.
		shadowOf(colours.getListView()).performItemClick(MusicTimerSetting.PINK);
		press(colours, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MusicTimerSetting.YELLOW, settings.getInt("colorType", -1));

		dialog.findViewById(R.id.select_button_color).performClick();
		colours = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(colours.getListView()).performItemClick(MusicTimerSetting.BLUE);
		// Music is marked active before the positive press, so the play buttons get pause icons in
		// the "_l" set that goes with blue.
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		press(colours, AlertDialog.BUTTON_POSITIVE);
		assertEquals(MusicTimerSetting.BLUE, settings.getInt("colorType", -1));
		View widget = Platform.widget(app, 1), widget2 = Platform.widget(app, 2);
		assertEquals(0xff0000cc, ((TextView) widget.findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(0xff0000cc, ((TextView) widget2.findViewById(R.id.timer2)).getCurrentTextColor());
		assertEquals(R.drawable.ic_appwidget_music_prev_l, image(widget, R.id.control_pre));
		assertEquals(R.drawable.ic_appwidget_music_pause_l, image(widget, R.id.control_play));
		assertEquals(R.drawable.ic_appwidget_music_pause_l, image(widget2, R.id.control_play2));
		assertEquals(R.drawable.ic_appwidget_music_duration_l, image(widget2, R.id.control_music));
		assertEquals(R.drawable.ic_tab_history_selected2_l, image(widget2, R.id.control_timer2));

		// No row is clicked this time; the positive press repaints using the stored blue, and with
		// music now stopped the play icons switch to play.
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(false);
		dialog.findViewById(R.id.select_button_color).performClick();
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.drawable.ic_appwidget_music_play_l, image(widget, R.id.control_play));
		assertEquals(R.drawable.ic_appwidget_music_play_l, image(widget2, R.id.control_play2));
	}

	@Test
	public void okAndTheColourDialogKeepWhatTheProvidersDrew() throws Exception {
		Platform.placeWidgets(app);
		shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true);
		settings.edit().putInt("colorType", MusicTimerSetting.YELLOW).commit();
		// The providers draw the yellow set first, with the default transparent flag, so the album
		// backgrounds are gone.
		Platform.drawWidgets(app);
		AlertDialog dialog = open();
		dialog.findViewById(R.id.select_button_color).performClick();
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.GONE, Platform.widget(app, 1).findViewById(R.id.album_bg).getVisibility());
		assertEquals(View.GONE, Platform.widget(app, 2).findViewById(R.id.album_bg2).getVisibility());

		// OK is pressed on the settings dialog that is still open. Both widgets must keep the
		// yellow "next" icons the providers drew.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.drawable.ic_appwidget_music_next_y, image(Platform.widget(app, 1), R.id.control_next));
		assertEquals(R.drawable.ic_appwidget_music_next_y, image(Platform.widget(app, 2), R.id.control_next2));
	}

	/**
	 * This returns the resource id the image's drawable was created from, so icons are compared by
	 * resource. MusicWidgetProviderTest uses it as well.
	 */
	static int image(View widget, int id) {
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
