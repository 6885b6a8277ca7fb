/*
 * Stand-in for the Google Mobile Ads SDK's AdSize: no registry here serves the ads SDK, and an ad
 * service is not rebuilt.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
