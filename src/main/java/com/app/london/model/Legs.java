/*
 * Holds one leg of a planner journey: the values Gson parses plus flags the app sets itself.
 * Journeys exposes a list of these legs as its children, so an expandable list shows one row per
 * leg. Parsed and app-set values live on the same object, and setters let the app fill or override
 * times, points, mode and route options. No field is checked, and each reference field stays null
 * when its key is absent from the JSON.
 */
package com.app.london.model;

import java.io.Serializable;
import java.util.List;

/**
 * One leg of a journey. fromStation, toStation, fromToPoint and last are set by the app on the
 * start and end legs it adds.
 */
public class Legs implements IModel, Serializable {

    private String duration;
    private String departureTime;
    private String arrivalTime;
    private Instruction instruction;
    private Mode mode;
    private Path path;
    /**
     * Both ends of the leg use the ArrivalPoint type, so one parsed shape serves departure and
     * arrival alike.
     */
    private ArrivalPoint departurePoint;
    private ArrivalPoint arrivalPoint;
    /**
     * Null when the JSON has no route options. The getter returns this same list, so edits through
     * it change the leg.
     */
    private List<RouteOption> routeOptions;
    private String fromStation;
    private String toStation;
    /**
     * As primitives, both flags default to false, so a parsed leg is neither a from/to point nor
     * the last leg until the app sets them.
     */
    private boolean fromToPoint;
    private boolean last;

    public String getDuration() {
        return duration;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    /**
     * Replaces the parsed time with no check against arrivalTime or duration.
     */
    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public Instruction getInstruction() {
        return instruction;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Path getPath() {
        return path;
    }

    public ArrivalPoint getDeparturePoint() {
        return departurePoint;
    }

    public void setDeparturePoint(ArrivalPoint departurePoint) {
        this.departurePoint = departurePoint;
    }

    public ArrivalPoint getArrivalPoint() {
        return arrivalPoint;
    }

    public void setArrivalPoint(ArrivalPoint arrivalPoint) {
        this.arrivalPoint = arrivalPoint;
    }

    public List<RouteOption> getRouteOptions() {
        return routeOptions;
    }

    public void setRouteOptions(List<RouteOption> routeOptions) {
        this.routeOptions = routeOptions;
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

    public boolean isFromToPoint() {
        return fromToPoint;
    }

    public void setFromToPoint(boolean fromToPoint) {
        this.fromToPoint = fromToPoint;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
