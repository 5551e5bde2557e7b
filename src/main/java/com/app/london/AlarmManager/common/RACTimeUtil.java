package com.app.london.AlarmManager.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Times as shown on the alert screens, following RACContext.isTime24HourFormat().
 */
public class RACTimeUtil {

    /**
     * "19:05" in 24-hour mode, "7:05" in 12-hour mode (no am/pm).
     */
    public static String formatTimeOnly(Calendar time) {
        return format(time, RACContext.isTime24HourFormat() ? "HH:mm" : "h:mm");
    }

    /**
     * formatTimeOnly plus " am" / " pm" in 12-hour mode.
     */
    public static String formatTime(Calendar time) {
        if (RACContext.isTime24HourFormat()) {
            return formatTimeOnly(time);
        }
        return formatTimeOnly(time) + (RACUtil.isAM(time) ? " am" : " pm");
    }

    private static String format(Calendar time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(time.getTimeZone());
        return format.format(time.getTime());
    }
}
