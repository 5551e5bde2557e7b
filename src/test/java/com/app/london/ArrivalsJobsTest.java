/*
 * Checks the bus-stop and tube-station arrival screens against the local server's data. Static
 * helpers are shared with AlertsTest. tab selects a pager page by title and waits for its rows,
 * tap clicks the row whose text contains a string, and json reads the server's reply directly so a
 * test can tell which outcome the live data calls for. The bus test goes Buses → 25 → a stop,
 * checks its header, route chips and rows, narrows to route 8, then checks a stop with a
 * disruption notice. The tube test compares platform headers with the platforms in the server's
 * arrivals.
 */
package com.app.london;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.london.Adapters.FavoritePagerAdapter;
import com.app.london.Adapters.HomePagerAdapter;
import com.app.london.Fragments.BusStopRouteArrivalFragment;
import com.app.london.Fragments.BusStopRouteFragment;
import com.app.london.Fragments.TubeStopRouteArrivalFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J4 bus arrivals with the route chips, J5 tube arrivals by platform. */
public class ArrivalsJobsTest extends AppTest {

    /** Selects the tab (Home's or Favorites') with this title; returns its page once it has rows. */
    static View tab(MainActivity main, String title) throws Exception {
        // The pager is reached through the current content fragment, so the same code serves Home
        // and Favorites.
        ViewPager pager = main.getSupportFragmentManager().findFragmentById(R.id.fl_content_frame).getView()
                .findViewById(R.id.vp_detail_tab);
        int i = 0;
        // getPageTitle returns a CharSequence, hence contentEquals.
        while (!title.contentEquals(pager.getAdapter().getPageTitle(i))) {
            i++;
        }
        pager.setCurrentItem(i);
        // Each pager adapter type keeps its own registry of created page fragments, looked up by
        // the selected index.
        View page = pager.getAdapter() instanceof HomePagerAdapter
                ? ((HomePagerAdapter) pager.getAdapter()).getRegisteredFragment(i).getView()
                : ((FavoritePagerAdapter) pager.getAdapter()).getRegisteredFragment(i).getView();
        waitUntil(() -> rows(page).size() > 0);
        return page;
    }

    /** Taps the row under root whose shown text contains t. */
    static void tap(View root, String t) throws Exception {
        // Matching is by containment, and the first matching row in shown order is the one tapped.
        for (View row : rows(root)) {
            if (text(row).contains(t)) {
                // The listener sits on rl_main_globle inside the row, not on the row view itself.
                row.findViewById(R.id.rl_main_globle).performClick();
                run();
                return;
            }
        }
        throw new AssertionError("no row " + t + " in " + rows(root).size() + " rows");
    }

    /** Taps the toolbar star and returns the toast it shows. */
    static String star(MainActivity main) throws Exception {
        // Fires the menu item as a tap would; one run() lets the toast be posted before it is
        // read.
        main.getToolBar().getMenu().performIdentifierAction(R.id.action_fav, 0);
        run();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The stand-in's answer to this path. */
    static JsonArray json(String path) throws Exception {
        // The reply must be a JSON array, since getAsJsonArray throws IllegalStateException for
        // anything else.
        return new JsonParser().parse(new InputStreamReader(
                new URL(System.getProperty("london.api") + path).openStream(), "UTF-8")).getAsJsonArray();
    }

    private boolean arrivalsShown() {
        // A stop with nothing due shows the error layout instead of rows, and that also counts as
        // loaded.
        return rows(top().getView()).size() > 0 || top().getView().findViewById(R.id.layout_error).isShown();
    }

    private static String at(View v, int id) {
        return text(v.findViewById(id));
    }

    /** A row of bus arrivals: the stop, a route from the chips, that route's vehicle, minutes. */
    private static void assertBusRow(View row, String stop, String routes) {
        String route = at(row, R.id.txt_logo_title);
        assertTrue(route, routes.contains(route));
        assertEquals(stop, at(row, R.id.title));
        // Route 8's vehicle text must start with one prefix and any other route's with the other.
        assertTrue(at(row, R.id.sub_title).startsWith(route.equals("8") ? "LJ16E" : "LTZ11"));
        // Accepts "Due" or 1 to 30; for example "7" and "30" match, while "0" and "31" do not.
        assertTrue(at(row, R.id.txt_time).matches("Due|[1-9]|[12][0-9]|30"));
    }

    @Test
    public void busStopShowsArrivalsFilteredByTheRouteChipsAndItsDisruption() throws Exception {
        startMain();
        tap(tab(main, "Buses"), "25");
        waitUntil(() -> top() instanceof BusStopRouteFragment && rows(top().getView()).size() > 0);
        // Read before opening the stop: due8 tells whether the list may legitimately be empty
        // after filtering to route 8.
        boolean due8 = json("/Line/8/Arrivals/490000112B").size() > 0;
        tap(top().getView(), "Holborn Station");
        waitUntil(() -> top() instanceof BusStopRouteArrivalFragment && arrivalsShown());
        View v = top().getView();
        assertEquals("Bus Stops", main.getToolBar().getTitle());
        assertEquals("B", at(v, R.id.txt_logo_title));
        assertEquals("Holborn Station", at(v, R.id.title));
        assertEquals("Towards Stratford Bus Station or Liverpool Street Station", at(v, R.id.sub_title));
        assertFalse(v.findViewById(R.id.ll_info).isShown());
        View chips = v.findViewById(R.id.flow);
        // The chip texts are joined in order: ALL first, then the routes serving the stop.
        assertEquals("ALL | 25 | 8", text(chips));
        for (View row : rows(v)) {
            assertBusRow(row, "Holborn Station", "25 8");
        }

        ((View) withText(chips, "8").getParent()).performClick();
        // With no rows shown, the loop checks nothing, so the wait only ends when route 8 rows
        // appear or when no 8 was due.
        waitUntil(() -> {
            for (View row : rows(v)) {
                if (!at(row, R.id.txt_logo_title).equals("8")) {
                    return false;
                }
            }
            return rows(v).size() > 0 || !due8;
        });
        for (View row : rows(v)) {
            assertBusRow(row, "Holborn Station", "8");
        }

        main.onBackPressed();
        run();
        tap(top().getView(), "St Paul's Station");
        // txt_info fills later than the screen itself, so a non-empty notice means the disruption
        // has loaded.
        waitUntil(() -> top() instanceof BusStopRouteArrivalFragment
                && text(top().getView().findViewById(R.id.txt_info)).length() > 0);
        assertEquals("Stop R (St Paul's Station) is closed for road works. Please use stop S on New Change.",
                at(top().getView(), R.id.txt_info));
        assertEquals("ALL | 25", at(top().getView(), R.id.flow));
    }

    @Test
    public void tubeStationShowsArrivalsGroupedByPlatform() throws Exception {
        startMain();
        tap(tab(main, "Tube"), "Central");
        waitUntil(() -> top() instanceof BusStopRouteFragment && rows(top().getView()).size() > 0);
        tap(top().getView(), "Bank Underground Station");
        waitUntil(() -> top() instanceof TubeStopRouteArrivalFragment && arrivalsShown()
                && at(top().getView(), R.id.txt_info).length() > 0);
        View v = top().getView();
        assertEquals("Tube Stops", main.getToolBar().getTitle());
        assertEquals("Bank Underground Station", at(v, R.id.title));
        assertTrue(at(v, R.id.txt_info).startsWith("Bank station: the King William Street entrance is closed."));
        // Read directly from the server so the test can choose between the closure case and the
        // platform check.
        JsonArray due = json("/Line/Central/Arrivals?stopPointId=940GZZLUBNK");
        if (due.size() == 0) {
            // With nothing due, the station shows the closure message in iv_error instead of rows.
            assertEquals("We are unable to show live arrivals at the moment due to Part Closure",
                    at(v, R.id.iv_error));
            return;
        }
        // Sets drop order and duplicates, since many arrivals share a platform or destination.
        Set<String> platforms = new HashSet<>();
        Set<String> destinations = new HashSet<>();
        for (JsonElement a : due) {
            platforms.add(a.getAsJsonObject().get("platformName").getAsString());
            destinations.add(a.getAsJsonObject().get("destinationName").getAsString());
        }
        List<View> rows = rows(v);
        Set<String> shown = new HashSet<>();
        for (View row : rows) {
            // Only platform header rows contain recipe_textview; arrival rows give null and are
            // skipped.
            if (row.findViewById(R.id.recipe_textview) != null) {
                shown.add(at(row, R.id.recipe_textview));
            }
        }
        assertEquals(platforms, shown);
        // The first platform is open: its arrivals follow its header.
        assertTrue(destinations.contains(at(rows.get(1), R.id.title)));
        assertTrue(at(rows.get(1), R.id.txt_time).matches("Due|[1-9]|[12][0-9]|30"));
    }
}
