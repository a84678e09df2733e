// Stand-in for the ShallWeAd SDK (not rebuilt): the banner type the screens declare.
package com.jm.co.shallwead.sdk;

public class ShallWeAdBanner {
}
