/*
 * Parses a JSON array of arrivals with Gson and returns them inside a new StopPointsArrivalModel.
 * The same parsing serves every arrivals URL the caller passes, because each one answers with an
 * array of the same element shape.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.StopPointArrival;
import com.app.london.model.StopPointsArrivalModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Ops 106 and 108 (the caller sets which): a JSON array of arrivals (/Line/{ids}/Arrivals/{stop},
 * /Line/{id}/Arrivals, /StopPoint/{id}/Arrivals), wrapped in a StopPointsArrivalModel.
 */
public class StopPointsArrivalWebService extends BaseWebService<StopPointsArrivalModel> {

    public StopPointsArrivalWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        // The elements keep the server's order; nothing here sorts them by expected time.
        StopPointArrival[] items = new Gson().fromJson(jsonString, StopPointArrival[].class);
        StopPointsArrivalModel model = new StopPointsArrivalModel();
        // The ArrayList copy gives the model a list it can modify. An empty body makes Gson return
        // null, so Arrays.asList would throw.
        model.setStopPointArrivals(new ArrayList<>(Arrays.asList(items)));
        return model;
    }
}
