/*
 * Serializable holder for the StopPointSequences list that Gson binds from the JSON key
 * stopPointSequences; it begins as an empty ArrayList, so an absent key leaves it empty.
 */
package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StopPointsMode implements IModel,Serializable {

    @SerializedName("stopPointSequences")
    private List<StopPointSequences> stopPointSequences= new ArrayList<>();

    public List<StopPointSequences> getStopPointSequences() {
        return stopPointSequences;
    }

    public void setStopPointSequences(List<StopPointSequences> stopPointSequences) {
        this.stopPointSequences = stopPointSequences;
    }

}
