package com.app.london.AlarmManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.app.london.AlarmManager.bean.AlarmRule;
import com.app.london.AlarmManager.bean.DateRule;
import com.app.london.AlarmManager.bean.rule.DayOfWeekRule;
import com.app.london.AlarmManager.common.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps the stop alerts (SQLite, AlarmRuleStore) and their alarms in android.app.AlarmManager:
 * one alarm per enabled rule, a PendingIntent to AlarmReceiver with request code = rule id.
 * RegularAlarmDataServiceClient binds to it for its connection callbacks; the rule operations are
 * static, so the client (even before its bind completes) and AlarmReceiver reach the same store.
 */
public class RegularAlarmDataService extends Service {

    public static class ResultCode {
        public static final Integer SUCCESS = 0;
        public static final Integer FAILED = 1;
        public static final Integer SUCC_ENABLED = 2;
        public static final Integer SUCC_DISABLED = 3;
    }

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Adds every stored rule to out, in id order.
     */
    static Integer queryAllAlarmRules(Context context, List<AlarmRule> out) {
        AlarmRuleStore store = new AlarmRuleStore(context);
        try {
            out.addAll(store.queryAll());
            return ResultCode.SUCCESS;
        } catch (RuntimeException e) {
            Log.e("query alarm rules: " + e);
            return ResultCode.FAILED;
        } finally {
            store.close();
        }
    }

    /**
     * The stored rule with this id, or null.
     */
    static AlarmRule getAlarmRule(Context context, int id) {
        AlarmRuleStore store = new AlarmRuleStore(context);
        try {
            return store.query(id);
        } finally {
            store.close();
        }
    }

    /**
     * Saves a new rule (setting its id) and schedules it. A rule without a stop id is refused: its
     * arrivals could not be looked up.
     */
    static Integer addAlarmRule(Context context, AlarmRule rule) {
        if (TextUtils.isEmpty(rule.getSTOP_ID())) return ResultCode.FAILED;
        AlarmRuleStore store = new AlarmRuleStore(context);
        try {
            store.insert(rule);
            schedule(context, rule);
            return ResultCode.SUCCESS;
        } catch (RuntimeException e) {
            Log.e("add alarm rule: " + e);
            return ResultCode.FAILED;
        } finally {
            store.close();
        }
    }

    /**
     * Saves rule over the stored one with its id and schedules it again.
     */
    static Integer updateAlarmRule(Context context, AlarmRule rule) {
        AlarmRuleStore store = new AlarmRuleStore(context);
        try {
            if (!store.update(rule)) return ResultCode.FAILED;
            schedule(context, rule);
            return ResultCode.SUCCESS;
        } catch (RuntimeException e) {
            Log.e("update alarm rule: " + e);
            return ResultCode.FAILED;
        } finally {
            store.close();
        }
    }

    static Integer deleteAlarmRule(Context context, int id) {
        AlarmRuleStore store = new AlarmRuleStore(context);
        try {
            cancel(context, id);
            return store.delete(id) ? ResultCode.SUCCESS : ResultCode.FAILED;
        } catch (RuntimeException e) {
            Log.e("delete alarm rule: " + e);
            return ResultCode.FAILED;
        } finally {
            store.close();
        }
    }

    /**
     * Turns a rule on (scheduled) or off (cancelled).
     */
    static Integer updateAlarmRuleEnabled(Context context, int id, boolean enabled) {
        AlarmRuleStore store = new AlarmRuleStore(context);
        try {
            if (!store.setEnabled(id, enabled)) return ResultCode.FAILED;
            schedule(context, store.query(id));
            return enabled ? ResultCode.SUCC_ENABLED : ResultCode.SUCC_DISABLED;
        } catch (RuntimeException e) {
            Log.e("update alarm rule enabled: " + e);
            return ResultCode.FAILED;
        } finally {
            store.close();
        }
    }

    /**
     * Schedules every stored rule again (alarms do not survive a reboot).
     */
    static void scheduleAll(Context context) {
        List<AlarmRule> rules = new ArrayList<AlarmRule>();
        queryAllAlarmRules(context, rules);
        for (AlarmRule rule : rules) {
            schedule(context, rule);
        }
    }

    /**
     * Sets the rule's alarm to its next time from now, or cancels it when the rule is disabled.
     */
    static void schedule(Context context, AlarmRule rule) {
        long time = nextTime(Calendar.getInstance(), rule.getHour(), rule.getMinute(), getDays(rule));
        if (!rule.isEnabled() || time < 0) {
            cancel(context, rule.getId());
        } else {
            setAlarm(context, rule.getId(), time, time);
        }
    }

    /**
     * Sets rule id's alarm to fire AlarmReceiver at time; since is when this occurrence began.
     */
    static void setAlarm(Context context, int id, long time, long since) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = alarmIntent(context, id, since);
        // Exact when the app may (SCHEDULE_EXACT_ALARM on API 31+), otherwise as close as allowed.
        if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, intent);
        } else if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, intent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, intent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, intent);
        }
    }

    static void cancel(Context context, int id) {
        PendingIntent intent = alarmIntent(context, id, 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(intent);
        intent.cancel();
    }

    private static PendingIntent alarmIntent(Context context, int id, long since) {
        Intent intent = new Intent(AlarmReceiver.ACTION_FIRE).setClass(context, AlarmReceiver.class)
                .putExtra(AlarmReceiver.EXTRA_ID, id).putExtra(AlarmReceiver.EXTRA_SINCE, since);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) flags |= PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(context, id, intent, flags);
    }

    /**
     * The days of the rule's DayOfWeekRules (Calendar.DAY_OF_WEEK values); empty: no repeat.
     */
    public static List<Integer> getDays(AlarmRule rule) {
        List<Integer> days = new ArrayList<Integer>();
        if (rule.getDateRuleList() == null) return days;
        for (DateRule dateRule : rule.getDateRuleList()) {
            if (dateRule instanceof DayOfWeekRule) {
                days.addAll(((DayOfWeekRule) dateRule).getDayOfWeekList());
            }
        }
        return days;
    }

    /**
     * The first time (ms) strictly after now at hour:minute:00 on one of days
     * (Calendar.DAY_OF_WEEK values), in now's time zone; with no day, on any day. -1 if days
     * holds no valid day.
     */
    public static long nextTime(Calendar now, int hour, int minute, List<Integer> days) {
        for (int i = 0; i < 8; i++) {
            Calendar time = (Calendar) now.clone();
            time.add(Calendar.DAY_OF_YEAR, i);
            time.set(Calendar.HOUR_OF_DAY, hour);
            time.set(Calendar.MINUTE, minute);
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            if (time.after(now) && (days == null || days.isEmpty() || days.contains(time.get(Calendar.DAY_OF_WEEK)))) {
                return time.getTimeInMillis();
            }
        }
        return -1;
    }
}
