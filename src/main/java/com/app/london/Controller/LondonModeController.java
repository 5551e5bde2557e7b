/*
 * Keeps one process-wide controller that loads the list of all transit modes and caches it.
 * getLondonModeController records the caller's listener and starts the request on a new
 * APIManager, with this controller as that manager's listener. On success the response is cast to
 * LondonTransitAllModeList and stored, then every callback is relayed to the recorded listener.
 * Later screens can read the cached list through getLondonTransitAll without another request.
 */
package com.app.london.Controller;

import android.content.Context;

import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitAllModeList;

public class LondonModeController implements CommunicationManagerNew.CommunicationListnerNew {
    private CommunicationManagerNew.CommunicationListnerNew<IModel> mCallbackListener;
    private static LondonModeController sInstance = null;
    private LondonTransitAllModeList londonTransitAll;
    /**
     * Static and reassigned by getInstance, so every request uses the context from the most recent
     * getInstance call.
     */
    private static Context context;

    public void setLondonTransitAll(LondonTransitAllModeList londonTransitAll) {
        this.londonTransitAll = londonTransitAll;
    }

    public static LondonModeController getInstance(Context mContext) {
        if (sInstance == null) {
            sInstance = new LondonModeController();
        }
        // Replaced on every call, even when the instance already exists. Requests therefore use
        // the application context of the most recently passed one, which outlives the screen.
        context = mContext.getApplicationContext();
        return sInstance;
    }

    private LondonModeController() {
    }

    public void getLondonModeController(CommunicationManagerNew.CommunicationListnerNew communicationListnerNew){
        // Only one listener is kept. A second call before the first response arrives means both
        // responses go to the second caller.
        this.mCallbackListener = communicationListnerNew;
        // A new APIManager for each call gives each request its own listener field inside the
        // manager.
        APIManager apiManager =  new APIManager(context);
        apiManager.getLondonModeWebService(this);
    }

    @Override
    public void onSuccess(IModel response, int operationCode) {
        // Only the all-mode request is started from this controller, so each successful response
        // here is a LondonTransitAllModeList. Any other model arriving here would throw
        // ClassCastException at this cast.
        londonTransitAll = (LondonTransitAllModeList) response;
        if (mCallbackListener != null) {
            mCallbackListener.onSuccess(response, operationCode);
        }
    }

    @Override
    public void onFail(WebServiceError error) {
        // The error is only logged here. The cached list from an earlier success is kept.
        Logger.e("onError", "PurchaseWebService: on error : " + error);
        if (mCallbackListener != null) {
            mCallbackListener.onFail(error);
        }
    }

    @Override
    public void onStartLoading() {
        if (mCallbackListener != null) {
            mCallbackListener.onStartLoading();
        }
    }

    /**
     * Null until a request succeeds or setLondonTransitAll is called.
     */
    public LondonTransitAllModeList getLondonTransitAll(){
        return londonTransitAll;
    }


}
