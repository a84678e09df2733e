/*
 * Tests for MusicTimerWidgetService. Starting it with a "timer" extra in minutes schedules one
 * RTC_WAKEUP alarm that opens MusicTimerEndDialogEn2. It also stores the end time in the static
 * endTime and writes " ~ H : MM" into both widgets' timer views. A start with 0 cancels the alarm
 * and hides those views. Widget drawing happens on the service's timerThread, so each start waits
 * for that thread before checking.
 */
package com.pribeza.MusicTimerWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MusicTimerWidgetServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created once per test instance. JUnit makes a new instance for each test, so every test gets
	 * a fresh service.
	 */
	private final ServiceController<MusicTimerWidgetService> service =
			Robolectric.buildService(MusicTimerWidgetService.class).create();

	/** Starts the service with these minutes and waits for the thread that draws the widgets. */
	private void start(int minutes) throws Exception {
		// The start uses flags 0 and start id 1. The join waits at most 5 seconds, so a slower
		// draw would leave the checks reading the widgets as they were before.
		service.withIntent(new Intent(app, MusicTimerWidgetService.class).putExtra("timer", minutes)).startCommand(0, 1);
		((Thread) ReflectionHelpers.getField(service.get(), "timerThread")).join(5000);
	}

	@Test
	public void startSetsTheAlarmAndShowsTheEndTimeOnBothWidgets() throws Exception {
		// The providers draw first, with views recreated on every full update. The service's later
		// update must therefore keep what they drew.
		Platform.placeWidgets(app);
		shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true);
		Platform.drawWidgets(app);
		long before = System.currentTimeMillis();
		start(30);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The trigger must fall within one second after the start time plus 30 * 60000 = 1800000
		// ms.
		assertTrue(alarm.triggerAtTime - before - 30 * 60000L < 1000 && alarm.triggerAtTime >= before + 30 * 60000L);
		assertEquals(MusicTimerEndDialogEn2.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(MusicTimerWidgetService.endTime);
		String shown = String.format(" ~ %d : %02d", end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
		assertEquals(shown, MusicTimerWidgetService.getEndTimer());
		TextView timer = Platform.widget(app, 1).findViewById(R.id.timer);
		TextView timer2 = Platform.widget(app, 2).findViewById(R.id.timer2);
		assertEquals(shown, timer.getText().toString());
		assertEquals(View.VISIBLE, timer.getVisibility());
		assertEquals(shown, timer2.getText().toString());
		assertEquals(View.VISIBLE, timer2.getVisibility());
		// The album backgrounds remain as the providers drew them under the default transparent
		// setting.
		assertEquals(View.GONE, Platform.widget(app, 1).findViewById(R.id.album_bg).getVisibility());
		assertEquals(View.GONE, Platform.widget(app, 2).findViewById(R.id.album_bg2).getVisibility());

		// A zero start clears the alarm list and hides both timer views.
		start(0);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(View.GONE, Platform.widget(app, 1).findViewById(R.id.timer).getVisibility());
		assertEquals(View.GONE, Platform.widget(app, 2).findViewById(R.id.timer2).getVisibility());
		// After a fresh draw the timer stays hidden, so the state the providers read after a zero
		// start also shows no timer.
		Platform.drawWidgets(app);
		assertEquals(View.GONE, Platform.widget(app, 1).findViewById(R.id.timer).getVisibility());
	}

	@Test
	public void endTimePadsMinutesButNotHours() {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.JANUARY, 2, 9, 5);
		MusicTimerWidgetService.endTime = c.getTimeInMillis();
		assertEquals(" ~ 9 : 05", MusicTimerWidgetService.getEndTimer());
		c.set(Calendar.HOUR_OF_DAY, 21);
		c.set(Calendar.MINUTE, 45);
		MusicTimerWidgetService.endTime = c.getTimeInMillis();
		assertEquals(" ~ 21 : 45", MusicTimerWidgetService.getEndTimer());
	}
}
