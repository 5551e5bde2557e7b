package com.app.london.WebServices;

import android.content.Context;

import com.app.london.DataBase.SettingStore;
import com.app.london.Utils.AppConstant;
import com.app.london.communication.IWebServiceCallback;
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitAllModeList;
import com.app.london.model.LondonTransitMode;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Op 100: the transport modes of /Line/Meta/Modes (a JSON array), wrapped in a
 * LondonTransitAllModeList. The raw body is also kept under SettingStore key "100", which
 * SplashActivity reads when a later request fails.
 */
public class LondonTransitAllModeWebService extends BaseWebService<LondonTransitAllModeList> {
    private Context context;

    public LondonTransitAllModeWebService(Context context, IWebServiceCallback callback) {
        super(context, AppConstant.LONDON_TRANSIT_ALL_MODE, callback);
        this.context = context;
    }

    @Override
    public IModel onResponseReceived(String jsonString) throws Exception {
        LondonTransitMode[] items = new Gson().fromJson(jsonString, LondonTransitMode[].class);
        LondonTransitAllModeList model = new LondonTransitAllModeList();
        model.setLondonTransitModes(new ArrayList<>(Arrays.asList(items)));
        SettingStore.getInstance(context).setSaveResponse("100", jsonString);
        return model;
    }
}
