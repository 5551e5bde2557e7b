/*
 * Exercises the main screen's navigation: the side menu's rows, its weather block and the screens
 * it opens; Home's tabs with the bus filter, the tube lines and Nearby; a line's stop list and
 * map; and the toolbar search. The private helpers pick a Home tab, wait for the drawer to finish
 * moving, read a map's first marker and find the toolbar's navigation button. Each test starts the
 * main activity itself, and the Nearby tests call inLondon first when stops around the device are
 * expected. The rotation and recreate steps reassign main, so later lookups run on the new
 * activity.
 */
package com.app.london;

import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.app.london.Fragments.BusStopRouteArrivalFragment;
import com.app.london.Fragments.BusStopRouteFragment;
import com.app.london.Fragments.HomeFragment;
import com.app.london.Fragments.SearchFragment;
import com.app.london.Fragments.TravelGuideFragment;
import com.app.london.Utils.ClearableEditTextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Side menu, Home's tabs, a line's stops, Nearby and the toolbar search. */
public class HomeJobsTest extends AppTest {

    /** The page of Home's pager at that tab, once the tab is tapped. */
    private View tab(String title) throws Exception {
        // Clicks the tab title in the pager strip, then runs pending work so the page is selected
        // before homePage reads it.
        withText(main.findViewById(R.id.detail_tab_pager_strip), title).performClick();
        run();
        return homePage();
    }

    /** Waits until the side menu is open or closed (the drawer slides only when asked to scroll). */
    private void drawer(boolean open) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        waitUntil(() -> {
            drawer.computeScroll();
            // Both state checks must agree, so the wait also covers the end of the slide rather
            // than only its start.
            return drawer.isDrawerOpen(GravityCompat.START) == open && drawer.isDrawerVisible(GravityCompat.START) == open;
        });
    }

    private static String firstMarker(Fragment screen) {
        return map(screen).getMarkers().get(0).getTitle();
    }

    private static ImageButton navigation(Toolbar toolbar) {
        // Returns the first ImageButton child of the toolbar, which the test presses as the button
        // that opens the side menu; null if there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void sideMenuShowsItsRowsAndTheWeatherAndOpensScreens() throws Exception {
        startMain();
        ListView list = main.findViewById(R.id.lv_leftmenu);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each menu row is built by the adapter with no view to reuse and read as text, so the
            // list is checked without scrolling.
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        assertEquals("[London Transit, Timetable/Schedule, My Favorites, Service Status, Alerts, Trip Planner,"
                + " Fare Price Finder, Travel guides]", rows.toString());
        // The weather arrives later than the menu, so the city is awaited before the three
        // readings are checked together.
        waitUntil(() -> "London".equals(text(main.findViewById(R.id.txt_city))));
        assertEquals("48\u00b0F | 11Mi/h | Cloudy", text(main.findViewById(R.id.txt_temprature)) + " | "
                + text(main.findViewById(R.id.txt_wind)) + " | " + text(main.findViewById(R.id.txt_w_type)));

        // Pass 0 opens the drawer and picks Travel guides; pass 1 opens it again and closes it
        // with back, which must close only the drawer and leave Travel guides on top.
        for (int i = 0; i < 2; i++) {
            navigation(main.getToolBar()).performClick();
            drawer(true);
            if (i == 0) {
                menu("Travel guides");
            } else {
                main.onBackPressed();
            }
            drawer(false);
            assertTrue(top() instanceof TravelGuideFragment);
        }
        menu("London Transit");
        assertTrue(top() instanceof HomeFragment);
        assertEquals("London Transit", main.getToolBar().getTitle());

        // The side panel's view made again (detached, then attached) still opens screens.
        Fragment panel = main.getSupportFragmentManager().findFragmentById(R.id.left_drawer);
        // commitNow runs each transaction at once, so the panel's view is destroyed and rebuilt
        // before the menu is used.
        main.getSupportFragmentManager().beginTransaction().detach(panel).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(panel).commitNow();
        menu("Travel guides");
        assertTrue(top() instanceof TravelGuideFragment);
    }

    @Test
    public void busesOpenFirstAndTheFilterNarrowsThemAndTubeListsItsLines() throws Exception {
        startMain();
        ViewPager pager = main.findViewById(R.id.vp_detail_tab);
        // Buses is the page shown first, even though Nearby is the first tab in the strip.
        assertEquals("Buses", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        View buses = homePage();
        assertEquals("[25 | Stratford Bus Station - Oxford Circus Station, 8 | Liverpool Street Station - Victoria Station]",
                texts(buses).toString());
        ClearableEditTextView search = buses.findViewById(R.id.search_view);
        // The lower-case query still matches "Stratford", so the filter ignores case.
        search.setText("stratford");
        waitUntil(() -> rows(buses).size() == 1);
        assertEquals("25 | Stratford Bus Station - Oxford Circus Station", text(rows(buses).get(0)));
        search.setText("");
        waitUntil(() -> rows(buses).size() == 2);
        search.setText("8");
        // Waiting on the first row's text rather than the count, because the row count is still 1
        // from the earlier query while "8" is applied.
        waitUntil(() -> text(rows(buses).get(0)).startsWith("8 |"));
        assertEquals(1, rows(buses).size());
        // The clear icon at the box's right end brings every line back.
        search.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getWidth() - 1, 1, 0));
        waitUntil(() -> rows(buses).size() == 2);
        assertEquals("", search.getText().toString());

        View tube = tab("Tube");
        waitUntil(() -> rows(tube).size() == 3);
        assertEquals("[Status | Central, Status | Victoria, Status | Jubilee]", texts(tube).toString());

        // Turning the phone keeps Home's tabs.
        RuntimeEnvironment.setQualifiers("+land");
        main = controller.configurationChange().get();
        run();
        assertEquals("Nearby | Buses | Tube | Railway", text(main.findViewById(R.id.detail_tab_pager_strip)));
        // Made again by the system from its saved state, Home shows its tabs again.
        main = controller.recreate().get();
        waitUntil(() -> "Nearby | Buses | Tube | Railway".equals(text(main.findViewById(R.id.detail_tab_pager_strip))));
    }

    @Test
    public void aLineRowShowsItsStopsOnListAndMapAndTheHeaderFlipsTheDirection() throws Exception {
        startMain();
        View tube = tab("Tube");
        waitUntil(() -> rows(tube).size() > 0);
        // The first Tube row is Central; its rl_main_globle area opens the line's stops.
        rows(tube).get(0).findViewById(R.id.rl_main_globle).performClick();
        run();
        BusStopRouteFragment route = (BusStopRouteFragment) top();
        View screen = route.getView();
        // Both the list and the map are awaited; the line's route puts 11 stop markers on the map.
        waitUntil(() -> rows(screen).size() > 0 && map(route).getMarkers().size() == 11);
        assertEquals("Tube Route", main.getToolBar().getTitle());
        assertTrue(text(screen.findViewById(R.id.rl_main)).startsWith("Central | Towards Stratford Underground Station"));
        List<String> stops = texts(screen);
        assertTrue(stops.get(0), stops.get(0).startsWith("Notting Hill Gate Underground Station"));
        // A stop row also carries the initials of the other lines serving it, here C and V at
        // Oxford Circus.
        assertTrue(stops.get(3), stops.get(3).contains("Oxford Circus Underground Station | C | V"));
        assertEquals("Notting Hill Gate Underground Station", firstMarker(route));

        // Clicking the direction header swaps the direction, and both the list and the first
        // marker then start from Stratford.
        screen.findViewById(R.id.rl_main).performClick();
        waitUntil(() -> text(rows(screen).get(0)).startsWith("Stratford Underground Station"));
        assertTrue(text(screen.findViewById(R.id.rl_main)).startsWith("Central | Towards Notting Hill Gate Underground Station"));
        waitUntil(() -> "Stratford Underground Station".equals(firstMarker(route)));
    }

    @Test
    public void nearbyListsAndMapsTheStopsAroundTheDeviceAndOpensAStop() throws Exception {
        inLondon();
        startMain();
        View nearby = tab("Nearby");
        waitUntil(() -> rows(nearby).size() > 0);
        // The box is centred on the device: Green Park and Victoria lie south-west of it.
        assertEquals("[BUSES, RB | Oxford Circus Station, RC | Oxford Circus Station, Y | Tottenham Court Road Station,"
                + " Z | Tottenham Court Road Station, C | Bond Street Station, F | Green Park Station,"
                + " E | Green Park Station, D | Bond Street Station, C | Holborn Station, B | Holborn Station,"
                + " H | Victoria Station, G | Victoria Station, TUBE, Oxford Circus Underground Station,"
                + " Tottenham Court Road Underground Station, Green Park Underground Station,"
                + " Bond Street Underground Station, Holborn Underground Station, Warren Street Underground Station,"
                + " Marble Arch Underground Station, Euston Underground Station, Chancery Lane Underground Station,"
                + " Waterloo Underground Station, Victoria Underground Station,"
                + " King's Cross St. Pancras Underground Station]", texts(nearby).toString());
        // Page 0 of Home's adapter is the Nearby page, whose map is read.
        GoogleMap map = map(((HomeFragment) top()).adapter.getRegisteredFragment(0));
        // One marker per listed stop: 12 bus rows and 12 tube rows give 24, and the two headers
        // get none.
        assertEquals(24, map.getMarkers().size());
        for (Marker m : map.getMarkers()) {
            // Every marker lies north of latitude 51.4.
            assertTrue(m.getPosition().latitude > 51.4);
        }
        // The camera is centred on the device's latitude to six decimal places.
        assertEquals(51.515224, map.getCameraTarget().latitude, 1e-6);

        // Row 0 is the BUSES header, so row 1 is the RB stop at Oxford Circus.
        rows(nearby).get(1).findViewById(R.id.rl_main_globle).performClick();
        run();
        assertTrue(top() instanceof BusStopRouteArrivalFragment);
        assertEquals("Bus Stops", main.getToolBar().getTitle());
        waitUntil(() -> rows(top().getView()).size() > 0);
        assertTrue(text(top().getView()).startsWith("RB | Oxford Circus Station | Towards"));
    }

    @Test
    public void nearbyWithoutALocationShowsTheError() throws Exception {
        startMain();
        View nearby = tab("Nearby");
        // Without inLondon, Nearby has no location, so the error layout is shown and the list is
        // gone.
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.layout_error).getVisibility());
        assertEquals(View.GONE, nearby.findViewById(R.id.recycleView).getVisibility());
    }

    @Test
    public void toolbarSearchOpensTheSearchScreenAndCollapsingOrBackLeavesIt() throws Exception {
        startMain();
        for (int i = 0; i < 2; i++) {
            // performIdentifierAction runs the search item as if it were tapped.
            main.getToolBar().getMenu().performIdentifierAction(R.id.action_search, 0);
            run();
            assertTrue(top() instanceof SearchFragment);
            if (i == 0) {
                // Pass 0 leaves the search by collapsing the action view, pass 1 with back; either
                // way Home and its title return.
                main.getToolBar().collapseActionView();
            } else {
                main.onBackPressed();
            }
            run();
            assertTrue(top() instanceof HomeFragment);
            assertEquals("London Transit", main.getToolBar().getTitle());
        }
    }
}
