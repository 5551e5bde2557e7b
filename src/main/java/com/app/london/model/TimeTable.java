package com.app.london.model;

import java.io.Serializable;
import java.util.List;

/**
 * The "timetable" object of a timetable response.
 */
public class TimeTable implements Serializable {

    private List<Routes> routes;

    public List<Routes> getRoutes() {
        return routes;
    }
}
