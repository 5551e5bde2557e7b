/*
 * Stand-in for the TfL Unified API journey planner (/journey/journeyresults): earliest arrival
 * over the stand-in network's timetables, with walks to, from and between stops.
 */
package stubs.tfl;

import java.time.LocalDate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

class Planner {

    /** A ride on one line between two stops, or a walk (line null) between stops or points. */
    static class Leg {
        Network.Line line;
        Network.Route route;
        int i, j, dep, arr;
        Network.Stop a, b;
        double[] pa, pb;
    }

    /** Where a journey starts or ends: a point, or stops, each with the minutes to walk to it. */
    static class End {
        double[] point;
        String name;
        Map<Network.Stop, Integer> walk = new LinkedHashMap<>();
    }

    private final Network n;
    private final Set<String> modes;
    private final LocalDate date;
    private final Map<Network.Line, List<Integer>> trips = new HashMap<>();

    Planner(Network n, Set<String> modes, LocalDate date) {
        this.n = n;
        this.modes = modes;
        this.date = date;
    }

    /** An icsId, a stop id or "lat,lon"; null when nothing matches. */
    static End resolve(Network n, String s) {
        End e = new End();
        e.name = s;
        if (s.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) {
            String[] p = s.split(",");
            e.point = new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
            for (Network.Stop st : n.stops) {
                double d = Network.distance(e.point[0], e.point[1], st.lat, st.lon);
                if (d <= 1000) {
                    e.walk.put(st, walkMinutes(d));
                }
            }
        } else {
            for (Network.Stop st : n.stops) {
                if (st.id.equalsIgnoreCase(s) || s.equals(st.ics)) {
                    e.walk.put(st, 0);
                    e.name = st.name;
                }
            }
        }
        return e.walk.isEmpty() ? null : e;
    }

    static int walkMinutes(double metres) {
        return Math.max(1, (int) Math.ceil(metres / 80));
    }

    /** Up to three journeys leaving at or after t, or the three latest arriving by t. */
    List<List<Leg>> journeys(End from, End to, int t, boolean arriving) {
        List<List<Leg>> out = new ArrayList<>();
        int start = arriving ? t - 240 : t;
        for (int k = 0; k < 200 && (arriving || out.size() < 3); k++) {
            List<Leg> j = plan(from, to, start);
            if (j == null || (arriving && j.get(j.size() - 1).arr > t)) {
                break;
            }
            if (arriving && !out.isEmpty() && out.get(out.size() - 1).get(out.get(out.size() - 1).size() - 1).arr
                    == j.get(j.size() - 1).arr) {
                out.remove(out.size() - 1);
            }
            out.add(j);
            start = j.get(0).dep + 1;
        }
        return arriving && out.size() > 3 ? out.subList(out.size() - 3, out.size()) : out;
    }

    private List<Integer> trips(Network.Line l) {
        if (!trips.containsKey(l)) {
            trips.put(l, n.trips(l, date));
        }
        return trips.get(l);
    }

    /** The earliest arrival leaving at or after t0, as legs; null when there is none. */
    List<Leg> plan(End from, End to, int t0) {
        // Routes come from the timetables alone, so line statuses and stop disruptions in the
        // network never close a line or stop for the search; the real planner takes current
        // disruptions into account when it chooses routes.
        Map<Network.Stop, Integer> best = new HashMap<>();
        Map<Network.Stop, Leg> pred = new HashMap<>();
        PriorityQueue<Map.Entry<Network.Stop, Integer>> queue = new PriorityQueue<>(
                new Comparator<Map.Entry<Network.Stop, Integer>>() {
                    @Override
                    public int compare(Map.Entry<Network.Stop, Integer> x, Map.Entry<Network.Stop, Integer> y) {
                        return x.getValue() - y.getValue();
                    }
                });
        for (Map.Entry<Network.Stop, Integer> e : from.walk.entrySet()) {
            Leg w = null;
            if (from.point != null) {
                w = walk(null, from.point, e.getKey(), null, t0, t0 + e.getValue());
            }
            best.put(e.getKey(), t0 + e.getValue());
            pred.put(e.getKey(), w);
            queue.add(new AbstractMap.SimpleEntry<>(e.getKey(), t0 + e.getValue()));
        }
        Set<Network.Stop> done = new HashSet<>();
        while (!queue.isEmpty()) {
            Network.Stop u = queue.poll().getKey();
            if (!done.add(u)) {
                continue;
            }
            int time = best.get(u);
            Leg p = pred.get(u);
            for (Network.Line l : u.lines) {
                if (modes != null && !modes.contains(l.mode)) {
                    continue;
                }
                for (Network.Route r : l.routes()) {
                    int i = r.stops.indexOf(u.id);
                    if (i < 0 || i == r.stops.size() - 1) {
                        continue;
                    }
                    int need = time + (p != null && p.line != null && p.route != r ? n.change : 0);
                    Integer d = null;
                    for (int dep : trips(l)) {
                        if (dep + r.off[i] >= need) {
                            d = dep;
                            break;
                        }
                    }
                    if (d == null) {
                        continue;
                    }
                    for (int j = i + 1; j < r.stops.size(); j++) {
                        Leg ride = new Leg();
                        ride.line = l;
                        ride.route = r;
                        ride.i = i;
                        ride.j = j;
                        ride.a = u;
                        ride.b = n.stop(r.stops.get(j));
                        ride.dep = d + r.off[i];
                        ride.arr = d + r.off[j];
                        relax(best, pred, queue, ride);
                    }
                }
            }
            if (p == null || p.line != null) {
                for (Network.Stop v : n.stops) {
                    double d = Network.distance(u.lat, u.lon, v.lat, v.lon);
                    if (v != u && (d <= 400 || (u.ics.equals(v.ics) && d <= 800))) {
                        relax(best, pred, queue, walk(u, null, v, null, time, time + walkMinutes(d)));
                    }
                }
            }
        }
        Network.Stop end = null;
        int arrive = Integer.MAX_VALUE;
        for (Map.Entry<Network.Stop, Integer> e : to.walk.entrySet()) {
            Integer b = best.get(e.getKey());
            if (b != null && b + e.getValue() < arrive) {
                arrive = b + e.getValue();
                end = e.getKey();
            }
        }
        if (end == null) {
            return null;
        }
        List<Leg> legs = new ArrayList<>();
        if (to.point != null) {
            legs.add(walk(end, null, null, to.point, best.get(end), arrive));
        }
        for (Leg l = pred.get(end); l != null; l = l.a == null ? null : pred.get(l.a)) {
            legs.add(l);
        }
        Collections.reverse(legs);
        if (legs.isEmpty()) {
            return null;
        }
        // A first walk ends when the first ride leaves, not before.
        if (legs.size() > 1 && legs.get(0).line == null && legs.get(1).line != null) {
            Leg w = legs.get(0);
            w.dep += legs.get(1).dep - w.arr;
            w.arr = legs.get(1).dep;
        }
        return legs;
    }

    private static void relax(Map<Network.Stop, Integer> best, Map<Network.Stop, Leg> pred,
                              PriorityQueue<Map.Entry<Network.Stop, Integer>> queue, Leg leg) {
        Integer b = best.get(leg.b);
        if (b == null || leg.arr < b) {
            best.put(leg.b, leg.arr);
            pred.put(leg.b, leg);
            queue.add(new AbstractMap.SimpleEntry<>(leg.b, leg.arr));
        }
    }

    private static Leg walk(Network.Stop a, double[] pa, Network.Stop b, double[] pb, int dep, int arr) {
        Leg w = new Leg();
        w.a = a;
        w.pa = a != null ? new double[]{a.lat, a.lon} : pa;
        w.b = b;
        w.pb = b != null ? new double[]{b.lat, b.lon} : pb;
        w.dep = dep;
        w.arr = arr;
        return w;
    }
}
