/*
 * Shows the stops and times along one timetabled departure between two stations on a line.
 * newInstance packs the arguments into a Bundle and onCreate reads them back. Once the view
 * exists, initializeViews fills the header and requests the timetable, and the reply comes back to
 * onSuccess because the fragment is the listener. onSuccess stores the route's schedules and
 * station intervals in fields. getData then picks the schedule at day_pos and the journey whose
 * padded hour and minute equal depart_time, and setupRecycleView passes the matching intervals,
 * stations and stops to the list adapter; when nothing fits, the error layout replaces the list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.london.Adapters.TimeTable_Station_TimeStationListAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.Intervals;
import com.app.london.model.KnownJourneys;
import com.app.london.model.Routes;
import com.app.london.model.Schedules;
import com.app.london.model.StationIntervals;
import com.app.london.model.Stations;
import com.app.london.model.Stops;
import com.app.london.model.TimeTable_Station;

import java.util.List;

public class TimeTableStationTimeListStationFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew {

    private RecyclerView recyclerView;
    private String from_station;
    private String to_station;
    private String from_stationId;
    private String to_stationId;
    private int day_pos;
    private String depart_time;
    private String lineId;

    private TimeTable_Station_TimeStationListAdapter stationListAdapter;

    /**
     * Filled from the response in onSuccess, read by getData and setupRecycleView, and cleared and
     * nulled in onDestroy.
     */
    private List<Stops> stops;
    private List<Routes> routes;
    private List<Stations> stations;
    private List<Schedules> schedules;
    private List<StationIntervals> stationIntervals;
    private List<KnownJourneys> knownJourneys;
    private List<Intervals> intervals;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys must match those written by newInstance exactly, including the mixed-case
        // from_StationId and to_StationId. b is used without a null check, so the fragment has to
        // be created through newInstance.
        Bundle b = getArguments();
        from_station = b.getString("from_station");
        from_stationId = b.getString("from_StationId");
        to_station = b.getString("to_station");
        to_stationId = b.getString("to_StationId");
        lineId = b.getString("lineId");
        // day_pos later indexes the schedule list directly, so it must be a valid position in the
        // response's schedules.
        day_pos = b.getInt("day_pos");
        // Compared in getData with a four-character hour and minute string such as "0705".
        depart_time = b.getString("time");
    }

    /**
     * The values go into a Bundle rather than fields so they survive when the system re-creates
     * the fragment.
     */
    public static TimeTableStationTimeListStationFragment newInstance(String from_station, String from_StationId, String to_station,
                                                                      String to_StationId, String lineId, int day_pos, String time) {
        TimeTableStationTimeListStationFragment f = new TimeTableStationTimeListStationFragment();
        Bundle b = new Bundle();
        b.putString("from_station", from_station);
        b.putString("from_StationId", from_StationId);
        b.putString("to_station", to_station);
        b.putString("to_StationId", to_StationId);
        b.putString("lineId", lineId);
        b.putInt("day_pos", day_pos);
        b.putString("time", time);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initializeViews reads views through getView(), so it can only run once the view has been
        // created.
        initializeViews();
    }

    /**
     * Sets the header from the station names, tints the colour strip with the line's colour from
     * Common.getTimeTableColor, and then starts the request.
     */
    public void initializeViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycleView);
        ((TextView) getView().findViewById(R.id.title)).setText("From : " + from_station);
        ((TextView) getView().findViewById(R.id.sub_title)).setText("To : " + to_station);
        ((LinearLayout) getView().findViewById(R.id.station_color)).setBackgroundColor(getResources().getColor(Common.getTimeTableColor(lineId)));
        callSearchApiForTimeTable();
    }

    private void callSearchApiForTimeTable() {
        // Fills the endpoint template: %s becomes the line id, %f the origin station id and %t the
        // destination id. String.replace swaps every occurrence of each placeholder.
        String apiKey = AppConstant.TIMETABLE_STATION_TIMELIST.replace("%s", lineId);
        apiKey = apiKey.replace("%f", from_stationId);
        apiKey = apiKey.replace("%t", to_stationId);
        APIManager apiManager = new APIManager(getActivity());
        // Passing this makes the fragment receive onStartLoading, onSuccess or onFail for this
        // request.
        apiManager.timetable_station_timelist(apiKey, this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity is assigned here and used by setToolBar and the search menu item, so those
        // need the fragment to be attached.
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
     * Returns null while the fragment is hidden; otherwise builds a "Timetable" title on the
     * toolbar colour.
     */
    private ToolBarSettings createToolBarSettings() {
        ToolBarSettings toolBarSettings = null;
        if (!this.isHidden()) {
            ToolBarSettings.Builder builder = new ToolBarSettings.Builder().setBackgroundColor(R.color.toolbar_color).setTitleSettings(new ToolBarSettings.TitleSettings("Timetable", ""));
            toolBarSettings = builder.build();
        }
        return toolBarSettings;
    }

    @Override
    protected void setToolBar() {
        // Uses the same hidden check as createToolBarSettings, so only a visible fragment sets the
        // toolbar and syncs the drawer toggle.
        if (!this.isHidden()) {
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
        return R.layout.fragment_timetable_timelist_station;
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
        // Only action_search is handled, by showing a new SearchFragment under the "search" tag.
        // The method returns false for every item.
        switch (item.getItemId()) {
            case R.id.action_search:
                SearchFragment searchFragment = new SearchFragment();
                mActivity.showFragment(searchFragment, null, true, "search", false);
                break;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onSuccess(IModel response, int operationCode) {
        // If the fragment is detached when the reply arrives, it returns without touching any
        // view.
        if (getActivity() != null) {
            hideLoader();

        } else {
            return;
        }

        try {

            if (response != null) {
                if (response instanceof TimeTable_Station) {
                    TimeTable_Station section = (TimeTable_Station) response;
                    // The result of getTimeTable() is used directly, so a missing timetable throws
                    // and is caught by the outer catch, leaving the list unchanged.
                    routes = section.getTimeTable().getRoutes();
                    stops = section.getStops();
                    stations = section.getStations();
                    try {
                        if (routes.size() > 0) {
                            // Each pass overwrites schedules and stationIntervals, so after the
                            // loop they hold the values of the last route in the list.
                            for (int i = 0; i < routes.size(); i++) {
                                schedules = routes.get(i).getSchedules();
                                stationIntervals = routes.get(i).getStationIntervals();
                            }
                            // Runs only when at least one route exists. With an empty route list,
                            // neither the list nor the error layout changes.
                            getData(day_pos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads hour and minute to two digits and compares the joined string with depart_time, ignoring
     * case. For example, hour "7" and minute "5" become "07" and "05", giving "0705", which
     * matches a depart_time of "0705". Each matching journey then looks up its station intervals
     * by interval id.
     */
    private void getData(int day_pos) {
        if (schedules != null && schedules.size() > 0) {
            knownJourneys = schedules.get(day_pos).getKnownJourneys();
            for (int k = 0; k < knownJourneys.size(); k++) {
                String h = knownJourneys.get(k).getHour();
                String m = knownJourneys.get(k).getMinute();
                if (h.length() == 1) {
                    h = "0" + h;
                }
                if (m.length() == 1) {
                    m = "0" + m;
                }
                String hm = h + m;
                if (hm.equalsIgnoreCase(depart_time)) {
                    for (int s = 0; s < stationIntervals.size(); s++) {
                        // Ids are compared ignoring case. If several station intervals share an
                        // id, the last one in the list wins.
                        if (knownJourneys.get(k).getIntervalId().equalsIgnoreCase(stationIntervals.get(s).getId())) {
                            intervals = stationIntervals.get(s).getIntervals();
                        }
                    }
                    // Every matching journey builds a new adapter, so when several journeys share
                    // the same time, the last one is what stays on screen.
                    if (intervals != null && intervals.size() > 0) {
                        setupRecycleView(intervals);
                    } else {
                        fillErrorLayout();
                    }
                }
            }
        }
    }


    private void setupRecycleView(List<Intervals> intervals) {
        // The list is shown only when stops is non-empty, because the adapter takes stops together
        // with intervals and stations; otherwise the error layout is shown.
        if (stops != null && stops.size() > 0) {
            getView().findViewById(R.id.layout_error).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            stationListAdapter = new TimeTable_Station_TimeStationListAdapter(getActivity(), lineId, from_stationId, intervals, stations, stops, depart_time);
            recyclerView.setAdapter(stationListAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // setHasFixedSize tells RecyclerView that changes to its items do not change its own
            // size.
            recyclerView.setHasFixedSize(true);
        } else {
            fillErrorLayout();
        }
    }

    private void fillErrorLayout() {
        // recyclerView is set in initializeViews and nulled in onDestroy, so outside that window
        // this method does nothing.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            getView().findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStartLoading() {
        showLoader();
    }

    @Override
    public void onFail(WebServiceError errorMsg) {
        // Only the loader is hidden; the list and the error layout stay as they were.
        hideLoader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each list is cleared before its field is nulled. The whole teardown is wrapped in a try,
        // so a failure here does not escape onDestroy.
        try {
            if (stops != null) {
                stops.clear();
                stops = null;
            }
            if (routes != null) {
                routes.clear();
                routes = null;
            }
            if (stations != null) {
                stations.clear();
                stations = null;
            }

            if (stationIntervals != null) {
                stationIntervals.clear();
                stationIntervals = null;
            }

            if (intervals != null) {
                intervals.clear();
                intervals = null;
            }

            if (schedules != null) {
                schedules.clear();
                schedules = null;
            }

            if (knownJourneys != null) {
                knownJourneys.clear();
                knownJourneys = null;
            }

            // Kept in its own try so that a failure in the adapter lookup, for example a null
            // recyclerView, still lets the fields below be cleared.
            try {
                TimeTable_Station_TimeStationListAdapter timeTableTubsAdapt = (TimeTable_Station_TimeStationListAdapter) recyclerView.getAdapter();
                if (timeTableTubsAdapt != null)
                    timeTableTubsAdapt.releaseMemory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recyclerView = null;
            lineId = null;
            from_station = null;
            to_station = null;
            from_stationId = null;
            to_stationId = null;
            depart_time = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
