/*
 * Gson binds the JSON keys stopPoints and lineString to the two fields; neither has a default, so
 * each is null when its key is missing.
 */
package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model class for a path of stop points and its line string.
 */
public class Path implements IModel, Serializable {

    @SerializedName("stopPoints")
    private ArrayList<StopPoints> stopPointses;
    /**
     * Public, so code may change it directly as well as through setTlineString.
     */
    @SerializedName("lineString")
    public String tlineString;

    public ArrayList<StopPoints> getStopPointses() {
        return stopPointses;
    }

    public String getTlineString() {
        return tlineString;
    }

    public void setTlineString(String tlineString) {
        this.tlineString = tlineString;
    }

    public void setStopPointses(ArrayList<StopPoints> stopPointses) {
        this.stopPointses = stopPointses;
    }
}
