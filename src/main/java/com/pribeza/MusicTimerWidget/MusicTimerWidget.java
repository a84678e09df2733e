/*
 * Shows a single-choice list of sleep-timer lengths and starts MusicTimerWidgetService with the
 * chosen number of minutes. onItemClick maps the tapped row to a minute value through timerArray
 * and stores it in timer, which onClick reads when OK is pressed. OK starts the service only while
 * music is playing, and otherwise opens MusicTimerEndDialogEn2. The setting button opens
 * MusicTimerSetting and cancel closes, while a banner chosen by device language is added to
 * end_linearLayout.
 */
package com.pribeza.MusicTimerWidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.admixer.AdInfo;
import com.admixer.AdViewListener;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.jm.co.shallwead.sdk.ShallWeAdBanner;
import com.nbpcorp.mobilead.sdk.MobileAdView;
import com.weldano.tad.AdView;

import java.util.ArrayList;

public class MusicTimerWidget extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private static String TAG = "MusicWidgetProvider";

	private Button settingButton;
	private Button cancelButton;
	private Button okButton;

	
	public int sensorNum;

	private LayoutInflater layoutInflater;

	public static int TIMER_START_TIME = 30;

	private LinearLayout settingLinearLayout;

	private AdView TadAdView;
	private LinearLayout tLinearLayout;
	
	private MobileAdView naverAdView;
	private com.google.ads.AdView googleAdView;
	private LinearLayout cubeLinearLayout;
	private ShallWeAdBanner shellAdView;
	private ShallWeAdBanner shellAdView2;
	private LinearLayout shellLinearLayout;
	private LinearLayout shellLinearLayout2;
	private LinearLayout galsavanLinearLayout;
	private LinearLayout galsavanLinearLayout2;
	private LinearLayout buttonLinearLayout;
	private LinearLayout adamLinearLayout;
	
	private com.galsavan.android.ad.AdView galsavanAdView;
	private com.galsavan.android.ad.AdView galsavanAdView2;
	
	private int adType;
	
	private int firstStart;


	private static final int GALSAVAN = 0;
	private static final int TAD = 1;
	private static final int ADAM = 2;
	private static final int ADMOB = 3;
	
	private boolean isADResult = false; 
	
	private boolean isReceiveGalsavan2 = false;

	final int GALSAVAN_CHARGEABLE_AD = 0;
	final int GALSAVAN_NON_CHARGEABLE_AD = 100;
	final int GALSAVAN_INTERSTITIAL_NO_FILLED_AD = 200;
	final int GALSAVAN_INVALID_APPCODE = 400;
	final int GALSAVAN_SERVER_CONNECTION_ERROR = 500;
	final int GALSAVAN_INTERSTITIAL_NOT_PERMITED = -200;
	final int GALSAVAN_SDK_ERROR = -100;
	final int INFORMATION = 2;

	private PendingIntent pendingIntent2;
	

	@Override
	protected void onResume(){
		super.onResume();

	}

	public static boolean isStop = false; 
	// 목록 위치별 타이머 시간(분)
	private int[] timerArray = {0,5,10,20,30,60,120,180};
	/**
	 * Holds the minutes for the chosen row, and stays 0 if OK is pressed before any row is tapped.
	 */
	private int timer = 0;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.timer_dialog);
		
		// This local list of labels shadows the minute-array field for the rest of onCreate; the
		// field itself is left untouched.
		ArrayList<String> timerArray = new ArrayList<String>();
		String timerString[] = getResources().getStringArray(R.array.select_timer);
		for (int i = 0 ; i < timerString.length; i++){
			timerArray.add(timerString[i]);
		}
		
		
		// Row positions follow the order of R.array.select_timer, and onItemClick relies on that
		// order matching the minute array.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, timerArray);
		
		ListView list = (ListView) findViewById(R.id.setting_list);
		list.setAdapter(adapter);
		// Single-choice mode lets the radio-style rows show which duration is selected.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(this);
		
	

		settingButton = (Button)findViewById(R.id.setting);
		settingButton.setOnClickListener(this); 
		
		okButton = (Button)findViewById(R.id.okButton);
		okButton.setOnClickListener(this);
		
		cancelButton = (Button)findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);
		
		
		
		// Reads the stored information flag, which defaults to 2 when nothing has been saved, the
		// same value as INFORMATION.
		SharedPreferences checkToast = getSharedPreferences("information", MODE_PRIVATE);
		firstStart = checkToast.getInt("information", 2);
		
			
		
		layoutInflater = getLayoutInflater();
		settingLinearLayout = (LinearLayout)findViewById(R.id.end_linearLayout);
	
		// A Korean device language gets the AdMixer banner, which falls back to Google if it
		// fails. Any other language gets the Google banner directly.
		if ("한국어".equals(getResources().getConfiguration().locale.getDisplayLanguage())) {
			//한국이면 배너광고
			addBannerView();
			
		} else {
			addGoogleADView();
			
		}
			

	}
	
	
	/**
	 * Returns the same information dialog for every id; its OK button only dismisses it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.music_info)
				.setMessage(R.string.information_text)
				.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
							}
						}).create();
	}

	/**
	 * Buttons are told apart by comparing the clicked view with the stored button fields.
	 */
	@Override
	public void onClick(View v ) {
		if(v.equals(settingButton)){
			startActivity(new Intent(MusicTimerWidget.this, MusicTimerSetting.class));
		}else if(v.equals(okButton)){ 
			 
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			Log.d(TAG, "audioManager.isMusicActive() : "+audioManager.isMusicActive());
			// The chosen minutes are sent under the timer extra only when music is playing;
			// otherwise the end dialog opens with stop set to true. Either way, the activity
			// finishes.
			if(audioManager.isMusicActive()){
				Intent i = new Intent(MusicTimerWidget.this, MusicTimerWidgetService.class);
				i.putExtra("timer", timer);
				startService(i);
				
				finish();
			}else{
				Log.d(TAG, "MusicTimerEndDialogEn2~~~ ");
				Intent i = new Intent(MusicTimerWidget.this, MusicTimerEndDialogEn2.class);
				i.putExtra("stop", true);
				startActivity(i);
				finish();
			}
			
			
			
		}else if(v.equals(cancelButton)){
			finish();
		}
		
	}
	
	/**
	 * The position indexes the minute array: tapping the fifth row, position 4, sets timer to 30.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int timeIndex,
			long id) {
		Log.d("ICAN","timeIndex "+timeIndex);
		// The label array must have at most eight entries, since positions 0 to 7 are the only
		// valid indexes of the minute array.
		timer = timerArray[timeIndex];
		
	}
 
	

	
	/**
	 * Builds the AdMixer banner in code and appends it as the last child of end_linearLayout.
	 */
	void addBannerView() { 

		// AdMixer 배너
		AdInfo adInfo = new AdInfo("YOUR_ADMIXER_APP_KEY");

		adInfo.setTestMode(false);

		// 광고 객체 생성
		com.admixer.AdView omdAdView = new com.admixer.AdView(this);
		omdAdView.setAdInfo(adInfo, this);
		omdAdView.setAdViewListener(new AdViewListener() {
			@Override
			public void onReceivedAd(String arg0, com.admixer.AdView arg1) {
				
			}

			// A failed AdMixer load adds a Google banner to the same layout.
			@Override
			public void onFailedToReceiveAd(int arg0, String arg1, com.admixer.AdView arg2) {
				// 배너 수신 실패 시 구글 광고로 대체
				addGoogleADView();

			}

			@Override
			public void onClickedAd(String arg0, com.admixer.AdView arg1) {
			}
		});

		// 광고 객체 Layout 설정
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		omdAdView.setLayoutParams(lp);

		// 실제 layout에 배너 추가
		settingLinearLayout.addView(omdAdView);
		
		
	}
	
	/**
	 * Adds a standard Google banner to end_linearLayout and requests an ad; the listener is
	 * attached after the request is made.
	 */
	private void addGoogleADView() {
		googleAdView = new com.google.ads.AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		settingLinearLayout.addView(googleAdView);

		AdRequest adRequest = new AdRequest();

		googleAdView.loadAd(adRequest);

		googleAdView.setAdListener(new AdListener() {

			@Override
			public void onReceiveAd(Ad ad) {
				// Once an ad arrives, loading is stopped and isADResult is set.
				googleAdView.stopLoading();
				isADResult = true;

			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {

			}

			@Override
			public void onPresentScreen(Ad arg0) {
				Log.d("MusicWidgetProvider", "onPresentScreen");
			}

			@Override
			public void onDismissScreen(Ad arg0) {
				Log.d("MusicWidgetProvider", "onDismissScreen");
			}

			

			@Override
			public void onLeaveApplication(Ad arg0) {

			}

		});
	}

}
