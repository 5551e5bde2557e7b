/*
 * Serializable fare row giving the from and to stations, a route description and the tickets
 * available on it. The three strings have getters only, while the ticket list also has a setter.
 */
package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FareFinderRows implements IModel, Serializable{

    private String fromStation;
    private String toStation;
    private String routeDescription;

    public String getFromStation() {
        return fromStation;
    }

    public String getToStation() {
        return toStation;
    }

    public String getRouteDescription() {
        return routeDescription;
    }



    /**
     * Gson fills this from the JSON ticketsAvailable array; it starts empty, not null.
     */
    @SerializedName("ticketsAvailable")
    private List<FareFinderTicketsAvailableModel> fareFinderTicketsAvailableModels=new ArrayList<>();

    public List<FareFinderTicketsAvailableModel> getFareFinderTicketsAvailableModels() {
        return fareFinderTicketsAvailableModels;
    }

    public void setFareFinderTicketsAvailableModels(List<FareFinderTicketsAvailableModel> fareFinderTicketsAvailableModels) {
        this.fareFinderTicketsAvailableModels = fareFinderTicketsAvailableModels;
    }
}
