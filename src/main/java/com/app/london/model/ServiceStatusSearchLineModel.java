package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceStatusSearchLineModel implements IModel, Serializable {

    /**
     * Bound to key "searchMatches", though the accessors are named for line statuses. It is null
     * when absent.
     */
    @SerializedName("searchMatches")
    private ArrayList<SearchMatches> matches;

    /** The search text this reply answers. */
    @SerializedName("input")
    private String input;

    public String getInput() {
        return input;
    }

    public ArrayList<SearchMatches> getLineStatuses() {
        return matches;
    }

    public void setLineStatuses(ArrayList<SearchMatches> matches) {
        this.matches = matches;
    }

}
