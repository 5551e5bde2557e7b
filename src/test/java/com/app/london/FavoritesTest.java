/*
 * Drives the favourites feature end to end: starring routes and stops from the route and arrival
 * toolbars and from Nearby, then reading them back as rows of the My Favorites tabs, reopening
 * them and un-starring them. The private helpers wrap the navigation: open waits for a screen with
 * rows, favorites flattens a tab into one joined string, and reopen clicks a row by its title and
 * waits for the matching screen. Two tests write favourites rows straight through DataBase before
 * startMain, so the screens read them on first load. The last test calls the table's create,
 * fetch, update and delete methods and the trip planner's id lookups directly.
 */
package com.app.london;

import android.database.Cursor;
import android.view.View;

import com.app.london.DataBase.DataBase;
import com.app.london.Fragments.BusStopRouteArrivalFragment;
import com.app.london.Fragments.BusStopRouteFragment;
import com.app.london.Fragments.TubeStopRouteArrivalFragment;
import com.app.london.model.SearchMatches;
import com.app.london.model.StopPoints;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.app.london.ArrivalsJobsTest.star;
import static com.app.london.ArrivalsJobsTest.tab;
import static com.app.london.ArrivalsJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J13 favourites: saved from the toolbars, listed under My Favorites, reopened, removed; the table. */
public class FavoritesTest extends AppTest {

    private void open(Class<?> screen) throws Exception {
        // Waiting for at least one row as well as the screen type keeps later taps from landing on
        // a list whose data has not arrived yet.
        waitUntil(() -> screen.isInstance(top()) && rows(top().getView()).size() > 0);
    }

    /** The title of a favourites row (a stop's sits in a hidden view) or section header. */
    private static String title(View row) {
        // A row with no R.id.title view is read from R.id.txt_title instead, so headers and
        // favourites rows can be read by the same call.
        return text(row.findViewById(row.findViewById(R.id.title) != null ? R.id.title : R.id.txt_title));
    }

    /**
     * Joins every row of the tab, headers included, in list order; for example a Stops header
     * followed by one stop gives "Stops | St Paul's Station", so one assertion checks both
     * grouping and order.
     */
    private String favorites(String tab) throws Exception {
        StringBuilder s = new StringBuilder();
        for (View row : rows(tab(main, tab))) {
            // The separator goes only before the second and later titles, so a tab with one row
            // gives its title alone.
            s.append(s.length() > 0 ? " | " : "").append(title(row));
        }
        return s.toString();
    }

    /** Taps the favourite with this title on this tab; waits for the screen showing that title. */
    private void reopen(String tab, String title, Class<?> screen) throws Exception {
        // Every row with this title is clicked, not only the first. The wait then compares the top
        // screen's R.id.title, so a click that opened a different stop fails by timing out.
        for (View row : rows(tab(main, tab))) {
            if (title.equals(title(row))) {
                row.performClick();
            }
        }
        waitUntil(() -> screen.isInstance(top()) && title.equals(text(top().getView().findViewById(R.id.title))));
    }

    /** Stars bus 25's stop at St Paul's and goes back Home. */
    private void starStPauls() throws Exception {
        // Route 25 is picked from Home's Buses tab, then its St Paul's stop from the route screen.
        tap(tab(main, "Buses"), "25");
        open(BusStopRouteFragment.class);
        tap(top().getView(), "St Paul's Station");
        waitUntil(() -> top() instanceof BusStopRouteArrivalFragment);
        // star(main) returns the message shown after pressing the toolbar star; a first press on
        // an unstarred stop gives this text.
        assertEquals("Favorite Successfully", star(main));
        // The two back presses leave the arrival screen and then the route screen, and run() lets
        // that fragment work finish before the caller taps Home again.
        main.onBackPressed();
        main.onBackPressed();
        run();
    }

    @Test
    public void starredRouteAndStopsAreListedReopenedAndRemoved() throws Exception {
        startMain();
        starStPauls();
        // Un-starring route 25 keeps the stop starred on it.
        tap(tab(main, "Buses"), "25");
        open(BusStopRouteFragment.class);
        // Pressing the route's star twice checks the toggle: the first press adds the route and
        // the second reports its removal.
        assertEquals("Favorite Successfully", star(main));
        assertEquals("Removed from favorite", star(main));
        main.onBackPressed();
        run();
        tap(tab(main, "Tube"), "Central");
        open(BusStopRouteFragment.class);
        // Central stays starred as a route here; Bank is then starred from its own arrival screen.
        assertEquals("Favorite Successfully", star(main));
        tap(top().getView(), "Bank Underground Station");
        open(TubeStopRouteArrivalFragment.class);
        assertEquals("Favorite Successfully", star(main));

        menu("My Favorites");
        assertEquals("Favorites", main.getToolBar().getTitle());
        // Each tab lists routes before stops, each group under its header. Buses has only a Stops
        // group because route 25 was un-starred above.
        assertEquals("Routes | Central | Stops | Bank Underground Station", favorites("Tube"));
        assertEquals("Stops | St Paul's Station", favorites("Buses"));
        reopen("Buses", "St Paul's Station", BusStopRouteArrivalFragment.class);
        // The flow view lists ALL and then the routes serving the reopened stop, here only 25.
        waitUntil(() -> text(top().getView().findViewById(R.id.flow)).equals("ALL | 25"));
        main.onBackPressed();
        run();
        tap(tab(main, "Tube"), "Central");
        open(BusStopRouteFragment.class);
        // The Central route screen still lists Bank among its stops after the favourites screen
        // was visited.
        assertTrue(text(top().getView()).contains("Bank Underground Station"));
        main.onBackPressed();
        run();
        reopen("Tube", "Bank Underground Station", TubeStopRouteArrivalFragment.class);
        // Un-starring from the reopened favourite removes it, so the Tube tab loses Bank and, with
        // no stop left, its Stops header too.
        assertEquals("Removed from favorite", star(main));

        menu("My Favorites");
        assertEquals("Routes | Central", favorites("Tube"));
    }

    @Test
    public void stopsStarredFromNearbyAreListedBesideTheOthersAndReopen() throws Exception {
        inLondon();
        startMain();
        starStPauls();
        // Nearby bus rows read as stop letter and name, here stop C at Holborn.
        tap(tab(main, "Nearby"), "C | Holborn Station");
        waitUntil(() -> top() instanceof BusStopRouteArrivalFragment);
        assertEquals("Favorite Successfully", star(main));
        main.onBackPressed();
        run();
        tap(tab(main, "Nearby"), "Holborn Underground Station");
        waitUntil(() -> top() instanceof TubeStopRouteArrivalFragment);
        assertEquals("Favorite Successfully", star(main));

        menu("My Favorites");
        // Holborn is listed before St Paul's even though St Paul's was starred first.
        assertEquals("Stops | Holborn Station | St Paul's Station", favorites("Buses"));
        assertEquals("Stops | Holborn Underground Station", favorites("Tube"));
        reopen("Buses", "Holborn Station", BusStopRouteArrivalFragment.class);
        // Holborn is served by two routes, so the flow reads ALL, 25 and 8.
        waitUntil(() -> text(top().getView().findViewById(R.id.flow)).equals("ALL | 25 | 8"));
        main.onBackPressed();
        run();
        reopen("Tube", "Holborn Underground Station", TubeStopRouteArrivalFragment.class);
    }

    @Test
    public void aStarredStopItsRouteNoLongerListsShowsTheError() throws Exception {
        // These rows are written before startMain, so the favourites screen reads them on its
        // first load.
        DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
        // Stop S at St Paul's is on 25's inbound run, not on the outbound one this row names.
        db.createRow(DataBase.table_fav, DataBase.Int_fav, new String[]{"25", "490000221S",
                "St Paul's Station", "S", "", "Stratford", "Stratford", "2", "bus", "2", "outbound", ""});
        // A Central-line favourite whose stop the line's route does not list.
        db.createRow(DataBase.table_fav, DataBase.Int_fav, new String[]{"", "940GZZLUVIC", "Victoria Underground Station",
                "Central", "", "Victoria Underground Station", "Victoria Underground Station", "2", "tube", "1", "inbound", "0"});
        db.close();
        startMain();
        menu("My Favorites");
        // Row 0 of the Buses tab is its header, so index 1 is the seeded stop.
        rows(tab(main, "Buses")).get(1).performClick();
        // The arrival screen still opens for such a favourite; the test requires its error layout
        // to be shown.
        waitUntil(() -> top() instanceof BusStopRouteArrivalFragment
                && top().getView().findViewById(R.id.layout_error).isShown());
        main.onBackPressed();
        run();
        rows(tab(main, "Tube")).get(1).performClick(); // under the "Stops" header
        waitUntil(() -> top() instanceof TubeStopRouteArrivalFragment
                && top().getView().findViewById(R.id.layout_error).isShown());
    }

    @Test
    public void theFavouritesTableStoresFindsAndDeletesRows() throws Exception {
        // Uses the table directly, without starting the main screen.
        DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
        // values[i] fills column i + 1: station_id .. drawable_id.
        long route = db.createRow(DataBase.table_fav, DataBase.Int_fav, new String[]{"25", "", "25 route",
                "25", "", "Stratford", "Oxford Circus", "1", "bus", "1", "", ""});
        long stop = db.createRow(DataBase.table_fav, DataBase.Int_fav, new String[]{"25", "490000221R",
                "St Paul's Station", "R", "", "Stratford", "Stratford", "2", "bus", "2", "outbound", ""});
        // Row ids come back consecutive, so the stop's id is one past the route's.
        assertEquals(route + 1, stop);
        Cursor c = db.fetchAlert(DataBase.table_fav, DataBase.Int_fav, stop);
        assertTrue(c.moveToFirst());
        // Traced through the column rule above: index 2 is values[1], the stop id, and index 9 is
        // values[8], "bus".
        assertEquals("490000221R", c.getString(2));
        assertEquals("bus", c.getString(9));
        // Index 12 reads values[11], which was written as an empty string and comes back as one.
        assertEquals("", c.getString(12));
        c.close();

        // The screens' duplicate check: the stop id with its type.
        String starred = "stop_id='490000221R' AND type='2'";
        // Exactly one of the two rows matches this filter.
        assertEquals(1, db.fetchAlert(DataBase.table_fav, DataBase.Int_fav, starred).getCount());
        // A filter that matches no row gives a cursor with a count of zero.
        assertEquals(0, db.fetchAlert(DataBase.table_fav, DataBase.Int_fav, "station_id='25' AND type='3'")
                .getCount());
        // Ordered by timestamp descending, the stop, created second, comes first; column 0 holds
        // the id createRow returned.
        Cursor all = db.fetchAllRows(DataBase.table_fav, DataBase.Int_fav, "timestamp DESC");
        assertTrue(all.moveToFirst());
        assertEquals(stop, all.getLong(0));
        all.close();

        // One column by its own index (no offset).
        assertTrue(db.updateAlert_one_colunm(DataBase.table_fav, DataBase.Int_fav, starred, "tube", 9));
        // Column 9 read "bus" above; after the update no type-2 row has mode 'bus', which ties
        // index 9 to the mode column.
        assertEquals(0, db.fetchAlert(DataBase.table_fav, DataBase.Int_fav, "mode='bus' AND type='2'").getCount());

        // Deleting by the filter succeeds once. The second call finds no row and returns false.
        assertTrue(db.deleteRow(DataBase.table_fav, DataBase.Int_fav, starred));
        assertFalse(db.deleteRow(DataBase.table_fav, DataBase.Int_fav, starred));
        // The route is removed through the overload that takes the row id, which leaves the table
        // empty.
        assertTrue(db.deleteRow(DataBase.table_fav, DataBase.Int_fav, route));
        assertEquals(0, db.fetchAllRows(DataBase.table_fav, DataBase.Int_fav).getCount());

        // The recent places and stops of the trip planner's search are matched by their ids.
        SearchMatches place = new SearchMatches();
        place.setId("1000173");
        StopPoints point = new StopPoints();
        point.setId("490000173RB");
        // Both lookups are false before any row with these ids exists.
        assertFalse(db.checkIfExist(place));
        assertFalse(db.checkIfStopExist(point));
        // Each row holds an id and a name; the checks pass once rows with the matching ids are
        // written.
        db.createRow(DataBase.table_location_fav, DataBase.Int_location, new String[]{"1000173", "Oxford Circus"});
        db.createRow(DataBase.table_stop_fav, DataBase.Int_stop, new String[]{"490000173RB", "Oxford Circus"});
        assertTrue(db.checkIfExist(place));
        assertTrue(db.checkIfStopExist(point));
        db.close();
    }
}
