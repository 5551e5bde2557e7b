package com.app.london.model;

import java.io.Serializable;
import java.util.List;

/**
 * One route of a timetable: its station intervals and schedules.
 */
public class Routes implements Serializable {

    private List<StationIntervals> stationIntervals;
    private List<Schedules> schedules;

    public List<StationIntervals> getStationIntervals() {
        return stationIntervals;
    }

    public List<Schedules> getSchedules() {
        return schedules;
    }
}
