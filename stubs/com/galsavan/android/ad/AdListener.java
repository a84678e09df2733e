// Stand-in for the galsavan ad SDK (not rebuilt): the callbacks an ad screen implements.
package com.galsavan.android.ad;

public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(boolean isInterstitial);

	void onShowScreen();

	void onCloseScreen();

	void onCloseInterstitialAd();
}
