// Stand-in for Google Play services' ProviderInstaller: there is no Play services provider to
// install here, so the platform's security provider stays.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

/**
 * Updates the security provider.
 */
public final class ProviderInstaller {

    private ProviderInstaller() {
    }

    /** Does nothing. */
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
