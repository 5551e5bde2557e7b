/*
 * Holds one route section of a line-search match as read-only values from the JSON. SearchMatches
 * has setters for these same six fields.
 */
package com.app.london.model;

import java.io.Serializable;

/**
 * A route section of a line search match.
 */
public class LineRouteSectionSearch implements Serializable {

    /**
     * A primitive int, so it reads 0 when the key is absent.
     */
    private int routeId;
    private String direction;
    private String destination;
    private String fromStation;
    private String toStation;
    private String vehicleDestinationText;

    public int getRouteId() {
        return routeId;
    }

    public String getDirection() {
        return direction;
    }

    public String getDestination() {
        return destination;
    }

    public String getFromStation() {
        return fromStation;
    }

    public String getToStation() {
        return toStation;
    }

    public String getVehicleDestinationText() {
        return vehicleDestinationText;
    }
}
