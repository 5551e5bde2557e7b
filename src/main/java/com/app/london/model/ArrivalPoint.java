package com.app.london.model;

import java.io.Serializable;

/**
 * A leg's departure or arrival point of the journey planner.
 */
public class ArrivalPoint implements IModel, Serializable {

    private String commonName;
    private String naptanId;

    public String getCommonName() {
        return commonName;
    }

    public String getNaptanId() {
        return naptanId;
    }
}
