// Stand-in for the weldano ad SDK (not rebuilt): the banner type the screens declare.
package com.weldano.tad;

public class AdView {
}
