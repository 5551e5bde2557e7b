/*
 * Maps a journey results JSON object onto TripPlanner with Gson and returns it.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.TripPlanner;
import com.google.gson.Gson;

/**
 * Op 110: the journey results object of /journey/journeyresults/{from}/to/{to} as a TripPlanner.
 */
public class TripPlannerWebService extends BaseWebService<TripPlanner> {

    public TripPlannerWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        // Fields are bound by name; unmatched JSON members are dropped, and an empty body yields
        // null.
        return new Gson().fromJson(jsonString, TripPlanner.class);
    }
}
