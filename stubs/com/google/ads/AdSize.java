// Stand-in for the Google ads SDK (not rebuilt): the one banner size the app asks for.
package com.google.ads;

public class AdSize {
	/**
	 * Holds no dimensions here, unlike the SDK's 320x50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
