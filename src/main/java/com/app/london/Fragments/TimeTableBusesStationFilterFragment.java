/*
 * Shows one bus line's departure timetable at one stop by chaining two web requests whose replies
 * both arrive in onSuccess. Once the view exists, initializeViews sends the route request for
 * lineId. Its reply picks the inbound or outbound route section, fills the From/To/Stop headers
 * and sends the stop request for lineId and stopId. The firstApi flag, set just before each
 * request, tells onSuccess which reply type to expect. The stop reply's schedules feed a day
 * spinner, and the chosen schedule's periods and known journeys feed the list adapter; any empty
 * result shows the error layout instead.
 */
package com.app.london.Fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.london.Adapters.TimeTable_Bus_StationFilterAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.KnownJourneys;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.Periods;
import com.app.london.model.RouteSections;
import com.app.london.model.Routes;
import com.app.london.model.Schedules;
import com.app.london.model.TimeTable_Station;
import com.app.london.model.Timetable_Bus_Route;

import java.util.ArrayList;
import java.util.List;

public class TimeTableBusesStationFilterFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew,View.OnClickListener {
    private String stopLetter;
    private Spinner autocomplete_day;
    /**
     * Destination name of the chosen route section, shown in the "To" header.
     */
    private String stop_point;
    private String start_point;
    private String start_pointId;
    private String lineId;
    private String stopId;
    /**
     * Selects route section 0 when true and section 1 otherwise, and is also handed to the list
     * adapter.
     */
    private boolean inbound;
    private List<RouteSections> routeSections;
    private TextView txt_logo_title;
    private RecyclerView recyclerView;
    private List<Routes> routes;
    /**
     * True while the route request is outstanding and false once the stop request is sent;
     * onSuccess casts the reply by this flag, so a reply of the other type fails both instanceof
     * checks and changes nothing.
     */
    private boolean firstApi=true;
    /**
     * Schedule index listed first after the stop reply; nothing in this class reassigns it, so the
     * first schedule is the initial one.
     */
    private int day_position=0;
    private TextView title;
    private TextView sub_title;
    private TextView txt_stopLetter;
    /**
     * Periods and known journeys of the listed schedule, plus the schedules of every route
     * flattened into one list; all three are cleared in onDestroy.
     */
    private List<Periods>periods;
    private List<KnownJourneys>knownJourneys;
    private List<Schedules>schedules;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold the line id, direction flag, origin name, stop letter and stop
        // id before onCreate runs; a null bundle throws at the first getString.
        Bundle b = getArguments();
        lineId = b.getString("lineId");
        inbound = b.getBoolean("inbound");
        start_point = b.getString("start_point");
        stopLetter= b.getString("stopLetter");
        stopId= b.getString("stopId");
        // The retained instance keeps these fields across configuration changes, but each new view
        // still re-sends the route request through onViewCreated.
        setRetainInstance(true);
    }

    /**
     * Packs the given transit mode under the "mode" key as the fragment's arguments.
     */
    public static TimeTableBusesStationFilterFragment newInstance(LondonTransitMode text) {
        TimeTableBusesStationFilterFragment f = new TimeTableBusesStationFilterFragment();
        Bundle b = new Bundle();
        b.putSerializable("mode", text);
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
        // Looks up the views and restarts the request chain every time a view is created.
        initializeViews();
    }


    public void initializeViews(){
        // The logo text shows the raw line id.
        txt_logo_title = (TextView) getView().findViewById(R.id.txt_logo_title);
        txt_logo_title.setText(lineId);
        autocomplete_day=(Spinner) getView().findViewById(R.id.edt_from);
        recyclerView=(RecyclerView) getView().findViewById(R.id.recycleView);
        title= (TextView) getView().findViewById(R.id.title);
        sub_title= (TextView) getView().findViewById(R.id.sub_title);
        txt_stopLetter= (TextView) getView().findViewById(R.id.txt_stopLetter);
        // Must follow the lookups above, because both replies write into title, sub_title,
        // txt_stopLetter and recyclerView.
        callSearchApiForStopId();
    }

    private void callSearchApiForStopId() {
        // A view made again re-sends this request, so its reply is read as the route again.
        firstApi=true;
        // String.replace swaps every "%s" in the route template for lineId; with lineId "25" each
        // "%s" becomes "25".
        String apiKey = AppConstant.SERVICE_GET_ROUTE_DETAIL.replace("%s", lineId);
        APIManager apiManager = new APIManager(getActivity());
        // This fragment is the listener, so the reply comes back to onSuccess or onFail.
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
            // The loader is hidden for every reply, even one of an unexpected type.
            hideLoader();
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
                       routes=section.getTimeTable().getRoutes();
                        if (routes != null && routes.size()>0) {
                            getdataStopDetail(routes);
                        }else{
                       fillErrorLayout();
                      }
                   }
                }

            }catch (Exception e){
                // An exception in either branch is only printed, so the screen keeps whatever
                // state it already had.
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs only for the route reply: it picks the direction's section, writes the three headers
     * and then sends the stop request.
     */
    private void getdataStop(List<RouteSections> routeSections) {
      try {
          if(routeSections!=null && routeSections.size()>0){
              // Inbound reads section 0 and outbound section 1, so an outbound reply needs at
              // least two sections; with one, get(1) throws and the catch below prints it without
              // sending the stop request.
              if(inbound){
                  start_pointId=routeSections.get(0).getOriginator();
                  stop_point=routeSections.get(0).getDestinationName();
              }else {
                  start_pointId=routeSections.get(1).getOriginator();
                  stop_point=routeSections.get(1).getDestinationName();
              }
              // The From header uses the start_point argument, while To uses the chosen section's
              // destination name.
              title.setText("From : "+start_point);
              sub_title.setText("To : "+stop_point);
              // A missing stop letter is shown as "Stop: N/A".
              if(stopLetter==null){
                  txt_stopLetter.setText("Stop: "+"N/A");
              }else
                  txt_stopLetter.setText("Stop: "+stopLetter);
              callSearchApiForStopList();
          }else {
              fillErrorLayout();
          }
      }catch (Exception e){
          e.printStackTrace();
      }



    }

    /**
     * firstApi is cleared before sending, so the coming reply is cast as a station timetable.
     */
    private void callSearchApiForStopList() {
        firstApi=false;
        String apiKey1 = AppConstant.TIMETABLE_BUS_STATION_LIST.replace("%s", lineId);
        // "%f" is replaced by stopId after "%s" by lineId; stopId must be non-null, because
        // String.replace rejects a null replacement.
        apiKey1 = apiKey1.replace("%f", stopId);
        APIManager apiManager = new APIManager(getActivity());
        apiManager.timetable_bus_station_list(apiKey1,this);
    }


    private void getdataStopDetail(List<Routes> routes) {
      try {
          if (routes != null && routes.size()>0) {
              // Every route's schedules are offered, in route order.
              schedules = new ArrayList<>();
              for (int i = 0; i < routes.size(); i++) {
                  if (routes.get(i).getSchedules() != null) {
                      schedules.addAll(routes.get(i).getSchedules());
                  }
              }
              // The spinner gets one entry per flattened schedule, then schedule 0 (day_position)
              // is listed.
              if(schedules!=null && schedules.size()>0){
                  fillupDaySpinner(schedules);
                  filter_List(day_position);
              }else {
                  fillErrorLayout();
              }

          }else{
              fillErrorLayout();
          }
      }catch (Exception e){
          e.printStackTrace();
      }

    }


    /**
     * Lists the schedule at this index of the flattened list; both callers pass a valid index,
     * since the spinner holds exactly one entry per schedule.
     */
    private void filter_List(int day_position) {
        periods=schedules.get(day_position).getPeriods();
        knownJourneys=schedules.get(day_position).getKnownJourneys();
        setupRecycleView(periods,knownJourneys);
    }

    private void setupRecycleView(List<Periods> periods, List<KnownJourneys> knownJourneys) {

      try {
          // Both lists must be non-empty; if either is empty or null, the error layout replaces
          // the list.
          if(knownJourneys!=null && knownJourneys.size()>0 && periods!=null && periods.size()>0){
              recyclerView.setVisibility(View.VISIBLE);
              getView().findViewById(R.id.layout_error).setVisibility(View.GONE);
              // A new adapter is built on each call, and the line, origin name, stop id and
              // direction are passed on for its rows.
              TimeTable_Bus_StationFilterAdapter filterAdapter = new TimeTable_Bus_StationFilterAdapter(getActivity(),periods,knownJourneys,lineId,start_point,stopId,inbound);
              recyclerView.setAdapter(filterAdapter);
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
        // recyclerView is null before initializeViews and after onDestroy, and getView() is null
        // while the retained instance has no view, so the error layout is toggled only while the
        // views exist.
        if(recyclerView!=null && getView()!=null){
            recyclerView.setVisibility(View.GONE);
            getView().findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Entry names are taken in the same order as schedules, so a selected spinner position indexes
     * schedules directly.
     */
    private void fillupDaySpinner(List<Schedules> schedules) {
      try {
          if (schedules != null && schedules.size() > 0) {
              String[] days = new String[schedules.size()];
              for (int i = 0; i < schedules.size(); i++) {
                  days[i] = schedules.get(i).getName();
              }


              ArrayAdapter<String> adapterBusinessType = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, days);
              adapterBusinessType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              autocomplete_day.setAdapter(adapterBusinessType);
              // Picking a day rebuilds the list for that schedule; clearing the selection does
              // nothing.
              autocomplete_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                  @Override
                  public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                      filter_List(position);
                  }

                  @Override
                  public void onNothingSelected(AdapterView<?> parent) {

                  }
              });

              // The background is copied from its constant state before tinting, so the color
              // filter lands on this copy and not on a drawable other views may share.
              Drawable spinnerDrawable = autocomplete_day.getBackground().getConstantState().newDrawable();
              // SRC_ATOP with black tints only the copy's opaque pixels.
              spinnerDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
              // setBackground exists from API 16 (JELLY_BEAN); older releases use
              // setBackgroundDrawable.
              if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                  autocomplete_day.setBackground(spinnerDrawable);
              } else {
                  autocomplete_day.setBackgroundDrawable(spinnerDrawable);
              }
          }
      }catch (Exception e){
          e.printStackTrace();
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
        // rely on mActivity.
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
        return R.layout.fragment_timetable_buses_station_filter;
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
        // Either request failing ends here: the loader is dismissed and the error layout shown.
        hideLoader();
        fillErrorLayout();
    }


    /**
     * Shows a short toast for the fare-table view; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.rl_show_fare_table:
               Toast.makeText(getActivity(),"fare table",Toast.LENGTH_SHORT).show();
               break;
       }

    }

    @Override
    public void onDestroy() {
        // After the base teardown, empties the held lists, lets the adapter free its memory and
        // drops the string and view references.
        super.onDestroy();
        try {
            if(routeSections!=null){
                routeSections.clear();
                routeSections=null;
            }
            if(schedules!=null){
                schedules.clear();
                schedules=null;
            }

            if(periods!=null){
                periods.clear();
                periods=null;
            }
            if(knownJourneys!=null){
                knownJourneys.clear();
                knownJourneys=null;
            }

            // This inner try keeps an adapter lookup failure, such as recyclerView already being
            // null, from skipping the resets below.
            try {
                TimeTable_Bus_StationFilterAdapter filterAdapter = (TimeTable_Bus_StationFilterAdapter) recyclerView
                        .getAdapter();
                if (filterAdapter != null) {
                    filterAdapter.releaseMemory();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lineId=null;
            start_point=null;
            stop_point=null;
            start_pointId=null;
            title=null;
            sub_title=null;
            txt_logo_title=null;
            txt_stopLetter=null;
            recyclerView=null;
        }catch (Exception e){
          e.printStackTrace();
        }
    }

}
