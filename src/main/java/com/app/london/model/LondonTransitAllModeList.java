/*
 * Serializable holder for a list of LondonTransitMode entries; the list starts as an empty
 * ArrayList, so callers get a non-null list until the setter replaces it.
 */
package com.app.london.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class for London Transit All mode List.
 */
public class LondonTransitAllModeList implements  IModel, Serializable {

    private List<LondonTransitMode> londonTransitModes = new ArrayList<>();

    public void setLondonTransitModes(List<LondonTransitMode> londonTransitModes) {
        this.londonTransitModes = londonTransitModes;
    }

    public List<LondonTransitMode> getLondonTransitModes() {
        return londonTransitModes;
    }
}
