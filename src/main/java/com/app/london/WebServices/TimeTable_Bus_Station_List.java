/*
 * Maps a timetable JSON object for one stop onto TimeTable_Station with Gson and returns it.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.TimeTable_Station;
import com.google.gson.Gson;

/**
 * Op 117: the timetable object of /Line/{id}/Timetable/{stop} as a TimeTable_Station.
 */
public class TimeTable_Bus_Station_List extends BaseWebService<TimeTable_Station> {

    public TimeTable_Bus_Station_List(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        // The parsing is the same as TimeTable_Station_TimeList; fields are bound by name, and an
        // empty body yields null.
        return new Gson().fromJson(jsonString, TimeTable_Station.class);
    }
}
