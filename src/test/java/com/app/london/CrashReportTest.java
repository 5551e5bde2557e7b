package com.app.london;

import com.app.london.Fragments.HomeFragment;
import com.app.london.Utils.Logger;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CrashReportTest extends AppTest {

    /**
     * The app as a fresh process starts it: the platform's handler is in place (here one that only
     * prints; with none, ACRA ends the JVM), then the application attaches and sets up ACRA. In this
     * JVM an earlier test's application may hold ACRA, so its once-only mark is cleared first.
     */
    private static void freshProcess() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        Field app = ACRA.class.getDeclaredField("mApplication");
        app.setAccessible(true);
        app.set(null, null);
        new LondonApplication().attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
    }

    /** The decoded bodies of the reports the stand-in got that hold this text. */
    private static List<String> reports(String text) throws Exception {
        List<String> found = new ArrayList<>();
        for (String r : AppTestRunner.server.getReports()) {
            String body = URLDecoder.decode(r, "UTF-8");
            if (body.contains(text)) {
                found.add(body);
            }
        }
        return found;
    }

    @Test
    public void anUncaughtExceptionReachesTheStandInWithTheLogTail() throws Exception {
        freshProcess();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ((HomeFragment) top()).adapter != null);
        String id = "crash-" + System.nanoTime();
        for (int i = 0; i <= 150; i++) {
            Logger.writetofile(id, " line " + i);
        }
        new Thread(() -> {
            throw new IllegalStateException(id + " (the report test's crash)");
        }).start();
        waitUntil(() -> reports(id + " (").size() > 0);
        Thread.sleep(500);
        List<String> got = reports(id + " (");
        assertEquals(1, got.size());
        String body = got.get(0);
        assertTrue(body.contains("java.lang.IllegalStateException: " + id));
        assertTrue(body.contains("at com.app.london.CrashReportTest"));
        assertTrue(body.contains(id + " line 150\n"));
        assertFalse(body.contains(id + " line 0\n"));
    }
}
