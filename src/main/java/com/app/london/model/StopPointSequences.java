package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The ordered stops of a line in one direction.
 */
public class StopPointSequences implements IModel, Serializable {

    private String lineId;
    private String lineName;
    /**
     * Bound to key "stopPoint".
     */
    @SerializedName("stopPoint")
    private List<StopPoints> stopPointses;

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public List<StopPoints> getStopPointses() {
        return stopPointses;
    }
}
