// Stand-in for Fabric's kit starter: starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Starts kits such as Crashlytics.
 */
public final class Fabric {

    private Fabric() {
    }

    /** Does nothing. */
    public static void with(Context context, Object... kits) {
    }
}
