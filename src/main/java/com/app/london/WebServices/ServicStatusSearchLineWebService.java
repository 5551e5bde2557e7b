/*
 * Maps the line search JSON object onto ServiceStatusSearchLineModel with Gson and returns it.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.ServiceStatusSearchLineModel;
import com.google.gson.Gson;

/**
 * Op 103: the line search object of /Line/Search/{q} as a ServiceStatusSearchLineModel.
 */
public class ServicStatusSearchLineWebService extends BaseWebService<ServiceStatusSearchLineModel> {

    public ServicStatusSearchLineWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        // Gson binds the members by field name; an empty body makes the result null.
        return new Gson().fromJson(jsonString, ServiceStatusSearchLineModel.class);
    }
}
