/*
 * Serializable holder for a list of LondonTransitModeDetail entries, initialised to an empty
 * ArrayList so reading it before any setter call returns an empty list rather than null.
 */
package com.app.london.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LondonTransitModeDetailList implements IModel, Serializable {

    private List<LondonTransitModeDetail> londonTransitModeDetails = new ArrayList<>();

    public List<LondonTransitModeDetail> getLondonTransitModeDetails() {
        return londonTransitModeDetails;
    }

    public void setLondonTransitModeDetails(List<LondonTransitModeDetail> londonTransitModeDetails) {
        this.londonTransitModeDetails = londonTransitModeDetails;
    }
}
