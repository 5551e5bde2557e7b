/*
 * Holds one route section of a line: its name, origin, destination and direction.
 * LondonTransitModeDetail keeps these in the list bound to the "routeSections" key. Each field is
 * a string that stays null when missing from the JSON and can also be set by the app.
 */
package com.app.london.model;

import java.io.Serializable;

/**
 * A route section of a line.
 */
public class LondonTransitRouteSections implements IModel, Serializable {

    private String name;
    private String originationName;
    private String destinationName;
    private String direction;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginationName() {
        return originationName;
    }

    public void setOriginationName(String originationName) {
        this.originationName = originationName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
