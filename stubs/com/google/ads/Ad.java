// Stand-in for the Google ads SDK (not rebuilt): the type an ad listener is handed.
package com.google.ads;

public interface Ad {
}
