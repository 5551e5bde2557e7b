/*
 * Maps a line route JSON object onto Timetable_Bus_Route with Gson and returns it.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.Timetable_Bus_Route;
import com.google.gson.Gson;

/**
 * Op 116: the line object of /Line/{id}/Route as a Timetable_Bus_Route.
 */
public class TimeTable_Bus_Station extends BaseWebService<Timetable_Bus_Route> {

    public TimeTable_Bus_Station(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        // Fields are bound by name; unmatched JSON members are dropped, and an empty body yields
        // null.
        return new Gson().fromJson(jsonString, Timetable_Bus_Route.class);
    }
}
