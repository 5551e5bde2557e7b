/*
 * Gson binds the JSON journeys array to one Journeys list, which begins as an empty ArrayList;
 * getJourneyses and setJourneys read and replace it.
 */
package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class for trip planner.
 */
public class TripPlanner implements IModel, Serializable {

    @SerializedName("journeys")
    private List<Journeys> journeys= new ArrayList<>();

    public List<Journeys> getJourneyses() {
        return journeys;
    }

    public void setJourneys(List<Journeys> journeys) {
        this.journeys = journeys;
    }

}
