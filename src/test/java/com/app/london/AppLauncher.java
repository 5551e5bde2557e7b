/*
 * Runs the app's start sequence without a device and prints its first screen. main() runs the
 * start test through JUnit. That test grants location in London, builds SplashActivity and steps
 * the looper until the splash starts an activity, then builds MainActivity from that intent. Once
 * Home shows rows and a weather city, it prints the toolbar title, the tabs with the current one
 * in brackets, the rows, the side-menu titles and the weather fields.
 */
package com.app.london;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, with Robolectric as the host and the TfL/weather stand-in
 * on this machine: the application, then SplashActivity, then the MainActivity it opens. Prints
 * what the user sees. Run with main() (README); surefire's default includes skip this class.
 */
public class AppLauncher extends AppTest {

    public static void main(String[] args) {
        // The property is only defaulted, so a value given on the command line is kept.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        boolean ok = JUnitCore.runClasses(AppLauncher.class).wasSuccessful();
        // The exit status is 0 when the test passed and 1 on any failure.
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        inLondon();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Up to 600 passes, each idling the looper 50 ms of clock and sleeping 10 ms; if the
        // splash starts nothing by then, the assertion below fails.
        for (int i = 0; i < 600 && next == null; i++) {
            run();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash never opened MainActivity", next);
        // MainActivity is built from the splash's own intent, so any extras the splash set reach
        // it.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitUntil(() -> homePage() != null && rows(homePage()).size() > 0
                && text(main.findViewById(R.id.txt_city)).length() > 0);

        System.out.println("Title: " + main.getToolBar().getTitle());
        ViewPager pager = main.findViewById(R.id.vp_detail_tab);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            String title = String.valueOf(pager.getAdapter().getPageTitle(i));
            // For example, tabs A and B with B selected print "Tabs: A [B]".
            tabs.append(' ').append(i == pager.getCurrentItem() ? "[" + title + "]" : title);
        }
        System.out.println("Tabs:" + tabs);
        for (android.view.View row : rows(homePage())) {
            System.out.println("  " + text(row));
        }
        ListView menu = main.findViewById(R.id.lv_leftmenu);
        System.out.println("Side menu:");
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // getView with a null convertView builds every row, including rows that would be off
            // screen.
            System.out.println("  " + text(menu.getAdapter().getView(i, null, menu)));
        }
        System.out.println("Weather: " + text(main.findViewById(R.id.txt_temprature)) + " | "
                + text(main.findViewById(R.id.txt_wind)) + " | " + text(main.findViewById(R.id.txt_city))
                + " | " + text(main.findViewById(R.id.txt_w_type)));
    }
}
