package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.Lines;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

/**
 * Op 113: the JSON array of /StopPoint/ServiceTypes?id={stop}; returns a Lines named by the first
 * element's lineName, or null for an empty array.
 */
public class GetLineWebService extends BaseWebService<Lines> {

    public GetLineWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        JsonArray items = JsonParser.parseString(jsonString).getAsJsonArray();
        if (items.size() == 0) {
            return null;
        }
        Lines line = new Lines();
        line.setName(items.get(0).getAsJsonObject().get("lineName").getAsString());
        return line;
    }
}
