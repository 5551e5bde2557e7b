/*
 * Lists the stops of one bus line in one direction by chaining two web requests whose replies both
 * arrive in onSuccess. The route request for lineId returns route sections. The section for the
 * direction supplies the origin id and both end names, which fill the headers and key the second
 * request. That reply's stops go to the list adapter, and an empty result shows the error layout.
 * The firstApi flag, set just before each request, tells onSuccess which reply type to cast.
 */
package com.app.london.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.london.Adapters.TimeTable_Bus_StationAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.RouteSections;
import com.app.london.model.Stops;
import com.app.london.model.TimeTable_Station;
import com.app.london.model.Timetable_Bus_Route;

import java.util.List;

public class TimeTableBusesStationFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew {
    private String direction;
    private String start_point;
    private String stop_point;
    private String start_pointId;
    private String lineId;
    private boolean inbound;
    /**
     * Route sections and stops from the two replies, emptied and released in onDestroy.
     */
    List<RouteSections> routeSections;
    List<Stops>stops;
    private RecyclerView recyclerView;
    /**
     * True while the route request is outstanding and false after the stop request is sent; a
     * reply that does not match the expected type fails the instanceof check and is ignored.
     */
    private boolean firstApi=true;
    private TextView start_bus;
    private TextView stop_bus;
    private TextView title;
    private TextView sub_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // The arguments must hold lineId, which is substituted into both request templates.
        lineId = b.getString("lineId");
        direction = b.getString("direction");
        // Only a case-insensitive "inbound" selects section 0; null or any other text means
        // outbound and section 1.
        if(direction!=null && direction.equalsIgnoreCase("inbound")){
           inbound=true;
        }else {
            inbound=false;
        }
       // The retained instance keeps its fields across configuration changes, but each new view
       // re-sends the route request.
       setRetainInstance(true);
    }

    /**
     * Packs the mode, line id and direction; onCreate reads the line id and direction.
     */
    public static TimeTableBusesStationFragment newInstance(LondonTransitMode text, String lineId, String direction) {
        TimeTableBusesStationFragment f = new TimeTableBusesStationFragment();
        Bundle b = new Bundle();
        b.putSerializable("mode", text);
        b.putString("lineId", lineId);
        b.putString("direction", direction);
        f.setArguments(b);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews();
    }


    public void initializeViews(){
        recyclerView=(RecyclerView) getView().findViewById(R.id.recycleView);
        start_bus= (TextView) getView().findViewById(R.id.start_bus);
        stop_bus= (TextView) getView().findViewById(R.id.stop_bus);
        title= (TextView) getView().findViewById(R.id.title);
        sub_title= (TextView) getView().findViewById(R.id.sub_title);
        // Must follow the lookups above, since the replies write into the header views and
        // recyclerView.
        callSearchApiForStopId();
    }

    private void callSearchApiForStopId() {
        // A view made again re-sends this request, so its reply is read as the route again.
        firstApi=true;
        // String.replace swaps every "%s" in the route template for lineId; with lineId "25" each
        // "%s" becomes "25".
        String apiKey = AppConstant.SERVICE_GET_ROUTE_DETAIL.replace("%s", lineId);
        APIManager apiManager = new APIManager(getActivity());
        apiManager.timetable_bus_station(apiKey,this);
    }


    @Override
    public void onSuccess(IModel response, int operationCode) {
        // A reply that arrives after the activity is gone is dropped, since the steps below need
        // getActivity() and the views.
        if(getActivity()==null){
            return;
        }else {
            try{
            hideLoader();
                // firstApi picks the reply type: true expects the route, false expects the stop
                // list.
                if(firstApi){
                    if(response!=null && response instanceof Timetable_Bus_Route){
                      Timetable_Bus_Route section= (Timetable_Bus_Route)response;
                      section.getName();
                        routeSections=section.getRouteSections();
                      if(routeSections!=null && routeSections.size()>0){
                          getdataStop(routeSections);
                      }else{
                        fillErrorLayout();
                      }
                    }
                }else {
                    if(response!=null && response instanceof TimeTable_Station){
                      TimeTable_Station section= (TimeTable_Station) response;
                       stops=section.getStops();
                        if (stops != null && stops.size()>0) {
                            getdataStopDetail(stops);
                        }else{
                       fillErrorLayout();
                      }
                   }
                }

            }catch (Exception e){
                // An exception in either branch is only printed, and the screen keeps its current
                // state.
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the filter screen, this takes both the origin name and the origin id from the chosen
     * section.
     */
    private void getdataStop(List<RouteSections> routeSections) {
      try {
          if(routeSections!=null && routeSections.size()>0){
              // Outbound reads section 1, so its reply needs at least two sections; with one,
              // get(1) throws and the catch below prints it without sending the stop request.
              if(inbound){
                  start_pointId=routeSections.get(0).getOriginator();
                  start_point=routeSections.get(0).getOriginationName();
                  stop_point=routeSections.get(0).getDestinationName();
              }else {
                  start_pointId=routeSections.get(1).getOriginator();
                  start_point=routeSections.get(1).getOriginationName();
                  stop_point=routeSections.get(1).getDestinationName();
              }

              start_bus.setText(start_point);
              stop_bus.setText(stop_point);
              title.setText("From : "+start_point);
              sub_title.setText("To : "+stop_point);
              // Sent only after the headers are set, because it needs start_pointId from the
              // chosen section.
              callSearchApiForStopList();
          }else {
              fillErrorLayout();
          }
      }catch (Exception e){
          e.printStackTrace();
      }

    }

    private void callSearchApiForStopList() {
        firstApi=false;
        String apiKey1 = AppConstant.TIMETABLE_BUS_STATION_LIST.replace("%s", lineId);
        // "%f" gets the section's originator, so the stop list is requested from the direction's
        // origin; a null originator makes String.replace throw, which the caller's catch prints.
        apiKey1 = apiKey1.replace("%f", start_pointId);
        APIManager apiManager = new APIManager(getActivity());
        apiManager.timetable_bus_station_list(apiKey1,this);
    }

    private void getdataStopDetail(List<Stops> stops) {
        if (stops != null && stops.size() > 0) {
          setupRecycleView(stops);
        }else{
         fillErrorLayout();
        }
    }



    private void setupRecycleView(List<Stops> stops) {
      try {
          if(stops!=null && stops.size()>0){
              getView().findViewById(R.id.layout_error).setVisibility(View.GONE);
              recyclerView.setVisibility(View.VISIBLE);
              // The adapter receives the stops along with the line id and direction for its rows.
              TimeTable_Bus_StationAdapter stationAdapter = new TimeTable_Bus_StationAdapter(getActivity(), stops,lineId,inbound);
              recyclerView.setAdapter(stationAdapter);
              recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
              recyclerView.setHasFixedSize(true);
          }else {
              fillErrorLayout();
          }
      }catch (Exception e){
          e.printStackTrace();
      }

    }

    private void fillErrorLayout() {
        // A null recyclerView, before initializeViews or after onDestroy, skips the toggle.
        if(recyclerView!=null){
            recyclerView.setVisibility(View.GONE);
            getView().findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }

    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or the cast throws; setToolBar and the search menu item
        // use mActivity.
        mActivity = (MainActivity) activity;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean showAsADialog() {
        return false;
    }

    @Override
    public ToolBarSettings getToolBarSettings() {
        Logger.d("KA_TOOL", "on getToolBarSettings : HomeFragmnt");
        return createToolBarSettings();
    }


    /**
     * Returns null while the fragment is hidden, so only a visible instance configures the
     * toolbar.
     */
    private ToolBarSettings createToolBarSettings() {

        ToolBarSettings toolBarSettings = null;
        if(!isHidden()) {
            ToolBarSettings.Builder toolBarSettingsBuilder = new ToolBarSettings.Builder()
                    .setBackgroundColor(R.color.toolbar_color)
                    .setTitleSettings(new ToolBarSettings.TitleSettings("Timetable", ""));

            toolBarSettings = toolBarSettingsBuilder.build();
        }
        return toolBarSettings;
    }

    @Override
    protected void setToolBar() {
        if (!isHidden()) {
            super.setToolBar();
            mActivity.syncDrawerToggle();
        }
    }

    @Override
    public boolean onNavigationIconClick() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_timetable_buses_stations;
    }

    @Override
    public int getToolBarMenu() {
        return R.menu.actionbarhomescreen;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {

    }

    /**
     * Opens SearchFragment for the search action; false is returned for every item.
     */
    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.action_search:

                SearchFragment searchFragment = new SearchFragment();
                mActivity.showFragment(searchFragment, null, true, "search", false);

                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {

        return super.onBackPressed();

    }


    @Override
    public void onStartLoading() {
        showLoader();
    }


    @Override
    public void onFail(WebServiceError errorMsg) {
        // Only the loader is dismissed; the list and the error layout keep their current
        // visibility.
        hideLoader();
    }

    @Override
    public void onDestroy() {
        // After the base teardown, empties both lists, lets the adapter free its memory and drops
        // the string and view references.
        super.onDestroy();
        try {
            if(routeSections!=null){
                routeSections.clear();
                routeSections=null;
            }
            if(stops!=null){
                stops.clear();
                stops=null;
            }
            // This inner try keeps an adapter lookup failure, such as recyclerView already being
            // null, from skipping the resets below.
            try {
                TimeTable_Bus_StationAdapter stationAdapter = (TimeTable_Bus_StationAdapter) recyclerView
                        .getAdapter();
                if (stationAdapter != null) {
                    stationAdapter.releaseMemory();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            recyclerView=null;
            lineId=null;
            direction=null;
            start_point=null;
            stop_point=null;
            start_pointId=null;
            start_bus=null;
            stop_bus=null;
            title=null;
            sub_title=null;
        }catch (Exception e){
          e.printStackTrace();
        }
    }

}
