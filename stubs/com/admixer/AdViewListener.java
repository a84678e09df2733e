// Stand-in for the AdMixer SDK (not rebuilt): the callbacks the app's banners set.
package com.admixer;

public interface AdViewListener {
	void onReceivedAd(String adapterName, AdView adView);

	void onFailedToReceiveAd(int errorCode, String adapterName, AdView adView);

	void onClickedAd(String adapterName, AdView adView);
}
