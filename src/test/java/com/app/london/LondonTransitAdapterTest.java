/*
 * Checks the Home list adapter's text filter on lines built in memory, with no network or main
 * screen. Helpers build lines with named route sections, wrap them in an adapter for a given mode,
 * and run a query and then bind each shown row to read its title. The tests cover which fields
 * each mode matches, that the shown rows change only after the UI thread takes the results, and
 * how an empty or null query restores the list. Because filtering finishes on another thread,
 * every check waits on getItemCount before reading rows.
 */
package com.app.london;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.london.Adapters.LondonTransitAdapter;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.LondonTransitRouteSections;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The Home list's local filter (LondonTransitAdapter.filter), which runs on its own thread. */
public class LondonTransitAdapterTest extends AppTest {
    /**
     * One bare activity per test instance gives the adapter and its row views a context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private LondonTransitAdapter adapter;

    /**
     * The line's id and name are both set to the given name, and each further string becomes one
     * route section in order.
     */
    private static LondonTransitModeDetail line(String name, String... sections) {
        LondonTransitModeDetail line = new LondonTransitModeDetail();
        line.setId(name);
        line.setName(name);
        ArrayList<LondonTransitRouteSections> list = new ArrayList<>();
        for (String section : sections) {
            LondonTransitRouteSections s = new LondonTransitRouteSections();
            s.setName(section);
            list.add(s);
        }
        line.setLondonTransitRouteSectionses(list);
        return line;
    }

    /**
     * The mode decides which fields the filter matches, so it is set on the adapter before any
     * query.
     */
    private void adapter(String mode, List<LondonTransitModeDetail> lines) {
        LondonTransitMode m = new LondonTransitMode();
        m.setModeName(mode);
        adapter = new LondonTransitAdapter(activity, lines);
        adapter.setLondonTransitMode(m);
    }

    /** Filters, waits for the shown count, and returns the shown row titles. */
    private String filter(String query, int count) throws Exception {
        adapter.filter(query);
        waitUntil(() -> adapter.getItemCount() == count);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A new holder per position, bound to row i, reads each title as the list would show
            // it.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles.toString();
    }

    @Test
    public void busesMatchTheFirstSectionOrTheLineNameInAnyCase() throws Exception {
        List<LondonTransitModeDetail> lines = new ArrayList<>();
        lines.add(line("25", "Stratford - Oxford Circus", "Oxford Circus - Stratford"));
        lines.add(line("N8", "Hainault - Oxford Circus", "Oxford Circus - Hainault"));
        lines.add(line("73", "Stoke Newington - Oxford Circus", "Oxford Circus - Euston"));
        adapter("bus", lines);
        // STRATFORD matches route 25's first section regardless of case; its second section would
        // match too, but only one row results.
        assertEquals("[Stratford - Oxford Circus]", filter("STRATFORD", 1));
        // Euston appears only in route 73's second section, which is not matched, so nothing is
        // shown.
        assertEquals("[]", filter("euston", 0));
        // n8 matches route N8 by its name, and the row shows its first section as its title.
        assertEquals("[Hainault - Oxford Circus]", filter("n8", 1));
        assertEquals("[Stratford - Oxford Circus, Hainault - Oxford Circus, Stoke Newington - Oxford Circus]",
                filter("", 3));
    }

    @Test
    public void theShownRowsChangeOnlyWhenTheUiThreadTakesTheMatches() throws Exception {
        List<LondonTransitModeDetail> lines = new ArrayList<>();
        lines.add(line("25", "Stratford - Oxford Circus"));
        lines.add(line("N8", "Hainault - Oxford Circus"));
        lines.add(line("73", "Stoke Newington - Oxford Circus"));
        adapter("bus", lines);
        adapter.filter("stratford");
        // The matching is done; the list still shows, and binds, its three rows until the UI runs.
        Thread.sleep(500);
        assertEquals(3, adapter.getItemCount());
        // Binding the last of the old rows still works while the matches wait.
        adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(activity), 0), 2);
        assertEquals("[Stratford - Oxford Circus]", filter("stratford", 1));
    }

    @Test
    public void otherModesMatchOnlyTheLineName() throws Exception {
        List<LondonTransitModeDetail> lines = new ArrayList<>();
        lines.add(line("Central", "West Ruislip - Epping"));
        lines.add(line("Victoria", "Brixton - Walthamstow Central"));
        adapter("tube", lines);
        // For tube, Epping in Central's section does not match; only the line name counts.
        assertEquals("[]", filter("epping", 0));
        assertEquals("[Central]", filter("centr", 1));
    }

    @Test
    public void anEmptyQueryRestoresTheWholeListFromItsFirstPage() throws Exception {
        List<LondonTransitModeDetail> lines = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            lines.add(line("L" + i, "From " + i + " - To " + i));
        }
        adapter("bus", lines);
        // Only the first 15 of the 20 lines are shown at first.
        assertEquals(15, adapter.getItemCount());
        // "1" matches L1 and L10 to L19, which makes 11 rows.
        filter("1", 11);
        // A null query brings back the first page of 15, not all 20.
        filter(null, 15);
        adapter.notifyData();
        // After notifyData the count reaches all 20 lines.
        assertEquals(20, adapter.getItemCount());
    }
}
