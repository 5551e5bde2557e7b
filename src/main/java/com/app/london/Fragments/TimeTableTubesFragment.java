/*
 * Shows the tube, overground, DLR, TfL rail and tram lines as a two-column grid for picking a
 * timetable. The fragment is retained across configuration changes and keeps one inflated
 * rootView, which onCreateView reuses after detaching it from its old parent. A load is scheduled
 * 400 ms after each onViewCreated, and pull-to-refresh starts another. Both go through callAPI,
 * and the reply returns to onSuccess or onFail. isRereshing lets a load started by a swipe skip
 * the progress bar.
 */
package com.app.london.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.london.Adapters.TimeTableTubsAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.LondonTransitModeDetailList;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class  TimeTableTubesFragment extends Fragment implements CommunicationManagerNew.CommunicationListnerNew {

    private RecyclerView recyclerView;

    private LondonTransitMode londonTransitMode;
    /**
     * Set from each successful response, read by setupRecycleView, and cleared in onDestroy.
     */
    List<LondonTransitModeDetail> londonTransitModeDetails;

    private View rootView;
    /**
     * Set by the swipe listener and consumed by the next showLoader call.
     */
    private boolean isRereshing;
    SwipeRefreshLayout swiperefresh;

    public LondonTransitMode getLondonTransitMode() {
        return this.londonTransitMode;
    }

    public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
        this.londonTransitMode = londonTransitMode;
    }

    /**
     * The mode must be Serializable to go into the Bundle; onCreate reads it back under the "mode"
     * key.
     */
    public static TimeTableTubesFragment newInstance(LondonTransitMode transitMode) {
        TimeTableTubesFragment f = new TimeTableTubesFragment();
        Bundle b = new Bundle();
        b.putSerializable("mode", transitMode);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.londonTransitMode = (LondonTransitMode) getArguments().getSerializable("mode");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "TimeTableTubes Fragment", null);

        // Keeps this instance, and with it rootView and the loaded list, when the activity is
        // re-created. onCreate and onDestroy then run only once for the instance.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_timetable_buses, container, false);
        } else {
            // A retained rootView is still attached to the previous container, and a View can have
            // only one parent, so it is removed before being returned again.
            ViewGroup p = (ViewGroup) Common.getParentViewCustom(rootView);
            p.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    private void initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        // Shows ll_search and hides edt_bus_search on the shared bus timetable layout.
        rootView.findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.edt_bus_search).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.txt_title)).setText("Pick directly your tube, overground, TFL rail, DLR or Tram to check for the timetable accordingly.");


        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the load so that showLoader skips the progress bar; the
                // swipe indicator already shows the load.
                isRereshing = true;
                refreshContent();
            }
        });
        // initialize runs on every onViewCreated, so each new view starts its own load 400 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshContent();
            }
        }, 400);
    }

    private void refreshContent() {
        callAPI();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRecycleView() {

        if (londonTransitModeDetails != null && londonTransitModeDetails.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_error).setVisibility(View.GONE);
            TimeTableTubsAdapter timeTableTubsAdapter = new TimeTableTubsAdapter(getActivity(), londonTransitModeDetails);
            recyclerView.setAdapter(timeTableTubsAdapter);
            // Two columns per row. Every response builds a new adapter.
            int numberOfColumns = 2;
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
            recyclerView.setHasFixedSize(true);
        } else {
            fillErrorLayout();
        }

    }

    private void fillErrorLayout() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(IModel response, int operationCode) {
        if (getActivity() != null) {
            try {
                // Both indicators are stopped before the response is checked, so they clear even
                // when the response is unusable.
                hideLoader();
                swiperefresh.setRefreshing(false);
                // Anything other than a LondonTransitModeDetailList, including null, shows the
                // error layout.
                if (response != null && response instanceof LondonTransitModeDetailList) {
                    LondonTransitModeDetailList section = (LondonTransitModeDetailList) response;
                    londonTransitModeDetails = section.getLondonTransitModeDetails();
                    setupRecycleView();
                } else {
                    fillErrorLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void callAPI() {
        // The comma-separated modes replace %s in the service-status template, so one request
        // covers all five modes.
        String type = "tube,overground,dlr,tflrail,tram";
        String apiKey = AppConstant.SERVICE_STATUS_DETAIL.replace("%s", type);
        APIManager apiManager = new APIManager(getActivity());
        apiManager.getLondonModeDetailListWebService(apiKey, this);
    }


    @Override
    public void onStartLoading() {
        showLoader();
    }

    @Override
    public void onFail(WebServiceError errorMsg) {
        fillErrorLayout();
        hideLoader();
        swiperefresh.setRefreshing(false);
    }

    public void showLoader() {
        // Returns early once after a swipe refresh and resets the flag, so later loads, such as
        // the delayed first one, show the bar again.
        if (isRereshing) {
            isRereshing = false;
            return;
        } else {
            try {
                ((ProgressBar) rootView.findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }
    }

    public void hideLoader() {

        // Any failure here, such as rootView not yet being inflated, is swallowed.
        try {
            ((ProgressBar) rootView.findViewById(R.id.progress_bar)).setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        // Because the instance is retained, this runs only when the fragment is finally destroyed.
        // The adapter release has its own try so that recyclerView is still nulled if it fails.
        super.onDestroy();
        try {
            if (londonTransitModeDetails != null) {
                londonTransitModeDetails.clear();
                londonTransitModeDetails = null;
            }
            try {
                TimeTableTubsAdapter timeTableTubsAdapt = (TimeTableTubsAdapter) recyclerView.getAdapter();
                if (timeTableTubsAdapt != null)
                    timeTableTubsAdapt.releaseMemory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recyclerView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
