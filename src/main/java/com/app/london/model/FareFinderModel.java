/*
 * Serializable fare result holding the list of FareFinderRows; Gson binds the JSON key "rows" to
 * it, and it starts as an empty ArrayList until replaced.
 */
package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FareFinderModel implements IModel, Serializable{

    @SerializedName("rows")
    private List<FareFinderRows> fareFinderRowses= new ArrayList<>();

    public List<FareFinderRows> getFareFinderRowses() {
        return fareFinderRowses;
    }

    public void setFareFinderRowses(List<FareFinderRows> fareFinderRowses) {
        this.fareFinderRowses = fareFinderRowses;
    }
}
