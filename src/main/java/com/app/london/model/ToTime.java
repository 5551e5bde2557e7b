package com.app.london.model;

import java.io.Serializable;

/**
 * End time of a timetable period.
 */
public class ToTime implements Serializable {

    private String hour;
    private String minute;

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }
}
