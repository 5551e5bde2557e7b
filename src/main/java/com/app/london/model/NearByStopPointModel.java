/*
 * Serializable holder for a list of StopPoints, starting as an empty ArrayList that the setter can
 * replace whole.
 */
package com.app.london.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearByStopPointModel implements IModel, Serializable {

    private List<StopPoints> stopPointses = new ArrayList<>();

    public List<StopPoints> getStopPointses() {
        return stopPointses;
    }

    public void setStopPointses(List<StopPoints> stopPointses) {
        this.stopPointses = stopPointses;
    }

}
