package com.app.london;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, with Robolectric as the host and the TfL/weather stand-in
 * on this machine: the application, then SplashActivity, then the MainActivity it opens. Prints
 * what the user sees. Run with main() (README); surefire's default includes skip this class.
 */
@RunWith(AppTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        boolean ok = JUnitCore.runClasses(AppLauncher.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: the location permission granted, and a position in London.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5136);
        here.setLongitude(-0.1365);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            run();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash never opened MainActivity", next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_detail_tab);
        for (int i = 0; i < 100; i++) {
            run();
        }
        System.out.println("Title: " + main.getToolBar().getTitle());
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(i == pager.getCurrentItem() ? " [" : " ").append(pager.getAdapter().getPageTitle(i))
                    .append(i == pager.getCurrentItem() ? "]" : "");
        }
        System.out.println("Tabs:" + tabs);
        RecyclerView rows = findRecycler(pager.getChildAt(0) != null ? pager : main.getWindow().getDecorView());
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            System.out.println("  " + text(rows.getChildAt(i)));
        }
        ListView menu = main.findViewById(R.id.lv_leftmenu);
        System.out.println("Side menu:");
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            System.out.println("  " + text(menu.getAdapter().getView(i, null, menu)));
        }
        System.out.println("Weather: " + text(main.findViewById(R.id.txt_temprature)) + " | "
                + text(main.findViewById(R.id.txt_wind)) + " | " + text(main.findViewById(R.id.txt_city))
                + " | " + text(main.findViewById(R.id.txt_w_type)));
    }

    /** Lets the main looper's clock and the request threads move on a little. */
    private static void run() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(10);
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The texts of a row, joined. */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (v.getVisibility() == View.VISIBLE && !t.isEmpty()) {
                    s.append(s.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return s.toString();
    }
}
