/*
 * Maps the stop search JSON object onto ServiceStatusSearchModel with Gson and returns it.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.ServiceStatusSearchModel;
import com.google.gson.Gson;

/**
 * Op 102: the stop search object of /StopPoint/Search as a ServiceStatusSearchModel.
 */
public class ServicStatusSearchStopWebService extends BaseWebService<ServiceStatusSearchModel> {

    public ServicStatusSearchStopWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        // Gson binds the members by field name; an empty body makes the result null.
        return new Gson().fromJson(jsonString, ServiceStatusSearchModel.class);
    }
}
