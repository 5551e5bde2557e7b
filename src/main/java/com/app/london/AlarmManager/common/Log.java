package com.app.london.AlarmManager.common;

/**
 * Error log under one tag.
 */
public class Log {
    private static final String TAG = "RAC";

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
