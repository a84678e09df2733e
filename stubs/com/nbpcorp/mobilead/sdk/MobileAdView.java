// Stand-in for the nbpcorp mobile ad SDK (not rebuilt): the banner type the screens declare.
package com.nbpcorp.mobilead.sdk;

public class MobileAdView {
}
