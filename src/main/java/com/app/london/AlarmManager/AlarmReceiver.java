package com.app.london.AlarmManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.app.london.AlarmManager.bean.AlarmRule;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.WebServices.StopPointsArrivalWebService;
import com.app.london.communication.IWebServiceCallback;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.StopPointArrival;
import com.app.london.model.StopPointsArrivalModel;
import com.app.london.notifier.NotifierFactory;

import java.util.List;
import java.util.Locale;

/**
 * Fires a stop alert (ACTION_FIRE, extra EXTRA_ID = rule id, as set by RegularAlarmDataService):
 * looks up the arrivals at the rule's stop and, once the next one of its line is at most
 * TIME_ALERT minutes away, posts "<line> at <stop> in N min". While it is further away the alarm
 * is set again for when it should be that close, for up to CHECK_WINDOW after the rule's time.
 * Then the rule waits for its next day or, without one, is deleted (delAfterExpired) or
 * disabled. On BOOT_COMPLETED every rule is scheduled again.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_FIRE = "com.app.london.AlarmManager.FIRE";
    public static final String EXTRA_ID = "id";
    /** When the current occurrence began (ms). */
    public static final String EXTRA_SINCE = "since";
    static final long CHECK_WINDOW = 60 * 60 * 1000L;
    private static final String CHANNEL_ID = "stop_alerts";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            RegularAlarmDataService.scheduleAll(appContext);
            return;
        }
        final AlarmRule rule = RegularAlarmDataService.getAlarmRule(appContext, intent.getIntExtra(EXTRA_ID, -1));
        if (rule == null || !rule.isEnabled()) return;
        final long since = intent.getLongExtra(EXTRA_SINCE, System.currentTimeMillis());
        // Keeps the broadcast alive until the arrivals are in (null when onReceive is called directly).
        final PendingResult result = goAsync();
        String url = AppConstant.SERVICE_GET_ARRIVAL_POINTS.replace("%s", rule.getSTOP_ID());
        new StopPointsArrivalWebService(appContext, url, new IWebServiceCallback() {
            @Override
            public void onError(WebServiceError error) {
                expire(appContext, rule);
                if (result != null) result.finish();
            }

            @Override
            public void onStartLoading() {
            }

            @Override
            public void onSuccess(IModel data, int operationCode) {
                List<StopPointArrival> arrivals = data instanceof StopPointsArrivalModel
                        ? ((StopPointsArrivalModel) data).getStopPointArrivals() : null;
                check(appContext, rule, nextArrival(rule, arrivals), since, System.currentTimeMillis());
                if (result != null) result.finish();
            }
        }).execute();
    }

    /**
     * Notifies when next is within the rule's TIME_ALERT minutes, otherwise sets the rule's alarm
     * for when it should be; ends the occurrence when there is no arrival or the window is over.
     */
    static void check(Context context, AlarmRule rule, StopPointArrival next, long since, long now) {
        if (next != null) {
            int alert = Integer.parseInt(rule.getTIME_ALERT());
            int minutes = next.getTimeToStation() / 60;
            if (minutes <= alert) {
                notify(context, rule, next.getLineName(), minutes);
            } else {
                long time = now + (next.getTimeToStation() - alert * 60) * 1000L;
                if (time - since <= CHECK_WINDOW) {
                    RegularAlarmDataService.setAlarm(context, rule.getId(), time, since);
                    return;
                }
            }
        }
        expire(context, rule);
    }

    /**
     * The arrival of the rule's line (LINE_NAME or LINE_ID, ignoring case and punctuation, so
     * "tfl-rail" is "TfL Rail"; any line when the rule has neither) that comes first; null if none.
     */
    static StopPointArrival nextArrival(AlarmRule rule, List<StopPointArrival> arrivals) {
        StopPointArrival next = null;
        if (arrivals == null) return null;
        String name = key(rule.getLINE_NAME());
        String id = key(rule.getLINE_ID());
        for (StopPointArrival arrival : arrivals) {
            String line = key(arrival.getLineName());
            boolean sameLine = (name.length() == 0 && id.length() == 0) || line.equals(name) || line.equals(id);
            if (sameLine && (next == null || arrival.getTimeToStation() < next.getTimeToStation())) {
                next = arrival;
            }
        }
        return next;
    }

    private static String key(String line) {
        return line == null ? "" : line.toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
    }

    /**
     * Ends the rule's current occurrence: schedules its next day, or deletes (delAfterExpired) or
     * disables a rule that does not repeat, and has the Alerts list reload.
     */
    static void expire(Context context, AlarmRule rule) {
        if (!RegularAlarmDataService.getDays(rule).isEmpty()) {
            RegularAlarmDataService.schedule(context, rule);
            return;
        }
        if (rule.isDelAfterExpired()) {
            RegularAlarmDataService.deleteAlarmRule(context, rule.getId());
        } else {
            RegularAlarmDataService.updateAlarmRuleEnabled(context, rule.getId(), false);
        }
        NotifierFactory.getInstance().getNotifier(15).eventNotify(46, null);
    }

    private static void notify(Context context, AlarmRule rule, String line, int minutes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.alarm_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        String text = context.getString(R.string.alarm_notification_text, line, rule.getSTOP_NAME(), minutes);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(context.getString(R.string.alarm_notification_title))
                .setContentText(text)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build();
        manager.notify(rule.getId(), notification);
    }
}
