/*
 * Starts tube, bus, fare, trip, weather, status and timetable lookups for the screens and passes
 * their results back. Each public request method stores the caller's listener in one shared field.
 * It then builds a request object with the stored context and this manager as its callback, tags
 * it with an operation code from OperationIds, and calls execute(). The request reports back
 * through onStartLoading, onSuccess and onError, and those forward to whichever listener was
 * stored last. If several requests overlap on one instance, they share the listener of the latest
 * call. Callers that need separate listeners create a new APIManager for each request.
 */
package com.app.london.Controller;

import android.content.Context;

import com.app.london.Utils.Logger;
import com.app.london.WebServices.DisruptionModeWebService;
import com.app.london.WebServices.FareFinderWebService;
import com.app.london.WebServices.GetLineWebService;
import com.app.london.WebServices.GetStopPointsWebService;
import com.app.london.WebServices.LondonTransitAllModeWebService;
import com.app.london.WebServices.LondonTransitModeDetailWebService;
import com.app.london.WebServices.NearbyStopPointsWebService;
import com.app.london.WebServices.ServicStatusSearchLineWebService;
import com.app.london.WebServices.ServicStatusSearchStopWebService;
import com.app.london.WebServices.StopPointsArrivalWebService;
import com.app.london.WebServices.StopPointsBusWebService;
import com.app.london.WebServices.StopPointsTubeWebService;
import com.app.london.WebServices.TimeTable_Bus_Station;
import com.app.london.WebServices.TimeTable_Bus_Station_List;
import com.app.london.WebServices.TimeTable_Station_TimeList;
import com.app.london.WebServices.TripPlannerWebService;
import com.app.london.WebServices.YahooWeatherWebService;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.IWebServiceCallback;
import com.app.london.communication.OperationIds;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;

public class APIManager implements IWebServiceCallback {

    /**
     * Overwritten by every request method. All three callbacks forward to it, and each checks it
     * for null, so a callback that arrives before any request was made is dropped silently.
     */
    private CommunicationManagerNew.CommunicationListnerNew<IModel> mCallbackListener;

    private boolean needToSaveData = false;
    /**
     * Handed to the constructor of every request object this manager creates. It is whatever the
     * caller supplied; nothing here turns it into the application context.
     */
    Context context;

    public APIManager(Context context) {
        this.context = context;
    }

    public void needToSaveData(boolean value) {
        needToSaveData = value;
    }

    @Override
    public void onSuccess(IModel response, int operationCode) {
            // The operation code passes through unchanged, so one listener that starts several
            // kinds of request can tell the responses apart by it.
            if (mCallbackListener != null) {
                mCallbackListener.onSuccess(response, operationCode);
            }
    }

    @Override
    public void onError(WebServiceError error) {
        // Unlike onSuccess, the failure reaches the listener without an operation code. A listener
        // with several requests in flight cannot tell from this call which one failed.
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


    /*************************Webservice calls Method **/
    public void getLondonModeWebService(CommunicationManagerNew.CommunicationListnerNew callbackListener){
        // Every request method below follows the same three steps: store the listener, build the
        // request, set its operation code, then execute. Store the listener first so that the
        // request's callbacks find it in place.
        this.mCallbackListener = callbackListener;
        LondonTransitAllModeWebService contentListContentInfoWebService = new LondonTransitAllModeWebService(context,this);
        // This operation code is the value later handed to onSuccess for this request.
        contentListContentInfoWebService.setOperationCode(OperationIds.LONDON_ALL_MODE_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }


    /**
     * The applink string goes unchanged to the request constructor. The caller decides what it
     * holds.
     */
    public void getLondonModeDetailListWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        LondonTransitModeDetailWebService contentListContentInfoWebService = new LondonTransitModeDetailWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.LONDON_ALL_MODE_DETAIL_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }


    public void getServiceStatusSearchWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        ServicStatusSearchStopWebService contentListContentInfoWebService = new ServicStatusSearchStopWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.STATUS_SEARCH_STOP_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

    public void getServiceStatusSearchLineWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        ServicStatusSearchLineWebService contentListContentInfoWebService = new ServicStatusSearchLineWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.STATUS_SEARCH_LINE_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

    public void getFareFinderWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        FareFinderWebService contentListContentInfoWebService = new FareFinderWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.FARE_FINDER_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

    public void getStopPointsBusWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        StopPointsBusWebService contentListContentInfoWebService = new StopPointsBusWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.BUS_ROUTE_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

    /**
     * Bus arrivals and tube arrivals (getStopPointArrivalsTubWebService) use the same
     * StopPointsArrivalWebService class. Only the operation code, BUS_ROUTE_ARRIVAL_OPERATION_ID
     * versus TUBE_ROUTE_ARRIVAL_OPERATION_ID, tells the listener which one answered.
     */
    public void getStopPointArrivalsBusWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        StopPointsArrivalWebService contentListContentInfoWebService = new StopPointsArrivalWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.BUS_ROUTE_ARRIVAL_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

    public void getStopPointsTubeWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        StopPointsTubeWebService contentListContentInfoWebService = new StopPointsTubeWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.TUBE_ROUTE_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

    /**
     * Same request class as the bus arrivals call, tagged TUBE_ROUTE_ARRIVAL_OPERATION_ID instead,
     * so the listener can route the shared response type by code.
     */
    public void getStopPointArrivalsTubWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        StopPointsArrivalWebService contentListContentInfoWebService = new StopPointsArrivalWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.TUBE_ROUTE_ARRIVAL_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

    public void getDisrupiontWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        DisruptionModeWebService contentListContentInfoWebService = new DisruptionModeWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.DISRUPTION_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

    public void getTripPlanerWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        TripPlannerWebService contentListContentInfoWebService = new TripPlannerWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.TRIP_PLANNER_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

    public void getWeatherWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        YahooWeatherWebService contentListContentInfoWebService = new YahooWeatherWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.WEATHER_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

    public void getNearByStopWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        NearbyStopPointsWebService contentListContentInfoWebService = new NearbyStopPointsWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.NEARBY_STOP_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

    public void getLineNameWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        GetLineWebService contentListContentInfoWebService = new GetLineWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.LINE_NAME_STOP_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

          
    public void getStopPointsWebService(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        GetStopPointsWebService contentListContentInfoWebService = new GetStopPointsWebService(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.GET_STOP_OPERATION_ID);
        contentListContentInfoWebService.execute();
    }

    /**
     * The three timetable calls each use their own request class and operation code, but they
     * share the listener field like every method above.
     */
    public void timetable_station_timelist(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        TimeTable_Station_TimeList contentListContentInfoWebService = new TimeTable_Station_TimeList(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.TIMETABLE__STATION_TIMELIST);
        contentListContentInfoWebService.execute();
    }


    public void timetable_bus_station(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        TimeTable_Bus_Station contentListContentInfoWebService = new TimeTable_Bus_Station(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.TIMETABLE_BUS_STATION);
        contentListContentInfoWebService.execute();
    }

    
    public void timetable_bus_station_list(String applink,CommunicationManagerNew.CommunicationListnerNew callbackListener){
        this.mCallbackListener = callbackListener;
        TimeTable_Bus_Station_List contentListContentInfoWebService = new TimeTable_Bus_Station_List(context,applink,this);
        contentListContentInfoWebService.setOperationCode(OperationIds.TIMETABLE_BUS_STATION_LIST);
        contentListContentInfoWebService.execute();
    }      


}
