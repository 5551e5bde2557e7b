/*
 * Pairs a stop id with an int time to arrival; only the stop id has a public setter.
 */
package com.app.london.model;

public class Intervals {

    private String stopId;
    private int timeToArrival;

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public int getTimeToArrival() {
        return timeToArrival;
    }

    private void setTimeToArrival(int timeToArrival) {
        this.timeToArrival = timeToArrival;
    }

}
