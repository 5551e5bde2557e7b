package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A match of the stop search ("matches") or the line search ("searchMatches"), or a place the
 * app builds. lat and lon are 0.0 until set, as callers test them with equals(0.0). routeId,
 * direction, destination, fromStation, toStation and vehicleDestinationText are copied in by
 * the app from a LineRouteSectionSearch.
 */
public class SearchMatches implements IModel, Serializable {

    private String id;
    private String name;
    private String icsId;
    private Double lat = 0.0;
    private Double lon = 0.0;
    private String lineId;
    private String lineName;
    /**
     * Bound to key "lineRouteSection". It is null when absent.
     */
    @SerializedName("lineRouteSection")
    private ArrayList<LineRouteSectionSearch> lineRouteSectionSearches;
    private int routeId;
    private String direction;
    private String destination;
    private String fromStation;
    private String toStation;
    private String vehicleDestinationText;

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

    public String getIcsId() {
        return icsId;
    }

    public void setIcsId(String icsId) {
        this.icsId = icsId;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public ArrayList<LineRouteSectionSearch> getLineRouteSectionSearches() {
        return lineRouteSectionSearches;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public String getVehicleDestinationText() {
        return vehicleDestinationText;
    }

    public void setVehicleDestinationText(String vehicleDestinationText) {
        this.vehicleDestinationText = vehicleDestinationText;
    }
}
