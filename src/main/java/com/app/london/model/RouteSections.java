package com.app.london.model;

import java.io.Serializable;

/**
 * A route section of a bus route; originator is the naptan id of its first stop.
 */
public class RouteSections implements Serializable {

    private String originator;
    private String originationName;
    private String destinationName;

    public String getOriginator() {
        return originator;
    }

    public String getOriginationName() {
        return originationName;
    }

    public String getDestinationName() {
        return destinationName;
    }
}
