/*
 * Maps a bus route sequence JSON object onto StopPointsMode with Gson and returns it.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.StopPointsMode;
import com.google.gson.Gson;

/**
 * Op 105: the bus route sequence object of /Line/{id}/Route/Sequence/{direction} as a
 * StopPointsMode.
 */
public class StopPointsBusWebService extends BaseWebService<StopPointsMode> {

    public StopPointsBusWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        // The parsing is identical to StopPointsTubeWebService; only the class used by the caller
        // differs. An empty body yields null.
        return new Gson().fromJson(jsonString, StopPointsMode.class);
    }
}
