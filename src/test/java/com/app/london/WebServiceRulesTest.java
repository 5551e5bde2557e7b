/*
 * Checks how APIManager reports web-service answers and failures, using both the API at the
 * london.api base URL and a small HttpServer on this machine that serve starts lazily and stop
 * shuts down after each test. call turns the callback style the screens use into a plain return
 * value by recording whichever of onSuccess or onFail fires, then waiting for it. The local server
 * counts every request in hits, which lets the offline test prove that stored answers never
 * reached the network. The last two tests look past the listener: one counts open handles to the
 * cache journal, and one calls the error helper directly by reflection.
 */
package com.app.london;

import android.content.Context;
import android.net.ConnectivityManager;

import com.app.london.Controller.APIManager;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.HttpStatusException;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.Lines;
import com.app.london.model.NearByStopPointModel;
import com.app.london.model.StopPoints;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CommunicationManagerNew's status and error rules, the error mapping and the services' parsing. */
public class WebServiceRulesTest extends AppTest {
    /**
     * Base URL for the tests that need real stop and line data; only the parsing and 404-message
     * tests use it.
     */
    private static final String API = System.getProperty("london.api");
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts requests the local server handles across the whole test, whatever the path.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;

    /** A server on this machine: /404 (no message), /500, /bad (200, not JSON), else 200 with a line. */
    private String serve(String path) throws Exception {
        // The first call binds port 0 so the OS picks a free port, and later calls reuse that
        // server, so every path in one test shares a port and the hits count.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                hits.incrementAndGet();
                String p = ex.getRequestURI().getPath();
                // For example, "/bad" gets 200 with an HTML body, while "/kept" or "/new" gets 200
                // with [{"lineName":"N8"}].
                int code = p.equals("/404") ? 404 : p.equals("/500") ? 500 : 200;
                byte[] b = (code == 404 ? "Not Found" : p.equals("/bad") ? "<html>oops</html>"
                        : code == 500 ? "{\"message\":\"broke\"}" : "[{\"lineName\":\"N8\"}]").getBytes("UTF-8");
                // The length is sent before the body, so it must equal the byte count written
                // next.
                ex.sendResponseHeaders(code, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @After
    public void stop() {
        // server is null when the test never called serve; stop(0) closes it without waiting.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Calls one APIManager method as the screens do; the model onSuccess got, or the onFail error. */
    private Object call(BiConsumer<APIManager, CommunicationManagerNew.CommunicationListnerNew> method) throws Exception {
        // A one-element array lets the anonymous listener store its result, which waitUntil then
        // polls for; onStartLoading records nothing.
        Object[] got = new Object[1];
        method.accept(new APIManager(context), new CommunicationManagerNew.CommunicationListnerNew() {
            public void onFail(WebServiceError error) {
                got[0] = error;
            }

            public void onStartLoading() {
            }

            public void onSuccess(IModel data, int operationCode) {
                got[0] = data;
            }
        });
        waitUntil(() -> got[0] != null);
        return got[0];
    }

    private Object line(String url) throws Exception {
        return call((api, l) -> api.getLineNameWebService(url, l));
    }

    /**
     * The cast fails the test if call returned a WebServiceError instead of a model.
     */
    private static List<String> names(Object model) {
        List<String> out = new ArrayList<>();
        for (StopPoints s : ((NearByStopPointModel) model).getStopPointses()) {
            out.add(s.getCommonName());
        }
        return out;
    }

    /**
     * The expected text is looked up in the app's string resources, so it follows the resource,
     * not a literal.
     */
    private void assertFail(Object got, int code, int text) {
        assertEquals(context.getString(text), ((WebServiceError) got).getDescription());
        assertEquals(code, ((WebServiceError) got).getErrorCode());
    }

    @Test
    public void servicesParseArrayAndObjectAnswers() throws Exception {
        // The same service call parses both the line's stop list and the bounding-box search
        // below.
        List<String> line = names(call((api, l) -> api.getNearByStopWebService(API + "/Line/central/StopPoints", l)));
        assertTrue(line.contains("Oxford Circus Underground Station") && line.contains("Notting Hill Gate Underground Station"));
        List<String> near = names(call((api, l) -> api.getNearByStopWebService(API
                + "/StopPoint?swLat=51.514&swLon=-0.143&neLat=51.516&neLon=-0.140&modes=tube", l)));
        assertEquals("Oxford Circus Underground Station", near.get(0));
        assertEquals("Central", ((Lines) line(API + "/StopPoint/ServiceTypes?id=940GZZLUOXC")).getName());
    }

    @Test
    public void notFoundShowsTheServersMessageElseTheServerErrorText() throws Exception {
        // A 404 from the API carries its own message, which becomes the description; the test also
        // expects operation code 113.
        WebServiceError e = (WebServiceError) line(API + "/StopPoint/ServiceTypes?id=NOWHERE");
        assertEquals("The following stop point is not recognised: NOWHERE", e.getDescription());
        assertEquals(404, e.getErrorCode());
        assertEquals(113, e.getmOperationCode());
        // A 404 whose body is plain "Not Found" falls back to the generic server-error text.
        assertFail(line(serve("/404")), 404, R.string.error_msg_server_error);
    }

    @Test
    public void otherStatusesBadBodiesAndBadAddressesFail() throws Exception {
        assertFail(line(serve("/500")), 500, R.string.error_msg_server_error);
        // A 200 whose body is not JSON keeps code 200 but shows the no-network text.
        assertFail(line(serve("/bad")), 200, R.string.error_msg_no_network);
        // Binding and then closing a socket frees a port with nothing listening, so the connection
        // is refused and the error code is 0.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertFail(line("http://127.0.0.1:" + closed.getLocalPort() + "/x"), 0, R.string.error_msg_server_error);
        // A string with no scheme is not a URL, which gives the invalid-URL text.
        assertFail(line("nonsense"), 0, R.string.error_msg_invalid_url);
    }

    @Test
    public void withoutNetworkOnlyAStoredAnswerComes() throws Exception {
        // This first request goes out while the network is up, and its answer is stored.
        assertEquals("N8", ((Lines) line(serve("/kept"))).getName());
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The same URL is now answered from the store, and the new URL fails with 504; hits
        // staying at 1 shows neither call reached the server.
        assertEquals("N8", ((Lines) line(serve("/kept"))).getName());
        assertFail(line(serve("/new")), 504, R.string.error_msg_no_network);
        assertEquals(1, hits.get());
    }

    @Test
    public void requestsShareOneOpenCacheJournal() throws Exception {
        // Three distinct URLs make three separate cached requests.
        for (int i = 0; i < 3; i++) {
            line(serve("/kept" + i));
        }
        File journal = new File(context.getCacheDir(), "journal").getCanonicalFile();
        int open = 0;
        // On Linux, each entry in /proc/self/fd links to a file this process has open, so
        // canonical paths equal to the journal count its open handles.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open += journal.equals(fd.getCanonicalFile()) ? 1 : 0;
        }
        assertEquals(1, open);
    }

    @Test
    public void errorHelperMapsEachExceptionKind() throws Exception {
        // getMethod finds only public methods; setAccessible lets invoke reach one on a class that
        // may not be public, and the null receiver means the method is static.
        Method get = Class.forName("com.app.london.communication.WebServiceErrorHelper").getMethod("getError", Throwable.class);
        get.setAccessible(true);
        Throwable[] given = {new MalformedURLException("m"), new UnknownHostException("h"), new SocketTimeoutException("t"),
                new HttpStatusException(404, "gone"), new IllegalStateException("x"), null};
        // Each entry is a substring of toString for the matching input; for example,
        // HttpStatusException(404, "gone") gives code 4, subCode 404, and message gone, and null
        // gives code 0 with an empty message.
        String[] want = {"code=1, subCode=0", "code=2, subCode=0", "code=3, subCode=0", "code=4, subCode=404, description=null, message=gone}",
                "code=0, subCode=0, description=null, message=java.lang.IllegalStateException: x}", "code=0, subCode=0, description=null, message=}"};
        for (int i = 0; i < given.length; i++) {
            String got = get.invoke(null, given[i]).toString();
            assertTrue(got, got.contains(want[i]));
        }
    }
}
