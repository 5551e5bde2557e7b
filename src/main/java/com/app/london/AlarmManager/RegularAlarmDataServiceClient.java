/*
 * Lets a screen use the stored alarm rules and follow its binding to RegularAlarmDataService. Each
 * request runs the service's static operation at once on the calling thread, then posts the result
 * code to the main thread for owner, but only when owner is an AlarmRuleCallback. bindService and
 * unbindService set the bound, connected and released flags. The posted callbacks check those
 * flags when they run, not when they are posted, so anything queued before unbindService is
 * dropped.
 */
package com.app.london.AlarmManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.app.london.AlarmManager.bean.AlarmRule;
import com.app.london.AlarmManager.callback.AlarmRuleCallback;
import com.app.london.AlarmManager.callback.ConnectionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's handle on RegularAlarmDataService. owner gets the connection callbacks if it is a
 * ConnectionCallback and the results of its own requests if it is an AlarmRuleCallback, always
 * posted to the main thread and never after unbindService. Requests work before the bind
 * completes.
 */
public class RegularAlarmDataServiceClient {
    private final Context context;
    /**
     * The application context binds, unbinds and opens the store; context is only handed back to
     * owner's callbacks.
     */
    private final Context appContext;
    private final Object owner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean bound;
    private boolean connected;
    /**
     * Set by unbindService and cleared by bindService; deliver reads it when a posted result runs.
     */
    private boolean released;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A connection that arrives after unbindService, with bound false, is ignored.
            if (!bound) return;
            connected = true;
            if (owner instanceof ConnectionCallback) {
                ((ConnectionCallback) owner).onConnected(context);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connected = false;
            // The binding itself remains and the service may connect again; owner hears of the
            // loss only while still bound.
            if (bound && owner instanceof ConnectionCallback) {
                ((ConnectionCallback) owner).onDisconnected(context);
            }
        }
    };

    public RegularAlarmDataServiceClient(Context context, Object owner) {
        this.context = context;
        this.appContext = context.getApplicationContext();
        this.owner = owner;
    }

    /**
     * Binds to the service; on a client already bound, the owner is told onConnected again.
     */
    public boolean bindService() {
        // Clearing this lets results run again, including any posted before an earlier
        // unbindService that have not yet run.
        released = false;
        if (!bound) {
            // Stays false if the system refuses the bind, and that is the value returned.
            bound = appContext.bindService(new Intent(appContext, RegularAlarmDataService.class),
                    connection, Context.BIND_AUTO_CREATE);
        } else if (connected) {
            // Only when already connected; a bind still in progress gets its onConnected from
            // onServiceConnected instead, and connected is checked again when the post runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected && owner instanceof ConnectionCallback) {
                        ((ConnectionCallback) owner).onConnected(context);
                    }
                }
            });
        }
        return bound;
    }

    /**
     * Unbinds (if bound) and drops every result not yet delivered.
     */
    public void unbindService() {
        released = true;
        if (bound) {
            bound = false;
            connected = false;
            appContext.unbindService(connection);
        }
    }

    public void queryAllAlarmRules() {
        final List<AlarmRule> list = new ArrayList<AlarmRule>();
        // The SQLite read happens here, on the caller's thread, so list is full before the result
        // is posted.
        final Integer code = RegularAlarmDataService.queryAllAlarmRules(appContext, list);
        deliver(new Runnable() {
            @Override
            public void run() {
                ((AlarmRuleCallback) owner).onQueryAllAlarmRules(context, code, list);
            }
        });
    }

    public void addAlarmRule(final AlarmRule rule) {
        // On success, insert has already set rule's new id by the time owner receives it.
        final Integer code = RegularAlarmDataService.addAlarmRule(appContext, rule);
        deliver(new Runnable() {
            @Override
            public void run() {
                ((AlarmRuleCallback) owner).onAddAlarmRule(context, code, rule);
            }
        });
    }

    public void updateAlarmRule(AlarmRule rule) {
        final Integer code = RegularAlarmDataService.updateAlarmRule(appContext, rule);
        deliver(new Runnable() {
            @Override
            public void run() {
                ((AlarmRuleCallback) owner).onUpdateAlarmRule(context, code);
            }
        });
    }

    public void deleteAlarmRule(int id) {
        final Integer code = RegularAlarmDataService.deleteAlarmRule(appContext, id);
        deliver(new Runnable() {
            @Override
            public void run() {
                ((AlarmRuleCallback) owner).onDeleteAlarmRule(context, code);
            }
        });
    }

    public void updateAlarmRuleEnabled(Integer id, boolean enabled) {
        // id must not be null, since it is unboxed to int for the service call.
        final Integer code = RegularAlarmDataService.updateAlarmRuleEnabled(appContext, id, enabled);
        deliver(new Runnable() {
            @Override
            public void run() {
                ((AlarmRuleCallback) owner).onUpdateAlarmRuleEnabled(context, code);
            }
        });
    }

    private void deliver(final Runnable result) {
        // Without an AlarmRuleCallback owner the operation still took effect and only the result
        // is not posted; this check also makes the casts in the runnables hold.
        if (!(owner instanceof AlarmRuleCallback)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) result.run();
            }
        });
    }
}
