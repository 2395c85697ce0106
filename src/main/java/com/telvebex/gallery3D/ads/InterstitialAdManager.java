/*
 * Keeps one process-wide instance, created on the first getInstance call, which holds the latest
 * interstitial ad. getLoadedAd returns null until loadAd runs. Each loadAd call replaces the held
 * ad with a new one and starts its request.
 */
package com.telvebex.gallery3D.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one interstitial ad of the app.
 */
public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private InterstitialAd loadedAd;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public InterstitialAd getLoadedAd() {
        return loadedAd;
    }

    public void loadAd(Activity activity) {
        loadedAd = new InterstitialAd(activity);
        loadedAd.loadAd(new AdRequest.Builder().build());
    }
}
