/*
 * Maps a from-to timetable JSON object onto TimeTable_Station with Gson and returns it.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.TimeTable_Station;
import com.google.gson.Gson;

/**
 * Op 115: the timetable object of /Line/{id}/Timetable/{from}/to/{to} as a TimeTable_Station.
 */
public class TimeTable_Station_TimeList extends BaseWebService<TimeTable_Station> {

    public TimeTable_Station_TimeList(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        // The parsing is the same as TimeTable_Bus_Station_List, giving the same model type; an
        // empty body yields null.
        return new Gson().fromJson(jsonString, TimeTable_Station.class);
    }
}
