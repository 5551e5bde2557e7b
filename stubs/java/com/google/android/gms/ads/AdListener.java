// Stand-in for the Google Mobile Ads SDK's AdListener. The stand-ins only ever report
// onAdFailedToLoad.
package com.google.android.gms.ads;

/**
 * Told about an ad's events; every method does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
