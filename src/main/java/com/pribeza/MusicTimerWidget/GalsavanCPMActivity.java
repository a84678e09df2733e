/*
 * Shows one ad view and closes itself once the ad's life ends. The activity finishes five seconds
 * after an ad arrives, or at once if loading fails or the interstitial is closed.
 */
package com.pribeza.MusicTimerWidget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galsavan.android.ad.AdListener;
import com.galsavan.android.ad.AdView;

public class GalsavanCPMActivity extends Activity implements AdListener{
	private AdView galsavanAdView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and this activity registered as listener before the base onCreate
        // runs, so ad callbacks reach it from the start.
        setContentView(R.layout.galsavan_adview_cpm);
        galsavanAdView = (AdView)findViewById(R.id.galsavan_adView_cpm);
        galsavanAdView.setAdListener(this);
        
        super.onCreate(savedInstanceState);
    }

    /**
     * Only message 0 is handled; onReceiveAd posts it with a delay so the ad stays visible before
     * finish.
     */
    private Handler handler = new Handler(){
      	public void handleMessage(Message msg) {
      		if(msg.what == 0){
       			Log.d("MusicWidgetProvider", "GalsavanCPMActivity finish");
       			finish();
      		}
      	}
     };
 
 // 광고와 관련된 Listener 함수 
 	public void onReceiveAd() {
 		Log.d("MusicWidgetProvider", "GalsavanCPMActivity onReceiveAd");
 		// 광고 수신 후 5초 뒤에 종료
 		handler.sendEmptyMessageDelayed(0, 5000);

 	}
    /**
     * A failed load ends the activity immediately; the boolean argument is not used.
     */
    public void onFailedToReceiveAd(boolean arg0) {
		Log.d("MusicWidgetProvider", "GalsavanCPMActivity onFailedToReceiveAd");
		finish();
    }
    
    public void onCloseScreen() {
	}

	public void onShowScreen() {
	}
	
	public void onCloseInterstitialAd() {
		Log.d("MusicWidgetProvider", "GalsavanCPMActivity onCloseInterstitialAd");
		finish();
    }
}
