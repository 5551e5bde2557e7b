package com.app.london.Utils;

/**
 * Callbacks for an ad's load, load failure and close events.
 */
public interface UniversalAdListener {
    /**
     * called when the ad has loaded
     */
    void onAdLoaded();
    /**
     * called when the ad failed to load
     * @param errorcode the error code
     */
    void onAdFailedToLoad(int errorcode);
    /**
     * called when the ad is closed
     */
    void onAdClosed();
}
