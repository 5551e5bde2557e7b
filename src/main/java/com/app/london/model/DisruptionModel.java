package com.app.london.model;

import java.io.Serializable;
import java.util.List;

/**
 * The disruptions of a stop; the JSON is a bare array, so the service sets the list.
 */
public class DisruptionModel implements IModel, Serializable {

    private List<Disruption> disruptions;

    public List<Disruption> getDisruptions() {
        return disruptions;
    }

    public void setDisruptions(List<Disruption> disruptions) {
        this.disruptions = disruptions;
    }
}
