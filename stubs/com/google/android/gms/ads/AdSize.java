/*
 * Stand-in for the Google Mobile Ads SDK's AdSize: no registry here serves the ads SDK, and an ad
 * service is not rebuilt. It holds the banner's size in dp, which the stand-in AdView takes.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
