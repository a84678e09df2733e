/*
 * Lets the user pick a sleep-timer length on a 24-hour TimePicker and passes it, in minutes, to
 * MusicTimerWidgetService. Each picker change goes through onTimeChanged into mSettingHour and
 * mSettingMinute. setTimeText then turns those two fields into a minute count and the clock time
 * at which playback would stop. The OK button starts the service only while music is playing, and
 * otherwise opens MusicTimerEndDialogEn2. onCreate also chooses which advertising banner to show
 * from the device language, and opens MusicAppSelectActivity if no music player has been chosen
 * yet.
 */
package com.pribeza.MusicTimerWidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.admixer.AdInfo;
import com.admixer.AdViewListener;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.jm.co.shallwead.sdk.ShallWeAdBanner;
import com.nbpcorp.mobilead.sdk.MobileAdView;
import com.weldano.tad.AdFullScreenBannerManager;
import com.weldano.tad.AdView;

import java.util.Calendar;

public class MusicTimerStandardActivity extends Activity implements TimePicker.OnTimeChangedListener {

	private static final String LOG_TAG = "ICAN";

	private AdView TadAdView;
	private LinearLayout tLinearLayout;

	public static final boolean isGoogle = false; // 구글/DM 선택..

	private Handler mHandler;

	// 설정버튼
	private Button mSetting;

	// 시간설정
	private TimePicker timePicker;

	// 확인/취소버튼
	private LinearLayout buttonLayout;
	private Button mOk;
	private Button mCancel;

	/** 타이머시간 **/
	private TextView mMainDuring;

	/** 멈추는시간 **/
	private TextView mMainStopTime;

	// 서비스
	private static int mIngMinutes = -1;

	// 시간설정 화면 요청 코드
	private final int REQ_SETTINGTIME = 101;

	private LayoutInflater layoutInflater;

	private MobileAdView naverAdView;
	private com.google.ads.AdView googleAdView;
	private LinearLayout mannerModeLayout;
	private LinearLayout cubeLinearLayout;
	private ShallWeAdBanner shellAdView;
	private ShallWeAdBanner shellAdView2;

	private LinearLayout shellLinearLayout;
	private LinearLayout shellLinearLayout2;
	private LinearLayout galsavanLinearLayout2;

	private LinearLayout buttonLinearLayout;
	private LinearLayout adamLinearLayout;
	private LinearLayout galsavanLinearLayout;

	private com.galsavan.android.ad.AdView galsavanAdView;
	private com.galsavan.android.ad.AdView galsavanAdView2;

	private int adType;
	private int firstStart;

	/** 벨소리변경하기 **/
	private final int REQ_RINGTONE = 102;

	private boolean isADResult = false; 
	private boolean isReceiveGalsavan2 = false;

	final int INFORMATION = 7;
	final int KOREA_INFORMATION = 8;
	
	/**
	 * Views are looked up and handlers attached before the picker is reset. The ad and music-app
	 * checks run only after the layout exists, because the banners are added into buttonLayout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mHandler = new Handler();

		setContentView(R.layout.music_timer_standard_activity);

		layoutInflater = getLayoutInflater();
		
		mannerModeLayout = (LinearLayout) findViewById(R.id.manner_mode_layout);

		timePicker = (TimePicker) findViewById(R.id.time);

		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);

		mOk = (Button) findViewById(R.id.timer_ok);

		mCancel = (Button) findViewById(R.id.timer_cancel);

		mSetting = (Button) findViewById(R.id.main_manner_setting);

		mMainDuring = (TextView) findViewById(R.id.main_during);
		mMainStopTime = (TextView) findViewById(R.id.main_stoptime);
		
		// 24-hour mode lets the picker express any duration from 0:00 to 23:59 directly as hours
		// and minutes.
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);

		setClickEvent();

		// Zeroing the fields as well as the picker makes getDuringMinute return 0 until the user
		// turns the picker, so pressing OK straight away sends a timer of 0.
		mSettingHour = 0;
		timePicker.setCurrentHour(mSettingHour);

		mSettingMinute = 0;
		timePicker.setCurrentMinute(mSettingMinute);

		// With a Korean device language, a full-screen ad is shown when the launch time in
		// milliseconds leaves remainder 1 modulo 5, which is roughly one launch in five;
		// isFullBanner then steers the code below away from the bottom banner.
		boolean isFullBanner = false; 
		if ("한국어".equals(getResources().getConfiguration().locale.getDisplayLanguage()) &&
				(System.currentTimeMillis() % 5 == 1)) {
			AdFullScreenBannerManager fsbm = new AdFullScreenBannerManager();
			fsbm.show(this);

			isFullBanner = true;
		}
		
		 // getDisplayLanguage names the language in the current locale, so this matches only when
		 // the device is set to Korean. Every other language, and a Korean launch that already
		 // showed the full-screen ad, gets the Google banner.
		 if("한국어".equals(getResources().getConfiguration().locale.getDisplayLanguage()) && !isFullBanner){
			 //한국이고 전면광고가 없으면 배너광고
			 addBannerView();
		 }else{
			 //그 외에는 구글
			 addGoogleADView(); 
		 }

		// The checkSetting preferences record whether a music player was chosen. Until
		// isSelectMusic is true, every launch also opens MusicAppSelectActivity on top of this
		// screen.
		SharedPreferences prefs = getSharedPreferences("checkSetting", MODE_PRIVATE);
		prefs.getString("packageName",
				"android.intent.action.MUSIC_PLAYER");
		boolean isSelectMusic = prefs.getBoolean("isSelectMusic", false);

		if (!isSelectMusic) {
			Intent i = new Intent(this, MusicAppSelectActivity.class);
			startActivity(i);
		}

	}
	
	
	/**
	 * Builds the same rating prompt for any dialog id. Rating opens the app's store page, rating
	 * and ending both store a flag under information, and next only dismisses.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.music_info)
				.setMessage(R.string.information_text)
				.setPositiveButton(R.string.dialog_star,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent i = new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.pribeza.MusicTimerWidget"));
								startActivity(i);
								SharedPreferences setting = 
									getSharedPreferences("information", MODE_PRIVATE);
								SharedPreferences.Editor editor = setting.edit();
								
								// Korean devices store 9 and others store 8, the same values the
								// negative button writes below.
								if("한국어".equals(getResources().getConfiguration().
										locale.getDisplayLanguage())){
									editor.putInt("information", 9);
								}else{
									editor.putInt("information", 8);
								}
								
								editor.commit();

							}
						})
				.setNeutralButton(R.string.dialog_next,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						})
						
				.setNegativeButton(R.string.dialog_end,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								SharedPreferences setting = getSharedPreferences("information", MODE_PRIVATE);
								SharedPreferences.Editor editor = setting.edit();
								
								if("한국어".equals(getResources().getConfiguration().locale.getDisplayLanguage())){
									editor.putInt("information", 9);
								}else{
									editor.putInt("information", 8);
								}
								editor.commit();
							}
						}).create();
	
	
	}
	
	// 버튼 클릭 이벤트

	private void setClickEvent() {

		// The minute total is read at click time, so it reflects the last picker change; the
		// service is started only if music is playing.
		mOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int timer = getDuringMinute();

				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				if (audioManager.isMusicActive()) {
					Intent i = new Intent(MusicTimerStandardActivity.this,
							MusicTimerWidgetService.class);
					// The service receives the duration in minutes under the timer extra, from 0
					// to 1439.
					i.putExtra("timer", timer);
					startService(i);

					finish();
				} else {
					// With nothing playing, no timer is started; the end dialog opens with stop
					// set to true and this screen closes.
					Intent i = new Intent(MusicTimerStandardActivity.this,
							MusicTimerEndDialogEn2.class);
					i.putExtra("stop", true);
					startActivity(i);
					finish();
				}

			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MusicTimerStandardActivity.this,
						MusicTimerSetting.class));
			}
		});

	}

	/** 시간은 mSettingHour + mSettingMinute 분으로 말한다. */
	private int mSettingHour;
	/**
	 * The 24-hour picker gives an hour of 0 to 23 and a minute of 0 to 59, so getDuringMinute
	 * yields 0 to 1439. For example, 1 hour 30 minutes gives 1*60 + 30 = 90.
	 */
	private int mSettingMinute;

	/** 몇 분을 넘겨줄 것인지 **/
	private int getDuringMinute() {
		// 0 ~ 1439 (0시 00분 ~ 23시 59분)
		return mSettingHour * 60 + mSettingMinute;
	}

	/** 시간을 계산하는 텍스트 셋팅한다. */
	private void setTimeText() {
		// 현재 시간
		long ntime = System.currentTimeMillis();

		// 추가 시간
		long atime;
		// The duration is turned into seconds, then milliseconds, and added to the current time:
		// 90 minutes becomes 5400 seconds, which is 5,400,000 ms past now.
		atime = getDuringMinute() * 60;

		// 현재시간 + 추가시간
		atime = ntime + atime * 1000;

		// Calendar handles rollover past midnight, so 23:50 now plus 20 minutes gives hour 0 and
		// minute 10 of the next day.
		Calendar stopTime = Calendar.getInstance();
		stopTime.setTimeInMillis(atime);

		int hour = stopTime.get(Calendar.HOUR_OF_DAY);

		int minute = stopTime.get(Calendar.MINUTE);

		// Both 0 and 1 take the singular wording; 2 and above use the plural string.
		if (getDuringMinute() <= 1) {
			mMainDuring.setText(getDuringMinute() + " "
					+ getResources().getText(R.string.during_time_singular));
		} else {
			mMainDuring.setText(getDuringMinute() + " "
					+ getResources().getText(R.string.during_time));
		}
		mMainStopTime.setText(getResources().getText(R.string.stop_time) + " "
				+ transferTime(hour) + " : " + transferTime(minute));

		// A zero duration gives a stop time equal to now, so it is hidden. INVISIBLE still keeps
		// the view's space in the layout.
		if (getDuringMinute() <= 0) {
			mMainStopTime.setVisibility(View.INVISIBLE);
		} else {
			mMainStopTime.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Pads a clock field to two digits: 7 becomes 07 and 12 stays 12.
	 */
	public String transferTime(int time) {
		String temp;
		if (time < 10) {
			temp = "0" + time;
		} else {
			temp = time + "";
		}
		return temp;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When the result is OK, data must carry hour and minute extras. These values replace the
		// two fields, but the TimePicker itself is not moved.
		if (requestCode == REQ_SETTINGTIME && resultCode == RESULT_OK) {
			Bundle b = data.getExtras();
			mSettingHour = b.getInt("hour");
			mSettingMinute = b.getInt("minute");

			// 시간 화면 셋팅
			updateScreen();
		}

	}

	private void updateScreen() {
		setTimeText();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Each picker change overwrites both fields and redraws the texts, keeping the duration
		// and stop time in step with the picker.
		mSettingHour = hourOfDay;
		mSettingMinute = minute;

		// 시간 화면 셋팅
		updateScreen();

	}
	
	/**
	 * Adds an AdMixer banner to buttonLayout. If it fails to load, its listener adds a Google
	 * banner to the same layout instead.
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
		buttonLayout.addView(omdAdView);
		

	}
	
	/**
	 * Creates a standard Google banner, adds it to buttonLayout and requests an ad; each call adds
	 * another view.
	 */
	private void addGoogleADView() {
		googleAdView = new com.google.ads.AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		buttonLayout.addView(googleAdView);

		AdRequest adRequest = new AdRequest();

		googleAdView.loadAd(adRequest);

		googleAdView.setAdListener(new AdListener() {

			@Override
			public void onReceiveAd(Ad ad) {
				// After an ad arrives, loading is stopped and isADResult records that a banner was
				// received.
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
