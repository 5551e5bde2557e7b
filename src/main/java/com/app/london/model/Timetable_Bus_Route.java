/*
 * A named bus route with its route sections in the order the JSON gives them. It is read-only, and
 * routeSections is null when absent.
 */
package com.app.london.model;

import java.io.Serializable;
import java.util.List;

/**
 * A bus route with its route sections.
 */
public class Timetable_Bus_Route implements IModel, Serializable {

    private String name;
    private List<RouteSections> routeSections;

    public String getName() {
        return name;
    }

    public List<RouteSections> getRouteSections() {
        return routeSections;
    }
}
