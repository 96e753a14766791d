/*
 * Stand-in for the AdMob SDK (see MobileAds): a request that asks for nothing in particular.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code of a request that found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
