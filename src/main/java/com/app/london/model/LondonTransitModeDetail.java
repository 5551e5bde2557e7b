/*
 * Holds one line of a transport mode as parsed JSON: its identity, mode name, route sections and
 * current statuses. Both lists stay null when their keys are absent. Only the status list lacks a
 * setter, so it is filled only by parsing.
 */
package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A line of a mode with its route sections and statuses.
 */
public class LondonTransitModeDetail implements IModel, Serializable {

    private String id;
    private String name;
    private String modeName;
    /**
     * Bound to key "routeSections".
     */
    @SerializedName("routeSections")
    private ArrayList<LondonTransitRouteSections> londonTransitRouteSectionses;
    private ArrayList<LineStatuses> lineStatuses;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    /**
     * Returns the stored list itself, so callers that add or remove sections change this object.
     */
    public ArrayList<LondonTransitRouteSections> getLondonTransitRouteSectionses() {
        return londonTransitRouteSectionses;
    }

    public void setLondonTransitRouteSectionses(ArrayList<LondonTransitRouteSections> londonTransitRouteSectionses) {
        this.londonTransitRouteSectionses = londonTransitRouteSectionses;
    }

    public ArrayList<LineStatuses> getLineStatuses() {
        return lineStatuses;
    }
}
