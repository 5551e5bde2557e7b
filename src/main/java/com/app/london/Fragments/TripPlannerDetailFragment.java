/*
 * Shows the journey options that the trip-planner web service returns for a from/to pair taken
 * from the fragment arguments. onViewCreated calls callApiData, which builds the request URL and
 * registers this fragment as the APIManager listener. onSuccess stores the TripPlanner response,
 * and setupRecycleView and setup wrap each journey's legs in a start leg and an end leg before
 * handing the journeys to TripPlannerDetailAdapter. Tapping a row opens TrippannerSubFragment for
 * that journey. The toolbar star toggles a tbl_favorite row for the pair, and the progress
 * notifier drives the loader while the fragment is started.
 */
package com.app.london.Fragments;

import android.database.Cursor;
import android.database.DatabaseUtils;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.london.Adapters.TripPlannerDetailAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.DataBase.DataBase;
import com.app.london.DataBase.SettingStore;
import com.app.london.LondonApplication;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.Journeys;
import com.app.london.model.Legs;
import com.app.london.model.SearchMatches;
import com.app.london.model.TripPlanner;
import com.app.london.notifier.EventNotifier;
import com.app.london.notifier.EventState;
import com.app.london.notifier.EventTypes;
import com.app.london.notifier.IEventListener;
import com.app.london.notifier.ListenerPriority;
import com.app.london.notifier.NotifierFactory;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripPlannerDetailFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew, IEventListener {
    private RecyclerView recyclerView;
    TripPlannerDetailAdapter mAdapter;
    /**
     * Origin and destination come from the "from" and "to" arguments. Their ICS ids build the
     * request URL and the favorite key, and their names label the added start and end legs.
     */
    private SearchMatches member_selected;
    private SearchMatches member_to_selected;
    /**
     * Copied from TripPlanerFragment's static fields in onCreate, but only when timerOn is set;
     * otherwise they stay null.
     */
    private String timeApi;
    private String dateApi;
    /**
     * The last successful response. It is null until onSuccess and again after onDestroy, and
     * addToDatabase saves a favorite only while it is set.
     */
    private TripPlanner tripPlannerList;
    /**
     * The toolbar menu kept from onCreateToolBarMenu so that addToDatabase can swap the star icon
     * later.
     */
    Menu menuFinal;
    /**
     * The current response's journeys after setup has decorated them. The click handler indexes
     * into this list with the tapped row's tag.
     */
    List<Journeys> journeysList;
    private ArrayList<SearchMatches> markerList = new ArrayList<>();
    private String transport;
    private String time;
    private TextView txt_time;
    private LinearLayout ln_time;
    private SettingStore settingStore;

    private String timeIsApi;
    /**
     * Set from the "timerOn" argument, which Bundle.getBoolean reads as false when it is absent.
     */
    private Boolean timerOn;

    /**
     * Static, so every instance shares it. The click handler copies legses, line and duration into
     * the sub-fragment's arguments.
     */
    public static List<Legs> legses = new ArrayList<>();
    public static String line;
    public static String duration;
    public static ArrayList<LatLng> latLngs = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs arguments here, because a null bundle makes the first read throw.
        // markerList is replaced by the "lat_long" value, so it becomes null if that key is
        // missing.
        Bundle b = getArguments();
        member_selected = (SearchMatches) b.getSerializable("from");
        member_to_selected = (SearchMatches) b.getSerializable("to");
        markerList = (ArrayList<SearchMatches>) b.getSerializable("lat_long");
        transport = b.getString("transport");
        time = b.getString("time");
        timerOn = b.getBoolean("timerOn");

        // The time values are copied once, at creation, so later changes to TripPlanerFragment's
        // statics don't affect this fragment's request.
        if (timerOn) {
            timeApi = TripPlanerFragment.timeApi;
            dateApi = TripPlanerFragment.dateApi;
            timeIsApi = TripPlanerFragment.timeIsApi;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_trip_plannner_detail, container, false);
    }

    @Override
    public int getToolBarMenu() {
        return R.menu.actionbar_trip_planner_detail;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        txt_time = (TextView) view.findViewById(R.id.txt_time);
        settingStore = SettingStore.getInstance(getActivity());
        ln_time = (LinearLayout) view.findViewById(R.id.ln_time);
        AdView adView = (AdView) view.findViewById(R.id.adView);
        LinearLayout AdContainer1 = null;
        // AdContainer1 is always null when it is passed to requestBanner.
        LondonApplication.getLondonApplication().requestBanner(adView, AdContainer1);
        Log.e("settingStore", settingStore.getDATE());
        // The time row follows the timerOn argument, not TripPlanerFragment's static flag, which
        // callApiData clears once a timed request is sent; a later view re-creation keeps the row.
        if (timerOn) {
            ln_time.setVisibility(View.VISIBLE);
            txt_time.setText("Leaving " + time);
        } else {
            ln_time.setVisibility(View.GONE);
        }
        // A request is sent every time the view is created, so a view rebuilt from the back stack
        // fetches the journeys again.
        callApiData();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerProgressListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterProgressListener();
    }

    private void callApiData() {
        try {
            if (!timerOn) {
                // The URL comes from the template: %s becomes the origin ICS id and %t the
                // destination's, then "?mode=" + transport + "&walkingOptimization=false" is
                // appended. With transport "tube" the suffix reads
                // "?mode=tube&walkingOptimization=false". The timed branch also adds time, date
                // and timeis, and none of the values is URL-encoded.
                String api = AppConstant.SERVICE_TRIP_PLANER.replace("%s", member_selected.getIcsId()).replace("%t", member_to_selected.getIcsId())
                        + "?mode=" + transport + "&walkingOptimization=false";
                APIManager apiManager = new APIManager(getActivity());
                apiManager.getTripPlanerWebService(api, this);
            } else if (timeApi != null && dateApi != null) {
                TripPlanerFragment.timerOn = false;
                String api = AppConstant.SERVICE_TRIP_PLANER.replace("%s", member_selected.getIcsId()).replace("%t", member_to_selected.getIcsId())
                        + "?mode=" + transport + "&walkingOptimization=false&time=" + timeApi + "&date=" + dateApi + "&timeis=" + timeIsApi;
                APIManager apiManager = new APIManager(getActivity());
                apiManager.getTripPlanerWebService(api, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRecycleView() {
        // These guards let a response that arrives after the view or activity is gone return
        // without touching views.
        if (getView() == null || getActivity() == null || recyclerView == null)
            return;
        if (tripPlannerList != null) {
            recyclerView.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layout_error).setVisibility(View.GONE);

            setup();
        } else noDataAvailable();
    }

    // Adds a start and an end point leg around each journey's legs before showing them
    private void setup() {
        if (member_selected == null || member_to_selected == null)
            return;
        if (tripPlannerList != null) {
            journeysList = tripPlannerList.getJourneyses();
            if (journeysList != null && journeysList.size() > 0) {
                for (int i = 0; i < journeysList.size(); i++) {
                    journeysList.get(i).setFromStation(member_selected.getName());
                    journeysList.get(i).setToStation(member_to_selected.getName());
                    // Example with child legs [A,B,C]: a start leg with the journey's start time
                    // and A's departure point, mode and route options goes in at index 0, giving
                    // [S,A,B,C]. C is then marked last, and an end leg copying C's arrival point,
                    // its common name, arrival time, mode and route options is appended, giving
                    // [S,A,B,C,E]. An empty child list fails at get(0).
                    Legs temp = new Legs();
                    temp.setFromStation(member_selected.getName());
                    temp.setDepartureTime(journeysList.get(i).getStartDateTime());
                    temp.setFromToPoint(true);
                    temp.setDeparturePoint(journeysList.get(i).getChildList().get(0).getDeparturePoint());
                    temp.setMode(journeysList.get(i).getChildList().get(0).getMode());
                    temp.setRouteOptions(journeysList.get(i).getChildList().get(0).getRouteOptions());
                    // The child lists are changed in place, so running setup twice on the same
                    // response would add a second start and end pair. onSuccess calls it once for
                    // each new response.
                    journeysList.get(i).getChildList().add(0, temp);

                    // Mark the last leg
                    journeysList.get(i).getChildList().get(journeysList.get(i).getChildList().size() - 1).setLast(true);

                    Legs temp_to = new Legs();
                    temp_to.setToStation(journeysList.get(i).getChildList().get(journeysList.get(i).getChildList().size() - 1).getArrivalPoint().getCommonName());
                    temp_to.setArrivalTime(journeysList.get(i).getChildList().get(journeysList.get(i).getChildList().size() - 1).getArrivalTime());
                    temp_to.setFromToPoint(true);
                    temp_to.setArrivalPoint(journeysList.get(i).getChildList().get(journeysList.get(i).getChildList().size() - 1).getArrivalPoint());
                    temp_to.setMode(journeysList.get(i).getChildList().get(journeysList.get(i).getChildList().size() - 1).getMode());
                    temp_to.setRouteOptions(journeysList.get(i).getChildList().get(journeysList.get(i).getChildList().size() - 1).getRouteOptions());
                    // Adding at index size() appends the end leg after the last real leg.
                    journeysList.get(i).getChildList().add(journeysList.get(i).getChildList().size(), temp_to);
                }
            }
            // The adapter receives the response's journey list, whose child lists setup has just
            // extended.
            mAdapter = new TripPlannerDetailAdapter(getActivity(), tripPlannerList.getJourneyses(), onClick);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else noDataAvailable();
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter must tag each row view with its Integer position, or this unboxing cast
            // fails.
            int position = (int) v.getTag();
            // The cast needs getLegses to return an ArrayList, or it throws ClassCastException.
            ArrayList<Legs> legs = (ArrayList<Legs>) journeysList.get(position).getLegses();
            Log.e("legs", String.valueOf(legs.size()));
            TrippannerSubFragment f = new TrippannerSubFragment();
            Bundle b = new Bundle();
            b.putSerializable("legs", legs);
            b.putSerializable("Journey", (Serializable) tripPlannerList.getJourneyses());
            b.putSerializable("journeysList", (Serializable) journeysList);
            b.putSerializable("leges", (Serializable) legses);
            b.putSerializable("pos", position);
            b.putSerializable("lat_long", markerList);
            b.putString("line",line);
            b.putString("duration",duration);
            f.setArguments(b);
            // The sub-fragment gets the tapped journey's legs, both journey lists, the position
            // and the marker list under the keys above.
            UserActionManager.getInstance().showFragment(f, null, true, "trip_planner_detail", false);
        }
    };

    private void noDataAvailable() {
        if (getView() == null || getActivity() == null)
            return;
        // Hides the list and shows the error layout with a fixed message. It is used both for a
        // failed request and for a response without data.
        recyclerView.setVisibility(View.GONE);
        getView().findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        ((TextView) getView().findViewById(R.id.iv_error)).setText("No Journey Available.");
    }

    @Override
    public void onSuccess(IModel response, int operationCode) {
        // A response that arrives after detach is dropped, and the loader is left as it is.
        if (getActivity() != null) {
            hideLoader();
            // A null response hides the loader but shows no error text.
            if (response == null) {
                return;
            }
            if (response instanceof TripPlanner) {
                tripPlannerList = (TripPlanner) response;
                setupRecycleView();
            }
        }
    }

    @Override
    public void onStartLoading() {
        showLoader();
    }

    @Override
    public void onFail(WebServiceError errorMsg) {
        // The error layout is shown before the loader is hidden, and the two are separate views.
        noDataAvailable();
        hideLoader();
    }

    @Override
    public void showLoader() {
        // If getView() is null, the NullPointerException is caught and the loader stays unchanged.
        // hideLoader behaves the same way.
        try {
            getView().findViewById(R.id.layout_error).setVisibility(View.GONE);
            ((ProgressBar) getView().findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void hideLoader() {
        try {
            ((ProgressBar) getView().findViewById(R.id.progress_bar)).setVisibility(View.GONE);
        } catch (Exception e) {
        }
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
        ToolBarSettings settings = null;
        // Returns null while the fragment is hidden, for example when TrippannerSubFragment covers
        // it.
        if (!isHidden()) {

            ToolBarSettings.Builder builder = new ToolBarSettings.Builder()
                    .setBackgroundColor(R.color.toolbar_color)
                    .setNavigationIcon(R.drawable.abc_ic_ab_back_material)
                    .setTitleSettings(new ToolBarSettings.TitleSettings("Trip Planner", ""));
            settings = builder.build();
        }
        return settings;
    }

    @Override
    protected void setToolBar() {
        // Only the visible fragment applies its toolbar and resyncs the drawer toggle.
        if (!isHidden()) {
            super.setToolBar();
            if (mActivity != null) {
                mActivity.syncDrawerToggle();
            }
        }
    }

    @Override
    public boolean onNavigationIconClick() {
        // Hidden under TrippannerSubFragment, which is no BaseFragment for the activity's up
        // navigation: the arrow goes back to this list.
        if (isHidden()) {
            mActivity.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_trip_plannner_detail;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {
        menuFinal = menu;
        // Reads the database each time the menu is built, so the star shows the saved state.
        if (isFavoriteAdded())
            menu.findItem(R.id.action_fav).setIcon(R.drawable.ic_fav_sel);

    }

    private void addToDatabase() {
        DataBase d1 = new DataBase(getActivity());
        d1.open();
        // The star toggles between states: an existing favorite is deleted and the icon reset,
        // otherwise a row is added.
        if (isFavoriteAdded()) {
            menuFinal.findItem(R.id.action_fav).setIcon(R.drawable.ic_fav);
            // sqlEscapeString wraps each id in single quotes and doubles any quotes inside it,
            // giving a clause like station_id='X'  AND stop_id='Y'. The delete matches the pair
            // regardless of type, while isFavoriteAdded also requires type='1'.
            d1.deleteRow("tbl_favorite", 0, "station_id=" + DatabaseUtils.sqlEscapeString(member_selected.getIcsId()) + " "
                    + " AND stop_id=" + DatabaseUtils.sqlEscapeString(member_to_selected.getIcsId()));

            Toast.makeText(getActivity(), "Removed from favorite", Toast.LENGTH_SHORT).show();
        } else {
            long timeStamp = Common.getTime();
            // Before any response has arrived, nothing is saved and no toast is shown.
            if (tripPlannerList != null) {
                String title_text = "From : " + member_selected.getName() + "\nTo : " + member_to_selected.getName();
                // The twelve values hold the two ids, a two-line "From : … / To : …" title, two
                // empty strings, both names, the string "1", the trip-planner constant, the
                // timestamp, transport and a last empty string, in the column order createRow
                // expects.
                String[] values2 = new String[]{member_selected.getIcsId(),
                        member_to_selected.getIcsId(), title_text,
                        "", "", member_selected.getName(),
                        member_to_selected.getName(), "1",
                        AppConstant.LONDON_TRANSIT_TRIP_PLANNER, timeStamp + "", transport, ""};
                d1.createRow("tbl_favorite", 0, values2);
                Toast.makeText(getActivity(), "Favorite Successfully", Toast.LENGTH_SHORT).show();
                menuFinal.findItem(R.id.action_fav).setIcon(R.drawable.ic_fav_sel);
            }
        }
        if (d1 != null) {
            d1.close();
        }
    }

    private boolean isFavoriteAdded() {
        DataBase d1 = new DataBase(getActivity());
        d1.open();
        Cursor cursor = null;
        boolean flag = false;
        try {
            // The lookup matches the origin and destination ids and type '1'. Any exception is
            // printed and the method returns false.
            cursor = d1.fetchAlert("tbl_favorite", 0, "station_id=" + DatabaseUtils.sqlEscapeString(member_selected.getIcsId())
                    + " AND stop_id=" + DatabaseUtils.sqlEscapeString(member_to_selected.getIcsId()) + " AND type='1'");
            if (cursor != null && cursor.getCount() > 0) {
                flag = true;
            } else
                flag = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor and the database are closed whether or not the query succeeded.
        if (cursor != null) {
            cursor.close();
        }
        if (d1 != null) {
            d1.close();
        }
        return flag;
    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
        // Returns false for search, for favorite and for every other item id.
        switch (item.getItemId()) {
            case R.id.action_search:
                SearchFragment searchFragment = new SearchFragment();
                mActivity.showFragment(searchFragment, null, true, "search", false);
                break;
            case R.id.action_fav:
                addToDatabase();
                break;
        }
        return false;
    }

    private void registerProgressListener() {
        // Registration in onStart and removal in onStop are paired, so loader events from notifier
        // EVENT_NOTIFIER_PROGRESS only reach this fragment while it is started.
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS);
        notifier.registerListener(this, ListenerPriority.PRIORITY_HIGH);
    }

    private void unregisterProgressListener() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS);
        notifier.unRegisterListener(this);
    }

    @Override
    public int eventNotify(int eventType, Object eventObject) {
        // EVENT_SHOW_PROGRESS and EVENT_HIDE_PROGRESS return EVENT_PROCESSED, and every other event
        // type returns EVENT_IGNORED.
        int eventState = EventState.EVENT_IGNORED;

        switch (eventType) {
            case EventTypes.EVENT_SHOW_PROGRESS:
                eventState = EventState.EVENT_PROCESSED;
                if (getActivity() != null) {
                    // Loader changes are posted with runOnUiThread so that view updates run on the
                    // main thread, whichever thread delivers the event.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoader();
                        }
                    });
                }
                break;

            case EventTypes.EVENT_HIDE_PROGRESS:
                eventState = EventState.EVENT_PROCESSED;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoader();
                        }
                    });
                }
                break;
        }
        return eventState;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Detaching the adapter first leaves the RecyclerView without an adapter before the
            // journey list is cleared below.
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
            }
            if (mAdapter != null) {
                mAdapter = null;
            }
            if (tripPlannerList != null) {
                // Clears the response's journey list in place, which is the list the adapter was
                // given.
                tripPlannerList.getJourneyses().clear();
                tripPlannerList = null;
            }

            member_selected = null;
            member_to_selected = null;
            transport = null;
            timeApi = null;
            dateApi = null;
            timeIsApi = null;
            time = null;
            // With recyclerView null, a late setupRecycleView returns early.
            recyclerView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
