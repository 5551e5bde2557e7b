package com.app.london.model;

import java.io.Serializable;

/**
 * Start time of a timetable period.
 */
public class FromTime implements Serializable {

    private String hour;
    private String minute;

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }
}
