// Stand-in for Firebase Analytics: records nothing anywhere.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Screen reporting.
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Does nothing. */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
