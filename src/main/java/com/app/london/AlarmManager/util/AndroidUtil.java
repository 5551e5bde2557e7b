package com.app.london.AlarmManager.util;

import android.content.Intent;
import android.os.Bundle;

public class AndroidUtil {

    /**
     * The extra under key, or null when the intent has none.
     */
    public static Object getExtra(Intent intent, String key) {
        Bundle extras = intent.getExtras();
        return extras == null ? null : extras.get(key);
    }
}
