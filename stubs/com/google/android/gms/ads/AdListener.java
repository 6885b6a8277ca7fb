/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: no registry here serves the ads SDK, and an
 * ad service is not rebuilt. AdView and InterstitialAd of this folder call it back.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
