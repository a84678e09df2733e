/*
 * Drives the album_appwidget home-screen widget. onReceive stores the incoming context in a static
 * field and then branches on the action. Update and resize broadcasts lead to onUpdate, where
 * defaultAppWidget builds the full view from the "checkSetting" preferences and the timer
 * service's endTime, wires the buttons through linkButtons and pushes the result. A
 * settings-change broadcast rewires only the buttons. When the widget is enabled, the code opens
 * music-app selection if none has been chosen and starts MusicAppService. defaultAppWidget and
 * linkButtons read preferences through mContext, so they depend on onReceive having set it first.
 */
package com.pribeza.MusicTimerWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class MusicWidgetProvider extends AppWidgetProvider {
	static final String TAG = "ICAN";
	private static final String BLUETOOTH_HEADSET_ACTION = "android.bluetooth.headset.actionSTATE_CHANGED";
	private static final String BLUETOOTH_HEADSET_STATE  = "android.bluetooth.headset.extra.STATE";
	private static final String SERVICECMD = "com.android.music.musicservicecommand";
	private static final String CMDNAME = "command";
	private static final String CMDAPPWIDGETUPDATE = "appwidgetupdate";
	
	private boolean isSettingChecked = false;

	/**
	 * Context of the most recent broadcast. defaultAppWidget and linkButtons use it for
	 * preferences and the audio service.
	 */
	private static Context mContext = null;
	private static MusicWidgetProvider sInstance;
	private static int sensorNum = 0;
	
	/**
	 * Creates one shared instance on first call, under the class lock so that concurrent callers
	 * get the same object.
	 */
	static synchronized MusicWidgetProvider getInstance() {
		if (sInstance == null) {
			sInstance = new MusicWidgetProvider();
		}
		return sInstance;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "MusicWidgetProvider " + action);
		// This is set before any branch runs, so the helpers called below can read preferences.
		mContext = context;
        Log.d(TAG, "sensorNum    " + sensorNum);
		// The resize action string is handled exactly like a standard update.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
				|| "com.sec.android.widgetapp.APPWIDGET_RESIZE".equals(action)) {
			try {
				Bundle ex = intent.getExtras();
				if (ex != null) {
					Log.d(TAG, "bundle != null ");
					AppWidgetManager wm = AppWidgetManager.getInstance(context);
					// The ids come from the manager for this provider class, not from the intent,
					// so every placed instance is redrawn. This only happens when the broadcast
					// carries extras.
					int[] appWidgetIds = wm.getAppWidgetIds(new ComponentName(context, MusicWidgetProvider.class));
					if (appWidgetIds != null && appWidgetIds.length > 0) {
						Log.d(TAG, "appWidgetIds != null && appWidgetIds.length > 0");
						onUpdate(context, wm, appWidgetIds);
					}
				} else {
					Log.d(TAG, "bundle == null ");
				}
			} catch(Exception e) {
				
			}
		} else if("com.pribeza.MusicTimerWidget.changeSetting".equals(action)) {
			// A partial update relinks the buttons of every instance of this provider and keeps the
			// rest of what they show.
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.album_appwidget);
			// Builds a fresh view that carries only click handlers, so the chosen music app's
			// actions take effect without touching colors, text or the timer.
			linkButtons(context, updateViews, false);
			AppWidgetManager wm = AppWidgetManager.getInstance(context);
			wm.partiallyUpdateAppWidget(wm.getAppWidgetIds(new ComponentName(context, MusicWidgetProvider.class)), updateViews);
		} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final Bundle extras = intent.getExtras();
			if (extras != null) {
				// Only the ids named in the broadcast are passed on. A missing or empty array
				// skips onDeleted.
				final int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				if (appWidgetIds != null && appWidgetIds.length > 0) {
					this.onDeleted(context, appWidgetIds);
				}
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
			// 위젯이 홈화면에 처음 생성되었을 때 = 위젯 세팅부분을 호출한다.
			this.onEnabled(context);

			SharedPreferences settings = context.getSharedPreferences("checkSetting", Context.MODE_PRIVATE);
			// The stored package name defaults to the generic music-player action string, which
			// linkButtons treats as its default case.
			String musicApp = settings.getString("packageName", "android.intent.action.MUSIC_PLAYER");
			boolean isSelectMusic = settings.getBoolean("isSelectMusic", false);

			// 음악 앱이 아직 선택되지 않았으면 선택 화면을 연다.
			if (!isSelectMusic) {
				Intent intent2 = new Intent(context, MusicAppSelectActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// NEW_TASK is required because a broadcast receiver's context is not an activity.
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
			}
			
			// The service is started on every enable, whether or not the selection screen was
			// shown.
			Intent startService = new Intent(context, MusicAppService.class);
			context.startService(startService);
		} else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
			
			this.onDisabled(context);
		}
        // The base class performs its own dispatch to the widget callbacks after the branches
        // above.
        super.onReceive(context, intent);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		defaultAppWidget(context, appWidgetIds);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	/**
	 * Builds a complete RemoteViews and sends it with a full update. Any view state not set here
	 * falls back to the layout's defaults. The title is hidden and the artist field shows the
	 * initial text. The background is hidden when "transparent" is set, which it is by default.
	 * colorType, which defaults to WHITE, picks the text color and the matching icon set.
	 */
	private void defaultAppWidget(Context context, int[] appWidgetIds) {
		final Resources res = context.getResources();
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.album_appwidget);
		
		views.setViewVisibility(R.id.title, View.GONE);
		
		// A value of 0 means no timer is running. The service writes 0 when the timer is 0 or
		// less, and the static field starts at 0 in a new process.
		if(MusicTimerWidgetService.endTime==0)
	        views.setViewVisibility(R.id.timer, View.GONE);
		else {
	        views.setViewVisibility(R.id.timer, View.VISIBLE);
	        views.setTextViewText(R.id.timer, MusicTimerWidgetService.getEndTimer());
		}
		
		views.setTextViewText(R.id.artist, res.getText(R.string.widget_initial_text));
		
        SharedPreferences settings = mContext.getSharedPreferences("checkSetting", Context.MODE_PRIVATE);
        boolean isTransparent = settings.getBoolean("transparent", true);

        if (isTransparent) {
            views.setViewVisibility(R.id.album_bg, View.GONE);
        } else {
            views.setViewVisibility(R.id.album_bg, View.VISIBLE);
        }
		
        AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // If the stored value matches none of the five branches below, the layout's own colors and
        // icons remain.
        int colorType = settings.getInt("colorType", MusicTimerSetting.WHITE);
		if(colorType==MusicTimerSetting.BLACK) {
			views.setTextColor(R.id.title, Color.BLACK);
			views.setTextColor(R.id.artist, Color.BLACK);
			views.setTextColor(R.id.timer, Color.BLACK);
			// The play button's icon reflects AudioManager.isMusicActive when the view is built.
			// While any audio is playing it shows pause, otherwise play. It does not change again
			// until the next rebuild.
			if(am.isMusicActive())
				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause_b);
			else
				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play_b);
			views.setImageViewResource(R.id.control_pre, R.drawable.ic_appwidget_music_prev_b);
			views.setImageViewResource(R.id.control_next, R.drawable.ic_appwidget_music_next_b);
			views.setImageViewResource(R.id.control_timer, R.drawable.ic_tab_history_selected2_b);
		} else if(colorType==MusicTimerSetting.WHITE) {
			views.setTextColor(R.id.title, Color.WHITE);
			views.setTextColor(R.id.artist, Color.WHITE);
			views.setTextColor(R.id.timer, Color.WHITE);
			if(am.isMusicActive())
				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause);
			else
				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play);
			views.setImageViewResource(R.id.control_pre, R.drawable.ic_appwidget_music_prev);
			views.setImageViewResource(R.id.control_next, R.drawable.ic_appwidget_music_next);
			views.setImageViewResource(R.id.control_timer, R.drawable.ic_tab_history_selected2);
		} else if(colorType==MusicTimerSetting.YELLOW) {
			views.setTextColor(R.id.title, Color.YELLOW);
			views.setTextColor(R.id.artist, Color.YELLOW);
			views.setTextColor(R.id.timer, Color.YELLOW);
			if(am.isMusicActive())
				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause_y);
			else
				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play_y);
			views.setImageViewResource(R.id.control_pre, R.drawable.ic_appwidget_music_prev_y);
			views.setImageViewResource(R.id.control_next, R.drawable.ic_appwidget_music_next_y);
			views.setImageViewResource(R.id.control_timer, R.drawable.ic_tab_history_selected2_y);
		} else if(colorType==MusicTimerSetting.PINK) {
			views.setTextColor(R.id.title, Color.rgb(0xff, 0x14, 0x93));
			views.setTextColor(R.id.artist, Color.rgb(0xff, 0x14, 0x93));
			views.setTextColor(R.id.timer, Color.rgb(0xff, 0x14, 0x93));
			if(am.isMusicActive())
				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause_p);
			else
				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play_p);
			views.setImageViewResource(R.id.control_pre, R.drawable.ic_appwidget_music_prev_p);
			views.setImageViewResource(R.id.control_next, R.drawable.ic_appwidget_music_next_p);
			views.setImageViewResource(R.id.control_timer, R.drawable.ic_tab_history_selected2_p);
		} else if(colorType==MusicTimerSetting.BLUE) {
			views.setTextColor(R.id.title, Color.rgb(0x00, 0x00, 0xcc));
			views.setTextColor(R.id.artist, Color.rgb(0x00, 0x00, 0xcc));
			views.setTextColor(R.id.timer, Color.rgb(0x00, 0x00, 0xcc));
			if(am.isMusicActive())
				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause_l);
			else
				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play_l);
			views.setImageViewResource(R.id.control_pre, R.drawable.ic_appwidget_music_prev_l);
			views.setImageViewResource(R.id.control_next, R.drawable.ic_appwidget_music_next_l);
			views.setImageViewResource(R.id.control_timer, R.drawable.ic_tab_history_selected2_l);
		}
		
		
		// playerActive is passed as false on this path as well.
		linkButtons(context, views, false);
		pushUpdate(context, appWidgetIds, views);
		Log.d(TAG, "isSettingChecked " + isSettingChecked);
	}
	
	/**
	 * Sets the click targets. The timer button opens MusicTimerMain and the album area always
	 * broadcasts key_music. The play, previous and next buttons depend on the stored package name.
	 * The generic player string uses index 0 of the action arrays, with a togglepause command on
	 * play. A name found in MUSIC_CLASS uses the actions at that index. Anything else falls back
	 * to this app's own key_toggle, key_pre and key_next broadcasts. For example, if the name
	 * equals MUSIC_CLASS[2], the buttons send TOGGLE_ACTION_ARRAY[2], PREVIOUS_ACTION_ARRAY[2] and
	 * NEXT_ACTION_ARRAY[2].
	 */
	private void linkButtons(Context context, RemoteViews views, boolean playerActive) {
		// 100 marks that no match was found. Because the search starts at index 1, a match never
		// sets it to 0.
		int package_number = 100;
		Log.d(TAG, "linkButtons ");
		Intent mainIntent= new Intent(context, MusicTimerMain.class);
		// Every PendingIntent here uses request code 0 and no flags. Intents with different
		// actions still yield distinct PendingIntents, but an existing one for the same action is
		// returned unchanged, extras included.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, 0);
		views.setOnClickPendingIntent(R.id.control_timer, pendingIntent);
		
		SharedPreferences settings = mContext.getSharedPreferences("checkSetting", Context.MODE_PRIVATE);
		String packageName = settings.getString("packageName", "android.intent.action.MUSIC_PLAYER");
		for(int i=1;i<MusicTimerSetting.MUSIC_CLASS.length;i++) {
			if(MusicTimerSetting.MUSIC_CLASS[i].equals(packageName)) {
				Log.d(TAG, "MUSIC_CLASS i : " + i);
				package_number = i;
				break;
			}
		}
		
		// The generic player string is checked before the index, so it takes this branch even if
		// it also appears in MUSIC_CLASS.
		if("android.intent.action.MUSIC_PLAYER".equals(packageName)) {
			Intent musicIntent = new Intent("com.pribeza.MusicTimerWidget.key_music");
			pendingIntent = PendingIntent.getBroadcast(context, 0, musicIntent, 0);
			views.setOnClickPendingIntent(R.id.album_appwidget, pendingIntent);
			Intent toggleIntent = new Intent(MusicTimerSetting.TOGGLE_ACTION_ARRAY[0]);
			// The "command" extra is added only in this branch. The per-app and fallback branches
			// send bare actions.
			toggleIntent.putExtra(CMDNAME, "togglepause");
			pendingIntent = PendingIntent.getBroadcast(context, 0, toggleIntent, 0);
			views.setOnClickPendingIntent(R.id.control_play, pendingIntent);
			Intent previousIntent = new Intent(MusicTimerSetting.PREVIOUS_ACTION_ARRAY[0]);
			pendingIntent = PendingIntent.getBroadcast(context, 0, previousIntent, 0);
			views.setOnClickPendingIntent(R.id.control_pre, pendingIntent);
			Intent nextIntent = new Intent(MusicTimerSetting.NEXT_ACTION_ARRAY[0]);
			pendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent, 0);
			views.setOnClickPendingIntent(R.id.control_next, pendingIntent);
			
		} else if (package_number != 0 && package_number != 100) {
			Intent musicIntent = new Intent("com.pribeza.MusicTimerWidget.key_music");
			pendingIntent = PendingIntent.getBroadcast(context, 0, musicIntent, 0);
			views.setOnClickPendingIntent(R.id.album_appwidget, pendingIntent);
			
			Intent toggleIntent = new Intent(MusicTimerSetting.TOGGLE_ACTION_ARRAY[package_number]);
			pendingIntent = PendingIntent.getBroadcast(context, 0, toggleIntent, 0);
			views.setOnClickPendingIntent(R.id.control_play, pendingIntent);
			
			Intent previousIntent = new Intent(MusicTimerSetting.PREVIOUS_ACTION_ARRAY[package_number]);
			pendingIntent = PendingIntent.getBroadcast(context, 0, previousIntent, 0);
			views.setOnClickPendingIntent(R.id.control_pre, pendingIntent);
	        
			Intent nextIntent = new Intent(MusicTimerSetting.NEXT_ACTION_ARRAY[package_number]);
			pendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent, 0);
			views.setOnClickPendingIntent(R.id.control_next, pendingIntent);
			
		} else {
			// This fallback is reached when the stored name is neither the generic string nor any
			// entry from index 1 onward.
			Intent musicIntent = new Intent("com.pribeza.MusicTimerWidget.key_music");
			pendingIntent = PendingIntent.getBroadcast(context, 0, musicIntent, 0);
			views.setOnClickPendingIntent(R.id.album_appwidget, pendingIntent);
			
			Intent toggleIntent = new Intent("com.pribeza.MusicTimerWidget.key_toggle");
			pendingIntent = PendingIntent.getBroadcast(context, 0, toggleIntent, 0);
			views.setOnClickPendingIntent(R.id.control_play, pendingIntent);
			Intent previousIntent = new Intent("com.pribeza.MusicTimerWidget.key_pre");
			pendingIntent = PendingIntent.getBroadcast(context, 0, previousIntent, 0);
			views.setOnClickPendingIntent(R.id.control_pre, pendingIntent);
			Intent nextIntent = new Intent("com.pribeza.MusicTimerWidget.key_next");
			pendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent, 0);
			views.setOnClickPendingIntent(R.id.control_next, pendingIntent);
		}
    }
	
	/**
	 * Sends a full update to the given ids. With null ids, it updates every instance of this
	 * provider class through its ComponentName.
	 */
	private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);
		if (appWidgetIds != null) {
			gm.updateAppWidget(appWidgetIds, views);
		} else {
			gm.updateAppWidget(new ComponentName(context, getClass()), views);
		}
	}
}
