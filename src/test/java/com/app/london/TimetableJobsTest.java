package com.app.london;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.london.Fragments.TimeTableBusesStationFilterFragment;
import com.app.london.Fragments.TimeTableBusesStationFragment;
import com.app.london.Fragments.TimeTableBusesStationTimeFragment;
import com.app.london.Fragments.TimeTableFragment;
import com.app.london.Fragments.TimeTableRiverStationSelectionFragment;
import com.app.london.Fragments.TimeTableRiverStationTimeListFragment;
import com.app.london.Fragments.TimeTableStationSelectionFragment;
import com.app.london.Fragments.TimeTableStationTimeListFragment;
import com.app.london.Fragments.TimeTableStationTimeListStationFragment;
import com.app.london.Utils.AppConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** J8-J10: the bus, tube and river timetables of the side menu's "Timetable/Schedule". */
public class TimetableJobsTest extends AppTest {

    /** The Timetable screen's tab with that title, once picked. */
    private View timetable(String title) throws Exception {
        startMain();
        menu("Timetable/Schedule");
        waitUntil(() -> top() instanceof TimeTableFragment);
        assertEquals("Timetable", main.getToolBar().getTitle());
        withText(top().getView().findViewById(R.id.detail_tab_pager_strip), title).performClick();
        run();
        ViewPager pager = top().getView().findViewById(R.id.vp_detail_tab);
        return ((TimeTableFragment) top()).adapter.getRegisteredFragment(pager.getCurrentItem()).getView();
    }

    /** The screen of that type once its list has rows. */
    private View screen(Class<?> type) throws Exception {
        waitUntil(() -> type.isInstance(top()) && rows(top().getView()).size() > 0);
        return top().getView();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** Picks the From and To stops on a station selection screen, then "Show timetable". */
    private static void fromTo(View selection, String from, String to) throws Exception {
        for (int id : new int[]{R.id.edt_from, R.id.edt_to}) {
            Spinner spinner = selection.findViewById(id);
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                if (spinner.getAdapter().getItem(i).equals(id == R.id.edt_from ? from : to)) {
                    spinner.setSelection(i);
                }
            }
        }
        run();
        selection.findViewById(R.id.rl_show_fare_table).performClick();
    }

    /** A pull to refresh on the screen's list as its layout ends it: its spinner on and its listener told. */
    private static void pull(View root) throws Exception {
        SwipeRefreshLayout swipe = root.findViewById(R.id.swiperefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Picks a day and runs the app until that pick has rebuilt the hour spinner, and no further. */
    private static void pickDay(View departures, int day) {
        Spinner hour = departures.findViewById(R.id.edt_to);
        Object hours = hour.getAdapter();
        ((Spinner) departures.findViewById(R.id.edt_from)).setSelection(day);
        rows(departures);
        while (hour.getAdapter() == hours) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The activity made anew, as after a change of settings it does not handle; the screens stay. */
    private View recreated(Class<?> type) throws Exception {
        main = controller.recreate().get();
        return screen(type);
    }

    @Test
    public void busTimetableFromTheRouteSearchToTheRunningTimes() throws Exception {
        View buses = timetable("Buses");
        // Pulling the list down before anything is typed has nothing to refresh: the spinner stops.
        pull(buses);
        assertFalse(((SwipeRefreshLayout) buses.findViewById(R.id.swiperefresh)).isRefreshing());
        EditText search = buses.findViewById(R.id.edt_bus_search);
        search.setText("2");
        // Only a line named exactly as typed is listed: "2" is not "25".
        waitUntil(() -> buses.findViewById(R.id.layout_error).isShown());
        search.setText("25");
        waitUntil(() -> texts(buses).size() == 2);
        assertEquals(Arrays.asList("25 | 25 towards Stratford Bus Station", "25 | 25 towards Oxford Circus Station"),
                texts(buses));

        rows(buses).get(0).performClick();
        // Each screen, once loaded, shows again in an activity made anew.
        screen(TimeTableBusesStationFragment.class);
        View stops = recreated(TimeTableBusesStationFragment.class);
        assertEquals("From : Oxford Circus Station", text(stops, R.id.title));
        assertEquals("B | Holborn Station", text(rows(stops).get(2)));

        rows(stops).get(2).performClick();
        screen(TimeTableBusesStationFilterFragment.class);
        View day = recreated(TimeTableBusesStationFilterFragment.class);
        assertEquals("From : Holborn Station", text(day, R.id.title));
        assertEquals("Stop: B", text(day, R.id.txt_stopLetter));
        assertEquals("First Bus - 05:07 | 05:07 to 07:07 | Every 12 - 12 Minutes", texts(day).get(0));
        assertEquals("22:07 to 24:37 | Every 15 - 15 Minutes | Last Bus - 24:37", texts(day).get(5));
        // On Sundays the late buses run 23 minutes apart: that period lists its departures.
        ((Spinner) day.findViewById(R.id.edt_from)).setSelection(2);
        waitUntil(() -> texts(day).get(0).startsWith("First Bus - 06:07"));
        assertEquals("22:07 to 24:28 | 22:10 | 22:33 | 22:56 | Last Bus - 24:28", texts(day).get(5));

        rows(day).get(0).findViewById(R.id.main).performClick();
        screen(TimeTableBusesStationTimeFragment.class);
        View times = recreated(TimeTableBusesStationTimeFragment.class);
        assertEquals(Arrays.asList("6 | St Paul's Station", "10 | Bank Station", "15 | Aldgate", "27 | Mile End Station"),
                texts(times));
        assertEquals("37", text(times, R.id.ex_txt_minute));
        // The route search under these screens is made anew too, in a view of the new activity.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TimeTableFragment) {
                assertSame(main, f.getChildFragmentManager().getFragments().get(0).getView().getContext());
            }
        }
    }

    @Test
    public void tubeTimetableBetweenTwoStationsByDayAndHour() throws Exception {
        View lines = timetable("Tube,Overground,Tfl rail,Dlr & Tram");
        waitUntil(() -> rows(lines).size() > 0);
        assertEquals(Arrays.asList("Central", "Victoria", "Jubilee", "TfL Rail", "London Overground", "DLR", "Tram"),
                texts(lines));

        rows(lines).get(0).performClick();
        waitUntil(() -> top() instanceof TimeTableStationSelectionFragment
                && ((Spinner) top().getView().findViewById(R.id.edt_to)).getCount() == 12);
        View selection = top().getView();
        selection.findViewById(R.id.rl_show_fare_table).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Select From Station", text(dialog.findViewById(R.id.txt_dialog_description)));
        dialog.dismiss();

        fromTo(selection, "Notting Hill Gate Underground Station", "Oxford Circus Underground Station");
        View departures = screen(TimeTableStationTimeListFragment.class);
        assertEquals("05:00 - 05:59", text(departures, R.id.edt_to));
        assertEquals("Depart : 05:32 | Arrive : 05:40", texts(departures).get(0));
        // Only the hours with trains are offered; picking one lists its trains.
        Spinner hour = departures.findViewById(R.id.edt_to);
        assertEquals("24:00 - 24:59 (after midnight)", hour.getAdapter().getItem(hour.getCount() - 1));
        hour.setSelection(3);
        waitUntil(() -> texts(departures).get(0).equals("Depart : 08:02 | Arrive : 08:10"));
        assertEquals(20, texts(departures).size());
        // Sundays start an hour later, and the hours offered follow the day.
        ((Spinner) departures.findViewById(R.id.edt_from)).setSelection(2);
        waitUntil(() -> texts(departures).get(0).equals("Depart : 06:32 | Arrive : 06:40"));
        assertEquals("06:00 - 06:59", hour.getAdapter().getItem(0));
        // The day's pick alone, before the rebuilt hour spinner reports, lists that day's first hour.
        pickDay(departures, 0);
        assertEquals("Depart : 05:32 | Arrive : 05:40", texts(departures).get(0));
        pickDay(departures, 2);
        assertEquals("Depart : 06:32 | Arrive : 06:40", texts(departures).get(0));

        rows(departures).get(1).performClick();
        View stops = screen(TimeTableStationTimeListStationFragment.class);
        assertEquals(Arrays.asList("Notting Hill Gate Underground Station | 06:41 | Marble Arch Underground Station | 06:46",
                "Bond Street Underground Station | 06:47", "Oxford Circus Underground Station | 06:49"), texts(stops));
    }

    @Test
    public void riverTimetableBetweenTwoPiers() throws Exception {
        View lines = timetable("River");
        waitUntil(() -> rows(lines).size() == 2);
        assertEquals(Arrays.asList("Thames River Services | River Tour", "RB1 | River Bus"), texts(lines));
        // A pull whose second request fails, then a pull that succeeds, lists each service once.
        String status = AppConstant.SERVICE_STATUS_DETAIL;
        pull(lines);
        AppConstant.SERVICE_STATUS_DETAIL = status.replace("/Line/", "/NoLine/");
        try {
            waitUntil(() -> lines.findViewById(R.id.layout_error).isShown());
        } finally {
            AppConstant.SERVICE_STATUS_DETAIL = status;
        }
        pull(lines);
        waitUntil(() -> rows(lines).size() > 0);
        assertEquals(Arrays.asList("Thames River Services | River Tour", "RB1 | River Bus"), texts(lines));

        rows(lines).get(0).findViewById(R.id.rl_main).performClick();
        waitUntil(() -> top() instanceof TimeTableRiverStationSelectionFragment
                && ((Spinner) top().getView().findViewById(R.id.edt_from)).getCount() == 5);
        fromTo(top().getView(), "Westminster Pier", "Tower Millennium Pier");
        View departures = screen(TimeTableRiverStationTimeListFragment.class);
        assertEquals(Arrays.asList("Depart : 10:00 | Arrive : 10:25", "Depart : 10:40 | Arrive : 11:05"), texts(departures));
        // The day's pick alone, before the rebuilt hour spinner reports, lists that day's first hour.
        pickDay(departures, 2);
        assertEquals("Depart : 11:00 | Arrive : 11:25", texts(departures).get(0));
        pickDay(departures, 0);

        rows(departures).get(0).performClick();
        View stops = screen(TimeTableStationTimeListStationFragment.class);
        assertEquals(Arrays.asList("Westminster Pier | 10:00 | London Eye Pier | 10:05", "Tower Millennium Pier | 10:25"),
                texts(stops));
    }
}
