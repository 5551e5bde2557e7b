/*
 * Parses a JSON array of lines with Gson into LondonTransitModeDetail items and returns them
 * inside a new LondonTransitModeDetailList. The URL passed in decides which line list is fetched;
 * the parsing stays the same.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.LondonTransitModeDetailList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Op 101: a JSON array of lines (/Line/Mode/{mode}/Route, .../Status, /Line/{id}/Status),
 * wrapped in a LondonTransitModeDetailList.
 */
public class LondonTransitModeDetailWebService extends BaseWebService<LondonTransitModeDetailList> {

    public LondonTransitModeDetailWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        // Each array element becomes one LondonTransitModeDetail, in the order the server sent
        // them; "[]" gives zero items.
        LondonTransitModeDetail[] items = new Gson().fromJson(jsonString, LondonTransitModeDetail[].class);
        LondonTransitModeDetailList model = new LondonTransitModeDetailList();
        // The ArrayList copy lets the model's list be changed later. A plain Arrays.asList view is
        // fixed-size.
        model.setLondonTransitModeDetails(new ArrayList<>(Arrays.asList(items)));
        return model;
    }
}
