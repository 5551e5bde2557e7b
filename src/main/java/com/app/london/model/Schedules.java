package com.app.london.model;

import java.io.Serializable;
import java.util.List;

/**
 * A timetable schedule, e.g. "Monday - Friday", with its departures and frequency periods.
 */
public class Schedules implements Serializable {

    private String name;
    private List<KnownJourneys> knownJourneys;
    private List<Periods> periods;

    public String getName() {
        return name;
    }

    public List<KnownJourneys> getKnownJourneys() {
        return knownJourneys;
    }

    public List<Periods> getPeriods() {
        return periods;
    }
}
