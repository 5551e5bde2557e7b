/*
 * Drives the app from its launch screen with Robolectric against the stub transit server that
 * AppTestRunner holds. splash() starts the splash and waits for the intent it starts next. One
 * test follows that intent into MainActivity and checks the toolbar title, the four home tabs and
 * the first home row. The other stops the server after a first launch has saved a response, then
 * checks that a second launch still starts an activity, and restarts the server on the same port.
 */
package com.app.london;

import android.content.Intent;

import com.app.london.DataBase.SettingStore;
import com.app.london.Fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.tfl.TflServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /** The splash as the launcher opens it, and the MainActivity intent it starts. */
    private Intent splash() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The next intent appears only after the splash's background work ends, so the lambda
        // polls for it and stores it in a one-element array, since a lambda cannot assign a local
        // variable.
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void splashLoadsTheModesThenHomeShowsTheirTabs() throws Exception {
        Intent next = splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The adapter must exist before homePage() can be read, so it is checked first; two rows
        // means the home list has loaded.
        waitUntil(() -> ((HomeFragment) top()).adapter != null && homePage() != null && rows(homePage()).size() == 2);
        assertEquals("London Transit", main.getToolBar().getTitle());
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_detail_tab);
        assertEquals("[Nearby, Buses, Tube, Railway]", java.util.Arrays.asList(pager.getAdapter().getPageTitle(0),
                pager.getAdapter().getPageTitle(1), pager.getAdapter().getPageTitle(2), pager.getAdapter().getPageTitle(3)).toString());
        assertTrue(text(rows(homePage()).get(0)).startsWith("25 |"));
    }

    @Test
    public void withTheServerDownTheSplashOpensHomeFromTheCachedModes() throws Exception {
        splash();
        // The first launch must have stored the response under the key "100", which is what the
        // second launch reads while the server is down.
        assertNotNull(SettingStore.getInstance(RuntimeEnvironment.getApplication()).getSaveResponse("100"));
        int port = AppTestRunner.server.getPort();
        AppTestRunner.server.stop();
        try {
            assertNotNull(splash());
        } finally {
            // Restarting in finally on the same port keeps the shared server reachable for later
            // tests even when the assertion fails.
            AppTestRunner.server = TflServer.start(port);
        }
    }
}
