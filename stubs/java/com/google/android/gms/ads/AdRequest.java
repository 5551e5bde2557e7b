// Stand-in for the Google Mobile Ads SDK's AdRequest: carries nothing, as no ad is ever served.
package com.google.android.gms.ads;

/**
 * A request for an ad.
 */
public final class AdRequest {
    /** The error code a failed load reports: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Builds an {@link AdRequest}.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
