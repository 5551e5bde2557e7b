/*
 * Parses a JSON array of disruptions with Gson and returns them as the list inside a new
 * DisruptionModel.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.Disruption;
import com.app.london.model.DisruptionModel;
import com.app.london.model.IModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Op 109: the JSON array of /StopPoint/{id}/Disruption, wrapped in a DisruptionModel.
 */
public class DisruptionModeWebService extends BaseWebService<DisruptionModel> {

    public DisruptionModeWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        Disruption[] items = new Gson().fromJson(jsonString, Disruption[].class);
        DisruptionModel model = new DisruptionModel();
        // The ArrayList copy is needed because Arrays.asList is fixed-size. If the body is empty,
        // Gson returns null, and the resulting NullPointerException leaves through throws
        // Exception.
        model.setDisruptions(new ArrayList<>(Arrays.asList(items)));
        return model;
    }
}
