/*
 * Maps server container id strings to enum constants. A static SparseArray built at class load
 * keys each constant by the identity hash of its interned server id, and parse looks a string up
 * the same way.
 */
package com.app.london.model;

import android.util.SparseArray;

/**
 * Enumeration mapping between server container ids and client ids.
 */
public enum ContainerIds {
    UNKNOWN(null),
    HOME("london_transit"),
    RAIL_AND_TUBMAP("rail_tube_maps"),
    TIMETABLE_SCHEDULE("timetable_schedule"),
    TRAVEL_GUIDE("travel_guide"),
    MY_FAOVRITE("my_favorite"),
    SERVICE_STATUS("service_status"),
    ALERTS("alert"),
    TRIP_PLANER("trip_planer"),
    FARE_PRICE_FINDER("fare_price_finder"),
    SETTINGS("settings");

    private final String mServerId;

    ContainerIds(final String serverId) {
        mServerId = serverId;
    }

    public String getServerId() {
        return mServerId;
    }

    @Override
    public String toString() {
        return mServerId != null ? mServerId : super.toString();
    }

    private static final SparseArray<ContainerIds> sContainerIdsMap;

    static {
        final ContainerIds[] containerKeys = ContainerIds.values();
        final int length = containerKeys.length;
        sContainerIdsMap = new SparseArray<ContainerIds>(length);
        for (int i = 0; i < length; ++i) {
            final ContainerIds key = containerKeys[i];
            final String serverId = key.getServerId();
            // UNKNOWN has no server id and is left out, so parse reaches it only through the
            // fallback.
            if (serverId != null) {
                sContainerIdsMap.append(System.identityHashCode(serverId.intern()), key);
            }
        }
    }

    /**
     * Interning gives equal strings one shared instance, so parse("alert") finds ALERTS; "HOME"
     * misses the map but matches valueOf, and other strings give UNKNOWN. A null argument throws
     * NullPointerException at intern.
     */
    public static final ContainerIds parse(final String serverId) {
        ContainerIds value = sContainerIdsMap.get(System.identityHashCode(serverId.intern()));
        if (value == null) {
            try {
                value = ContainerIds.valueOf(serverId);
            } catch (IllegalArgumentException e) {
                value = UNKNOWN;
            }
        }
        return value;
    }
}
