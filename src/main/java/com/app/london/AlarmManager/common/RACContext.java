package com.app.london.AlarmManager.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;

import com.app.london.AlarmManager.bean.AlarmRule;

import java.util.List;

/**
 * Holds the application context, set once by LondonApplication.onCreate.
 */
public class RACContext {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Resources getResources() {
        return context.getResources();
    }

    /**
     * The device's 12/24-hour setting, as used by RACTimeUtil.
     */
    public static boolean isTime24HourFormat() {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Always true: R.array.dayOfWeekNameShort and AlertsEditFragment's day chips start on Sunday,
     * chip i being day i + 1 (Calendar.SUNDAY = 1).
     */
    public static boolean isFirstDaySunday() {
        return true;
    }

    /**
     * Banner requests (LondonApplication.requestBanner) take no keywords, so the rules give none.
     */
    public static void setAdKeywordsForAlarmRule(List<AlarmRule> alarmRuleList) {
    }
}
