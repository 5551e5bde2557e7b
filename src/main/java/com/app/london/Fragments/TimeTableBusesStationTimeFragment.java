/*
 * Shows a bus line's timetable from one stop, fetched in two requests that share one listener. The
 * first request asks for the route by lineId, and its reply picks the destination shown in the
 * headers and triggers a second request for the stop's timetable. The stops and arrival intervals
 * from that second reply fill a list adapter. The boolean firstApi, set before each request, tells
 * onSuccess which reply it is reading, and any failure swaps the list for an error layout.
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

import com.app.london.Adapters.TimeTable_Bus_Station_TimeAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.Intervals;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.RouteSections;
import com.app.london.model.Routes;
import com.app.london.model.StationIntervals;
import com.app.london.model.Stops;
import com.app.london.model.TimeTable_Station;
import com.app.london.model.Timetable_Bus_Route;

import java.util.List;

public class TimeTableBusesStationTimeFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew {

    private boolean inbound;
    private String lineId;
    private String stopId;
    /**
     * Selects how onSuccess reads a reply: true for the route, false for the station timetable. It
     * must be set before the matching request is sent, as callSearchApiForStopId and
     * callSearchApiForStopList do.
     */
    private boolean firstApi = true;

    private TextView start_bus;
    private TextView stop_bus;
    private String start_pointId;
    private String start_point;
    private String stop_point;
    private RecyclerView recyclerView;
    private TextView sub_title;
    private TextView title;
    /**
     * Lists kept from the two replies; onDestroy clears each in place and then drops the
     * reference.
     */
    private List<RouteSections> routeSections;

    private List<Stops> stops;
    private List<Routes> routes;
    private List<StationIntervals> stationIntervals;
    /**
     * Holds the intervals of the last non-empty station interval list read in getdataStopDetail,
     * and keeps the value from an earlier reply when a new reply has none.
     */
    private List<Intervals> intervals;


    private TextView ex_txt_minute;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs arguments holding lineId, start_point, stopId and inbound; if no arguments were
        // set, b is null and getString throws. Because the instance is retained, these values
        // survive activity recreation.
        Bundle b = getArguments();
        lineId = b.getString("lineId");
        start_point = b.getString("start_point");
        stopId = b.getString("stopId");
        inbound = b.getBoolean("inbound");
        setRetainInstance(true);
    }

    /**
     * @param mode current mode
     * @return new instance of TimeTableBusesStationTimeFragment
     */
    public static TimeTableBusesStationTimeFragment newInstance(LondonTransitMode mode) {
        TimeTableBusesStationTimeFragment f = new TimeTableBusesStationTimeFragment();

        Bundle b = new Bundle();
        // Only the mode is stored here, under the key "mode".
        b.putSerializable("mode", mode);
        f.setArguments(b);

        return f;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initializeViews reads views through getView(), so it must run here, after the view
        // exists, not in onCreate.
        initializeViews();

    }


    @Override
    public int getContentView() {
        return R.layout.fragment_timetable_buses_stations_time;
    }

    public void initializeViews() {

        recyclerView = getView().findViewById(R.id.recycleView);
        start_bus = getView().findViewById(R.id.start_bus);
        stop_bus = getView().findViewById(R.id.stop_bus);
        title = getView().findViewById(R.id.title);
        sub_title = getView().findViewById(R.id.sub_title);
        ex_txt_minute = getView().findViewById(R.id.ex_txt_minute);

        callSearchApiForStopId();
    }

    private void callSearchApiForStopId() {

        // A view made again re-sends this request, so its reply is read as the route again.
        firstApi = true;
        // lineId replaces the "%s" placeholder of the route URL template; each call builds a new
        // APIManager bound to the current activity.
        String url = AppConstant.SERVICE_GET_ROUTE_DETAIL.replace("%s", lineId);
        APIManager apiManager = new APIManager(getActivity());
        apiManager.timetable_bus_station(url, this);

    }


    @Override
    public void onSuccess(IModel response, int operationCode) {
        // A reply that arrives after the fragment has left its activity is dropped, and the loader
        // is not hidden for it.
        if (getActivity() != null) {
            try {
                hideLoader();

                // firstApi is cleared before the second request is sent. After that, every reply
                // is read as a station timetable until the route is asked for again.
                if (firstApi) {
                    // A null reply or one of another type is ignored: the loader is hidden but
                    // neither the headers, the list nor the error layout change.
                    if (response != null && response instanceof Timetable_Bus_Route) {
                        Timetable_Bus_Route timetable_bus_route = (Timetable_Bus_Route) response;
                        String name = timetable_bus_route.getName();
                        routeSections = timetable_bus_route.getRouteSections();
                        getdataStop(routeSections);
                    }
                } else {

                    if (response != null && response instanceof TimeTable_Station) {
                        TimeTable_Station timeTable_station = (TimeTable_Station) response;
                        stops = timeTable_station.getStops();
                        // If getTimeTable() returns null this throws, the catch below prints it,
                        // and the screen stays as it was.
                        routes = timeTable_station.getTimeTable().getRoutes();

                        getdataStopDetail(routes);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getdataStop(List<RouteSections> body) {
        try {
            // Null or empty sections leave the headers unset and send no second request.
            if (body != null && body.size() > 0) {

                // Inbound takes the first section's destination, otherwise the second's; with a
                // single section the outbound case throws IndexOutOfBoundsException, the catch
                // prints it, and the timetable request is never sent.
                if (inbound) {
                    stop_point = body.get(0).getDestinationName();
                } else {
                    stop_point = body.get(1).getDestinationName();
                }


                start_bus.setText(start_point);
                stop_bus.setText(stop_point);
                title.setText("From : " + start_point);
                sub_title.setText("To : " + stop_point);

                // Sent only after the headers are filled from the route reply.
                callSearchApiForStopList();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callSearchApiForStopList() {
        // Cleared before sending so the coming reply is read as a station timetable.
        firstApi = false;
        // lineId fills "%s" and stopId fills "%f" in the station list template.
        String url = AppConstant.TIMETABLE_BUS_STATION_LIST.replace("%s", lineId);
        url = url.replace("%f", stopId);
        APIManager apiManager = new APIManager(getActivity());
        apiManager.timetable_bus_station_list(url, this);

    }


    /**
     * Each pass overwrites the intervals field, so only the last non-empty station interval list
     * wins: for routes A with station intervals s1, s2 and B with none, the result is the
     * intervals of s2.
     */
    private void getdataStopDetail(List<Routes> routes) {

        if (routes != null && routes.size() > 0) {
            for (int j = 0; j < routes.size(); j++) {

                stationIntervals = routes.get(j).getStationIntervals();

                if (stationIntervals != null && stationIntervals.size() > 0) {
                    for (int k = 0; k < stationIntervals.size(); k++) {

                        intervals = stationIntervals.get(k).getIntervals();
                    }
                }
            }


            // When the chosen intervals are null or empty nothing is shown, and the error layout
            // is not raised either.
            if (intervals != null && intervals.size() > 0) {
                // The headline figure is the time to arrival of the last interval; with arrivals
                // 2, 5 and 9 it shows 9.
                ex_txt_minute.setText(String.valueOf(intervals.get(intervals.size() - 1).getTimeToArrival()));
                setupRecycleView(intervals, stops);
            }
        }
    }

    private void setupRecycleView(List<Intervals> intervals, List<Stops> stops) {
        try {
            // With no stops the list is left as it was; otherwise it is shown and the error layout
            // hidden, undoing an earlier onFail.
            if (stops != null && stops.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.layout_error).setVisibility(View.GONE);

                TimeTable_Bus_Station_TimeAdapter stationTimeAdapter = new TimeTable_Bus_Station_TimeAdapter(getActivity(), stops, intervals, lineId, inbound);
                recyclerView.setAdapter(stationTimeAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                recyclerView.setHasFixedSize(true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillErrorLayout() {

        // Does nothing if views were never bound, for example when a request fails before
        // initializeViews, or while the retained instance has no view.
        if (recyclerView != null && getView() != null) {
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
        // The host must be a MainActivity or this cast throws ClassCastException; mActivity is
        // later used by setToolBar and the search item.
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

    private ToolBarSettings createToolBarSettings() {
        ToolBarSettings toolBarSettings = null;
        // While the fragment is hidden this returns null instead of settings.
        if (!isHidden()) {
            final ToolBarSettings.Builder builder =
                    new ToolBarSettings.Builder()
                            .setBackgroundColor(R.color.toolbar_color)


                    .setTitleSettings(
                            new ToolBarSettings.TitleSettings("Timetable", ""));

            toolBarSettings = builder.build();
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
    public int getToolBarMenu() {
        return R.menu.actionbarhomescreen;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {


    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {

        // Only the search item acts, opening SearchFragment under the tag "search"; false is
        // returned in every case.
        switch (item.getItemId()) {
            case R.id.action_search:
                SearchFragment searchFragment = new SearchFragment();
                mActivity.showFragment(searchFragment, null, true, "search",false);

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
        // Paired with hideLoader in onSuccess and onFail.
        showLoader();
    }

    @Override
    public void onFail(WebServiceError errorMsg) {
        hideLoader();
        fillErrorLayout();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {

            // Each list is emptied in place before its field is set to null.
            if (routeSections != null) {
                routeSections.clear();
                routeSections = null;
            }

            if (stops != null) {
                stops.clear();
                stops = null;
            }

            if (routes != null) {
                routes.clear();
                routes = null;
            }

            if (stationIntervals != null) {
                stationIntervals.clear();
                stationIntervals = null;
            }

            if (intervals != null) {
                intervals.clear();
                intervals = null;
            }


            try {
                // Kept in its own try so a null recyclerView or another adapter type does not stop
                // the fields below from being cleared.
                TimeTable_Bus_Station_TimeAdapter timeTableBusStationAdapter = (TimeTable_Bus_Station_TimeAdapter) recyclerView.getAdapter();
                if (timeTableBusStationAdapter != null) {
                    timeTableBusStationAdapter.releaseMemory();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            lineId = null;
            start_point = null;
            stop_point = null;
            start_pointId = null;
            stopId = null;

            recyclerView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
