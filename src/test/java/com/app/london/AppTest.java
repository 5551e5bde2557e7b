package com.app.london;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.london.Controller.LondonModeController;
import com.app.london.Fragments.HomeFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: MainActivity as the splash opens it, the side menu, waiting for the
 * stand-in's answers, and reading what the user sees.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected MainActivity main;
    protected ActivityController<MainActivity> controller;

    /**
     * Each test is a fresh start of the app, but the sandbox keeps the app's static state: the
     * modes an earlier test loaded (and its HomeFragment.onDestroy emptied) are dropped.
     */
    @Before
    public void freshModes() throws Exception {
        Field instance = LondonModeController.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** MainActivity with Home's tabs loaded from the stand-in and the opened tab's rows shown. */
    protected MainActivity startMain() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitUntil(() -> ((HomeFragment) top()).adapter != null && homePage() != null && rows(homePage()).size() > 0);
        return main;
    }

    /** The map of this screen, once it is handed over; null before. */
    protected static GoogleMap map(Fragment screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** The shown page of Home's pager, once it is made. */
    protected View homePage() {
        ViewPager pager = main.findViewById(R.id.vp_detail_tab);
        Fragment page = ((HomeFragment) top()).adapter.getRegisteredFragment(pager.getCurrentItem());
        return page == null ? null : page.getView();
    }

    /** The host's part: the location permission granted, and a position in London (Soho). */
    protected static void inLondon() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5136);
        here.setLongitude(-0.1365);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Lets the main looper (and its clock) and the request threads run a little. */
    protected static void run() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(10);
    }

    /** Runs the app until the condition holds; fails after 30 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            run();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Picks a side-menu row by its title, as a tap on it does. */
    protected void menu(String title) throws Exception {
        ListView list = main.findViewById(R.id.lv_leftmenu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(text(row))) {
                row.performClick();
                run();
                return;
            }
        }
        fail("no side-menu row " + title);
    }

    /** The screen on top of fl_content_frame. */
    protected Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content_frame);
    }

    /** The shown rows of the first shown RecyclerView under root (laid out first). */
    protected static List<View> rows(View root) {
        root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.getRootView().layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        RecyclerView list = find(root, RecyclerView.class);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The shown texts of each of those rows. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View row : rows(root)) {
            out.add(text(row));
        }
        return out;
    }

    /** The first shown view of that type under root. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view under root whose own text is this text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown texts of a view, joined with " | ". */
    protected static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            String t = child.getVisibility() == View.VISIBLE ? text(child) : "";
            if (!t.isEmpty()) {
                s.append(s.length() > 0 ? " | " : "").append(t);
            }
        }
        return s.toString();
    }
}
