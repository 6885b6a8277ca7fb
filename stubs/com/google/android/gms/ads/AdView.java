/*
 * Stand-in for the Google Mobile Ads SDK's banner AdView: no registry here serves the ads SDK, and
 * an ad service is not rebuilt. It is a plain blank View; loadAd tells the listener onAdLoaded on
 * the main thread after the call returns, so a listener set right after loadAd hears it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** The stand-in's banner loads whatever its size. */
    public void setAdSize(AdSize adSize) {
    }

    /** The stand-in's banner loads whatever its unit. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
