/*
 * One live arrival prediction at a stop, parsed from JSON and read-only, since it has getters but
 * no setters.
 */
package com.app.london.model;

import java.io.Serializable;

/**
 * A predicted arrival at a stop; timeToStation is in seconds.
 */
public class StopPointArrival implements IModel, Serializable {

    private String stationName;
    private String vehicleId;
    private String lineName;
    /**
     * A primitive int, so a missing key reads as 0 seconds, the same as a vehicle due now. For
     * example, 125 means 2 minutes 5 seconds.
     */
    private int timeToStation;
    private String destinationName;
    private String currentLocation;
    private String platformName;

    public String getStationName() {
        return stationName;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getLineName() {
        return lineName;
    }

    public int getTimeToStation() {
        return timeToStation;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public String getPlatformName() {
        return platformName;
    }
}
