package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Timetable of a line from a stop: its stops, stations and the timetable routes.
 */
public class TimeTable_Station implements IModel, Serializable {

    private List<Stops> stops;
    private List<Stations> stations;
    /**
     * Bound to key "timetable".
     */
    @SerializedName("timetable")
    private TimeTable timeTable;

    public List<Stops> getStops() {
        return stops;
    }

    public List<Stations> getStations() {
        return stations;
    }

    public TimeTable getTimeTable() {
        return timeTable;
    }
}
