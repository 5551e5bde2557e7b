/*
 * Maps a single stop JSON object onto StopPoints with Gson and returns it unchanged.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.StopPoints;
import com.google.gson.Gson;

/**
 * Op 114: the stop object of /StopPoint/{id} as a StopPoints.
 */
public class GetStopPointsWebService extends BaseWebService<StopPoints> {

    public GetStopPointsWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        // Gson fills fields by matching names and skips members that have no field. An empty body
        // gives null as the result, not an exception.
        return new Gson().fromJson(jsonString, StopPoints.class);
    }
}
