/*
 * Accepts two response shapes for stop points and turns both into one NearByStopPointModel list.
 * The first non-blank character picks the parser: a bare array is read directly, and otherwise the
 * "stopPoints" member of an object is read.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.NearByStopPointModel;
import com.app.london.model.StopPoints;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Op 112: stop points as a NearByStopPointModel, from either a JSON array (/Line/{id}/StopPoints)
 * or an object whose "stopPoints" holds the array (the nearby search /StopPoint?swLat=...).
 */
public class NearbyStopPointsWebService extends BaseWebService<NearByStopPointModel> {

    public NearbyStopPointsWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        Gson gson = new Gson();
        StopPoints[] items;
        // trim lets leading whitespace through to the check. For example, "  [{...}]" takes this
        // branch, while "{"stopPoints":[...]}" takes the other.
        if (jsonString.trim().startsWith("[")) {
            items = gson.fromJson(jsonString, StopPoints[].class);
        } else {
            // Parsing to a tree first lets Gson bind just the "stopPoints" member. If that member
            // is absent, Gson gets null and returns null, and Arrays.asList below then throws.
            items = gson.fromJson(JsonParser.parseString(jsonString).getAsJsonObject().get("stopPoints"), StopPoints[].class);
        }
        NearByStopPointModel model = new NearByStopPointModel();
        model.setStopPointses(new ArrayList<>(Arrays.asList(items)));
        return model;
    }
}
