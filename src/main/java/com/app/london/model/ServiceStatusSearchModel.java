package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stop search result. Bound to key "matches", though the getter is named for line statuses as in
 * ServiceStatusSearchLineModel. It is null when absent.
 */
public class ServiceStatusSearchModel implements IModel, Serializable {

    @SerializedName("matches")
    private ArrayList<SearchMatches> matches;

    /** The term the stops were searched for. */
    @SerializedName("query")
    private String query;

    public ArrayList<SearchMatches> getLineStatuses() {
        return matches;
    }

    public String getQuery() {
        return query;
    }
}
