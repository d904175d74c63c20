// Plain stand-in for the ad module: ad services are not part of this build (README).
package com.admodule.caller;

import android.view.ViewGroup;

/**
 * Banner and interstitial ads. This stand-in shows none.
 */
public class GoogleAds {

    public static void bannerAds(ViewGroup container) {
    }

    public static void interstitialAds(int frequency) {
    }
}
