package com.quavidor.indian.trains.railways.utils;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one interstitial ad of the process. The ad service is a stand-in (stubs/), so no ad
 * ever loads.
 */
public class AdManager {
    private static AdManager instance;
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public InterstitialAd getAd() {
        return interstitialAd;
    }

    /**
     * Requests a new ad for a later call.
     */
    public void createAd(Context context) {
        interstitialAd = new InterstitialAd(context);
    }
}
