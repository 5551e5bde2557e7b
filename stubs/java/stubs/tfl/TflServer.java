/*
 * Stand-in for the TfL Unified API (api.tfl.gov.uk), the Yahoo YQL weather query and the crash
 * report receiver (/london/Report): an HTTP server on 127.0.0.1 whose answers are computed from
 * the network in /tfl/london.json, the request and the current time in London.
 */
package stubs.tfl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TflServer {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** An answer other than 200, with its message. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Network n = Network.load();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer server;

    private TflServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(pool);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    /** Starts a server on the port, or on a free one for 0. */
    public static TflServer start(int port) {
        try {
            return new TflServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Bodies of the crash reports received so far. */
    public List<String> getReports() {
        return new ArrayList<>(reports);
    }

    public static void main(String[] args) {
        TflServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + s.getPort());
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object body;
        try {
            String path = ex.getRequestURI().getRawPath();
            List<String> seg = new ArrayList<>();
            for (String p : path.split("/")) {
                if (!p.isEmpty()) {
                    seg.add(decode(p));
                }
            }
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String p : raw.split("&")) {
                    int i = p.indexOf('=');
                    if (i > 0) {
                        q.put(decode(p.substring(0, i)).toLowerCase(), decode(p.substring(i + 1)));
                    }
                }
            }
            if (seg.size() >= 2 && is(seg, 0, "london") && is(seg, 1, "Report")) {
                body = report(ex);
            } else {
                body = answer(seg, q, path);
            }
        } catch (Fail f) {
            code = f.code;
            // Error bodies carry only message and httpStatusCode, whereas the real API's error
            // object also has fields such as timestampUtc, exceptionType, httpStatus and
            // relativeUri.
            body = obj("message", f.getMessage(), "httpStatusCode", code);
        } catch (IllegalArgumentException | DateTimeException e) {
            code = 400;
            body = obj("message", "The request is invalid: " + e.getMessage(), "httpStatusCode", code);
        } catch (RuntimeException e) {
            code = 500;
            body = obj("message", String.valueOf(e), "httpStatusCode", code);
        }
        // No "$type" field is added to any object in these answers, though the real API tags its
        // response objects with one.
        byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** URL-decodes, or keeps the text as it came when it is not a valid escape (e.g. "%v"). */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private static boolean is(List<String> seg, int i, String name) {
        return seg.size() > i && seg.get(i).equalsIgnoreCase(name);
    }

    private Object report(HttpExchange ex) throws IOException {
        if (ex.getRequestMethod().equals("GET")) {
            throw new Fail(405, "Send crash reports by PUT or POST");
        }
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int k; (k = in.read(b)) > 0; ) {
            buf.write(b, 0, k);
        }
        reports.add(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        return obj("message", "Report received");
    }

    private Object answer(List<String> s, Map<String, String> q, String path) {
        if (s.size() == 3 && is(s, 0, "v1") && is(s, 1, "public") && is(s, 2, "yql")) {
            return weather(q.get("q"));
        }
        if (is(s, 0, "Line") && s.size() >= 3) {
            if (s.size() == 3 && is(s, 1, "Meta") && is(s, 2, "Modes")) {
                return modes();
            }
            if (s.size() == 4 && is(s, 1, "Mode")) {
                List<Network.Line> ls = new ArrayList<>();
                Set<String> modes = set(s.get(2));
                for (Network.Line l : n.lines) {
                    if (modes.contains(l.mode)) {
                        ls.add(l);
                    }
                }
                if (is(s, 3, "Route") || is(s, 3, "Status")) {
                    return lines(ls, is(s, 3, "Route"), q);
                }
            }
            if (s.size() == 3 && is(s, 1, "Search")) {
                return lineSearch(s.get(2), set(q.get("modes")));
            }
            List<Network.Line> ls = new ArrayList<>();
            for (String id : s.get(1).split(",")) {
                Network.Line l = n.line(id.trim());
                if (l == null) {
                    throw new Fail(404, "The following line id is not recognised: " + id);
                }
                ls.add(l);
            }
            Network.Line l = ls.get(0);
            if (s.size() == 3 && is(s, 2, "Status")) {
                return lines(ls, false, q);
            }
            if (s.size() == 3 && is(s, 2, "Route")) {
                return ls.size() == 1 ? line(l, true, null, null) : lines(ls, true, q);
            }
            if (s.size() == 5 && is(s, 2, "Route") && is(s, 3, "Sequence")) {
                return sequence(l, s.get(4));
            }
            if (s.size() == 3 && is(s, 2, "StopPoints")) {
                List<Object> out = new ArrayList<>();
                for (Network.Stop st : stopsOf(l)) {
                    out.add(stopPoint(st, false));
                }
                return out;
            }
            if (is(s, 2, "Arrivals") && s.size() <= 4) {
                return arrivals(ls, stop(s.size() == 4 ? s.get(3) : q.get("stoppointid")));
            }
            if (is(s, 2, "Timetable") && s.size() == 4) {
                return timetable(l, stop(s.get(3)), null);
            }
            if (is(s, 2, "Timetable") && s.size() == 6 && is(s, 4, "to")) {
                return timetable(l, stop(s.get(3)), stop(s.get(5)));
            }
        }
        if (is(s, 0, "StopPoint")) {
            if (s.size() == 1) {
                return box(q);
            }
            if (is(s, 1, "Search") && s.size() <= 3) {
                return stopSearch(s.size() == 3 ? s.get(2) : q.get("query"), q);
            }
            if (s.size() == 2 && is(s, 1, "ServiceTypes")) {
                List<Object> out = new ArrayList<>();
                for (Network.Line l : stop(q.get("id")).lines) {
                    out.add(obj("lineName", l.name, "lineSpecificServiceTypes", list(obj(
                            "serviceType", obj("name", "Regular"), "stopServesServiceType", true))));
                }
                return out;
            }
            Network.Stop st = stop(s.get(1));
            if (s.size() == 2) {
                return stopPoint(st, true);
            }
            if (s.size() == 3 && is(s, 2, "Arrivals")) {
                return arrivals(st.lines, st);
            }
            if (s.size() == 3 && is(s, 2, "Disruption")) {
                List<Object> out = new ArrayList<>();
                for (Network.Disruption d : n.disruptions(st, n.now())) {
                    out.add(obj("atcoCode", st.id, "commonName", st.name, "fromDate", d.from, "toDate", d.to,
                            "description", d.description, "type", d.type, "mode", st.modes.get(0),
                            "stationAtcoCode", st.id));
                }
                return out;
            }
            if (s.size() == 4 && is(s, 2, "FareTo")) {
                return fares(st, stop(s.get(3)), q.get("passengertype"));
            }
        }
        if (s.size() == 5 && is(s, 0, "journey") && is(s, 1, "journeyresults") && is(s, 3, "to")) {
            return journeys(s.get(2), s.get(4), q, path);
        }
        throw new Fail(404, "No resource at " + path);
    }

    // ---- helpers

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static List<Object> list(Object... xs) {
        return new ArrayList<>(Arrays.asList(xs));
    }

    /** A comma-separated list as a lower-case set; null for none. */
    private static Set<String> set(String csv) {
        if (csv == null || csv.trim().isEmpty()) {
            return null;
        }
        Set<String> s = new LinkedHashSet<>();
        for (String x : csv.split(",")) {
            s.add(x.trim().toLowerCase());
        }
        return s;
    }

    private static boolean anyMode(Set<String> modes, List<String> of) {
        if (modes == null) {
            return true;
        }
        for (String m : of) {
            if (modes.contains(m)) {
                return true;
            }
        }
        return false;
    }

    private static String at(LocalDate date, int minutes) {
        return ISO.format(date.atStartOfDay().plusMinutes(minutes));
    }

    private Network.Stop stop(String id) {
        if (id == null) {
            throw new Fail(400, "A stop point id is required");
        }
        Network.Stop s = n.stop(id);
        if (s == null) {
            throw new Fail(404, "The following stop point is not recognised: " + id);
        }
        return s;
    }

    private List<Network.Stop> stopsOf(Network.Line l) {
        Set<Network.Stop> out = new LinkedHashSet<>();
        for (Network.Route r : l.routes()) {
            for (String id : r.stops) {
                out.add(n.stop(id));
            }
        }
        return new ArrayList<>(out);
    }

    private static Map<String, Object> lineRef(Network.Line l) {
        return obj("id", l.id, "name", l.name, "uri", "/Line/" + l.id, "type", "Line");
    }

    private static List<Object> lineRefs(List<Network.Line> ls) {
        List<Object> out = new ArrayList<>();
        for (Network.Line l : ls) {
            out.add(lineRef(l));
        }
        return out;
    }

    private static List<String> lineIds(List<Network.Line> ls, String mode) {
        List<String> out = new ArrayList<>();
        for (Network.Line l : ls) {
            if (mode == null || l.mode.equals(mode)) {
                out.add(l.id);
            }
        }
        return out;
    }

    /** "[[a,b],...]" of the stops' coordinates, latitude first or (lonFirst) longitude first. */
    private static String coords(List<double[]> pts, boolean lonFirst) {
        StringBuilder b = new StringBuilder("[");
        for (double[] p : pts) {
            b.append(b.length() > 1 ? "," : "").append('[').append(lonFirst ? p[1] : p[0]).append(',')
                    .append(lonFirst ? p[0] : p[1]).append(']');
        }
        return b.append(']').toString();
    }

    private List<double[]> points(Network.Route r, int i, int j) {
        List<double[]> out = new ArrayList<>();
        for (int k = i; k <= j; k++) {
            Network.Stop s = n.stop(r.stops.get(k));
            out.add(new double[]{s.lat, s.lon});
        }
        return out;
    }

    /** A stop as it appears in route sequences and timetables. */
    private Map<String, Object> matched(Network.Stop s) {
        return obj("id", s.id, "stationId", s.id, "icsId", s.ics, "topMostParentId", s.id, "name", s.name,
                "stopLetter", s.letter, "towards", n.towards(s), "modes", s.modes, "stopType", n.stopType(s),
                "zone", s.zone, "hasDisruption", !n.disruptions(s, n.now()).isEmpty(), "lines", lineRefs(s.lines),
                "lat", s.lat, "lon", s.lon);
    }

    private List<Object> matched(Network.Route r, int i, int j) {
        List<Object> out = new ArrayList<>();
        for (int k = i; k <= j; k++) {
            out.add(matched(n.stop(r.stops.get(k))));
        }
        return out;
    }

    /** A StopPoint; with hub, the modes and line groups of the stops sharing its icsId too. */
    private Map<String, Object> stopPoint(Network.Stop s, boolean hub) {
        List<String> modes = new ArrayList<>(s.modes);
        List<Network.Stop> group = new ArrayList<>();
        if (hub) {
            for (Network.Stop o : n.stops) {
                if (o != s && o.ics.equals(s.ics)) {
                    group.add(o);
                    for (String m : o.modes) {
                        if (!modes.contains(m)) {
                            modes.add(m);
                        }
                    }
                }
            }
        }
        group.add(s);
        List<Object> lineGroup = new ArrayList<>();
        for (Network.Stop o : group) {
            lineGroup.add(obj("naptanIdReference", o.id, "stationAtcoCode", s.id, "lineIdentifier", lineIds(o.lines, null)));
        }
        List<Object> modeGroups = new ArrayList<>();
        for (String m : s.modes) {
            modeGroups.add(obj("modeName", m, "lineIdentifier", lineIds(s.lines, m)));
        }
        return obj("naptanId", s.id, "id", s.id, "commonName", s.name, "stationNaptan", s.letter == null ? s.id : null,
                "stopLetter", s.letter, "indicator", s.letter == null ? null : "Stop " + s.letter,
                "towards", n.towards(s), "icsCode", s.ics, "icsId", s.ics, "stopType", n.stopType(s), "modes", modes,
                "zone", s.zone, "hasDisruption", !n.disruptions(s, n.now()).isEmpty(), "lines", lineRefs(s.lines),
                "lineGroup", lineGroup, "lineModeGroups", modeGroups, "lat", s.lat, "lon", s.lon);
    }

    // ---- lines, statuses, searches

    /** The modes of the data's lines, in name order as TfL lists them. */
    private Object modes() {
        List<Object> out = new ArrayList<>();
        Set<String> modes = new TreeSet<>();
        for (Network.Line l : n.lines) {
            modes.add(l.mode);
        }
        for (String mode : modes) {
            out.add(obj("isTflService", !mode.equals("national-rail"), "isFarePaying", true,
                    "isScheduledService", true, "modeName", mode));
        }
        return out;
    }

    private Object lines(List<Network.Line> ls, boolean route, Map<String, String> q) {
        LocalDateTime a = n.now();
        LocalDateTime b = a;
        if (q.get("startdate") != null || q.get("enddate") != null) {
            a = LocalDateTime.parse(q.get(q.get("startdate") != null ? "startdate" : "enddate"));
            b = LocalDateTime.parse(q.get(q.get("enddate") != null ? "enddate" : "startdate"));
        }
        List<Object> out = new ArrayList<>();
        for (Network.Line l : ls) {
            out.add(line(l, route, a, b));
        }
        return out;
    }

    /** A Line: its route sections (inbound first), or its statuses over [a, b]. */
    private Map<String, Object> line(Network.Line l, boolean route, LocalDateTime a, LocalDateTime b) {
        List<Object> sections = new ArrayList<>();
        if (route) {
            for (Network.Route r : new Network.Route[]{l.inbound, l.outbound}) {
                Network.Stop f = n.first(r);
                Network.Stop t = n.last(r);
                sections.add(obj("name", f.name + " - " + t.name, "direction", r.inbound ? "inbound" : "outbound",
                        "originationName", f.name, "destinationName", t.name, "originator", f.id,
                        "destination", t.id, "serviceType", "Regular"));
            }
        }
        return obj("id", l.id, "name", l.name, "modeName", l.mode, "disruptions", list(),
                "lineStatuses", route ? list() : statuses(l, a, b), "routeSections", sections);
    }

    private List<Object> statuses(Network.Line l, LocalDateTime a, LocalDateTime b) {
        final List<Map<String, Object>> out = new ArrayList<>();
        LocalDateTime now = n.now();
        for (int k = 0; k < n.statuses.size(); k++) {
            Network.Status s = n.statuses.get(k);
            List<LocalDateTime[]> ps = s.lines.contains(l.id) ? Network.periods(s, a, b) : new ArrayList<LocalDateTime[]>();
            if (ps.isEmpty()) {
                continue;
            }
            List<Object> vps = new ArrayList<>();
            for (LocalDateTime[] p : ps) {
                vps.add(obj("fromDate", ISO.format(p[0]), "toDate", ISO.format(p[1]),
                        "isNow", !now.isBefore(p[0]) && !now.isAfter(p[1])));
            }
            out.add(obj("id", k + 1, "lineId", l.id, "statusSeverity", s.severity,
                    "statusSeverityDescription", s.description, "reason", s.reason, "created", s.from,
                    "validityPeriods", vps, "disruption", obj("category", s.category,
                            "categoryDescription", s.category, "description", s.reason)));
        }
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> x, Map<String, Object> y) {
                return (Integer) x.get("statusSeverity") - (Integer) y.get("statusSeverity");
            }
        });
        if (out.isEmpty()) {
            out.add(obj("id", 0, "lineId", l.id, "statusSeverity", 10, "statusSeverityDescription", "Good Service",
                    "created", ISO.format(now), "validityPeriods", list()));
        }
        return new ArrayList<Object>(out);
    }

    private Object lineSearch(String query, Set<String> modes) {
        List<Object> matches = new ArrayList<>();
        for (Network.Line l : n.lines) {
            if ((modes == null || modes.contains(l.mode)) && (l.name.toLowerCase().contains(query.toLowerCase())
                    || l.id.toLowerCase().contains(query.toLowerCase()))) {
                List<Object> sections = new ArrayList<>();
                for (Network.Route r : l.routes()) {
                    sections.add(obj("routeId", sections.size(), "direction", r.inbound ? "inbound" : "outbound",
                            "destination", n.last(r).name, "fromStation", n.first(r).name, "toStation", n.last(r).name,
                            "serviceType", "Regular", "vehicleDestinationText", n.last(r).name));
                }
                matches.add(obj("lineId", l.id, "mode", l.mode, "lineName", l.name, "lineRouteSection", sections));
            }
        }
        return obj("input", query, "searchMatches", matches);
    }

    /** Stops whose name holds the query, in the modes asked, one match per icsId. */
    private Object stopSearch(String query, Map<String, String> q) {
        if (query == null) {
            throw new Fail(400, "The query is required");
        }
        Set<String> modes = set(q.get("modes"));
        boolean faresOnly = "true".equalsIgnoreCase(q.get("faresonly"));
        int max = q.get("maxresults") != null ? Integer.parseInt(q.get("maxresults")) : 50;
        Map<String, List<Network.Stop>> groups = new LinkedHashMap<>();
        for (Network.Stop s : n.stops) {
            if (anyMode(modes, s.modes) && (!faresOnly || s.zone != null)) {
                if (!groups.containsKey(s.ics)) {
                    groups.put(s.ics, new ArrayList<Network.Stop>());
                }
                groups.get(s.ics).add(s);
            }
        }
        List<Object> matches = new ArrayList<>();
        for (List<Network.Stop> g : groups.values()) {
            Network.Stop rep = null;
            boolean hit = false;
            List<String> gm = new ArrayList<>();
            for (Network.Stop s : g) {
                hit |= s.name.toLowerCase().contains(query.toLowerCase());
                if (rep == null && !s.modes.contains("bus")) {
                    rep = s;
                }
                for (String m : s.modes) {
                    if (!gm.contains(m)) {
                        gm.add(m);
                    }
                }
            }
            rep = rep != null ? rep : g.get(0);
            if (hit && matches.size() < max) {
                matches.add(obj("icsId", rep.ics, "topMostParentId", rep.id, "modes", gm, "zone", rep.zone,
                        "id", rep.id, "name", rep.name, "lat", rep.lat, "lon", rep.lon));
            }
        }
        return obj("query", query, "total", matches.size(), "matches", matches);
    }

    private Object box(Map<String, String> q) {
        double[] c = new double[4];
        String[] names = {"swLat", "swLon", "neLat", "neLon"};
        for (int i = 0; i < 4; i++) {
            String v = q.get(names[i].toLowerCase());
            try {
                c[i] = Double.parseDouble(v);
            } catch (NullPointerException | NumberFormatException e) {
                throw new Fail(400, "The request is invalid: " + names[i] + " '" + v + "' is not a number");
            }
        }
        final double lat = (c[0] + c[2]) / 2;
        final double lon = (c[1] + c[3]) / 2;
        Set<String> modes = set(q.get("modes"));
        Set<String> types = set(q.get("stoptypes"));
        List<Network.Stop> in = new ArrayList<>();
        for (Network.Stop s : n.stops) {
            if (s.lat >= Math.min(c[0], c[2]) && s.lat <= Math.max(c[0], c[2]) && s.lon >= Math.min(c[1], c[3])
                    && s.lon <= Math.max(c[1], c[3]) && anyMode(modes, s.modes)
                    && (types == null || types.contains(n.stopType(s).toLowerCase()))) {
                in.add(s);
            }
        }
        Collections.sort(in, new Comparator<Network.Stop>() {
            @Override
            public int compare(Network.Stop x, Network.Stop y) {
                return Double.compare(Network.distance(lat, lon, x.lat, x.lon), Network.distance(lat, lon, y.lat, y.lon));
            }
        });
        List<Object> out = new ArrayList<>();
        for (Network.Stop s : in) {
            Map<String, Object> sp = stopPoint(s, false);
            sp.put("distance", Math.round(Network.distance(lat, lon, s.lat, s.lon) * 10) / 10.0);
            out.add(sp);
        }
        return obj("centrePoint", list(lat, lon), "stopPoints", out, "pageSize", out.size(), "total", out.size(), "page", 1);
    }

    // ---- fares

    /** Pay-as-you-go fares from the zones of the two stops: cheapest route first, via zone 1 second. */
    private Object fares(Network.Stop a, Network.Stop b, String passenger) {
        Double factor = n.fares.passengers.get(passenger);
        if (factor == null) {
            throw new Fail(400, "The passenger type is not recognised: " + passenger);
        }
        if (a.zone == null || b.zone == null) {
            return list();
        }
        int lo = 0;
        int hi = 99;
        for (int za : Network.zones(a)) {
            for (int zb : Network.zones(b)) {
                int l = Math.min(za, zb);
                int h = Math.max(za, zb);
                if (h - l < hi - lo || (h - l == hi - lo && l > lo)) {
                    lo = l;
                    hi = h;
                }
            }
        }
        List<Object> out = new ArrayList<>();
        if (lo > 1) {
            out.add(fareSection(a, b, passenger, factor, out.size(), "Avoiding Zone 1", lo, hi));
        }
        out.add(fareSection(a, b, passenger, factor, out.size(), lo > 1 ? "Via Zone 1" : "Any route", 1, hi));
        return out;
    }

    private Map<String, Object> fareSection(Network.Stop a, Network.Stop b, String passenger, double factor, int index,
                                            String route, int lo, int hi) {
        Network.Fares f = n.fares;
        int k = hi - lo;
        double[] costs = lo == 1 ? new double[]{f.peak1[k], f.offpeak1[k], f.cash1} : new double[]{f.peak[k], f.offpeak[k], f.cash};
        String[] types = {"Peak", "Off Peak", "Anytime"};
        List<Object> tickets = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            tickets.add(obj("passengerType", passenger, "ticketType", obj("type", i < 2 ? "Pay as you go" : "Cash"),
                    "ticketTime", obj("type", types[i], "description", f.times.get(types[i])),
                    "cost", String.format(Locale.UK, "%.2f", Math.round(costs[i] * factor * 20) / 20.0)));
        }
        String zones = lo == hi ? "Zone " + lo : "Zones " + lo + "-" + hi;
        return obj("header", "Single fare", "index", index, "journey", obj("fromStation", obj("atcoCode", a.id,
                "commonName", a.name), "toStation", obj("atcoCode", b.id, "commonName", b.name)),
                "rows", list(obj("passengerType", passenger, "from", a.name, "to", b.name, "fromStation", a.name,
                        "toStation", b.name, "displayName", zones, "routeDescription", route + " (" + zones + ")",
                        "ticketsAvailable", tickets)), "messages", list());
    }

    // ---- sequences, arrivals, timetables

    private Object sequence(Network.Line l, String dir) {
        if (!dir.equalsIgnoreCase("outbound") && !dir.equalsIgnoreCase("inbound")) {
            throw new Fail(400, "The direction must be inbound or outbound: " + dir);
        }
        Network.Route r = dir.equalsIgnoreCase("inbound") ? l.inbound : l.outbound;
        int end = r.stops.size() - 1;
        List<Object> stops = matched(r, 0, end);
        return obj("lineId", l.id, "lineName", l.name, "direction", dir.toLowerCase(), "isOutboundOnly", false,
                "mode", l.mode, "lineStrings", list("[" + coords(points(r, 0, end), true) + "]"), "stations", stops,
                "stopPointSequences", list(obj("lineId", l.id, "lineName", l.name, "direction", dir.toLowerCase(),
                        "serviceType", "Regular", "stopPoint", stops)));
    }

    /**
     * Predictions for the next 30 minutes at the stop, from the lines' timetables and the time now.
     * A bus stop's id already fixes the direction of the buses calling there, so a direction
     * parameter filters nothing.
     */
    private Object arrivals(List<Network.Line> ls, Network.Stop s) {
        LocalDateTime now = n.now();
        double t = now.toLocalTime().toNanoOfDay() / 60e9;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Network.Line l : ls) {
            for (Network.Route r : s.lines.contains(l) ? l.routes() : new Network.Route[0]) {
                String dir = r.inbound ? "inbound" : "outbound";
                int i = r.stops.indexOf(s.id);
                if (i < 0) {
                    continue;
                }
                List<Integer> deps = n.trips(l, now.toLocalDate());
                for (int k = 0; k < deps.size(); k++) {
                    int secs = (int) Math.round((deps.get(k) + r.off[i] - t) * 60);
                    if (secs < 0 || secs > 1800) {
                        continue;
                    }
                    Network.Stop dest = n.last(r);
                    String vehicle = l.vehicle + String.format("%02d", (k + (r.inbound ? 20 : 0)) % 40 + 1);
                    // The timestamp and expectedArrival strings here come from the ISO pattern,
                    // which writes no zone or trailing Z, unlike real arrival predictions, which
                    // are given in UTC with a Z suffix.
                    out.add(obj("id", String.valueOf((vehicle + s.id + k).hashCode()), "vehicleId", vehicle, "naptanId", s.id, "stationName", s.name, "lineId", l.id,
                            "lineName", l.name, "platformName", l.platforms != null ? l.platforms[r.inbound ? 1 : 0] : s.letter,
                            "direction", dir, "destinationNaptanId", dest.id, "destinationName", dest.name,
                            "timestamp", ISO.format(now), "timeToStation", secs,
                            "currentLocation", location(r, deps.get(k), t), "towards", dest.name,
                            "expectedArrival", ISO.format(now.plusSeconds(secs)), "modeName", l.mode));
                }
            }
        }
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> x, Map<String, Object> y) {
                return (Integer) x.get("timeToStation") - (Integer) y.get("timeToStation");
            }
        });
        return out;
    }

    /** Where the vehicle that left the first stop at minute dep is at minute t. */
    private String location(Network.Route r, int dep, double t) {
        for (int j = 0; j < r.off.length; j++) {
            if (t < dep + r.off[j]) {
                return j == 0 ? "At " + n.first(r).name : t - dep - r.off[j - 1] < 0.5
                        ? "At " + n.stop(r.stops.get(j - 1)).name
                        : "Between " + n.stop(r.stops.get(j - 1)).name + " and " + n.stop(r.stops.get(j)).name;
            }
        }
        return "At " + n.last(r).name;
    }

    private static Map<String, Object> hm(int t) {
        return obj("hour", String.valueOf(t / 60), "minute", String.valueOf(t % 60));
    }

    /** The departures from a stop of the line, towards the end of the line or the stop "to". */
    private Object timetable(Network.Line l, Network.Stop from, Network.Stop to) {
        Network.Route r = null;
        int i = -1;
        int j = -1;
        for (Network.Route x : l.routes()) {
            int a = x.stops.indexOf(from.id);
            int b = to == null ? x.stops.size() - 1 : x.stops.indexOf(to.id);
            if (r == null && a >= 0 && b > a) {
                r = x;
                i = a;
                j = b;
            }
        }
        if (r == null) {
            throw new Fail(404, "No timetable on line " + l.id + " from " + from.id + (to == null ? "" : " to " + to.id));
        }
        List<Object> intervals = new ArrayList<>();
        for (int k = i + 1; k <= j; k++) {
            intervals.add(obj("stopId", r.stops.get(k), "timeToArrival", r.off[k] - r.off[i]));
        }
        List<Object> schedules = new ArrayList<>();
        List<String> bands = new ArrayList<>(l.every.keySet());
        for (int day = 0; day < n.days.size(); day++) {
            Network.Day d = n.days.get(day);
            List<Integer> deps = n.departures(l, day);
            List<Object> known = new ArrayList<>();
            for (int dep : deps) {
                Map<String, Object> kj = hm(dep + r.off[i]);
                kj.put("intervalId", 0);
                known.add(kj);
            }
            List<Object> periods = new ArrayList<>();
            int lastDep = deps.get(deps.size() - 1);
            for (int b = 0; b < bands.size(); b++) {
                int start = Math.max(Network.minutes(bands.get(b)), deps.get(0));
                int end = b + 1 < bands.size() ? Network.minutes(bands.get(b + 1)) : lastDep;
                if (start >= end && b + 1 < bands.size() || start > lastDep) {
                    continue;
                }
                int every = n.every(l, start, d);
                int high = Integer.MAX_VALUE;
                int low = 0;
                for (int k = 0; k + 1 < deps.size(); k++) {
                    if (deps.get(k) >= start && deps.get(k) < Math.max(end, start + 1)) {
                        high = Math.min(high, deps.get(k + 1) - deps.get(k));
                        low = Math.max(low, deps.get(k + 1) - deps.get(k));
                    }
                }
                periods.add(obj("type", every >= 20 ? "Normal" : "FrequencyMinutes", "fromTime", hm(start + r.off[i]),
                        "toTime", hm(Math.min(end, lastDep) + r.off[i]), "frequency", obj("highestFrequency",
                                low == 0 ? every : high, "lowestFrequency", low == 0 ? every : low)));
            }
            schedules.add(obj("name", d.name, "knownJourneys", known, "firstJourney", known.get(0),
                    "lastJourney", known.get(known.size() - 1), "periods", periods));
        }
        List<Object> stops = matched(r, i, j);
        return obj("lineId", l.id, "lineName", l.name, "direction", r.inbound ? "inbound" : "outbound",
                "stations", stops, "stops", stops, "timetable", obj("departureStopId", from.id, "routes",
                        list(obj("stationIntervals", list(obj("id", "0", "intervals", intervals)), "schedules", schedules))));
    }

    // ---- journeys

    private Object journeys(String fromText, String toText, Map<String, String> q, String path) {
        Planner.End from = Planner.resolve(n, fromText);
        Planner.End to = Planner.resolve(n, toText);
        if (from == null || to == null) {
            throw new Fail(404, "No stop or place matches " + (from == null ? fromText : toText));
        }
        LocalDateTime now = n.now();
        // Of the journey planner's query options only date, time, timeIs and mode are read; real
        // options such as walkingSpeed or maxWalkingMinutes are ignored, and the walking speed
        // stays fixed.
        LocalDate date = q.get("date") != null ? LocalDate.parse(q.get("date"), DateTimeFormatter.BASIC_ISO_DATE)
                : now.toLocalDate();
        String time = q.get("time");
        int t = time != null ? Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(time.length() - 2))
                : now.getHour() * 60 + now.getMinute();
        boolean arriving = "arriving".equalsIgnoreCase(q.get("timeis"));
        List<List<Planner.Leg>> found = new Planner(n, set(q.get("mode")), date).journeys(from, to, t, arriving);
        if (found.isEmpty()) {
            throw new Fail(404, "No journey found from " + fromText + " to " + toText + " by the modes asked");
        }
        List<Object> out = new ArrayList<>();
        for (List<Planner.Leg> legs : found) {
            List<Object> lj = new ArrayList<>();
            for (Planner.Leg g : legs) {
                lj.add(leg(g, date, to.name));
            }
            int dep = legs.get(0).dep;
            int arr = legs.get(legs.size() - 1).arr;
            out.add(obj("startDateTime", at(date, dep), "duration", arr - dep, "arrivalDateTime", at(date, arr), "legs", lj));
        }
        return obj("journeys", out, "searchCriteria", obj("dateTime", at(date, t), "dateTimeType",
                arriving ? "Arriving" : "Departing"), "journeyVector", obj("from", fromText, "to", toText, "uri", path));
    }

    private Map<String, Object> point(Network.Stop s, double[] p, String name) {
        if (s == null) {
            return obj("commonName", name, "lat", p[0], "lon", p[1], "placeType", "Coordinate");
        }
        return obj("naptanId", s.id, "commonName", s.name, "icsCode", s.ics, "stopLetter", s.letter,
                "lat", s.lat, "lon", s.lon, "placeType", "StopPoint");
    }

    private Map<String, Object> leg(Planner.Leg g, LocalDate date, String toName) {
        Map<String, Object> m = obj("duration", g.arr - g.dep, "departureTime", at(date, g.dep),
                "arrivalTime", at(date, g.arr), "departurePoint", point(g.a, g.pa, g.a == null ? g.pa[0] + "," + g.pa[1] : null),
                "arrivalPoint", point(g.b, g.pb, toName));
        String summary;
        if (g.line == null) {
            summary = "Walk to " + (g.b != null ? g.b.name : toName);
            m.put("path", obj("lineString", coords(Arrays.asList(g.pa, g.pb), false), "stopPoints", list()));
            m.put("routeOptions", list(obj("name", "", "directions", list(""))));
            m.put("mode", obj("id", "walking", "name", "walking", "type", "Mode"));
        } else {
            Network.Stop dest = n.last(g.route);
            summary = g.line.mode.equals("bus") ? g.line.name + " bus towards " + dest.name
                    : g.line.mode.equals("tube") ? g.line.name + " line to " + g.b.name : g.line.name + " to " + g.b.name;
            List<Object> stops = new ArrayList<>();
            for (int k = g.i + 1; k <= g.j; k++) {
                Network.Stop s = n.stop(g.route.stops.get(k));
                stops.add(obj("id", s.id, "name", s.name, "uri", "/StopPoint/" + s.id, "type", "StopPoint"));
            }
            m.put("path", obj("lineString", coords(points(g.route, g.i, g.j), false), "stopPoints", stops));
            m.put("routeOptions", list(obj("name", g.line.name, "directions", list(dest.name),
                    "lineIdentifier", lineRef(g.line))));
            m.put("mode", obj("id", g.line.mode, "name", g.line.mode, "type", "Mode"));
        }
        // Steps are always an empty list and isDisrupted is always false, whereas the real planner
        // lists turn-by-turn steps for walking legs and marks legs that are affected by
        // disruptions.
        m.put("instruction", obj("summary", summary, "detailed", summary, "steps", list()));
        m.put("isDisrupted", false);
        return m;
    }

    // ---- weather

    /** YQL's weather.forecast answer for the place in text="..." of the query. */
    private Object weather(String yql) {
        // Only the text="..." value is taken from the statement, and the rest of the YQL query is
        // ignored, such as the fields selected or a units condition, so units stay imperial; YQL
        // itself evaluated the whole statement.
        Matcher m = Pattern.compile("text\\s*=\\s*[\"']([^\"']*)[\"']").matcher(yql == null ? "" : yql);
        String place = m.find() ? m.group(1).toLowerCase() : "";
        Map<String, Object> query = obj("count", 0, "created", Instant.now().toString(), "lang", "en-US");
        for (Network.Weather w : n.weather) {
            if (place.isEmpty() || !place.contains(w.place.toLowerCase())) {
                continue;
            }
            ZonedDateTime now = ZonedDateTime.now(n.zone());
            String date = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy hh:mm a z", Locale.US).format(now);
            List<Object> forecast = new ArrayList<>();
            for (int k = 0; k < w.forecast.size(); k++) {
                Network.Forecast f = w.forecast.get(k);
                ZonedDateTime day = now.plusDays(k);
                forecast.add(obj("code", "" + f.code, "date", DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US).format(day),
                        "day", DateTimeFormatter.ofPattern("EEE", Locale.US).format(day), "high", "" + f.high,
                        "low", "" + f.low, "text", f.text));
            }
            query.put("count", 1);
            query.put("results", obj("channel", obj(
                    "units", obj("distance", "mi", "pressure", "in", "speed", "mph", "temperature", "F"),
                    "title", "Weather - " + w.place + ", " + w.region,
                    "location", obj("city", w.place, "country", w.country, "region", " " + w.region),
                    "wind", obj("chill", "" + w.chill, "direction", "" + w.direction, "speed", "" + w.speed),
                    "atmosphere", obj("humidity", "" + w.humidity, "pressure", "" + w.pressure, "rising", "0",
                            "visibility", "" + w.visibility),
                    "astronomy", obj("sunrise", w.sunrise, "sunset", w.sunset),
                    "item", obj("title", "Conditions for " + w.place + ", " + w.region + " at " + date,
                            "lat", "" + w.lat, "long", "" + w.lon, "pubDate", date,
                            "condition", obj("code", "" + w.code, "date", date, "temp", "" + w.temp, "text", w.text),
                            "forecast", forecast))));
            break;
        }
        return obj("query", query);
    }
}
