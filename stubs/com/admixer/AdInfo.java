// Stand-in for the AdMixer SDK (not rebuilt): the app key and test flag of a banner.
package com.admixer;

public class AdInfo {
	public AdInfo(String appKey) {
	}

	public void setTestMode(boolean testMode) {
	}
}
