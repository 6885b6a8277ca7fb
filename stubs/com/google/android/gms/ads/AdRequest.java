/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest: no registry here serves the ads SDK, and an
 * ad service is not rebuilt. The stand-in ads load whatever the request, so it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
