// Stand-in for the Google ads SDK (not rebuilt): a request carries nothing here.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		/**
		 * The SDK also defines INVALID_REQUEST, NETWORK_ERROR and INTERNAL_ERROR.
		 */
		NO_FILL
	}
}
