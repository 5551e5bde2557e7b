package com.app.london.AlarmManager.callback;

import android.content.Context;

/**
 * Told by RegularAlarmDataServiceClient when its service connection comes up (again on every
 * bindService of a bound client) and when it drops.
 */
public interface ConnectionCallback {
    void onConnected(Context context);

    void onDisconnected(Context context);
}
