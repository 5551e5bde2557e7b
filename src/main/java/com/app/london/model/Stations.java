package com.app.london.model;

import java.io.Serializable;
import java.util.List;

/**
 * A station of a timetable response with its modes.
 */
public class Stations implements Serializable {

    private String stationId;
    private List<String> modes;

    public String getStationId() {
        return stationId;
    }

    public List<String> getModes() {
        return modes;
    }
}
