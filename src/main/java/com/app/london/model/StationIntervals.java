package com.app.london.model;

import java.io.Serializable;
import java.util.List;

/**
 * Times to arrival at each stop for one interval id.
 */
public class StationIntervals implements Serializable {

    private String id;
    private List<Intervals> intervals;

    public String getId() {
        return id;
    }

    public List<Intervals> getIntervals() {
        return intervals;
    }
}
