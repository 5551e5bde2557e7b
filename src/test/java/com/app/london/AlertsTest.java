/*
 * Drives the app in Robolectric through the bus-stop alert flow and checks both the screens and
 * the alarms handed to the platform. openAddDialog goes from Home to the stop's arrival screen and
 * opens the alert dialog. save sets the time sliders, taps chips and waits until the dialog
 * fragment tagged ALARM_ADD is gone. alarms reads the shadowed AlarmManager's queue, and next
 * computes the expected trigger with the app's own RegularAlarmDataService.nextTime. The last test
 * reads the local server's live arrivals to choose which outcome to expect.
 */
package com.app.london;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.app.london.AlarmManager.AlarmReceiver;
import com.app.london.AlarmManager.RegularAlarmDataService;
import com.app.london.Fragments.BusStopRouteArrivalFragment;
import com.app.london.Fragments.BusStopRouteFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alerts: added at a bus stop, listed, edited, deleted, and fired. */
public class AlertsTest extends AppTest {
    /**
     * STOP is matched against row texts and marker titles, and STOP_ID builds the arrivals URL in
     * next25, so both must name the same stop on route 25.
     */
    private static final String STOP = "Tottenham Court Road Station", STOP_ID = "490000235Z";

    /** Home → Buses → 25 → the stop → the clock icon: the alert dialog. */
    private View openAddDialog() throws Exception {
        // startMain returns only once Home's current tab shows rows, so the pager and its adapter
        // exist here.
        startMain();
        ViewPager pager = main.findViewById(R.id.vp_detail_tab);
        // Scans every page title instead of assuming an index; if no title equals "Buses", the
        // pager stays where it is and the wait below fails after 30 s.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("Buses".contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
            }
        }
        // Route rows arrive asynchronously, and tapping before "25" is shown would fail the
        // assertNotNull inside tap.
        waitUntil(() -> withText(pager, "25") != null);
        tap(pager, "25");
        // After the tap, top() becomes the route screen, whose view is null until created; the
        // first check guards the text search.
        waitUntil(() -> top().getView() != null && withText(top().getView(), STOP) != null);
        tap(top().getView(), STOP);
        waitUntil(() -> top() instanceof BusStopRouteArrivalFragment);
        top().getView().findViewById(R.id.img_clock).performClick();
        return dialog();
    }

    /** The alert dialog shown (ALARM_ADD). */
    private View dialog() throws Exception {
        // The same tag is used by save, which waits for it to disappear as the sign that the
        // dialog closed.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ALARM_ADD") != null);
        return main.getSupportFragmentManager().findFragmentByTag("ALARM_ADD").getView();
    }

    /** Moves the time slider, taps the chips with these texts and saves; waits for the dialog to close. */
    private void save(View dialog, int hour, int minute, String... chips) throws Exception {
        // The group holds two SeekBars, child 0 for the hour and child 1 for the minute, so
        // save(d, 7, 45) means 7:45.
        ViewGroup slider = dialog.findViewById(R.id.alarmRuleTime);
        ((SeekBar) slider.getChildAt(0)).setProgress(hour);
        ((SeekBar) slider.getChildAt(1)).setProgress(minute);
        // Each chip is tapped once, so a chip that is already selected toggles; the edit test taps
        // Mon again to drop it.
        for (String chip : chips) {
            tap(dialog, chip);
        }
        tap(dialog, "Save");
        // Callers read alarms() right after this, so the dialog must have finished saving and
        // scheduling.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ALARM_ADD") == null);
    }

    /** Clicks the view showing text, or its nearest ancestor that listens to clicks. */
    private static void tap(View root, String text) throws InterruptedException {
        // withText returns a shown TextView whose whole text equals the string, which is often a
        // label inside a clickable chip or row.
        View v = withText(root, text);
        assertNotNull(text, v);
        // The click goes to the nearest ancestor with a listener, since chips and rows listen on a
        // container rather than on their label.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        run();
    }

    /**
     * The shadow's list follows set and cancel calls, so its size is the number of alerts still
     * scheduled.
     */
    private static List<ScheduledAlarm> alarms() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * With no days given, as in next(7, 45), nextTime receives an empty list.
     */
    private static long next(int hour, int minute, Integer... days) {
        return RegularAlarmDataService.nextTime(Calendar.getInstance(), hour, minute, Arrays.asList(days));
    }

    /** The Alerts screen's rows, once it shows count of them. */
    private List<View> alertRows(int count) throws Exception {
        // The list shows a mode header row plus one row per alert, so one alert gives 2 rows, and
        // after the last delete the expected count is 0.
        waitUntil(() -> rows(top().getView()).size() == count);
        return rows(top().getView());
    }

    @Test
    public void anAlertSavedAtAStopIsScheduledAndListedUnderItsMode() throws Exception {
        View dialog = openAddDialog();
        // The "10" chip changes the dialog's summary line before anything is saved.
        tap(dialog, "10");
        assertNotNull(withText(dialog, "Alert when 10 min away"));
        save(dialog, 7, 45, "Mon", "Wed");
        assertEquals(1, alarms().size());
        // Monday and Wednesday share one alarm, set at whichever next occurrence nextTime picks
        // across the two days.
        assertEquals(next(7, 45, Calendar.MONDAY, Calendar.WEDNESDAY), alarms().get(0).getTriggerAtMs());
        menu("Alerts");
        List<View> rows = alertRows(2);
        // Row 0 is the header "BUS"; row 1 joins route, stop, distance, time and days with " | ".
        assertEquals("BUS", text(rows.get(0)));
        assertTrue(text(rows.get(1)), text(rows.get(1))
                .startsWith("25 | " + STOP + " | Alert when 10 min away | 7:45 am | Mon, Wed"));
    }

    @Test
    public void editingAndDeletingChangeWhatIsStoredAndScheduled() throws Exception {
        save(openAddDialog(), 7, 45, "Mon");
        menu("Alerts");
        // Row 1 is the saved alert, and its edit icon reopens the ALARM_ADD dialog.
        alertRows(2).get(1).findViewById(R.id.img_edit).performClick();
        // Mon is tapped off, Sat on and "7" picks 7 min; hour 18 on the slider shows as 6 pm, so
        // the row should read 6:05 pm | Sat.
        save(dialog(), 18, 5, "Mon", "Sat", "7");
        // The list refreshes after the save, so the test waits on the text rather than reading it
        // once.
        waitUntil(() -> text(alertRows(2).get(1)).contains("Alert when 7 min away | 6:05 pm | Sat"));
        // The edit replaces the schedule instead of adding a second alarm.
        assertEquals(1, alarms().size());
        assertEquals(next(18, 5, Calendar.SATURDAY), alarms().get(0).getTriggerAtMs());

        alertRows(2).get(1).findViewById(R.id.img_delete).performClick();
        // The confirmation is a plain Dialog, not a fragment, so it is found through the latest
        // shadowed dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete alarm?", text(confirm.findViewById(R.id.txt_dialog_description)));
        assertEquals("Yes", text(confirm.findViewById(R.id.btn_dialog_positive)));
        confirm.findViewById(R.id.btn_dialog_positive).performClick();
        // Zero rows means the header went too; the error layout takes the list's place.
        alertRows(0);
        assertTrue(top().getView().findViewById(R.id.layout_error).isShown());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void anAlertAddedAtAStopOpenedFromTheMapIsListedWithItsRoute() throws Exception {
        startMain();
        // ArrivalsJobsTest.tap matches a row by contained text and clicks its rl_main_globle,
        // unlike this class's exact-text tap.
        ArrivalsJobsTest.tap(ArrivalsJobsTest.tab(main, "Buses"), "25");
        // map(top()) is null until getMapAsync delivers the map, and markers only appear after the
        // route loads.
        waitUntil(() -> top() instanceof BusStopRouteFragment && map(top()) != null && !map(top()).getMarkers().isEmpty());
        for (Marker m : map(top()).getMarkers()) {
            if (STOP.equals(m.getTitle())) {
                map(top()).clickInfoWindow(m);
            }
        }
        waitUntil(() -> top() instanceof BusStopRouteArrivalFragment);
        top().getView().findViewById(R.id.img_clock).performClick();
        // With no chips tapped, the alert is saved with the dialog's default distance and days.
        save(dialog(), 7, 45);
        menu("Alerts");
        assertTrue(text(alertRows(2).get(1)), text(alertRows(2).get(1)).startsWith("25 | " + STOP));
    }

    /** Seconds until the stand-in's next 25 at the stop, -1 if none within its window. */
    private static int next25() throws Exception {
        // Reads the same server the app uses, through the london.api property that AppTestRunner
        // sets.
        String url = System.getProperty("london.api") + "/StopPoint/" + STOP_ID + "/Arrivals";
        // The \A delimiter makes the Scanner return the whole reply body as one token.
        JSONArray arrivals = new JSONArray(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next());
        int next = -1;
        for (int i = 0; i < arrivals.length(); i++) {
            JSONObject a = arrivals.getJSONObject(i);
            if ("25".equals(a.getString("lineName")) && (next < 0 || a.getInt("timeToStation") < next)) {
                next = a.getInt("timeToStation");
            }
        }
        return next;
    }

    @Test
    public void aFiredAlertNotifiesTheNextBusOfItsLineOnceItIsThatClose() throws Exception {
        // The "15" chip sets a 15 min distance, and no day chips are tapped, matching next(7, 45)
        // with an empty day list.
        save(openAddDialog(), 7, 45, "15");
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(next(7, 45), alarm.getTriggerAtMs());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // asked is the base for the expected new trigger time when the bus is still far away.
        long asked = System.currentTimeMillis();
        int secs = next25();
        // The receiver gets the intent saved in the alarm's PendingIntent directly, instead of the
        // clock being moved to the trigger time.
        new AlarmReceiver().onReceive(main, shadowOf(alarm.operation).getSavedIntent());
        // Stops at the first of three outcomes: a notification, the alarm removed, or the alarm
        // moved to another time.
        waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty() || alarms().isEmpty()
                || alarms().get(0).getTriggerAtMs() != alarm.getTriggerAtMs());
        Notification n = shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
        // The app asks a moment after the test (under a minute), so it may see one minute less.
        if (secs >= 0 && secs < 16 * 60) {
            String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            assertTrue(text, text.equals("25 at " + STOP + " in " + secs / 60 + " min")
                    || text.equals("25 at " + STOP + " in " + (secs / 60 - 1) + " min"));
            assertTrue(alarms().isEmpty());
        } else if (secs >= 17 * 60) {
            assertNull(n);
            assertEquals(asked + (secs - 15 * 60) * 1000L, alarms().get(0).getTriggerAtMs(), 5000);
        } else if (secs < 0) {
            assertNull(n);
        }
    }
}
