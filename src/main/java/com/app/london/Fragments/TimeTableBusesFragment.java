/*
 * Lets the user search bus lines by name and lists the route sections of the line whose name
 * matches. Each non-blank edit of the search box sends a line search request with this fragment as
 * listener, and pull-to-refresh repeats the request for the last text. Replies arrive in
 * onSuccess, which drops replies for older text, expands each matching line into one row per route
 * section, and shows the rows or the error layout. The isRereshing flag links the swipe listener
 * to showLoader, so a swipe-started load uses the swipe indicator instead of the progress bar.
 * onSuccess also accepts a transit mode detail list, shown with a different adapter, and a stop
 * search reply, whose matches are added to the current list.
 */
package com.app.london.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.london.Adapters.ServiceStatusAdapter;
import com.app.london.Adapters.ServiceStatusSearchAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.LondonApplication;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.LineRouteSectionSearch;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.LondonTransitModeDetailList;
import com.app.london.model.SearchMatches;
import com.app.london.model.ServiceStatusSearchLineModel;
import com.app.london.model.ServiceStatusSearchModel;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Bus line search screen. The instance is retained across configuration changes, so its fields
 * outlive the activity that shows it; the inflated view is made again for a new activity.
 */
public class TimeTableBusesFragment extends Fragment implements CommunicationManagerNew.CommunicationListnerNew {

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Filled only by a LondonTransitModeDetailList reply; cleared and set to null in onDestroy.
     */
    List<LondonTransitModeDetail> londonTransitModeDetails;
    /**
     * Replaced with a new list on each accepted line search reply, so rows from an earlier search
     * never mix with the new ones; set to null in onDestroy.
     */
    List<SearchMatches> searchMatchesList = new ArrayList<>();
    private EditText editTextSearch;
    /**
     * The trimmed text of the last non-blank edit; both the refresh and the stale-reply check read
     * it.
     */
    private String search_current;
    /**
     * Set by a swipe and cleared either by the next showLoader call or, when there is no search
     * text, by refreshContent.
     */
    private boolean isRereshing;
    SwipeRefreshLayout swiperefresh;

    /**
     * Puts the given mode in the arguments under the key "mode".
     */
    public static TimeTableBusesFragment newInstance(LondonTransitMode text) {
        TimeTableBusesFragment f = new TimeTableBusesFragment();
        Bundle b = new Bundle();
        b.putSerializable("mode", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Retaining the instance is what lets onCreateView find a non-null rootView and reuse it,
        // within the same activity, instead of inflating again.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated again when the fragment is first shown or when its retained view
        // belongs to an earlier activity, because that view's context is the old activity.
        if (rootView == null || rootView.getContext() != getActivity()) {
            // Inflation and the banner request happen once per activity; later calls for the same
            // activity reuse this view.
            rootView = inflater.inflate(R.layout.fragment_timetable_buses, container, false);
            AdView adView = (AdView) rootView.findViewById(R.id.adView);
            LinearLayout AdContainer = null;
            LondonApplication.getLondonApplication().requestBanner(adView, AdContainer);
        } else {
            // Retained view: detach it from its previous parent before reuse
            ViewGroup parent = (ViewGroup) Common.getParentViewCustom(rootView);
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalytics mFirebaseAnalytics =  FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "TimeTableBuses Fragment", null);

        initialize();
    }

    private void initialize() {
        // Runs on every onViewCreated, so the listeners are added again to the same views whenever
        // the retained view is reused.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        editTextSearch = (EditText) rootView.findViewById(R.id.edt_bus_search);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        rootView.findViewById(R.id.ll_search).setVisibility(View.VISIBLE);


        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An edit that empties the box sends nothing and leaves the last results on
                // screen. Whitespace-only text such as "  " trims to empty and hides the list,
                // while " n12 " is searched as "n12".
                if (s.length() > 0) {
                    search_current = s.toString().trim();
                    if (TextUtils.isEmpty(search_current)) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        // Every edit that leaves non-blank text sends its own request; only the
                        // reply for the latest text is shown.
                        callSearchLineForBus(search_current);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Must be set before refreshContent, because the load that the request starts
                // reads the flag in showLoader.
                isRereshing = true;
                refreshContent();
            }
        });
    }

    private void refreshContent() {
        // Repeats the last search, because a refresh has nothing else to reload.
        if (!TextUtils.isEmpty(search_current)) {
            callSearchLineForBus(search_current);
        } else {
            // Nothing typed yet, so no request will stop the swipe indicator.
            isRereshing = false;
            swiperefresh.setRefreshing(false);
        }
    }

    private void callSearchApiForBus(final String search) {
        // Puts the search text into the stop search template wherever "%s" appears and adds the
        // bus mode suffix. The reply comes back through this fragment's listener methods.
        String apiKey = AppConstant.SERVICE_STATUS_SEARCH_STOP.replace("%s", search) + AppConstant.LONDON_TRANSIT_BUSES;
        APIManager apiManager = new APIManager(getActivity());
        apiManager.getServiceStatusSearchWebService(apiKey, this);
    }

    private void callSearchLineForBus(final String search) {
        // Same template filling as the stop search, with no mode suffix; replies come back as
        // ServiceStatusSearchLineModel.
        String apiKey = AppConstant.SERVICE_STATUS_SEARCH_LINE.replace("%s", search);
        APIManager apiManager = new APIManager(getActivity());
        apiManager.getServiceStatusSearchLineWebService(apiKey, this);
    }

    // Start of this week's Saturday
    private String getStartDate() {
        Calendar c = Calendar.getInstance();
        // Calendar moves to the Saturday of the current week, so the first day of the week for the
        // locale decides which Saturday that is. The result is formatted as yyyy-MM-dd with the
        // time T00:00:00 added.
        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        Date d = c.getTime();
        DateFormat dateFormat = new DateFormat();
        String date_final = dateFormat.format("yyyy-MM-dd", d).toString() + "T00:00:00";
        Logger.e("date", date_final);

        return date_final;

    }

    // End of the day after this week's Saturday
    private String getEndDate() {

        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        // One day after that Saturday, with the time T23:59:59 added, so the range covers both
        // days of the weekend.
        c.add(Calendar.DAY_OF_MONTH, 1);
        Date d = c.getTime();
        DateFormat dateFormat = new DateFormat();
        String date_final = dateFormat.format("yyyy-MM-dd", d).toString() + "T23:59:59";
        Logger.e("date", date_final);

        return date_final;

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    private void setupSearchRecycleView() {
        // A new adapter and layout manager are set on every call instead of refreshing an existing
        // adapter.
        if (searchMatchesList != null && searchMatchesList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_error).setVisibility(View.GONE);
            ServiceStatusSearchAdapter searchAdapter = new ServiceStatusSearchAdapter(getActivity(), searchMatchesList);
            recyclerView.setAdapter(searchAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
        } else {
            fillErrorLayout();
        }
    }

    private void setupRecycleView() {
        // Same display rule as the search list, but for transit mode details and with
        // ServiceStatusAdapter.
        if (londonTransitModeDetails != null && londonTransitModeDetails.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_error).setVisibility(View.GONE);
            ServiceStatusAdapter serviceStatusAdapter = new ServiceStatusAdapter(getActivity(), londonTransitModeDetails);
            recyclerView.setAdapter(serviceStatusAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
        } else {
            fillErrorLayout();
        }
    }


    private void fillErrorLayout() {
        // After onDestroy recyclerView is null, so a late reply or failure does nothing here.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(IModel response, int operationCode) {
        // A reply can arrive after the fragment has left its activity; then it is ignored and the
        // loaders are left as they are.
        if (getActivity() != null) {
            try {
                // Both loading indicators are stopped before the reply is handled, so they stop
                // even when handling throws.
                hideLoader();
                swiperefresh.setRefreshing(false);
                if (response != null && response instanceof LondonTransitModeDetailList) {
                    LondonTransitModeDetailList section = (LondonTransitModeDetailList) response;
                    londonTransitModeDetails = section.getLondonTransitModeDetails();
                    setupRecycleView();
                } else if (response != null && response instanceof ServiceStatusSearchModel) {
                    ServiceStatusSearchModel serviceStatusSearchModel = (ServiceStatusSearchModel) response;
                    // The stop search matches are added to the current list as they are and the
                    // list on screen is not rebuilt.
                    searchMatchesList.addAll(serviceStatusSearchModel.getLineStatuses());

                } else if (response != null && response instanceof ServiceStatusSearchLineModel) {
                    ServiceStatusSearchLineModel serviceStatusSearchModel = (ServiceStatusSearchLineModel) response;
                    // A late reply to an earlier search text is dropped; the current text's reply
                    // fills the list.
                    if (!serviceStatusSearchModel.getInput().equalsIgnoreCase(search_current)) {
                        return;
                    }
                    // The reply's input was just checked against search_current without regard to
                    // case, so the name match below compares with the same text the request was
                    // sent for.
                    List<SearchMatches> searchMatchesListTemp = serviceStatusSearchModel.getLineStatuses();

                    // Flatten the route sections of lines whose name matches the search exactly
                    searchMatchesList = new ArrayList<SearchMatches>();
                    if (searchMatchesListTemp != null && searchMatchesListTemp.size() > 0) {
                        for (int i = 0; i < searchMatchesListTemp.size(); i++) {
                            SearchMatches searchMatches = searchMatchesListTemp.get(i);
                            // Matching uses search_current, which is the text this reply was
                            // sent for, and ignores case. A line named "N12" matches the search
                            // "n12" but not "12".
                            if (searchMatches.getLineName().equalsIgnoreCase(search_current)) {
                                ArrayList<LineRouteSectionSearch> lineRouteSectionSearches = searchMatches.getLineRouteSectionSearches();
                                if (lineRouteSectionSearches != null && lineRouteSectionSearches.size() > 0) {
                                    for (int j = 0; j < lineRouteSectionSearches.size(); j++) {
                                        SearchMatches searchMatchestemp = new SearchMatches();
                                        searchMatchestemp.setLineId(searchMatches.getLineId());
                                        searchMatchestemp.setLineName(searchMatches.getLineName());
                                        searchMatchestemp.setRouteId(lineRouteSectionSearches.get(j).getRouteId());
                                        searchMatchestemp.setDirection(lineRouteSectionSearches.get(j).getDirection());
                                        searchMatchestemp.setDestination(lineRouteSectionSearches.get(j).getDestination());
                                        searchMatchestemp.setFromStation(lineRouteSectionSearches.get(j).getFromStation());
                                        searchMatchestemp.setToStation(lineRouteSectionSearches.get(j).getToStation());
                                        searchMatchestemp.setVehicleDestinationText(lineRouteSectionSearches.get(j).getVehicleDestinationText());
                                        searchMatchesList.add(searchMatchestemp);
                                    }
                                }
                            }
                        }
                    }

                    setupSearchRecycleView();

                } else {
                    fillErrorLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartLoading() {
        // The adapter's loading callback; showLoader decides whether the progress bar appears.
        showLoader();
    }

    @Override
    public void onFail(WebServiceError errorMsg) {
        // On failure the list is replaced by the error layout and both indicators stop, whichever
        // one was showing.
        fillErrorLayout();
        hideLoader();
        swiperefresh.setRefreshing(false);
    }

    public void showLoader() {
        // The flag is used up by one load, so the next load started by typing shows the progress
        // bar again.
        if (isRereshing) {
            isRereshing = false;
        } else {
            // Any failure, such as a null rootView or a layout without the bar, is swallowed.
            try {
                ProgressBar progressBar = (android.widget.ProgressBar) rootView.findViewById(R.id.progress_bar);
                progressBar.setVisibility(View.VISIBLE);
            }catch (Exception e){

            }
        }
    }

    public void hideLoader() {

        try {
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
            // Hiding the bar does not check the flag, so both kinds of load end here.
            progressBar.setVisibility(View.GONE);
        }catch (Exception e){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The lists are cleared in place before their references are dropped.
            if (londonTransitModeDetails != null) {
                londonTransitModeDetails.clear();
                londonTransitModeDetails = null;
            }
            if (searchMatchesList != null) {
                searchMatchesList.clear();
                searchMatchesList = null;
            }
            try {
                // If the adapter is a ServiceStatusAdapter, the cast fails and only the printed
                // stack trace results; recyclerView is still set to null after this block.
                ServiceStatusSearchAdapter searchAdapter = (ServiceStatusSearchAdapter) recyclerView.getAdapter();
                if (searchAdapter != null) {
                    searchAdapter.releaseMemory();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            recyclerView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
