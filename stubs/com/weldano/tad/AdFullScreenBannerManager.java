// Stand-in for the weldano ad SDK (not rebuilt). No ad server can be reached, so the
// full-screen banner shows nothing.
package com.weldano.tad;

import android.app.Activity;

public class AdFullScreenBannerManager {
	public void show(Activity activity) {
	}
}
