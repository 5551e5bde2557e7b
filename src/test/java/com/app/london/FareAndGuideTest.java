/*
 * Covers the fare finder, the settings web page and the travel guides screen. fareFinder opens
 * MainActivity and the Fare Price Finder menu entry and waits until the search button has a
 * listener. station types a query into an AutoCompleteTextView, waits for the popup to list the
 * wanted name and completes it. dialogText reads the latest shown dialog and closes it. The fare
 * tests search and check the result screen's joined texts or the prompts for missing stations; the
 * last two tests drive UserActionManager and the side menu directly.
 */
package com.app.london;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.app.london.Fragments.FareFinderFragment;
import com.app.london.Fragments.FareFinderResultFragment;
import com.app.london.Fragments.TravelGuideFragment;
import com.app.london.model.Container;
import com.app.london.model.ContainerIds;
import com.app.london.model.FareFinderModelAll;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FareAndGuideTest extends AppTest {

    private View fareFinder() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> top() != null);
        menu("Fare Price Finder");
        // performClick on a view with no listener does nothing, so the test waits until the search
        // button has one.
        waitUntil(() -> top() instanceof FareFinderFragment
                && top().getView().findViewById(R.id.rl_search_fare).hasOnClickListeners());
        return top().getView();
    }

    /** Types into a station field and taps the suggestion with that name. */
    private static void station(View v, int field, String query, String name) throws Exception {
        AutoCompleteTextView f = v.findViewById(field);
        f.setText(query);
        int[] at = {-1};
        // The index is stored inside the condition; the one-element array lets the lambda write
        // it, since a lambda cannot assign a local.
        waitUntil(() -> f.isPopupShowing() && (at[0] = indexOf(f.getAdapter(), name)) >= 0);
        // Selecting the row and completing fills the field with that item, as tapping the
        // suggestion would.
        f.setListSelection(at[0]);
        f.performCompletion();
        run();
        // Confirms that the full name replaced the typed query.
        assertEquals(name, f.getText().toString());
    }

    private static int indexOf(ListAdapter a, String name) {
        // A null adapter gives -1; items are compared with equals, so they must be the name
        // strings themselves.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (name.equals(a.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void fareFinderShowsTheStandInsFaresForThePassengerType() throws Exception {
        View v = fareFinder();
        station(v, R.id.edt_from, "Stratford", "Stratford Underground Station");
        station(v, R.id.edt_to, "Ilford", "Ilford Rail Station");
        ((Spinner) v.findViewById(R.id.spinner_age)).setSelection(1);
        run();
        v.findViewById(R.id.rl_search_fare).performClick();
        waitUntil(() -> top() instanceof FareFinderResultFragment);
        View r = top().getView();
        // The result screen repeats the chosen stations.
        assertEquals("Stratford Underground Station", text(r.findViewById(R.id.edt_from)));
        assertEquals("Ilford Rail Station", text(r.findViewById(R.id.edt_to)));
        // Apprentice pays 0.7 of the adult fare, in 5p steps: zones 3-4, and 1-4 via zone 1.
        assertEquals("Fares | Oyster | Peak : \u00a31.35 (Monday to Friday 06:30-09:30 and 16:00-19:00)"
                + " | Contactless | Off Peak : \u00a31.25 (All other times and public holidays)"
                + " | Cash | \u00a33.85 (Cash single, any time)", text(r.findViewById(R.id.ll_fare_main)));
        // Only the start and one middle part are checked, since bracketed notes follow each fare.
        String other = text(r.findViewById(R.id.ll_alternate_fare_main));
        assertTrue(other, other.startsWith("Alternative routes | Oyster | Peak : \u00a33.10 ("));
        assertTrue(other, other.contains(" | Via Zone 1 (Zones 1-4) | Contactless | Off Peak : \u00a32.25 ("));

        // A reply with a third fare section keeps the alternative routes on show.
        FareFinderModelAll all = (FareFinderModelAll) top().getArguments().getSerializable("fareFinderModels");
        // Repeating entry 1 makes three fare sections; the same arguments Bundle is then given to
        // a new result fragment.
        all.getFareFinderModels().add(all.getFareFinderModels().get(1));
        FareFinderResultFragment three = new FareFinderResultFragment();
        three.setArguments(top().getArguments());
        UserActionManager.getInstance().showFragment(three, null, true, "fare_finder_details", false);
        // top() == three confirms that the new fragment replaced the result screen in the content
        // frame.
        waitUntil(() -> top() == three && three.getView() != null);
        assertTrue(three.getView().findViewById(R.id.ll_alternate_fare_main).isShown());
    }

    @Test
    public void aSuggestionTappedAfterTheTypedTextFilteredThemIsTheStationUsed() throws Exception {
        View v = fareFinder();
        AutoCompleteTextView from = v.findViewById(R.id.edt_from);
        // "Street" matches several stations; the wait needs Bond Street first and Warren Street
        // further down.
        from.setText("Street");
        waitUntil(() -> from.isPopupShowing() && indexOf(from.getAdapter(), "Bond Street Underground Station") == 0
                && indexOf(from.getAdapter(), "Warren Street Underground Station") > 0);
        // Retyped, the shown suggestions are the earlier ones the new text matches, until the new
        // search answers (the clock stands still here, so it does not yet).
        from.setText("Warren");
        // idle() runs only main-looper tasks that are already due, without moving the clock; the
        // loop stops when one suggestion is left or after 300 passes of 10 ms.
        for (int i = 0; i < 300 && from.getAdapter().getCount() > 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After filtering, Warren Street is the only row, at index 0.
        assertEquals(0, indexOf(from.getAdapter(), "Warren Street Underground Station"));
        from.setListSelection(0);
        from.performCompletion();
        run();
        station(v, R.id.edt_to, "Stratford", "Stratford Underground Station");
        v.findViewById(R.id.rl_search_fare).performClick();
        waitUntil(() -> top() instanceof FareFinderResultFragment);
        // The search used the completed suggestion, not the typed "Warren".
        assertEquals("Warren Street Underground Station", text(top().getView().findViewById(R.id.edt_from)));
    }

    /** The text of the dialog on show, closed with its OK; "" when none shows. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be one already closed, so a dialog that is no longer showing
        // counts as none.
        if (d == null || !d.isShowing()) {
            return "";
        }
        String t = text(d.findViewById(R.id.txt_dialog_description));
        // OK closes it, so a later call does not find the same dialog still showing.
        d.findViewById(R.id.btn_dialog_positive).performClick();
        return t;
    }

    @Test
    public void searchAsksForEachMissingStationAndEmptyingAFieldDropsItsPick() throws Exception {
        View v = fareFinder();
        // With neither station chosen, the search stops at the From prompt first.
        v.findViewById(R.id.rl_search_fare).performClick();
        assertEquals("Select From Station", dialogText());
        station(v, R.id.edt_from, "Bank", "Bank Underground Station");
        v.findViewById(R.id.rl_search_fare).performClick();
        assertEquals("Select To Station", dialogText());
        station(v, R.id.edt_to, "Stratford", "Stratford Underground Station");
        ((AutoCompleteTextView) v.findViewById(R.id.edt_from)).setText("");
        // Three run() passes idle the main looper for 150 ms of clock in all before the search.
        run();
        run();
        run();
        v.findViewById(R.id.rl_search_fare).performClick();
        assertEquals("Select From Station", dialogText());
        // No result screen opened: the search stayed on the finder.
        assertTrue(top() instanceof FareFinderFragment);
    }

    @Test
    public void theSettingsPageLoadsTheUrlItIsGivenOrTheFixedOne() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> top() != null);
        Container settings = new Container(ContainerIds.SETTINGS.toString(), "Help", 0);
        // Without a Bundle, the settings page loads its fixed address.
        UserActionManager.getInstance().onUserActionClick(settings);
        run();
        assertEquals("http://www.google.com", shadowOf((WebView) top().getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        Bundle page = new Bundle();
        page.putString("url", "https://tfl.gov.uk/help-and-contact/");
        page.putString("title", "Help");
        // A Bundle with url and title makes the page load that url and set the toolbar title.
        UserActionManager.getInstance().onUserActionClick(settings, page);
        run();
        assertEquals("Help", main.getToolBar().getTitle());
        assertEquals("https://tfl.gov.uk/help-and-contact/", shadowOf((WebView) top().getView().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void travelGuidesOpenFromTheSideMenu() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> top() != null);
        // menu matches the row's exact text and fails if no row has it.
        menu("Travel guides");
        waitUntil(() -> top() instanceof TravelGuideFragment);
        assertEquals("Travel Guides", main.getToolBar().getTitle());
    }
}
