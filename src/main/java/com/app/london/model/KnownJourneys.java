package com.app.london.model;

import java.io.Serializable;

/**
 * A departure of a schedule. intervalId is a number in the JSON but is read as a String, as it is
 * compared with StationIntervals.getId().
 */
public class KnownJourneys implements Serializable {

    private String hour;
    private String minute;
    private String intervalId;

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getIntervalId() {
        return intervalId;
    }
}
