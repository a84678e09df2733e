/*
 * Ends a music sleep timer. On open it clears the service's end time and stops the timer service.
 * It then pauses whichever player the settings name, hides the countdown on both home-screen
 * widget layouts, and shows a dialog with play and done buttons plus an ad banner. If a call is
 * ringing or active, the activity closes at once without a layout. A receiver registered on the
 * application context closes the dialog when an alarm alert arrives, and onDestroy removes it.
 */
package com.pribeza.MusicTimerWidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.admixer.AdInfo;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.jm.co.shallwead.sdk.ShallWeAdBanner;
import com.weldano.tad.AdView;

public class MusicTimerEndDialogEn2 extends Activity {
    
	private TelephonyManager telephonyManager;
	
	private LayoutInflater layoutInflater;
	
	private LinearLayout adamLinearLayout;
	private LinearLayout galsavanLinearLayout;
	private LinearLayout shellLinearLayout;
	private LinearLayout shellLinearLayout2;
	
	private LinearLayout caulylinearLayout;
	private LinearLayout tLinearLayout;
	
	private LinearLayout cubeLinearLayout;
	private 	LinearLayout linearLayout;
	
	private com.galsavan.android.ad.AdView galsavanAdView;
	private AdView TadAdView;
	
	private ShallWeAdBanner shellAdView;
	private ShallWeAdBanner shellAdView2;
	
	private com.galsavan.android.ad.AdView galsavanAdViewCPM;
	private LinearLayout galsavanCPMLinearLayout;

	/**
	 * Set from the launching intent's "stop" extra; when true, the dialog title switches to the
	 * stop text.
	 */
	private boolean isStop;
	
	private boolean isPause = false;
	
	/**
	 * Set true by the Google banner listener when an ad is received or fails, and cleared on every
	 * pause and resume.
	 */
	private boolean isADResult = false;
	private boolean isfirstAD = false;
	
	private PowerManager pm;
	
	private int adType;
	private static final int GALSAVAN = 0;
	private static final int TAD = 1;
	private static final int ADAM = 2;
	private static final int ADMOB = 3;
	
	private com.google.ads.AdView googleAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int callstate = telephonyManager.getCallState();
		// Clearing the end time and stopping the service come before the call check, so the timer
		// ends even when the dialog closes at once during a call.
		MusicTimerWidgetService.endTime = 0;
		stopService(new Intent(MusicTimerEndDialogEn2.this, MusicTimerWidgetService.class));
		
		// Ringing and off-hook both count as a call, so the dialog is never shown over one.
		if (callstate == TelephonyManager.CALL_STATE_RINGING || callstate == TelephonyManager.CALL_STATE_OFFHOOK) {
			finish();
			// no layout was set, so there is nothing to add the banner to
			return;
			
		} else {
			setContentView(R.layout.end_dialog);
			
			// showEndPopup finds views by id, so it needs the layout set just above.
			showEndPopup(getIntent());
			AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			if(audioManager.isMusicActive()) {
	        	// 100 means "no match". The loop starts at index 1, so entry 0 is used only
	        	// through the default-name branch. Example: a stored name equal to MUSIC_CLASS[3]
	        	// sends PAUSE_ACTION_ARRAY[3] with command "pause".
	        	int index = 100;
	    		SharedPreferences pref = getSharedPreferences("checkSetting", MODE_PRIVATE);
	    		String musicName = pref.getString("packageName", "android.intent.action.MUSIC_PLAYER");
	    		for(int i=1; i<MusicTimerSetting.MUSIC_CLASS.length; i++) {
	    			if(MusicTimerSetting.MUSIC_CLASS[i].equals(musicName)) {
	    				index = i;
	    				break;
	    			}
	    		}
	    		// The default name is checked first, so it takes entry 0 whatever the loop found.
	    		// A name not in the table falls back to the app's own key_stop broadcast.
	    		if(musicName.equals("android.intent.action.MUSIC_PLAYER")) {
			        Intent intent = new Intent(MusicTimerSetting.PAUSE_ACTION_ARRAY[0]);
			        intent.putExtra("command", "pause");
			        sendBroadcast(intent);
	    		} else if(index != 100) {
			        Intent intent = new Intent(MusicTimerSetting.PAUSE_ACTION_ARRAY[index]);
			        intent.putExtra("command", "pause");
			        sendBroadcast(intent);			        
				} else {
			        Intent intent = new Intent("com.pribeza.MusicTimerWidget.key_stop");
			        sendBroadcast(intent);
				}
	        }

			// Both widget layouts hide their countdown, and the partial update keeps the rest of what
			// they show. Providers are named by string, so renaming either class must be mirrored
			// here.
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.album_appwidget);
			RemoteViews views2 = new RemoteViews(getPackageName(), R.layout.album_appwidget2);
			AppWidgetManager manager = AppWidgetManager.getInstance(MusicTimerEndDialogEn2.this);
			views.setViewVisibility(R.id.timer, View.GONE);
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(new ComponentName(MusicTimerEndDialogEn2.this, "com.pribeza.MusicTimerWidget.MusicWidgetProvider")), views);
			views2.setViewVisibility(R.id.timer2, View.GONE);
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(new ComponentName(MusicTimerEndDialogEn2.this, "com.pribeza.MusicTimerWidget.MusicWidgetProvider2")), views2);

			IntentFilter musicTimerIntentFilter = new IntentFilter("com.pribeza.deskclock.alarm_alert");
			// The receiver is registered on the application context, so it must be unregistered on
			// that same context, as onDestroy does.
			getApplicationContext().registerReceiver(mMusicAlarmReceiver, musicTimerIntentFilter);
		}
		
		// Reached only when the layout was set, because the call branch returns. A display
		// language matching the Korean-language string gets the AdMixer banner; any other language
		// gets the Google banner.
		if("한국어".equals(getResources().getConfiguration().locale.getDisplayLanguage())) {
			addBannerView();
		} else {
			addGoogleADView();
		}

		pm = (PowerManager)getSystemService(POWER_SERVICE);
		if(!pm.isScreenOn()) {
		}
		
	}
	
	@Override
	protected void onResume() {
		// Each return to the foreground clears the ad result flag and the pause mark.
		isADResult = false;
		if(isStop || isPause) {
			if(isPause)
				isPause = false;
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isPause = true;
		isADResult = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The alarm receiver was registered only where the layout was set, not during a call.
		if (linearLayout != null)
			getApplicationContext().unregisterReceiver(mMusicAlarmReceiver);
		super.onDestroy();
	}

	private void showEndPopup(Intent intent) {
		layoutInflater = getLayoutInflater();
		
		linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
		isStop = intent.getBooleanExtra("stop", false);
		
		if(isStop) {
			TextView title = (TextView)findViewById(R.id.end_dialog_title);
			title.setText(R.string.music_stop);
		}
		
		
		// About one open in five also launches the CPM activity. At 1001 ms, 1001 % 5 is 1, so it
		// starts; at 1002 ms it does not.
		if(System.currentTimeMillis() % 5L == 1L) {
			Intent cpmIntent = new Intent(MusicTimerEndDialogEn2.this, GalsavanCPMActivity.class);
			startActivity(cpmIntent);
		}
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
					case R.id.playButton:
						// The finally block closes the dialog even if a broadcast throws, and the
						// empty catch drops the error. When no music is active after the toggle is
						// sent, key_music is broadcast as well.
						try {
		        			Intent intent = new Intent("com.pribeza.MusicTimerWidget.key_toggle");
							sendBroadcast(intent);
							AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
							if(!audioManager.isMusicActive()) {
								intent = new Intent("com.pribeza.MusicTimerWidget.key_music");
								sendBroadcast(intent);
							}
						} catch (Exception e) {
							
						} finally {
							finish();
						}
						break;
					case R.id.doneButton:
						finish();
						break;
				}
			}
		};
		
		findViewById(R.id.playButton).setOnClickListener(listener);
		findViewById(R.id.doneButton).setOnClickListener(listener);
		
		Button mIcanButton = (Button)findViewById(R.id.ican);
		mIcanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
				finish();
			}
		});
		// The listener is attached, but the button is hidden, so it cannot be pressed.
		mIcanButton.setVisibility(View.GONE);
		
		Button mEventButton = (Button)findViewById(R.id.event);
		Button mAppsButton = (Button)findViewById(R.id.apps);
		// Both branches hide the event and apps buttons. The Korean branch still styles the apps
		// button and gives it a listener that opens AppsActivity, so it works as soon as it is
		// made visible.
		if("한국어".equals(getResources().getConfiguration().locale.getDisplayLanguage())) {
			mEventButton.setBackgroundColor(Color.YELLOW);
			mAppsButton.setBackgroundColor(Color.YELLOW);
			mEventButton.setVisibility(View.GONE);
			mAppsButton.setVisibility(View.GONE);
			mAppsButton.setText(R.string.apps);
			mAppsButton.setTextSize(20.f);
			mAppsButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MusicTimerEndDialogEn2.this, AppsActivity.class);
					startActivity(intent);
				}
			});
		} else {
			mEventButton.setVisibility(View.GONE);
			mAppsButton.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Closes the dialog when the alarm alert broadcast arrives; the log tag is shared with the
	 * provider's.
	 */
	private BroadcastReceiver mMusicAlarmReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Log.d("MusicWidgetProvider", "onReceive");
			finish();
		}
	};
	
	/**
	 * Builds an AdMixer banner with test mode off and appends it to the dialog's layout. It relies
	 * on linearLayout, which showEndPopup sets before this runs.
	 */
	void addBannerView() {
        AdInfo adInfo = new AdInfo("YOUR_ADMIXER_APP_KEY");
        adInfo.setTestMode(false);
        
        com.admixer.AdView adView = new com.admixer.AdView(this);
        adView.setAdInfo(adInfo, this);
        adView.setAdViewListener(new com.admixer.AdViewListener(){
			@Override
			public void onClickedAd(String arg0, com.admixer.AdView arg1) {
			}

			@Override
			public void onFailedToReceiveAd(int arg0, String arg1, com.admixer.AdView arg2) {
				// The fallback Google banner is appended to the same layout, and the AdMixer view
				// stays in place.
				addGoogleADView();
			}

			@Override
			public void onReceivedAd(String arg0, com.admixer.AdView arg1) {
			}
        	
        });
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView.setLayoutParams(params);

        linearLayout.addView(adView);
	}
	
	/**
	 * Appends a standard-size Google banner to the dialog's layout and requests an ad. The
	 * listener is attached after loadAd is called. It marks isADResult true on receipt or failure,
	 * and stops loading once an ad arrives.
	 */
	private void addGoogleADView() {
		googleAdView = new com.google.ads.AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		linearLayout.addView(googleAdView);
		
		AdRequest request = new AdRequest();
		googleAdView.loadAd(request);
		
		googleAdView.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(Ad paramAd) {
				googleAdView.stopLoading();
				isADResult = true;
			}
			
			@Override
			public void onPresentScreen(Ad paramAd) {
				Log.d("MusicWidgetProvider", "onPresentScreen");
			}
			
			@Override
			public void onLeaveApplication(Ad paramAd) {
			}
			
			@Override
			public void onFailedToReceiveAd(Ad paramAd,
					AdRequest.ErrorCode paramErrorCode) {
				isADResult = true;
			}
			
			@Override
			public void onDismissScreen(Ad paramAd) {
				Log.d("MusicWidgetProvider", "onDismissScreen");
			}
		});

	}

	
}
