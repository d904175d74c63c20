// Plain stand-in for the ads SDK: ad services are not part of this build (README).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. This stand-in never loads one.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
