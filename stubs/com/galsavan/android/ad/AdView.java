// Stand-in for the galsavan ad SDK (not rebuilt), inflated from a layout. No ad server can be
// reached, so it reports that no ad arrived, posted to the main thread; nothing is drawn.
package com.galsavan.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onFailedToReceiveAd(false);
			}
		});
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}
}
