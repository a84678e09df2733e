package com.pribeza.MusicTimerWidget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

public class HeadSetService extends Service {

	private boolean isHeadsetChecked;

	private int STATE_CONNECTED = 2;

	private int STATE_CONNECTING = 1;

	private int STATE_DISCONNECTED = 0;

	private BroadcastReceiver headSetPlugInReciever;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	

	@Override
	public void onCreate() {
		initHeadSetPlugInReciever();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(headSetPlugInReciever);
		super.onDestroy();
	}

	// Opens the music player when a headset is plugged in, if enabled in the settings.
	private void initHeadSetPlugInReciever() {
		Log.d("ICAN", "initHeadSetPlugInReciever");
		headSetPlugInReciever = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.d("ICAN", "action  " + action);

				SharedPreferences settings = getSharedPreferences(
						"checkSetting", MODE_PRIVATE);
				// Read on every broadcast so a changed setting applies at once; a missing key
				// counts as enabled.
				isHeadsetChecked = settings.getBoolean("headset", true);

				// The last plug event, replayed when the receiver registers, is no new plug.
				if (Intent.ACTION_HEADSET_PLUG.equals(action)
						&& isHeadsetChecked && !isInitialStickyBroadcast()) {
					int state = intent.getExtras().getInt("state");
					Log.d("ICAN", "ACTION_HEADSET_PLUG " + state);
					// The "state" extra is 1 when plugged in, 0 when unplugged.
					if (state == STATE_CONNECTING) {
						
						try {
							Intent intentMusicPlayer = new Intent("android.intent.action.MUSIC_PLAYER");
							// Required when starting an activity from a Service context.
							intentMusicPlayer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intentMusicPlayer);
						} catch (Exception e) {

						}
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		// Headset plug broadcasts reach only receivers registered at runtime. The broadcast is
		// sticky, so the last one arrives right after registering; onReceive passes it over.
		registerReceiver(headSetPlugInReciever, filter);
	}

}
