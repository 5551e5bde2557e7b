/*
 * Logs each broadcast this receiver gets, with its extras, and logs once more when the broadcast's
 * action equals the messaging event action; nothing else is done with the message.
 */
package com.app.london.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * {@link android.content.BroadcastReceiver} that logs incoming Cloud Messaging
 * broadcasts.
 */
public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    /**
     * The one action onReceive compares against; equals is case-sensitive, so only an exact match
     * is logged as click1.
     */
    public static final String messagingEventAction = "com.google.firebase.MESSAGING_EVENT";

    public static final String mainAction = "android.intent.action.MAIN";

    private final String TAG = "FirebaseDataReceiver";

    public static final String intentAction = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("FirebaseDataReceiver", "I'm in Broadcast ");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // String.valueOf prints "null" when the intent carries no extras.
        Log.e("extras", String.valueOf(intent.getExtras()));
        // Only messagingEventAction is compared; any other action just gets logged.
        if (intent.getAction().equals(messagingEventAction)) {
            Log.e("click1", messagingEventAction);
        }
    }
}
