/*
 * Runs in the background and ties the home-screen widget to the saved music player. Accelerometer
 * readings feed a shake detector. When shake skipping is enabled, a shake broadcasts a next-track
 * action for that player, and a 500 ms handler message clears the shake latch. Player broadcasts
 * reach one receiver whose filter depends on the saved packageName; their artist and title are
 * drawn onto the widget, and a delayed handler then redraws the play/pause icons on both widget
 * layouts. A headset receiver toggles playback on plug-in and opens the player when nothing is
 * playing. Most settings are reread from SharedPreferences as each event is handled, but the shake
 * threshold is read once in onCreate.
 */
package com.pribeza.MusicTimerWidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BadParcelableException;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class MusicAppService extends Service implements SensorEventListener{
	/**
	 * Indexes of the three axes within SensorEvent.values.
	 */
	private static final int DATA_X = SensorManager.DATA_X;
	private static final int DATA_Y = SensorManager.DATA_Y;
	private static final int DATA_Z = SensorManager.DATA_Z;	
	private SensorManager sensorManager;
	private float x;
	private float y;
	private float z;
	private int condition;
	/**
	 * Time of the last sampled reading; starting at 0 lets the first event through the 100 ms
	 * gate.
	 */
	private long lastTime;
	/**
	 * Change of the axis sum, scaled by the time since the last sample; compared against
	 * sensorNum2.
	 */
	private float speed;
	private float lastX;
	private float lastY;
	private float lastZ;	
	/**
	 * Shake threshold for speed, set once in onCreate as 5000 minus the saved sensitivity, so a
	 * changed sensitivity takes effect only when the service is created again.
	 */
	private static int sensorNum2;
	private boolean isHeadsetChecked;
	/**
	 * Values of the state extra of a headset plug broadcast; only STATE_CONNECTING is tested in
	 * the headset receiver.
	 */
	private int STATE_CONNECTED = 2;  
    private int STATE_CONNECTING = 1;  
    private int STATE_DISCONNECTED = 0;  	
	/**
	 * Latch set after a shake skip and cleared 500 ms later by handler, so one shake yields one
	 * skip even though samples arrive every 100 ms.
	 */
	private boolean isShaking = false;
	private boolean isSettingChecked = false;
	private boolean isBacklightChecked = false;
	/**
	 * Headset receiver built in initHeadSetPlugInReciever; it is registered on the service context
	 * and released in onDestroy.
	 */
	private BroadcastReceiver mReceiver;
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service works only through its receivers and its sensor
		// listener.
		return null;
	}
	
	public void onCreate() {
		Log.d("ICAN", " MusicAppService ");
		

		// The same receiver is registered twice, once for the settings-change action and once for
		// the player filter, so the player part can be rebuilt when the chosen player changes.
		IntentFilter mFilter1 = new IntentFilter("com.pribeza.MusicTimerWidget.changeSetting");
		getApplicationContext().registerReceiver(mMusicInfoReceiver, mFilter1);
		IntentFilter mFilter = getPlayerFilterFromPackage();
		getApplicationContext().registerReceiver(mMusicInfoReceiver, mFilter);
		
		SharedPreferences sensorPreferences =  getSharedPreferences("sensorNum2",MODE_PRIVATE);
		// Higher saved values give a lower threshold: a saved 3000 makes sensorNum2 2000, so only
		// readings with speed above 2000 count as shakes.
		sensorNum2 = 5000 - sensorPreferences.getInt("sensorNum2", MusicTimerSetting.DEFAULT_SENSOR);
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// SENSOR_DELAY_GAME delivers readings more often than every 100 ms, and onSensorChanged
		// thins them to at most one per 100 ms.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		
		initHeadSetPlugInReciever();
		
		super.onCreate();
	}

	/**
	 * Releases what onCreate took: the accelerometer and both receivers.
	 */
	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		// One unregister call removes both filters registered for mMusicInfoReceiver on the
		// application context.
		getApplicationContext().unregisterReceiver(mMusicInfoReceiver);
		// mReceiver was registered on the service context, so it is unregistered there rather than
		// on the application context.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long currTime = System.currentTimeMillis();
			long gapOfTime = (currTime - lastTime);
			// Readings closer than 100 ms to the last sample are dropped; lastX, lastY and lastZ
			// advance only on sampled readings.
			if (gapOfTime > 100) {
				lastTime = currTime;
				x = event.values[DATA_X];
				y = event.values[DATA_Y];
				z = event.values[DATA_Z];

				// Example: the axis sum moving from 9.8 to 12.8 over 120 ms gives 3 / 120 * 10000
				// = 250.
				speed = Math.abs(x + y + z - lastX - lastY - lastZ)
						/ gapOfTime * 10000;
				AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				
				
				if (speed > sensorNum2) {
					// Settings are read only once a reading passes the threshold, so a toggled
					// option applies to the next shake without restarting the service.
					SharedPreferences shakePreferences =  getSharedPreferences("checkSetting",MODE_PRIVATE);
					isSettingChecked = shakePreferences.getBoolean("checkSetting", false);
					isBacklightChecked = shakePreferences.getBoolean("backlight", false);
					
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
					boolean isScreenOn = pm.isScreenOn();
					// backlightAllows is true when the backlight option is off, or when it is on and
					// the screen is on. So the backlight option limits shaking to screen-on time.
					boolean backlightAllows = false;
					if(isScreenOn && isBacklightChecked)
						backlightAllows = true;
					else if(!isBacklightChecked)
						backlightAllows = true;
						
					// A skip needs music playing, the shake option on, no skip in the last 500 ms,
					// and the backlight rule met.
					if(mAudioManager.isMusicActive() && isSettingChecked && !isShaking && backlightAllows){
						Log.d("MusicWidgetProvider", "com.android.music.musicservicecommand.next");
						// 100 marks no match; a match in MUSIC_CLASS from index 1 onward replaces
						// it with that index into NEXT_ACTION_ARRAY.
						int condition = 100;
						
						SharedPreferences checkBoxPreferences =  getSharedPreferences("checkSetting",MODE_PRIVATE);
						String packageName = checkBoxPreferences.getString("packageName", 
								"android.intent.action.MUSIC_PLAYER");
						for(int j = 1; j < MusicTimerSetting.MUSIC_CLASS.length; j++){
							if(MusicTimerSetting.MUSIC_CLASS[j].equals(packageName)){
								condition = j;
								break;
							}
						}						
						
						
						Intent intent;	 	     
						// The stock player gets entry 0. A listed player gets its own next action.
						// Any other package gets the app's key_next action, which
						// MusicButtonReceiver turns into a media-next key press.
						if(packageName.equals("android.intent.action.MUSIC_PLAYER")){
							intent = new Intent(MusicTimerSetting.NEXT_ACTION_ARRAY[0]);
						}else{
							if(condition != 100){
								intent = new Intent(MusicTimerSetting.NEXT_ACTION_ARRAY[condition]);
							}else{
								intent = new Intent("com.pribeza.MusicTimerWidget.key_next");
							}
						}			 
					        sendBroadcast(intent); 	
					        
					        isShaking = true;
					        
					        // Message 1 clears isShaking after 500 ms.
					        handler.sendEmptyMessageDelayed(1, 500);
					}
					
					
				}
				// Stored after the threshold test, so the next sample measures change from this
				// one.
				lastX = event.values[DATA_X];
				lastY = event.values[DATA_Y];
				lastZ = event.values[DATA_Z];
			}
		}
	}
	
	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the service.
	 */
	private Handler handler = new Handler() {
		 @Override
		 public void handleMessage(android.os.Message msg) {
			 if(msg.what == 1){
				 	isShaking = false;
			 }
		 }
	};	
	
	private BroadcastReceiver mMusicInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction(); 
        	Log.d("ICAN", " mMusicInfoReceiver " + action);
 
	    	// Unregistering drops every filter of this receiver, so both filters are registered
	    	// again, and the player filter is rebuilt from the newly saved packageName.
	    	if (action.equals("com.pribeza.MusicTimerWidget.changeSetting")) {
	        	Context mContext = getApplicationContext();
	        	mContext.unregisterReceiver(mMusicInfoReceiver);
	            IntentFilter f = new IntentFilter("com.pribeza.MusicTimerWidget.changeSetting");
	            mContext.registerReceiver(mMusicInfoReceiver, f);
		        
	        	IntentFilter mFilter = getPlayerFilterFromPackage();
	        	mContext.registerReceiver(mMusicInfoReceiver, mFilter);	        	
	        	
	        }else{
	        	// Any other action comes from the player filter: the stock names or the chosen
	        	// player's own.
	        	
	        	SharedPreferences checkBoxPreferences =  getSharedPreferences("checkSetting",MODE_PRIVATE);
	        	String packageName = checkBoxPreferences.getString("packageName", "android.intent.action.MUSIC_PLAYER");
	        	// When the saved player has one of these names, its broadcasts leave the widget
	        	// text unchanged.
	        	if(packageName.equals("com.evonit.mymusicon") || packageName.equals("com.estsoft.alsong")
        		 	||	 packageName.equals("com.n7mobile.nplayer") || packageName.endsWith("com.mnet.app")
        		 	|| packageName.equals("com.neowiz.android.bugs")){
        		 //预留
	        	}else{
	        		updateMusicInfo(intent);
	        	}
	        } 
        }
     };
	
     /**
      * Check mediaInfo intent to get title, artist and album.
      * @param i mediaInfo intent to update info.
      */
     private void updateMusicInfo(Intent i) {
    	// Reading extras can throw BadParcelableException when the intent carries a parcelable
    	// this process can't unmarshal; the widget then keeps its old text.
    	try { 
	        
	         String artist = null;
	         String track = null;
	         String album = null;
	         long id = 0;
             // Both the stock extra names and the now_ names are accepted; the stock name wins
             // when both are present.
             if (i.hasExtra("artist")) {
                 artist = i.getStringExtra("artist");
             } else if(i.hasExtra("now_artist")){
            	 artist = i.getStringExtra("now_artist");
             } 
             
             if (i.hasExtra("track")) {
                 track = i.getStringExtra("track");
             } else if(i.hasExtra("now_name")){
            	 track = i.getStringExtra("now_name");
             }	                 
             
             if (i.hasExtra("album")) {
                 album = i.getStringExtra("album");
             }
             if (i.hasExtra("id")) {
                 // getLongExtra returns the default when id was stored as an int, so a 0 result is
                 // read again as an int.
                 id = i.getLongExtra("id", 0);
                 if(id == 0){
                	 id = i.getIntExtra("id", 0);
                 }
             }
             Log.d("ICAN", " artist " + artist);
             Log.d("ICAN", " track " + track);
             Log.d("ICAN", " album " + album);
             Log.d("ICAN", " id " + id);
             
	         updateMusicInfo(artist, track, album);  
        } 
     	catch (BadParcelableException e) {  
             e.printStackTrace();  
    	} 
     }
     
     /**
      * Builds a partial update of album_appwidget from the given text, the saved colour and the
      * end timer of MusicTimerWidgetService, then queues the icon refresh.
      */
     public void updateMusicInfo(String artist, String title,String album) {
 		Log.i("MusicWidgetProvider", "com.android.music");
 		RemoteViews views = new RemoteViews(getPackageName(),
 				R.layout.album_appwidget);

 		// Update MusicTimerWidget UI by play status
 		if (title == null && artist == null) {
 			// With no title and no artist, the title row is hidden and the artist row shows the
 			// initial text.
 			views.setViewVisibility(R.id.title, View.GONE);
 			views
 					.setTextViewText(
 							R.id.artist,
 							getResources()
 									.getText(R.string.widget_initial_text));
 		} else {
 			views.setViewVisibility(R.id.title, View.VISIBLE);
 			views.setTextViewText(R.id.title, title);
 			views.setTextViewText(R.id.artist, artist);
 		}

 		SharedPreferences checkBoxPreferences = getSharedPreferences("checkSetting", MODE_PRIVATE);
 		// An unknown colour code matches no branch and keeps white.
 		int colorType = checkBoxPreferences.getInt("colorType", MusicTimerSetting.WHITE);
 		
 		int color = Color.WHITE;
 		if(colorType == MusicTimerSetting.WHITE){
 			color = Color.WHITE;
 		}else if(colorType == MusicTimerSetting.BLACK){
 			color = Color.BLACK;
 		}else if(colorType == MusicTimerSetting.YELLOW){
 			color = Color.YELLOW;
 		}else if(colorType == MusicTimerSetting.PINK){
 			// Color has no pink constant, so an opaque ARGB literal is used.
 			color = 0xFFFF1493;
 		}else if(colorType == MusicTimerSetting.BLUE){
 			color = Color.BLUE;
 		}	 		
 		views.setTextColor(R.id.title, color);
 		views.setTextColor(R.id.artist, color);
 		views.setTextColor(R.id.timer, color);

 		// endTime 0 means no timer is set, so the timer view is hidden.
 		if (MusicTimerWidgetService.endTime == 0) {
 			views.setViewVisibility(R.id.timer, View.GONE);
 		} else {
 			
 			views.setViewVisibility(R.id.timer, View.VISIBLE);
 			views.setTextViewText(R.id.timer, MusicTimerWidgetService
 					.getEndTimer());
 		}

 		// A partial update keeps the background, icons and links that the provider drew.
 		AppWidgetManager gm = AppWidgetManager.getInstance(this);
 		// Only instances of MusicWidgetProvider get this text; MusicWidgetProvider2 instances are
 		// touched only by the icon handler.
 		gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(this,
 				"com.pribeza.MusicTimerWidget.MusicWidgetProvider")), views);
 		
 		// Each text update queues an icon refresh two seconds later, which reads the audio state
 		// at that moment.
 		buttonUpdateHandler.sendEmptyMessageDelayed(0, 2000);
 	}
     
 	/**
 	 * Redraws the play/pause icon on both widget layouts in the saved colour: pause while music is
 	 * active, play otherwise.
 	 */
 	private Handler buttonUpdateHandler = new Handler() {  
 		public void handleMessage(android.os.Message msg) {  
 			if(msg.what == 0){  			
 		 		RemoteViews views = new RemoteViews(getPackageName(),
 		 				R.layout.album_appwidget);   			
 				RemoteViews views2 = new RemoteViews(getPackageName(),
 		 				R.layout.album_appwidget2); 			
 				AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
 				SharedPreferences checkBoxPreferences = getSharedPreferences("checkSetting", MODE_PRIVATE);
 		 		int colorType = checkBoxPreferences.getInt("colorType", MusicTimerSetting.WHITE);
 		 		// An unknown colour code matches no branch, and the views are still sent with no
 		 		// changes set.
 		 		if(colorType == MusicTimerSetting.BLACK){
 		 			if (mAudioManager.isMusicActive()) {
 		 				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause_b);
 		 				views2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause_b);
 		 	        } else {
 		 	        	views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play_b);
 		 	        	views2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play_b);	 	        	
 		 	        }
 		 		}else if(colorType == MusicTimerSetting.WHITE){
 		 			if (mAudioManager.isMusicActive()) {
 		 				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause);
 		 				views2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause);
 		 	        } else {
 		 	        	views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play);
 		 	        	views2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play);	 	        	
 		 	        }
 		 		}else if(colorType == MusicTimerSetting.YELLOW){
 		 			if (mAudioManager.isMusicActive()) {
 		 				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause_y);
 		 				views2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause_y);
 		 	        } else {
 		 	        	views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play_y);
 		 	        	views2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play_y);	 	        	
 		 	        }
 		 		}else if(colorType == MusicTimerSetting.PINK){
 		 			if (mAudioManager.isMusicActive()) {
 		 				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause_p);
 		 				views2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause_p);
 		 	        } else {
 		 	        	views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play_p);
 		 	        	views2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play_p);	 	        	
 		 	        }
 		 		}else if(colorType == MusicTimerSetting.BLUE){
 		 			if (mAudioManager.isMusicActive()) {
 		 				views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause_l);
 		 				views2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause_l);
 		 	        } else {
 		 	        	views.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play_l);
 		 	        	views2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play_l);	 	        	
 		 	        }
 		 		}	 		
 		 		AppWidgetManager gm = AppWidgetManager.getInstance(MusicAppService.this);
 		 		gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(MusicAppService.this,
 		 				"com.pribeza.MusicTimerWidget.MusicWidgetProvider")), views);	
 		 		// The second layout goes to the instances of MusicWidgetProvider2.
 		 		gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(MusicAppService.this,
 		 				"com.pribeza.MusicTimerWidget.MusicWidgetProvider2")), views2);	 		 		 		
 			} 
 		} 

 	};  
 	
 	
 	
 	
 	/**
 	 * Builds the player filter from the four shared actions plus those of the saved player.
 	 */
 	public IntentFilter getPlayerFilterFromPackage(){
 		IntentFilter mFilter = new IntentFilter("com.android.music.playstatechanged");
        mFilter.addAction("com.android.music.metachanged");
        mFilter.addAction("musicPlayer.service.updateMediaInfo");
        mFilter.addAction("musicPlayer.service.updatePlayInfo");
        
        SharedPreferences checkBoxPreferences =  getSharedPreferences("checkSetting",MODE_PRIVATE);
        String packageName = checkBoxPreferences.getString("packageName", MusicTimerSetting.MUSIC_CLASS[0]);
        Log.d("ICAN", " packageName " + packageName);
     	if(packageName.equals("com.maxmpz.audioplayer")){
  		 	mFilter.addAction("com.maxmpz.audioplayer.TRACK_CHANGED");
  		 	mFilter.addAction("com.maxmpz.audioplayer.STATUS_CHANGED");
  		}else if(packageName.equals("com.soribada.android")){
  		 	mFilter.addAction("com.soribada.android.widget.PLAY");
       	}else if(packageName.equals("jp.tom016.flipf")){
             mFilter.addAction("jp.tom016.flipf.ACTION_INFORM.free");
        }else if(packageName.equals("com.mixzing.music")){
        	mFilter.addAction("com.mixzing.music.scrobble");
        }else if(packageName.equals("com.mnet.app")){
        	mFilter.addAction("com.cj.android.mnet.widget.FORCE_WIDGET_PLAY_INFO_UPDATE");
        }else{
        	// Any other package gets the stock action names under its own prefix:
        	// com.example.player listens for com.example.player.playstatechanged and
        	// com.example.player.metachanged.
        	mFilter.addAction(packageName + ".playstatechanged");
        	mFilter.addAction(packageName + ".metachanged");
        }	 
        return mFilter;
 	}
 	
	private void initHeadSetPlugInReciever() {
		Log.d("ICAN", "initHeadSetPlugInReciever");
		

	
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {	
					
				String action = intent.getAction();
				Log.d("ICAN", "action  " + action);
				SharedPreferences headsetPreferences =  getSharedPreferences("checkSetting",MODE_PRIVATE);
				// The headset option defaults to on when it has never been saved.
				isHeadsetChecked = headsetPreferences.getBoolean("headset", true);
				// The last plug event, replayed when the receiver registers, is no new plug.
				if (Intent.ACTION_HEADSET_PLUG.equals(action) && isHeadsetChecked && !isInitialStickyBroadcast()) {
 		
					// For this broadcast, state 1 means plugged in; unplug events (state 0) do
					// nothing here.
					int state = intent.getExtras().getInt("state");
					Log.d("ICAN", "ACTION_HEADSET_PLUG " + state);
					if(state == STATE_CONNECTING){
						// The toggle goes through the app's key_toggle action, handled by
						// MusicButtonReceiver.
						Intent intent1 = new Intent("com.pribeza.MusicTimerWidget.key_toggle");
						sendBroadcast(intent1);
						

						AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						// When nothing is playing, the saved player is also brought to the front.
						if(!audioManager.isMusicActive()){
						
							String packageName = getSharedPreferences("checkSetting",MODE_PRIVATE).getString("packageName", "android.intent.action.MUSIC_PLAYER");

							if(packageName.equals("android.intent.action.MUSIC_PLAYER")){
								try{  
									Intent mIntent = new Intent("android.intent.action.MUSIC_PLAYER");
					 		        mIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					 		        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 		        startActivity(mIntent); 
								} catch (Exception e) {  
									Intent intent2 = new Intent(context, MusicAppSelectActivity.class);
									intent2.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent2);  
								}							
							}else{
								try{
						        	// getLaunchIntentForPackage returns null for a package with no
						        	// launcher entry; addFlags then throws, and the catch opens
						        	// the picker.
						        	Intent mIntent = getPackageManager().getLaunchIntentForPackage(packageName);
						        	mIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						        	mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        	startActivity(mIntent); 
								} catch (Exception e) {  
									Intent intent2 = new Intent(context, MusicAppSelectActivity.class);
									intent2.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent2);  
								}							
							}	
						}
					  }

				}				
			}
		};
		

		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		// Registered on the service context, matching the unregister call in onDestroy.
		registerReceiver(mReceiver, intentFilter);
		

	}
	
}
