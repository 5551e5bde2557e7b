package com.app.london.model;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One journey of the trip planner. getLegses and getChildList return the same list, so the
 * start and end legs the app inserts through getChildList are seen through getLegses.
 */
public class Journeys implements IModel, Serializable, Parent<Legs> {

    private String startDateTime;
    private String arrivalDateTime;
    private String duration;
    /**
     * Bound to key "legs".
     */
    @SerializedName("legs")
    private List<Legs> legses = new ArrayList<>();
    private String fromStation;
    private String toStation;

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getArrivalDateTime() {
        return arrivalDateTime;
    }

    public String getDuration() {
        return duration;
    }

    public List<Legs> getLegses() {
        return legses;
    }

    @Override
    public List<Legs> getChildList() {
        return legses;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public String getFromStation() {
        return fromStation;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public String getToStation() {
        return toStation;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }
}
