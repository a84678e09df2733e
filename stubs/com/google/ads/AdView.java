// Stand-in for the Google ads SDK (not rebuilt). No ad server can be reached, so every load
// reports that no ad arrived, posted to the main thread; nothing is drawn.
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
			}
		});
	}

	/**
	 * Does nothing here; the SDK cancels a pending request.
	 */
	public void stopLoading() {
	}
}
