/*
 * Stand-in for the TfL Unified API (api.tfl.gov.uk): the piece of London's network the stand-in
 * server answers from, read from /tfl/london.json, with the timetables derived from it.
 */
package stubs.tfl;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Network {

    static class Stop {
        String id, name, letter, zone, ics;
        double lat, lon;
        transient List<Line> lines = new ArrayList<>();
        transient List<String> modes = new ArrayList<>();
    }

    /** One direction of a line: its stops and the minutes between them. */
    static class Route {
        List<String> stops;
        int[] run;
        transient int[] off;
        transient boolean inbound;
    }

    static class Line {
        String id, name, mode, vehicle, first, last;
        String[] platforms;
        Route outbound, inbound;
        /** Minutes between departures from the start of each band ("HH:mm" at the first stop). */
        TreeMap<String, Integer> every;

        Route[] routes() {
            return new Route[]{outbound, inbound};
        }
    }

    /** A schedule day: departures start "late" minutes later and run "slow" times less often. */
    static class Day {
        String name;
        int late;
        double slow;
    }

    static class Status {
        List<String> lines;
        int severity;
        String description, category, reason, from, to;
        boolean weekends;
    }

    static class Disruption {
        String stop, type, from, to, description;
    }

    static class Fares {
        double[] peak1, offpeak1, peak, offpeak;
        double cash1, cash;
        Map<String, String> times;
        Map<String, Double> passengers;
    }

    static class Forecast {
        int code, high, low;
        String text;
    }

    static class Weather {
        String place, region, country, text, sunrise, sunset;
        double lat, lon, pressure, visibility;
        int temp, code, chill, direction, speed, humidity;
        List<Forecast> forecast;
    }

    String timezone;
    int change;
    List<Day> days;
    List<Stop> stops;
    List<Line> lines;
    List<Status> statuses;
    List<Disruption> disruptions;
    Fares fares;
    List<Weather> weather;
    private transient Map<String, Stop> byId;

    static Network load() {
        Network n = new Gson().fromJson(new InputStreamReader(
                Network.class.getResourceAsStream("/tfl/london.json"), StandardCharsets.UTF_8), Network.class);
        n.byId = new HashMap<>();
        for (Stop s : n.stops) {
            n.byId.put(s.id.toUpperCase(), s);
        }
        for (Line l : n.lines) {
            if (l.inbound == null) {
                l.inbound = new Route();
                l.inbound.stops = new ArrayList<>(l.outbound.stops);
                Collections.reverse(l.inbound.stops);
            }
            if (l.inbound.run == null) {
                l.inbound.run = new int[l.outbound.run.length];
                for (int i = 0; i < l.outbound.run.length; i++) {
                    l.inbound.run[i] = l.outbound.run[l.outbound.run.length - 1 - i];
                }
            }
            l.inbound.inbound = true;
            for (Route r : l.routes()) {
                r.off = new int[r.stops.size()];
                for (int i = 1; i < r.off.length; i++) {
                    r.off[i] = r.off[i - 1] + r.run[i - 1];
                }
                for (String id : r.stops) {
                    Stop s = n.stop(id);
                    if (!s.lines.contains(l)) {
                        s.lines.add(l);
                    }
                    if (!s.modes.contains(l.mode)) {
                        s.modes.add(l.mode);
                    }
                }
            }
        }
        return n;
    }

    ZoneId zone() {
        return ZoneId.of(timezone);
    }

    LocalDateTime now() {
        return LocalDateTime.now(zone());
    }

    Stop stop(String id) {
        return byId.get(id.toUpperCase());
    }

    /** A line by its id or its name, ignoring case (the app sends either). */
    Line line(String idOrName) {
        for (Line l : lines) {
            if (l.id.equalsIgnoreCase(idOrName) || l.name.equalsIgnoreCase(idOrName)) {
                return l;
            }
        }
        return null;
    }

    Stop first(Route r) {
        return stop(r.stops.get(0));
    }

    Stop last(Route r) {
        return stop(r.stops.get(r.stops.size() - 1));
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    static int dayIndex(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY ? 1 : d.getDayOfWeek() == DayOfWeek.SUNDAY ? 2 : 0;
    }

    /** Minutes between departures from the first stop at minute t of the day. */
    int every(Line l, int t, Day d) {
        int e = l.every.firstEntry().getValue();
        for (Map.Entry<String, Integer> b : l.every.entrySet()) {
            if (minutes(b.getKey()) <= t) {
                e = b.getValue();
            }
        }
        return Math.max(1, (int) Math.round(e * d.slow));
    }

    /** Departures from the first stop of the line on a schedule day, in minutes after midnight. */
    List<Integer> departures(Line l, int day) {
        Day d = days.get(day);
        int first = minutes(l.first);
        int last = minutes(l.last);
        if (last < first) {
            last += 1440;
        }
        List<Integer> out = new ArrayList<>();
        for (int t = first + d.late; t <= last; t += every(l, t, d)) {
            out.add(t);
        }
        return out;
    }

    /** Departures of the day before, the day and the day after, in minutes from the day's midnight. */
    List<Integer> trips(Line l, LocalDate date) {
        List<Integer> out = new ArrayList<>();
        for (int k = -1; k <= 1; k++) {
            for (int t : departures(l, dayIndex(date.plusDays(k)))) {
                out.add(t + 1440 * k);
            }
        }
        Collections.sort(out);
        return out;
    }

    static int[] zones(Stop s) {
        String[] p = s.zone.split("\\+");
        int[] z = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            z[i] = Integer.parseInt(p[i]);
        }
        return z;
    }

    String stopType(Stop s) {
        String m = s.modes.get(0);
        if (m.equals("bus")) {
            return "NaptanPublicBusCoachTram";
        }
        if (m.startsWith("river")) {
            return "NaptanFerryPort";
        }
        if (m.equals("national-rail") || m.equals("overground") || m.equals("tflrail")) {
            return "NaptanRailStation";
        }
        return "NaptanMetroStation";
    }

    /** For a bus stop: where the buses calling there go, e.g. "Stratford Bus Station or Liverpool Street Station". */
    String towards(Stop s) {
        if (s.letter == null) {
            return null;
        }
        List<String> to = new ArrayList<>();
        for (Line l : s.lines) {
            for (Route r : l.routes()) {
                int i = r.stops.indexOf(s.id);
                if (i >= 0 && i < r.stops.size() - 1 && !to.contains(last(r).name)) {
                    to.add(last(r).name);
                }
            }
        }
        return to.isEmpty() ? null : String.join(" or ", to);
    }

    static boolean during(String from, String to, LocalDateTime t) {
        return !t.isBefore(LocalDateTime.parse(from)) && !t.isAfter(LocalDateTime.parse(to));
    }

    List<Disruption> disruptions(Stop s, LocalDateTime now) {
        List<Disruption> out = new ArrayList<>();
        for (Disruption d : disruptions) {
            if (d.stop.equals(s.id) && during(d.from, d.to, now)) {
                out.add(d);
            }
        }
        return out;
    }

    /** The periods of a status that overlap [a, b]; a weekend status holds from Saturday to Sunday. */
    static List<LocalDateTime[]> periods(Status s, LocalDateTime a, LocalDateTime b) {
        LocalDateTime from = LocalDateTime.parse(s.from);
        LocalDateTime to = LocalDateTime.parse(s.to);
        List<LocalDateTime[]> all = new ArrayList<>();
        if (!s.weekends) {
            all.add(new LocalDateTime[]{from, to});
        } else {
            LocalDate sat = (a.isAfter(from) ? a.minusDays(1) : from).toLocalDate();
            while (sat.getDayOfWeek() != DayOfWeek.SATURDAY) {
                sat = sat.plusDays(1);
            }
            for (; !sat.atStartOfDay().isAfter(b) && !sat.atStartOfDay().isAfter(to); sat = sat.plusWeeks(1)) {
                LocalDateTime p0 = sat.atStartOfDay();
                LocalDateTime p1 = sat.plusDays(1).atTime(23, 59, 59);
                all.add(new LocalDateTime[]{p0.isBefore(from) ? from : p0, p1.isAfter(to) ? to : p1});
            }
        }
        List<LocalDateTime[]> out = new ArrayList<>();
        for (LocalDateTime[] p : all) {
            if (!p[0].isAfter(b) && !p[1].isBefore(a)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Metres between two points (equirectangular, fine at city scale). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }
}
