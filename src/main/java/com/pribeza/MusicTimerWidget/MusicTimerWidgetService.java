/*
 * Runs a sleep timer for the music widgets. Each start reads a minute count from the intent's
 * "timer" extra and replaces any pending wake-up alarm that opens MusicTimerEndDialogEn2. It then
 * hands off to a TimerThread that redraws the end-time text on both widget types. The computed end
 * time is kept in the static endTime, which getEndTimer formats and MusicWidgetProvider reads when
 * it rebuilds its widget, so a value of 0 there means no timer is set. onStart must store mIntent
 * and timer before calling updateTimer, because the thread reads both.
 */
package com.pribeza.MusicTimerWidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

public class MusicTimerWidgetService extends Service {

	/**
	 * Minutes for the current timer. A start with a null intent keeps the previous value.
	 */
	private int timer = 0;
	/**
	 * Wall-clock end of the timer in epoch milliseconds, or 0 when none is set. It is static so
	 * the widget provider can read it without binding.
	 */
	public static long endTime = 0;
	private TimerThread timerThread;
	private Intent mIntent;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
        Log.d("MusicWidgetProvider", "timer  " + timer);
		mIntent = intent;

		if (mIntent != null) {
			// A missing extra yields 0, which below cancels the alarm and hides the timer text.
			timer = intent.getIntExtra("timer", 0);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.add(Calendar.MINUTE, timer);
			
			Intent intent2 = new Intent(this, MusicTimerEndDialogEn2.class);
			// The same request code and the same target give the same PendingIntent on every
			// start, so cancel removes the alarm set by an earlier start. A count of 0 or less
			// then leaves no alarm at all.
			PendingIntent sender = PendingIntent.getActivity(this, 0, intent2, 0);

			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			am.cancel(sender);
			if(timer>0)
				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
		}
		// The thread draws the widgets from timer, so it starts once this start's value is read.
		updateTimer();
		super.onStart(intent, startId);
	}
	
	/**
	 * Sets the previous thread's running flag to false, then starts a fresh thread that reads the
	 * current timer and mIntent.
	 */
	private void updateTimer() {
		if (timerThread != null) {
			timerThread.running = false;
		}
		timerThread = new TimerThread();
		timerThread.start();
	}
	
	class TimerThread extends Thread {
		public boolean running = true;
		
		@Override
		public void run() {
			if (mIntent != null) {
				RemoteViews views = new RemoteViews(getPackageName(), R.layout.album_appwidget);
				RemoteViews views2 = new RemoteViews(getPackageName(), R.layout.album_appwidget2);
				// Partial updates change only the timer and keep the rest of what the widgets show.
				AppWidgetManager gm = AppWidgetManager.getInstance(MusicTimerWidgetService.this);
				
		        Log.d("MusicWidgetProvider", "timer  " + timer);
				// A timer of 0 or less clears endTime and hides the end-time text on both widget types.
				if (timer <= 0) {
					Log.d("MusicWidgetProvider", "timer0000000 ");
					endTime = 0;
					views.setViewVisibility(R.id.timer, View.GONE);
					gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(MusicTimerWidgetService.this, "com.pribeza.MusicTimerWidget.MusicWidgetProvider")), views);
					views2.setViewVisibility(R.id.timer2, View.GONE);
					gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(MusicTimerWidgetService.this, "com.pribeza.MusicTimerWidget.MusicWidgetProvider2")), views2);
				} else {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(System.currentTimeMillis());
					c.add(Calendar.MINUTE, timer);
					// For example, at 22:50 with timer 30, Calendar rolls the hour over and
					// endTime becomes 23:20 on the same day.
					endTime = c.getTimeInMillis();
					
					views.setViewVisibility(R.id.timer, View.VISIBLE);
					gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(MusicTimerWidgetService.this, "com.pribeza.MusicTimerWidget.MusicWidgetProvider")), views);
					views2.setViewVisibility(R.id.timer2, View.VISIBLE);
					gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(MusicTimerWidgetService.this, "com.pribeza.MusicTimerWidget.MusicWidgetProvider2")), views2);
					
					// Visibility was sent in the two partial updates above. The text goes out in a
					// second pair of updates built on the same RemoteViews.
					views.setTextViewText(R.id.timer, getEndTimer());
					views2.setTextViewText(R.id.timer2, getEndTimer());
					gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(MusicTimerWidgetService.this, "com.pribeza.MusicTimerWidget.MusicWidgetProvider")), views);
					gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(MusicTimerWidgetService.this, "com.pribeza.MusicTimerWidget.MusicWidgetProvider2")), views2);
				}
			}
		}
	}
	
	/**
	 * Formats endTime in local time as " ~ H : MM", with a 24-hour hour and a zero-padded minute.
	 * For example, 23:05 gives " ~ 23 : 05" and 9:40 gives " ~ 9 : 40".
	 */
	public static String getEndTimer() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(endTime);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		String timeText;
		if(min<10)
			timeText = " ~ " + hour + " : " + "0" + min;
		else
			timeText = " ~ " + hour + " : " + min;
		return timeText;
	}
}
