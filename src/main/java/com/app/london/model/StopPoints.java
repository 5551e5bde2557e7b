/*
 * Describes one stop point with its identifiers, position, modes, serving lines and line
 * groupings. Gson fills it through the annotated keys, or the app fills it by hand through
 * setters. Setters exist only for id, name, stop letter, coordinates, icsId, modes and lines;
 * every other field comes only from parsing.
 */
package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A stop point, parsed from the TfL answers or filled from the local stops database. lines
 * starts empty, as BusStopRouteArrivalFragment copies it without a null check.
 */
public class StopPoints implements IModel, Serializable {

    private String id;
    private String name;
    private String commonName;
    private String naptanId;
    private String stationNaptan;
    private String stopLetter;
    private String towards;
    /**
     * lat and lon are primitive doubles, so an unset position reads as 0.0 rather than null.
     */
    private double lat;
    private double lon;
    private String icsId;
    private boolean hasDisruption;
    /**
     * Bound to key "modes".
     */
    @SerializedName("modes")
    private String[] mode;
    /**
     * setLines can replace this list with any other list, including null, so the empty starting
     * value holds only until that setter is called.
     */
    private ArrayList<Lines> lines = new ArrayList<>();
    /**
     * Bound to key "lineModeGroups".
     */
    @SerializedName("lineModeGroups")
    private List<LineModeGroups> lineModeGroupses;
    /**
     * Bound to key "lineGroup".
     */
    @SerializedName("lineGroup")
    private List<LineGroup> lineGroups;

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

    public String getCommonName() {
        return commonName;
    }

    public String getNaptanId() {
        return naptanId;
    }

    public String getStationNaptan() {
        return stationNaptan;
    }

    public String getStopLetter() {
        return stopLetter;
    }

    public void setStopLetter(String stopLetter) {
        this.stopLetter = stopLetter;
    }

    public String getTowards() {
        return towards;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getIcsId() {
        return icsId;
    }

    public void setIcsId(String icsId) {
        this.icsId = icsId;
    }

    /**
     * Only parsing sets this flag, and it is false when the key is absent.
     */
    public boolean isHasDisruption() {
        return hasDisruption;
    }

    /**
     * Returns the array itself, so writing into it changes this stop's modes.
     */
    public String[] getMode() {
        return mode;
    }

    public void setMode(String[] mode) {
        this.mode = mode;
    }

    public ArrayList<Lines> getLines() {
        return lines;
    }

    public void setLines(ArrayList<Lines> lines) {
        this.lines = lines;
    }

    /**
     * Null when the JSON has no "lineModeGroups" key, unlike lines, which starts empty.
     */
    public List<LineModeGroups> getLineModeGroupses() {
        return lineModeGroupses;
    }

    public List<LineGroup> getLineGroups() {
        return lineGroups;
    }
}
