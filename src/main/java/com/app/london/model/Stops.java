/*
 * One stop of a timetable response, read-only: its id, name, stop letter and the id of the station
 * it belongs to, which Stations entries carry as stationId.
 */
package com.app.london.model;

import java.io.Serializable;

/**
 * A stop of a timetable response.
 */
public class Stops implements Serializable {

    private String id;
    private String name;
    private String stationId;
    private String stopLetter;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStopLetter() {
        return stopLetter;
    }
}
