// Stand-in for the AdMixer SDK (not rebuilt). No ad server can be reached, so every banner
// reports that no ad arrived, posted to the main thread; nothing is drawn.
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdViewListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onFailedToReceiveAd(-1, "AdMixer", AdView.this);
			}
		});
	}

	public void setAdViewListener(AdViewListener adViewListener) {
		listener = adViewListener;
	}
}
