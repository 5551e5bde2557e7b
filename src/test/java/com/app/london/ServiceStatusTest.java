/*
 * Checks the Service Status screen: opening it from the side menu, the line statuses per mode tab
 * for now and for the weekend, the bus search, and opening it from a Home tube row's info icon.
 * The helpers read the screen's pager, the shown tab's view and a row's status colour. tab clicks
 * a title and waits until that page is current and has rows. The expected tube statuses depend on
 * the London day of the week the test runs.
 */
package com.app.london;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.london.Fragments.ServiceStatusFragment;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** J7: the status of each line by mode, now and this weekend. */
public class ServiceStatusTest extends AppTest {

    private ViewPager pager() {
        return top().getView().findViewById(R.id.vp_detail_tab);
    }

    /** The shown Service Status tab. */
    private View page() {
        // The screen's adapter keeps the created pages, so the current pager index finds the view
        // being shown.
        return ((ServiceStatusFragment) top()).adapter.getRegisteredFragment(pager().getCurrentItem()).getView();
    }

    private void tab(String title) throws Exception {
        withText(top().getView().findViewById(R.id.detail_tab_pager_strip), title).performClick();
        // Waits on both the page title and its rows, since a page can be current before its
        // statuses load.
        waitUntil(() -> title.equals(pager().getAdapter().getPageTitle(pager().getCurrentItem())) && texts(page()).size() > 0);
    }

    private int statusColor(int row) {
        return ((TextView) rows(page()).get(row).findViewById(R.id.txt_info)).getCurrentTextColor();
    }

    @Test
    public void eachLineShowsItsStatusNowAndThisWeekend() throws Exception {
        startMain();
        menu("Service Status");
        waitUntil(() -> top() instanceof ServiceStatusFragment && texts(page()).size() > 0);
        assertEquals("Service Status", main.getToolBar().getTitle());
        tab("Tube");
        // The data: Central has minor delays throughout, Jubilee is part closed on weekends only.
        DayOfWeek today = LocalDate.now(ZoneId.of("Europe/London")).getDayOfWeek();
        // getValue is 6 for Saturday and 7 for Sunday, so on a weekend Jubilee is already part
        // closed now.
        String jubileeNow = "Jubilee | " + (today.getValue() >= 6 ? "Part Closure" : "Good Service");
        assertEquals(Arrays.asList("Central | Minor Delays", "Victoria | Good Service", jubileeNow), texts(page()));

        page().findViewById(R.id.btn_weekend).performClick();
        waitUntil(() -> texts(page()).get(2).equals("Jubilee | Part Closure"));
        assertEquals("Central | Minor Delays", texts(page()).get(0));
        // Colours are checked per row: Jubilee in row 2 against tub_color2, row 0 against
        // service_status_good.
        assertEquals(main.getResources().getColor(R.color.tub_color2), statusColor(2));
        assertEquals(main.getResources().getColor(R.color.service_status_good), statusColor(0));
        page().findViewById(R.id.btn_now).performClick();
        waitUntil(() -> texts(page()).get(2).equals(jubileeNow));

        // Another tab loads when it is picked; the cable car shows its initial.
        tab("Emirates Airline");
        // The cable car tab has one line, shown with its initial E before its name and status.
        assertEquals(Arrays.asList("E | Emirates Air Line | Good Service"), texts(page()));
    }

    @Test
    public void busSearchListsEachMatchOnceAndTheWeekendTabBringsTheStatusBack() throws Exception {
        startMain();
        menu("Service Status");
        waitUntil(() -> top() instanceof ServiceStatusFragment && texts(page()).size() > 0);
        View buses = page();
        // Typed a letter at a time; both answers come back after the second letter.
        EditText search = buses.findViewById(R.id.edt_bus_search);
        search.setText("O");
        // Two queries are sent one after the other, and both answers return.
        search.setText("Ox");
        waitUntil(() -> texts(buses).contains("Oxford Circus Station"));
        // Extra run() passes let any late answer arrive; the list must still hold the match just
        // once.
        for (int i = 0; i < 40; i++) {
            run();
        }
        assertEquals(Arrays.asList("Oxford Circus Station"), texts(buses));
        buses.findViewById(R.id.btn_weekend).performClick();
        // The weekend button replaces the search results with the bus routes' statuses.
        waitUntil(() -> texts(buses).equals(Arrays.asList("25 | Good Service", "8 | Good Service")));
    }

    @Test
    public void theInfoIconOfAHomeTubeLineOpensTheTubeTab() throws Exception {
        startMain();
        withText(main.findViewById(R.id.detail_tab_pager_strip), "Tube").performClick();
        // Waits until the Tube page's first row is Central before its info icon is clicked.
        waitUntil(() -> rows(homePage()).size() > 0 && text(rows(homePage()).get(0)).endsWith("Central"));
        rows(homePage()).get(0).findViewById(R.id.ll_info).performClick();
        waitUntil(() -> top() instanceof ServiceStatusFragment && texts(page()).size() > 0);
        // The info icon opens Service Status on the Tube tab rather than the first tab.
        assertEquals("Tube", pager().getAdapter().getPageTitle(pager().getCurrentItem()));
        assertEquals("Central | Minor Delays", texts(page()).get(0));
    }
}
