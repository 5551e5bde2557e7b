/*
 * Exercises the Trip Planner end to end. planner() opens MainActivity and the planner from the
 * side menu. pick() fills From or To through a separately built SearchPlace activity, time() sets
 * the toolbar clock dialog, and find() taps "Find trip" and returns the journey rows. The
 * MainActivity controller is shared state: pick() pauses and stops it while SearchPlace runs and
 * then restarts and resumes it, and close() tears it down after each test.
 */
package com.app.london;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.app.london.Fragments.TripPlanerFragment;
import com.app.london.Fragments.TripPlannerDetailFragment;
import com.app.london.Fragments.TrippannerSubFragment;
import com.app.london.Fragments.TubeStopRouteArrivalFragment;
import com.app.london.model.SearchMatches;
import com.google.android.gms.maps.GoogleMap;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TripPlannerTest extends AppTest {

    /** The Trip Planner from the side menu, once its fields are wired. */
    private View planner() throws Exception {
        // The controller is kept in a field so that close() and pick() can drive this activity's
        // lifecycle.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitUntil(() -> top() != null);
        menu("Trip Planner");
        // Waiting for the From field's click listener makes sure the fragment has finished wiring
        // its views; a tap made earlier would do nothing.
        waitUntil(() -> top() instanceof TripPlanerFragment
                && top().getView().findViewById(R.id.edt_from).hasOnClickListeners());
        return top().getView();
    }

    /** Ends the screens, as leaving the app does, so the planner's statics are reset. */
    @After
    public void close() {
        // The chain goes pause, stop, destroy, the order the lifecycle requires, starting from the
        // resumed state that planner() and pick() leave.
        controller.pause().stop().destroy();
    }

    /** Taps From/To, types the query in SearchPlace, taps the row with that name in that list. */
    private void pick(int field, String query, int list, String name) throws Exception {
        top().getView().findViewById(field).performClick();
        // Robolectric only records activities started for a result, so the recorded intent is
        // replayed into a real SearchPlace.
        SearchPlace search = Robolectric.buildActivity(SearchPlace.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Pausing and stopping MainActivity puts it in the background behind the search screen, so
        // the later restart and resume test how the planner brings back its fields.
        controller.pause().stop();
        ((EditText) search.findViewById(R.id.edSearch)).setText(query);
        View[] row = new View[1];
        // The list can still be unset while the search runs, so rows() is checked for null before
        // the name is looked up; the matching view is kept in the array for the click.
        waitUntil(() -> rows(search.findViewById(list)) != null
                && (row[0] = withText(search.findViewById(list), name)) != null);
        ((View) row[0].getParent()).performClick();
        assertTrue(search.isFinishing());
        // Only after the restart and resume, plus run(), do callers read the picked name back from
        // edt_from or edt_to.
        controller.restart().resume();
        run();
    }

    /** Types the query in SearchPlace and waits until its web search has ended. */
    private static void type(SearchPlace search, String query) throws Exception {
        ((EditText) search.findViewById(R.id.edSearch)).setText(query);
        // The wait is for the task to end rather than for rows, so a search with no result, such
        // as "Islingtom", still ends the wait.
        waitUntil(() -> ((AsyncTask<?, ?, ?>) search.longOperation).getStatus() == AsyncTask.Status.FINISHED);
    }

    /** The time dialog, opened from the toolbar's clock. */
    private View timeSelector() throws Exception {
        // performIdentifierAction fires the clock item as a tap would; run() lets the fragment
        // transaction commit so that the "ALARM_ADD" fragment can be found.
        main.getToolBar().getMenu().performIdentifierAction(R.id.action_alarm, 0);
        run();
        return main.getSupportFragmentManager().findFragmentByTag("ALARM_ADD").getView();
    }

    /** The time dialog from the toolbar's clock: hour, minute and departing/arriving, saved. */
    private void time(int hour, int minute, int mode) throws Exception {
        View v = timeSelector();
        // The slider holds two SeekBars, child 0 for the hour and child 1 for the minute; time(17,
        // 30, 0) gives "Leave at : 17:30".
        ViewGroup slider = v.findViewById(R.id.alarmRuleTime);
        ((SeekBar) slider.getChildAt(0)).setProgress(hour);
        ((SeekBar) slider.getChildAt(1)).setProgress(minute);
        ((Spinner) v.findViewById(R.id.edt_timer)).setSelection(mode);
        run();
        v.findViewById(R.id.titleBarSaveButton).performClick();
        run();
    }

    /** Taps "Find trip" and waits for the journeys or the error. */
    private List<View> find(View planner) throws Exception {
        planner.findViewById(R.id.rl_find_trip).performClick();
        // Either outcome ends the wait. In the error case the returned list is empty, which the
        // last test relies on.
        waitUntil(() -> top() instanceof TripPlannerDetailFragment && (rows(top().getView()).size() > 0
                || top().getView().findViewById(R.id.layout_error).isShown()));
        return rows(top().getView());
    }

    @Test
    public void aTripBetweenPickedPlacesAtAChosenTimeShowsJourneysThenLegsAndMap() throws Exception {
        // After inLondon() the planner's first marker is expected at 51.5136, -0.1365, and no
        // toast is expected.
        inLondon();
        View v = planner();
        // Opened first from the side menu, the planner already knows where the user is.
        assertEquals(51.5136, map(top()).getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(-0.1365, map(top()).getMarkers().get(0).getPosition().longitude, 1e-6);
        assertNull(ShadowToast.getTextOfLatestToast());
        pick(R.id.edt_from, "Bank", R.id.rvLocation, "Bank Underground Station");
        // The To search types a line name and picks from rvStops, not from rvLocation as the From
        // pick does.
        pick(R.id.edt_to, "central", R.id.rvStops, "Oxford Circus Underground Station");
        assertEquals("Bank Underground Station", text(v.findViewById(R.id.edt_from)));
        assertEquals("Oxford Circus Underground Station", text(v.findViewById(R.id.edt_to)));
        time(17, 30, 0);
        assertTrue(text(v.findViewById(R.id.timer_text)).startsWith("Leave at : 17:30 , "));

        List<View> journeys = find(v);
        assertEquals(3, journeys.size());
        assertTrue(text(top().getView()).startsWith("Leaving Leave at : 17:30"));
        // The pattern lets live times vary: departure 17:30 to 17:39, arrival in hour 17 or 18, a
        // two-digit duration, then the fixed From and To names.
        assertTrue(text(journeys.get(0)).matches("17:3\\d - 1[78]:\\d\\d \\(\\d\\d min\\) \\| 00 min"
                + " \\| From:Bank Underground Station \\| To:Oxford Circus Underground Station"));

        journeys.get(0).findViewById(R.id.main).performClick();
        waitUntil(() -> top() instanceof TrippannerSubFragment);
        // The arguments are kept so that a copy with a shortened "lat_long" list can be given to a
        // new fragment at the end.
        Bundle legsArgs = top().getArguments();
        List<View> legs = rows(top().getView());
        assertEquals(3, legs.size());
        assertTrue(text(legs.get(0)).startsWith("From | Bank Underground Station | 17:3"));
        assertTrue(text(legs.get(1)).startsWith("Central line to Oxford Circus Underground Station | "));
        assertTrue(text(legs.get(1)).endsWith(" | 5 Stops"));
        assertTrue(text(legs.get(2)).startsWith("To | Oxford Circus Underground Station | 17:"));
        GoogleMap map = map(top());
        assertEquals("Bank Underground Station", map.getMarkers().get(0).getTitle());
        assertEquals("Oxford Circus Underground Station", map.getMarkers().get(1).getTitle());
        assertEquals(51.515224, map.getMarkers().get(1).getPosition().latitude, 1e-6);
        assertEquals(2, map.getPolylines().get(1).getPoints().size());

        // The toolbar's first ImageButton is used to go back; after it the journeys list must be
        // on top again.
        find(main.getToolBar(), ImageButton.class).performClick();
        run();
        assertTrue(top() instanceof TripPlannerDetailFragment);
        rows(top().getView()).get(0).findViewById(R.id.main).performClick();
        waitUntil(() -> top() instanceof TrippannerSubFragment);
        // Tapping the top of the first leg opens the arrival screen, which must name Bank, the
        // leg's start.
        rows(top().getView()).get(0).findViewById(R.id.ll_info_main_top).performClick();
        waitUntil(() -> top() instanceof TubeStopRouteArrivalFragment);
        assertTrue(text(top().getView()).contains("Bank Underground Station"));

        // The legs of a journey whose marker list holds one point show that point.
        Bundle one = new Bundle(legsArgs);
        // subList returns a view that is not Serializable, so it is copied into an ArrayList; the
        // new list replaces the key only in the copied Bundle.
        one.putSerializable("lat_long", new ArrayList<>(((List<SearchMatches>) one.getSerializable("lat_long")).subList(0, 1)));
        TrippannerSubFragment f = new TrippannerSubFragment();
        f.setArguments(one);
        // The fragment is shown the way app screens are shown, and waiting for top() == f confirms
        // it is the one on top.
        UserActionManager.getInstance().showFragment(f, null, true, "trip_planner_detail", false);
        waitUntil(() -> top() == f);
        assertEquals("Bank Underground Station", map(top()).getMarkers().get(0).getTitle());
    }

    /** "dd-MM-yyyy" of today plus the given days. */
    private static String day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plus);
        // Calendar months start at 0, so MONTH 2 is printed as "03"; day and month are zero-padded
        // to two digits.
        return String.format("%02d-%02d-%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    @Test
    public void theTimeSelectorOpenedAgainShowsTheDateItSends() throws Exception {
        View v = planner();
        View t = timeSelector();
        t.findViewById(R.id.txt_date).performClick();
        run();
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        // The picker takes the zero-based Calendar month as is; the OK click below confirms the
        // pick.
        picker.onDayOfMonthSelected(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        run();
        assertEquals(day(1), text(t.findViewById(R.id.txt_date)));
        t.findViewById(R.id.titleBarSaveButton).performClick();
        run();
        // Saving must carry tomorrow's date into the planner's timer text, after the time part.
        assertTrue(text(v.findViewById(R.id.timer_text)).endsWith(" , " + day(1)));

        // Opened again and saved with no date picked, it shows and sends today's date.
        t = timeSelector();
        // Reopening shows today again: the earlier pick of tomorrow is not kept.
        assertEquals(day(0), text(t.findViewById(R.id.txt_date)));
        t.findViewById(R.id.titleBarSaveButton).performClick();
        run();
        assertTrue(text(v.findViewById(R.id.timer_text)).endsWith(" , " + day(0)));
    }

    @Test
    public void findTripAsksForEachMissingEndAndSearchOffersRecentPicks() throws Exception {
        // Without the location permission the planner still opens whole (its map has no my-location layer).
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        View v = planner();
        v.findViewById(R.id.rl_find_trip).performClick();
        // dialogText() reads the latest dialog. With no From the planner asks for From first; once
        // From is set it asks for To.
        assertEquals("Select From Station", FareAndGuideTest.dialogText());
        pick(R.id.edt_from, "Bank", R.id.rvLocation, "Bank Underground Station");
        v.findViewById(R.id.rl_find_trip).performClick();
        assertEquals("Select To Station", FareAndGuideTest.dialogText());

        // Opened again with nothing typed, the search lists the place picked before.
        pick(R.id.edt_to, "", R.id.rvLocation, "Bank Underground Station");
        assertEquals("Bank Underground Station", text(v.findViewById(R.id.edt_to)));
    }

    @Test
    public void searchPlacesFollowTheBoxAndASearchLeftRunningEndsQuietly() throws Exception {
        planner();
        top().getView().findViewById(R.id.edt_from).performClick();
        // The same intent is reused below to build a second SearchPlace.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<SearchPlace> screen = Robolectric.buildActivity(SearchPlace.class, asked).setup();
        SearchPlace search = screen.get();
        View places = search.findViewById(R.id.rvLocation);
        // The ampersand is part of the place's name, not the start of another parameter.
        type(search, "& Islington");
        // The query starts with "&", and the single matching row shows the whole text was
        // searched.
        assertEquals(1, rows(places).size());
        assertNotNull(withText(places, "Highbury & Islington Rail Station"));
        // A search with no match, then an emptied box (no favourites yet), leave no rows to tap.
        type(search, "Islingtom");
        assertEquals(0, rows(places).size());
        type(search, "Bank");
        assertNotNull(withText(places, "Bank Underground Station"));
        ((EditText) search.findViewById(R.id.edSearch)).setText("");
        assertEquals(0, rows(places).size());

        // Without the stops database, as a failed first copy leaves it, a typed line finds no
        // stops and makes no empty database, so the next search screen copies it again.
        search.deleteDatabase("LondonStops.db");
        type(search, "central");
        SearchPlace again = Robolectric.buildActivity(SearchPlace.class, asked).setup().get();
        type(again, "central");
        View stops = again.findViewById(R.id.rvStops);
        // Rows on the second screen show that its setup copied the database back before the search
        // ran.
        assertFalse(rows(stops).isEmpty());
        assertNotNull(withText(stops, "Oxford Circus Underground Station"));

        // Left while its search still runs, the screen closes without it.
        ((EditText) search.findViewById(R.id.edSearch)).setText("Oxford");
        // The screen is closed and destroyed while the "Oxford" search may still run; the test
        // passes only if that task reaches FINISHED without throwing.
        search.findViewById(R.id.ivBack).performClick();
        screen.pause().stop().destroy();
        waitUntil(() -> ((AsyncTask<?, ?, ?>) search.longOperation).getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void swappedEndsArriveByATimeAndUntickedModesShapeTheJourneys() throws Exception {
        View v = planner();
        pick(R.id.edt_from, "Bank", R.id.rvLocation, "Bank Underground Station");
        pick(R.id.edt_to, "Oxford", R.id.rvLocation, "Oxford Circus Underground Station");
        v.findViewById(R.id.img_swipe).performClick();
        assertEquals("Oxford Circus Underground Station", text(v.findViewById(R.id.edt_from)));
        assertEquals("Bank Underground Station", text(v.findViewById(R.id.edt_to)));
        // Mode index 2 at 12:00 is checked below as an arrive-by search: each journey must end
        // after 11:00 and no later than 12:00.
        time(12, 0, 2);
        List<View> journeys = find(v);
        assertEquals(3, journeys.size());
        for (View j : journeys) {
            // In a row such as "11:21 - 11:48 (27 min)", characters 8 to 12 hold the end time,
            // "11:48".
            String end = text(j).substring(8, 13);
            // Comparing "HH:MM" strings as text orders them as times because both are zero-padded
            // to the same width.
            assertTrue(end, end.compareTo("12:00") <= 0 && end.compareTo("11:00") > 0);
            assertTrue(text(j).endsWith("From:Oxford Circus Underground Station | To:Bank Underground Station"));
        }
        // With no location permission granted, a journey's legs and map open too.
        journeys.get(0).findViewById(R.id.main).performClick();
        waitUntil(() -> top() instanceof TrippannerSubFragment);
        assertEquals("Oxford Circus Underground Station", map(top()).getMarkers().get(0).getTitle());
        main.onBackPressed();
        waitUntil(() -> top() instanceof TripPlannerDetailFragment);

        // The second back press returns from the journeys to the planner, whose view is looked up
        // again rather than reusing v.
        main.onBackPressed();
        waitUntil(() -> top() instanceof TripPlanerFragment
                && top().getView().findViewById(R.id.rl_find_trip).hasOnClickListeners());
        v = top().getView();
        v.findViewById(R.id.rl_transport_type).performClick();
        run();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView types = d.findViewById(R.id.listViewDialog);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a new row for each index; every mode except
            // "River Bus" has its checkbox clicked.
            View row = types.getAdapter().getView(i, null, types);
            if (!"River Bus".equals(text(row.findViewById(R.id.title)))) {
                row.findViewById(R.id.checkbox).performClick();
            }
        }
        d.dismiss();
        run();
        find(v);
        // With River Bus as the only mode left, no journey links these two stations, and the error
        // view says so.
        assertEquals("No Journey Available.", text(top().getView().findViewById(R.id.iv_error)));
    }
}
