/*
 * Runs a home-screen music widget: it answers system widget broadcasts and a settings-change
 * broadcast, and builds the widget views. Update broadcasts flow through onUpdate into
 * defaultAppWidget, which reads stored preferences to set the timer text, background and coloured
 * icons, then linkButtons wires each button to a broadcast chosen from the stored music app, and
 * pushUpdate sends the result. The helpers that read preferences use mContext, which only
 * onReceive sets, so they rely on onReceive having run on the same instance first. When the first
 * widget is enabled it may open the music app picker, then starts MusicAppService.
 */
package com.pribeza.MusicTimerWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class MusicWidgetProvider2 extends AppWidgetProvider {

	static final String TAG = "ICAN";

	/**
	 * Set at the start of every onReceive call and read by defaultAppWidget and linkButtons for
	 * preferences and the audio service; it stays null on an instance whose onReceive has not run.
	 */
	private Context mContext;
	private static MusicWidgetProvider2 sInstance;

	/**
	 * Lazily creates one shared instance under the class lock; the system builds its own receiver
	 * instances, so this one has no mContext until onReceive is called on it.
	 */
	static synchronized MusicWidgetProvider2 getInstance() {
		if (sInstance == null) {
			sInstance = new MusicWidgetProvider2();
		}
		return sInstance;
	}

	private static final String SERVICECMD = "com.android.music.musicservicecommand";
	/**
	 * Extra key carrying the command name on the default player's toggle intent.
	 */
	private static final String CMDNAME = "command";
	private static final String CMDAPPWIDGETUPDATE = "appwidgetupdate";

	/**
	 * Handles each action itself before passing the intent on; mContext is stored first so the
	 * helpers called below can read preferences.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		
		Log.d(TAG, "MusicWidgetProvider2 " + action);
		
		mContext = context;
		// The resize action is treated like a normal update so resized widgets are rebuilt. Any
		// exception while rebuilding is caught and dropped, leaving the widgets as they were.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) || "com.sec.android.widgetapp.APPWIDGET_RESIZE".equals(action)) {
			int[] appWidgetIds = null;
			try {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
					// A missing or empty id list falls back to every placed instance of this
					// provider, so a broadcast with no ids still refreshes all widgets.
					if (appWidgetIds == null || appWidgetIds.length == 0) {
						Log.d(TAG, "appWidgetIds == null || appWidgetIds.length == 0");
						appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MusicWidgetProvider2.class));
					}

					// If no instance is placed, the update is skipped.
					if (appWidgetIds != null && appWidgetIds.length > 0) {
						this.onUpdate(context, appWidgetManager, appWidgetIds);
					}
				}
			} catch (Exception e) {
			}
		} else if ("com.pribeza.MusicTimerWidget.changeSetting".equals(action)) {

			// Relinks the buttons of all instances with a partial update, which keeps the rest of
			// what they show, so a changed music app takes effect at once.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.album_appwidget2);
			linkButtons(context, remoteViews, false);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, MusicWidgetProvider2.class)), remoteViews);
		} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// handle delete action
			Bundle extras = intent.getExtras();
			// Only ids carried in the broadcast are passed on; with no extras or no ids, onDeleted
			// is not called here.
			if (extras != null) {
				int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				if (appWidgetIds != null && appWidgetIds.length > 0) {
					this.onDeleted(context, appWidgetIds);
				}
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
			// handle first widget instance
			this.onEnabled(context);

			SharedPreferences preferences = context.getSharedPreferences("checkSetting", Context.MODE_PRIVATE);
			preferences.getString("packageName", "android.intent.action.MUSIC_PLAYER");
			// The flag defaults to false, so on a fresh install the picker opens when the first
			// widget is placed.
			boolean isSelectMusic = preferences.getBoolean("isSelectMusic", false);
			if (isSelectMusic == false) {
				Intent it = new Intent(context, MusicAppSelectActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// NEW_TASK is needed because a receiver context is not an activity and cannot
				// start one into an existing task.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} 

			// The service is started whether or not the picker was shown.
			Intent it = new Intent(context, MusicAppService.class);
			context.startService(it);

		} else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
			// handle last removal
			this.onDisabled(context);
		}

		// The base class still receives every intent, including the ones handled above.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// Builds and pushes the views for exactly the given ids.
		defaultAppWidget(context, appWidgetIds);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Initialize given widgets: timer text, background visibility and icons
	 * for the selected color type, then link the buttons.
	 */
	private void defaultAppWidget(Context context, int[] appWidgetIds) {

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.album_appwidget2);

		// An endTime of 0 hides the timer text; any other value shows it with the string from
		// getEndTimer.
		if (MusicTimerWidgetService.endTime == 0L) {
			views.setViewVisibility(R.id.timer2, View.GONE);
		} else {
			views.setViewVisibility(R.id.timer2, View.VISIBLE);
			views.setTextViewText(R.id.timer2, MusicTimerWidgetService.getEndTimer());
		}

		
		SharedPreferences preferences = mContext.getSharedPreferences("checkSetting", Context.MODE_PRIVATE);
		// Transparency defaults to true, so the background view stays hidden until the setting is
		// turned off.
		boolean isTransparent = preferences.getBoolean("transparent", true);
		if (isTransparent) {
			views.setViewVisibility(R.id.album_bg2,  View.GONE);
		} else {
			views.setViewVisibility(R.id.album_bg2,  View.VISIBLE);
		}
		
		
	    AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	    // Only values 0 to 4 are handled. Any other value keeps the layout's own icons and text
	    // colour. For example, 2 gives text colour Color.YELLOW and the "_y" drawables.
	    int colorType = preferences.getInt("colorType", MusicTimerSetting.WHITE);
	    if (colorType == MusicTimerSetting.BLACK) {
	    	views.setTextColor(R.id.timer2, Color.BLACK);
		    // The play button shows the pause icon while audio is playing on the device and the
		    // play icon otherwise; the state is read only when this update runs.
		    if (am.isMusicActive()) {
		    	views.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause_b);
		    } else {
		    	views.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play_b);
		    }
		    views.setImageViewResource(R.id.control_music, R.drawable.ic_appwidget_music_duration_b);
		    views.setImageViewResource(R.id.control_next2, R.drawable.ic_appwidget_music_next_b);
	        views.setImageViewResource(R.id.control_timer2, R.drawable.ic_tab_history_selected2_b);
	    } else if (colorType == MusicTimerSetting.WHITE) {
	    	views.setTextColor(R.id.timer2, Color.WHITE);
		    if (am.isMusicActive()) {
		    	views.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause);
		    } else {
		    	views.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play);
		    }
		    views.setImageViewResource(R.id.control_music, R.drawable.ic_appwidget_music_duration);
		    views.setImageViewResource(R.id.control_next2, R.drawable.ic_appwidget_music_next);
	        views.setImageViewResource(R.id.control_timer2, R.drawable.ic_tab_history_selected2);
	    } else if (colorType == MusicTimerSetting.YELLOW) {
	    	views.setTextColor(R.id.timer2, Color.YELLOW);
		    if (am.isMusicActive()) {
		    	views.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause_y);
		    } else {
		    	views.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play_y);
		    }
		    views.setImageViewResource(R.id.control_music, R.drawable.ic_appwidget_music_duration_y);
		    views.setImageViewResource(R.id.control_next2, R.drawable.ic_appwidget_music_next_y);
	        views.setImageViewResource(R.id.control_timer2, R.drawable.ic_tab_history_selected2_y);
	    } else if (colorType == MusicTimerSetting.PINK) {
	    	views.setTextColor(R.id.timer2, 0xffff1493);
		    if (am.isMusicActive()) {
		    	views.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause_p);
		    } else {
		    	views.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play_p);
		    }
		    views.setImageViewResource(R.id.control_music, R.drawable.ic_appwidget_music_duration_p);
		    views.setImageViewResource(R.id.control_next2, R.drawable.ic_appwidget_music_next_p);
	        views.setImageViewResource(R.id.control_timer2, R.drawable.ic_tab_history_selected2_p);
	    } else if (colorType == MusicTimerSetting.BLUE) {
	    	views.setTextColor(R.id.timer2, 0xff0000cc);
		    if (am.isMusicActive()) {
		    	views.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause_l);
		    } else {
		    	views.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play_l);
		    }
		    views.setImageViewResource(R.id.control_music, R.drawable.ic_appwidget_music_duration_l);
		    views.setImageViewResource(R.id.control_next2, R.drawable.ic_appwidget_music_next_l);
	        views.setImageViewResource(R.id.control_timer2, R.drawable.ic_tab_history_selected2_l);
	    }
	    
		// link actions and push to widget
		linkButtons(context, views, false);
		// Replaces the whole widget layout, unlike the partial update used for a settings change,
		// so any view not set above falls back to the layout's defaults.
		pushUpdate(context, appWidgetIds, views);

		
	}

	/**
	 * Link up various button actions using {@link PendingIntent}, based on
	 * the music app selected in the settings.
	 */
	private void linkButtons(Context context, RemoteViews views, boolean playerActive) {
		Intent intent;
		PendingIntent pendingIntent;
		
		Log.d(TAG, "linkButtons2 ");
		
		intent = new Intent(context, MusicTimerMain.class);
		// Every PendingIntent here uses request code 0 and no flags; they are told apart by their
		// intent action, so buttons only get distinct targets while their actions differ.
		pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.control_timer2, pendingIntent);
		

		SharedPreferences preferences = mContext.getSharedPreferences("checkSetting", Context.MODE_PRIVATE);
		String packageName = preferences.getString("packageName", "android.intent.action.MUSIC_PLAYER");

		int i;
		// 100 marks no match in MUSIC_CLASS. The search starts at index 1, so index 0 is never
		// chosen here; a stored name equal to MUSIC_CLASS[3], for example, gives selectMusic 3.
		int selectMusic = 100;
		for (i=1;i<MusicTimerSetting.MUSIC_CLASS.length;i++) {
			if (MusicTimerSetting.MUSIC_CLASS[i].equals(packageName)) {
				selectMusic = i;
				
				Log.d(TAG, "MUSIC_CLASS i : " + i);
				
				break;
			}
		}
		

		// The default value is tested first, so it wins even if it also appears in MUSIC_CLASS;
		// its play and next buttons use the entries at index 0 of the action arrays, with a
		// togglepause command extra on play.
		if ("android.intent.action.MUSIC_PLAYER".equals(packageName)) {
			intent = new Intent("com.pribeza.MusicTimerWidget.key_music");
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.control_music, pendingIntent);

			intent = new Intent(MusicTimerSetting.TOGGLE_ACTION_ARRAY[0]);
			intent.putExtra(CMDNAME, "togglepause");
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.control_play2, pendingIntent);

			intent = new Intent(MusicTimerSetting.NEXT_ACTION_ARRAY[0]);
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.control_next2, pendingIntent);
			
		} else if ((selectMusic == 0) || (selectMusic == 100)) {
			// A name found nowhere in MUSIC_CLASS falls back to the widget's own key broadcasts
			// for every button.
			intent = new Intent("com.pribeza.MusicTimerWidget.key_music");
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.control_music, pendingIntent);

			intent = new Intent("com.pribeza.MusicTimerWidget.key_toggle");
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.control_play2, pendingIntent);
			
			intent = new Intent("com.pribeza.MusicTimerWidget.key_next");
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.control_next2, pendingIntent);
		} else {
			// The music button sends the same key_music broadcast in all three cases; only play
			// and next depend on the chosen app.
			intent = new Intent("com.pribeza.MusicTimerWidget.key_music");
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.control_music, pendingIntent);

			// Play and next use the actions at the matched index, so TOGGLE_ACTION_ARRAY and
			// NEXT_ACTION_ARRAY must be at least as long as MUSIC_CLASS.
			intent = new Intent(MusicTimerSetting.TOGGLE_ACTION_ARRAY[selectMusic]);
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.control_play2, pendingIntent);
			
			intent = new Intent(MusicTimerSetting.NEXT_ACTION_ARRAY[selectMusic]);
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.control_next2, pendingIntent);
		}
	}

	/**
	 * Push given widget update to the given widgets, or to all widgets of
	 * this provider when no ids are given.
	 */
	private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		// With null ids the views go to every instance of this provider through its ComponentName;
		// otherwise only the listed ids are updated.
		if (appWidgetIds != null) {
			appWidgetManager.updateAppWidget(appWidgetIds, views);
		} else {
			appWidgetManager.updateAppWidget(new ComponentName(context, this.getClass()), views);
		}
	}

}
