/*
 * Shows river timetable entries in a two-column grid built from two requests in sequence to the
 * same service-status endpoint, first for "river-tour" and then for "river-bus". After the view is
 * created, a delayed call starts the chain through refreshContent and callAPI, and so does every
 * swipe refresh. The first onSuccess replaces filter_list with the tour entries and calls
 * callAPI2. The second onSuccess appends the bus entries and builds the adapter. The firstApi flag
 * is the shared state that tells the two responses apart, so the requests must complete in that
 * order.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.london.Adapters.TimeTableRiverAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.LondonApplication;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.LondonTransitModeDetailList;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class TimeTableRiverFragment extends Fragment implements
        CommunicationManagerNew.CommunicationListnerNew {

    /**
     * Inflated once and then reused; because the instance is retained, this field survives
     * configuration changes along with the lists.
     */
    private View rootView;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swiperefresh;
    /**
     * Set by a swipe refresh so the next showLoader skips the progress bar; showLoader clears it
     * on its first use, so only one call is skipped per swipe.
     */
    private boolean isRereshing;
    /**
     * Chooses the branch in onSuccess. It is set true by callAPI before the first request, set
     * false by callAPI2 before the second request, and set back to true once the second response
     * is shown.
     */
    private boolean firstApi = true;
    private LondonTransitMode londonTransitMode;
    private List<LondonTransitModeDetail> londonTransitModeDetails;
    private List<LondonTransitModeDetail> londonTransitModeDetails2;
    /**
     * Merged list handed to the adapter: it is cleared and refilled from the first response, then
     * extended by the second. It is set to null in onDestroy.
     */
    ArrayList<LondonTransitModeDetail> filter_list = new ArrayList<>();

    public LondonTransitMode getLondonTransitMode() {
        return londonTransitMode;
    }

    public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
        this.londonTransitMode = londonTransitMode;
    }

    /**
     * Stores the mode under the key "mode" for onCreate to read back. onCreate dereferences
     * getArguments(), so the fragment must be built here or be given arguments with that key.
     */
    public static TimeTableRiverFragment newInstance(LondonTransitMode text) {
        TimeTableRiverFragment f = new TimeTableRiverFragment();
        Bundle b = new Bundle();
        b.putSerializable("mode", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        londonTransitMode = (LondonTransitMode) getArguments().getSerializable("mode");
        // Keeps this instance, together with rootView and the lists, across configuration changes.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a cached rootView is first removed from the parent
        // that Common.getParentViewCustom returns. Otherwise adding it to the new container would
        // throw an IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_timetable_buses, container, false);
            AdView adView = (AdView)rootView. findViewById(R.id.adView);
            LinearLayout AdContainer1 = null;
            // The banner is requested only on the first inflation, and the container argument
            // passed is null.
            LondonApplication.getLondonApplication().requestBanner(adView, AdContainer1);
        } else {
            ViewGroup parent = (ViewGroup) Common.getParentViewCustom(rootView);
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including when rootView is reused, so each creation binds
        // the views again and starts a new load.
        initialize();
    }

    private void initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        // Shows the search row but hides its text field, leaving only the title text visible.
        rootView.findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.edt_bus_search).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.txt_title)).setText("Pick directly your River to check for the timetable accordingly.");
        ((TextView) rootView.findViewById(R.id.txt_title)).setPadding(10,0,0,0);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRereshing = true;
                refreshContent();
            }
        });
        // The first load starts 400 ms after the view is created and is posted on a Handler for
        // the thread running initialize. It goes through refreshContent without setting
        // isRereshing, so the progress bar is shown.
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
        // With no entries, the error layout is shown instead of an empty grid.
        if (filter_list != null && filter_list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_error).setVisibility(View.GONE);
            // A new adapter over filter_list is set on each call. With 2 columns, 5 entries fill 3
            // rows and the last row is half full.
            TimeTableRiverAdapter timeTableRiverAdapter = new TimeTableRiverAdapter(getActivity(), filter_list);
            recyclerView.setAdapter(timeTableRiverAdapter);
            int numberOfColumns = 2;
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
            recyclerView.setHasFixedSize(true);
        } else {
            fillErrorLayout();
        }
    }

    private void fillErrorLayout() {
        // recyclerView is null before initialize and after onDestroy; in those cases nothing is
        // changed.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onSuccess(IModel response, int operationCode) {
        // Responses that arrive after the fragment is detached are ignored. Any exception thrown
        // while handling a response is printed and swallowed.
        if(getActivity()!=null)
        {
            try {
                hideLoader();
                swiperefresh.setRefreshing(false);
                // Example: 3 tour entries arrive with firstApi true, so filter_list is cleared and
                // refilled to 3 and callAPI2 sets firstApi false. Then 2 bus entries take it to 5,
                // and the grid is shown.
                if (firstApi) {
                    if (response != null && response instanceof LondonTransitModeDetailList) {
                        LondonTransitModeDetailList section = (LondonTransitModeDetailList) response;
                        londonTransitModeDetails = section.getLondonTransitModeDetails();
                        // If the first list is null or empty, neither the second request nor
                        // setupRecycleView runs, and the screen keeps whatever it showed before.
                        if (londonTransitModeDetails != null && londonTransitModeDetails.size() > 0) {
                            if(filter_list!=null)
                            {
                                // Clearing first keeps a refresh from duplicating the entries of
                                // the previous load.
                                filter_list.clear();
                            }
                            for (int i = 0; i < londonTransitModeDetails.size(); i++) {
                                filter_list.add(londonTransitModeDetails.get(i));
                            }
                            callAPI2();
                        }
                    } else {
                        fillErrorLayout();
                    }
                } else {
                    if (response != null && response instanceof LondonTransitModeDetailList) {
                        LondonTransitModeDetailList section = (LondonTransitModeDetailList) response;
                        londonTransitModeDetails2 = section.getLondonTransitModeDetails();
                        if (londonTransitModeDetails2.size() > 0) {
                            for (int j = 0; j < londonTransitModeDetails2.size(); j++) {
                                filter_list.add(londonTransitModeDetails2.get(j));
                            }
                        }
                        setupRecycleView();
                        // Restores the flag after the second response; callAPI also sets it to
                        // true before each new chain.
                        firstApi = true;
                    } else {
                        fillErrorLayout();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void callAPI() {
        // Also reset here, so a refresh that follows a failed second request starts in the
        // first-response branch.
        firstApi = true;
        String type = "river-tour";
        // Every "%s" in the endpoint template is replaced by the mode type.
        String apiKey = AppConstant.SERVICE_STATUS_DETAIL.replace("%s",type);
        APIManager apiManager = new APIManager(getActivity());
        apiManager.getLondonModeDetailListWebService(apiKey,this);
    }
    private void callAPI2() {
        // Must be cleared before the request is sent, so that its response takes the append branch
        // in onSuccess.
        firstApi = false;
        String type = "river-bus";
        String apiKey = AppConstant.SERVICE_STATUS_DETAIL.replace("%s",type);
        APIManager apiManager = new APIManager(getActivity());
        apiManager.getLondonModeDetailListWebService(apiKey,this);
    }
    @Override
    public void onStartLoading() {
        showLoader();
    }

    @Override
    public void onFail(WebServiceError errorMsg) {
        // firstApi is left as it is here; the next callAPI sets it back to true.
        fillErrorLayout();
        hideLoader();
        swiperefresh.setRefreshing(false);
    }


    public void showLoader() {
        // After a swipe the SwipeRefreshLayout spinner is already showing, so the progress bar is
        // skipped once.
        if (isRereshing) {
            isRereshing = false;
        } else {
            // A missing progress bar, or a view that is not a ProgressBar, is ignored.
            try {
                ((ProgressBar) rootView.findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    public void hideLoader() {
        try {
            ((ProgressBar) rootView.findViewById(R.id.progress_bar)).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The lists are cleared and dropped, and the adapter is asked to release its memory,
            // before recyclerView is set to null.
            if (filter_list != null) {
                filter_list.clear();
                filter_list = null;
            }
            if (londonTransitModeDetails != null) {
                londonTransitModeDetails.clear();
                londonTransitModeDetails = null;
            }
            if(londonTransitModeDetails2!=null)
            {
                londonTransitModeDetails2.clear();
                londonTransitModeDetails2 = null;
            }
            try {
                // The cast expects the adapter set by setupRecycleView. A null recyclerView or an
                // adapter of another type only prints a stack trace.
                TimeTableRiverAdapter adapter = (TimeTableRiverAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.releaseMemory();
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
