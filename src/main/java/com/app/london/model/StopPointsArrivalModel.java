/*
 * Serializable holder for a list of StopPointArrival entries; it starts as an empty ArrayList and
 * the setter replaces it whole.
 */
package com.app.london.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StopPointsArrivalModel implements IModel, Serializable {

    private List<StopPointArrival> stopPointArrivals = new ArrayList<>();

    public List<StopPointArrival> getStopPointArrivals() {
        return stopPointArrivals;
    }

    public void setStopPointArrivals(List<StopPointArrival> stopPointArrivals) {
        this.stopPointArrivals = stopPointArrivals;
    }

}
