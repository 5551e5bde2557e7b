/*
 * Shows the journeys between two river stations on one line, fetched from a web service and
 * filtered by day and by hour band. A caller builds the fragment through newInstance, and onCreate
 * unpacks that bundle; once the view exists, initializeViews fills the headers and starts the
 * request with the fragment itself as listener. onSuccess keeps the schedules, station intervals
 * and stops from the response, names the terminus, then fills the day and service spinners and
 * runs getdata. The spinners and getdata share day_pos, service_pos, service_value and arr;
 * getdata keeps the journeys whose zero-padded hour equals service_value and hands them to a fresh
 * adapter, or shows the error layout when none match. onFail hides both top bars and shows the
 * error layout, and onDestroy empties and drops the held lists and views.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.london.Adapters.TimeTable_Station_TimeListAdapter;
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
import com.app.london.model.LondonTransitMode;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.Routes;
import com.app.london.model.Schedules;
import com.app.london.model.StationIntervals;
import com.app.london.model.Stops;
import com.app.london.model.TimeTable_Station;

import java.util.ArrayList;
import java.util.List;

public class TimeTableRiverStationTimeListFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew {
    private RecyclerView recyclerView;
    private LondonTransitMode londonTransitMode;
    private LondonTransitModeDetail londonTransitModeDetail;
    private TimeTable_Station_TimeListAdapter timeListAdapter;
    /**
     * service_value holds the two-character hour prefix of the chosen service slot, such as "07";
     * last_station holds the terminus name found in onSuccess.
     */
    private String from_station, to_station, from_stationId, to_stationId, service_value, last_station, lineId;
    private Spinner autocomplete_day, autocomplete_service;
    /**
     * Indexes into schedules and into arr. Both start at 0, so the first day and first service
     * slot apply until a spinner reports another choice.
     */
    private int day_pos = 0, service_pos = 0;
    private List<Schedules> schedules;
    private List<Stops> stops;
    private List<Routes> routes;
    private List<StationIntervals> stationIntervals;
    private List<Intervals> intervals;
    private List<KnownJourneys> knownJourneys;
    /**
     * getdata refills this one list in place on every pass, clearing it first, and then passes it
     * to the adapter.
     */
    private ArrayList<KnownJourneys> filter_knownJourneys = new ArrayList();
    /**
     * Service slot labels kept for the selected day, in the order of the timetable_services
     * resource, each with at least one journey in its hour.
     */
    private List<String> arr;
    private LinearLayout ll_top, ll_top2;

    public LondonTransitMode getLondonTransitMode() {
        return londonTransitMode;
    }

    public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
        this.londonTransitMode = londonTransitMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those written in newInstance exactly, including case; a key missing
        // from the bundle yields null.
        Bundle b = getArguments();
        from_station = b.getString("from_station");
        to_station = b.getString("to_station");
        from_stationId = b.getString("from_StationId");
        to_stationId = b.getString("to_StationId");
        lineId = b.getString("LineId");
        londonTransitModeDetail = (LondonTransitModeDetail) b.getSerializable("LondonTransitModeDetail");
    }

    /**
     * The line ID is read from the detail object, so text must be non-null. The detail object
     * travels as a Serializable so it survives re-creation of the fragment.
     */
    public static TimeTableRiverStationTimeListFragment newInstance(LondonTransitModeDetail text, String from_station, String to_station, String from_StationId, String to_StationId) {
        TimeTableRiverStationTimeListFragment f = new TimeTableRiverStationTimeListFragment();
        Bundle b = new Bundle();
        b.putString("from_station", from_station);
        b.putString("to_station", to_station);
        b.putString("from_StationId", from_StationId);
        b.putString("to_StationId", to_StationId);
        b.putString("LineId", text.getId());
        b.putSerializable("LondonTransitModeDetail", text);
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
        // Views are looked up only here, after the inflated layout exists, because initializeViews
        // calls getView() and would fail before that.
        initializeViews();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_timetable_timelist;
    }

    @Override
    public boolean showAsADialog() {
        return false;
    }

    /**
     * Binds the layout views, writes the station headers, colours the line strip with the colour
     * for lineId, and then starts the network request, so the request only goes out once the views
     * it later fills are bound.
     */
    public void initializeViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycleView);
        ll_top = (LinearLayout) getView().findViewById(R.id.ll_top);
        ll_top2 = (LinearLayout) getView().findViewById(R.id.ll_top2);
        autocomplete_day = (Spinner) getView().findViewById(R.id.edt_from);
        autocomplete_service = (Spinner) getView().findViewById(R.id.edt_to);
        ((TextView) getView().findViewById(R.id.txt_title)).setText("Please slide down to update the list after you selected above.");
        ((TextView) getView().findViewById(R.id.title)).setText("From : "+from_station);
        ((TextView) getView().findViewById(R.id.sub_title)).setText("To : "+ to_station);
        ((LinearLayout) getView().findViewById(R.id.station_color)).setBackgroundColor(getResources().getColor(Common.getTimeTableColor(lineId)));


        // The response arrives in onSuccess or onFail on this fragment.
        callSearchApiForTimeTable();
    }

    /**
     * Lists one entry per schedule, using the schedule names, so spinner position i matches
     * schedules.get(i). Nothing is built when schedules is null or empty.
     */
    private void fillupDaySpinner() {
        try {
            if (schedules != null && schedules.size() > 0) {
                String[] days = new String[schedules.size()];
                for (int i = 0; i < schedules.size(); i++) {
                    days[i] = schedules.get(i).getName();
                }
                ArrayAdapter<String> adapterBusinessType = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, days);
                adapterBusinessType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                autocomplete_day.setAdapter(adapterBusinessType);
                autocomplete_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                        // A new day changes which hours have journeys, so arr and the service
                        // spinner are rebuilt before filtering.
                        day_pos = position;

                        // The service spinner is rebuilt for the new day first, and the filter
                        // starts from its first slot, the one it now shows.
                        fillupServiceSpinner();
                        service_pos = 0;
                        // Each label must be at least two characters long, because its first two
                        // characters are taken as the hour. With an empty arr, service_value
                        // becomes null and getdata shows nothing.
                        service_value = arr != null && arr.size() > 0 ? arr.get(0).substring(0, 2) : null;
                        getdata(day_pos, service_pos);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                // A new drawable from the constant state is tinted, so the black filter does not
                // spread to other views that share the same background resource.
                Drawable spinnerDrawable = autocomplete_day.getBackground().getConstantState().newDrawable();
                spinnerDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
                // View.setBackground exists from API 16; older devices take the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    autocomplete_day.setBackground(spinnerDrawable);
                } else {
                    autocomplete_day.setBackgroundDrawable(spinnerDrawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds arr for the day at day_pos, so day_pos must already point at a valid schedule. The
     * spinner gets a new adapter and listener on every call.
     */
    private void fillupServiceSpinner() {
        try {
            if (schedules != null && schedules.size() > 0) {
                // Each resource entry is expected to start with a two-digit hour, such as "07"
                // followed by the rest of its label.
                String[] services = getResources().getStringArray(R.array.timetable_services);
                arr = new ArrayList<>();
                List<KnownJourneys> dayJourneys = schedules.get(day_pos).getKnownJourneys();
                // Keep only the service slots whose hour prefix has at least one journey
                for (int i = 0; i < services.length; i++) {

                    for (int h = 0; h < dayJourneys.size(); h++) {
                        String hour = dayJourneys.get(h).getHour();
                        // Hours come as one or two digits, so "7" becomes "07" to compare with the
                        // two-digit prefix; "14" stays as it is.
                        if (hour.length() == 1) {
                            hour = "0" + hour;
                        }
                        if (hour.equalsIgnoreCase(services[i].substring(0, 2))) {
                            // Many journeys share an hour, so without this check the same slot
                            // would be listed once per journey.
                            if (!arr.contains(services[i])) {
                                arr.add(services[i]);
                            }
                        }

                    }
                }


                ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, arr);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                autocomplete_service.setAdapter(adapter);
                Drawable spinnerDrawable = autocomplete_service.getBackground().getConstantState().newDrawable();
                spinnerDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    autocomplete_service.setBackground(spinnerDrawable);
                } else {
                    autocomplete_service.setBackgroundDrawable(spinnerDrawable);
                }

                // The listener is set after the adapter, so the index it reports is an index into
                // the arr just built.
                autocomplete_service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                        service_pos = position;
                        // service_value is taken from the shown label rather than from arr, and
                        // getdata filters by this value.
                        service_value = autocomplete_service.getSelectedItem().toString().substring(0, 2);

                        getdata(day_pos, service_pos);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is requested without the line detail. The station IDs must be non-null, because
     * String.replace throws on a null replacement.
     */
    private void callSearchApiForTimeTable() {
        if (londonTransitModeDetail != null) {
            // The endpoint template carries three placeholders, %s for the line, %f for the origin
            // and %t for the destination, and replace swaps every occurrence of each.
            String apiKey = AppConstant.TIMETABLE_STATION_TIMELIST.replace("%s", londonTransitModeDetail.getId());
            apiKey = apiKey.replace("%f", from_stationId);
            apiKey = apiKey.replace("%t", to_stationId);


            APIManager apiManager = new APIManager(getActivity());
            apiManager.timetable_station_timelist(apiKey, this);

        }
    }

    /**
     * Acts only while recyclerView is bound, that is after initializeViews and before onDestroy,
     * so late callbacks leave the view alone.
     */
    private void fillErrorLayout() {
        if (recyclerView != null) {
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
        // The host must be MainActivity; any other activity fails this cast, and mActivity is
        // later used for the drawer toggle and for fragment navigation.
        mActivity = (MainActivity) activity;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public ToolBarSettings getToolBarSettings() {
        Logger.d("KA_TOOL", "on getToolBarSettings : HomeFragmnt");
        return createToolBarSettings();
    }

    /**
     * Returns null while the fragment is hidden, so a hidden instance supplies no toolbar
     * settings.
     */
    private ToolBarSettings createToolBarSettings() {
        ToolBarSettings settings = null;

        if (!isHidden()) {
            ToolBarSettings.Builder builder = new ToolBarSettings.Builder();

            builder.setBackgroundColor(R.color.toolbar_color);

            builder.setTitleSettings(new ToolBarSettings.TitleSettings("Timetable", ""));


            settings = builder.build();
        }
        return settings;
    }

    @Override
    protected void setToolBar() {
        // Only the visible fragment sets up the toolbar and syncs the drawer toggle, so a hidden
        // one cannot override the visible screen's toolbar.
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

    /**
     * The search action opens SearchFragment through MainActivity. The method returns false for
     * every item, including search.
     */
    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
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
        // The callback can arrive after the fragment has left its activity; in that case nothing
        // is touched, not even the loader.
        if (getActivity() != null) {
            hideLoader();
            if (response != null) {
                try {
                    if (response instanceof TimeTable_Station) {
                        TimeTable_Station section = (TimeTable_Station) response;
                        // Any missing part of the response throws inside the outer try, and the
                        // catch then skips the whole update.
                        routes = section.getTimeTable().getRoutes();
                        stops = section.getStops();

                        try {

                            if (routes.size() > 0) {
                                ll_top.setVisibility(View.VISIBLE);
                                ll_top2.setVisibility(View.VISIBLE);

                                for (int i = 0; i < routes.size(); i++) {

                                    // Each route overwrites schedules, stationIntervals and
                                    // intervals, so after the loop they hold the last route's
                                    // data, and getdata and the adapter use that data.
                                    schedules = routes.get(i).getSchedules();
                                    stationIntervals = routes.get(i).getStationIntervals();
                                    // intervals ends up as the interval list of the last
                                    // station-interval entry; its final stop is taken as the
                                    // terminus.
                                    for (int n = 0; n < stationIntervals.size(); n++) {
                                        intervals = stationIntervals.get(n).getIntervals();
                                    }
                                    // The last stop of the interval list is the terminus of the route
                                    for (int s = 0; s < stops.size(); s++) {
                                        // An empty interval list, or a null one when
                                        // stationIntervals is empty, throws here; the inner catch
                                        // then ends the pass before the spinners are filled.
                                        if (stops.get(s).getStationId().equalsIgnoreCase(intervals.get(intervals.size() - 1).getStopId())) {
                                            last_station = stops.get(s).getName();
                                        }
                                    }
                                    ((TextView) getView().findViewById(R.id.txt_middle_title)).setText("To : " + last_station);

                                }

                                // The order matters. arr is built by fillupServiceSpinner, and
                                // getdata does nothing while arr is null or empty. On this first
                                // pass service_value is still null, so no hour matches and the
                                // error layout shows until the day or service spinner reports a
                                // selection.
                                fillupDaySpinner();

                                fillupServiceSpinner();

                                getdata(day_pos, service_pos);

                            } else {
                                // With no routes, the day and service bars are hidden, and the
                                // error layout replaces the list.
                                ll_top.setVisibility(View.GONE);
                                ll_top2.setVisibility(View.GONE);
                                fillErrorLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStartLoading() {
        showLoader();
    }

    @Override
    public void onFail(WebServiceError errorMsg) {
        hideLoader();

        try {
            ll_top.setVisibility(View.GONE);
            ll_top2.setVisibility(View.GONE);
            Log.e("Failed", String.valueOf(errorMsg));
            fillErrorLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Filters one day's journeys down to the chosen hour slot and shows them, or shows the error
     * layout. The parameters shadow the fields of the same name. With schedules null or empty it
     * returns and leaves the screen as it was.
     */
    private void getdata(int day_pos, int service_pos) {
        if (schedules != null && schedules.size() > 0) {
            knownJourneys = schedules.get(day_pos).getKnownJourneys();
            // The shared list is emptied before filtering so that the results of an earlier slot
            // do not remain.
            if (filter_knownJourneys != null) {
                filter_knownJourneys.clear();
            }
            if (arr != null && arr.size() > 0) {
                for (int i = 0; i < arr.size(); i++) {
                    // Only the pass where i equals service_pos does any work. With arr
                    // ["06","07","08"] and service_pos 1, the body runs once; with service_pos 3
                    // it never runs and the display stays unchanged.
                    if (service_pos == i) {
                        for (int h = 0; h < knownJourneys.size(); h++) {
                            String hour = knownJourneys.get(h).getHour();
                            if (hour.length() == 1) {
                                hour = "0" + hour;
                            }
                            // Example: a journey with hour "7" becomes "07" and is kept when
                            // service_value is "07"; a null service_value matches nothing, so
                            // every journey is dropped.
                            if (hour.equalsIgnoreCase(service_value)) {
                                filter_knownJourneys.add(knownJourneys.get(h));
                            }
                        }
                        // Hiding the error layout first lets a later successful filter undo an
                        // earlier empty result.
                        if (filter_knownJourneys != null && filter_knownJourneys.size() > 0) {
                            getView().findViewById(R.id.layout_error).setVisibility(View.GONE);
                            setupRecycleView(filter_knownJourneys);
                        } else {
                            fillErrorLayout();
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a new adapter and layout manager on every call instead of updating the old adapter.
     * The adapter gets the field day_pos and the last route's station intervals along with the
     * station IDs.
     */
    private void setupRecycleView(List<KnownJourneys> filter_knownJourneys) {
        if (filter_knownJourneys != null && filter_knownJourneys.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter gets this fragment's station names, station IDs and line ID.
            timeListAdapter = new TimeTable_Station_TimeListAdapter(getActivity(), filter_knownJourneys, stationIntervals, from_station, from_stationId, to_station, to_stationId, lineId, day_pos);
            recyclerView.setAdapter(timeListAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
        } else {
            fillErrorLayout();
        }
    }

    /**
     * Maps the digits "0" to "4" onto "5" to "9"; for example, check("2") returns "7". Any other
     * input, including "5" or "10", returns an empty string, and a null value throws.
     */
    public String check(String value) {
        String data = "";
        if (value.equalsIgnoreCase("0")) {
            data = "5";
        } else if (value.equalsIgnoreCase("1")) {
            data = "6";
        } else if (value.equalsIgnoreCase("2")) {
            data = "7";
        } else if (value.equalsIgnoreCase("3")) {
            data = "8";
        } else if (value.equalsIgnoreCase("4")) {
            data = "9";
        }
        return data;
    }

    /**
     * Empties and drops every held list and view so that nothing keeps the data reachable after
     * the fragment dies. The catch keeps a failure here from reaching the lifecycle call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (filter_knownJourneys != null) {
                filter_knownJourneys.clear();
                filter_knownJourneys = null;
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
            if (schedules != null) {
                schedules.clear();
                schedules = null;
            }
            if (knownJourneys != null) {
                knownJourneys.clear();
                knownJourneys = null;
            }
            // The adapter is given the chance to release its own data before this reference is
            // dropped.
            if (timeListAdapter != null) {
                timeListAdapter.releaseMemory();
            }
            timeListAdapter = null;
            recyclerView = null;
            from_station = null;
            to_station = null;
            from_stationId = null;
            to_stationId = null;
            service_value = null;
            last_station = null;
            lineId = null;
            arr = null;
            ll_top = null;
            ll_top2=null;


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
