/*
 * Parses a JSON array of fare sections with Gson and returns them as the list inside a new
 * FareFinderModelAll.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.FareFinderModel;
import com.app.london.model.FareFinderModelAll;
import com.app.london.model.IModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Op 104: the JSON array of fare sections of /StopPoint/{from}/FareTo/{to}, wrapped in a
 * FareFinderModelAll.
 */
public class FareFinderWebService extends BaseWebService<FareFinderModelAll> {

    public FareFinderWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        // An empty JSON array gives a zero-length array, so "[]" yields a model with an empty list
        // rather than null.
        FareFinderModel[] items = new Gson().fromJson(jsonString, FareFinderModel[].class);
        FareFinderModelAll model = new FareFinderModelAll();
        // Copied into an ArrayList so that the model's list can grow or shrink; the Arrays.asList
        // view alone could not.
        model.setFareFinderModels(new ArrayList<>(Arrays.asList(items)));
        return model;
    }
}
