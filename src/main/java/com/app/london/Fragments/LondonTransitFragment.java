/*
 * Shows the list of details for one transit mode, which arrives through the arguments bundle
 * written by newInstance and read in onCreate. onViewCreated wires swipe-to-refresh and, when
 * isFirstLoad is set, calls callAPIFromList, which calls refreshContent. refreshContent then
 * either builds the list locally (nearby) or requests it through APIManager with this fragment as
 * listener. Results come back through onStartLoading, onSuccess and onFail; onSuccess stores the
 * list and calls setupRecycleView, which creates the adapter or shows the error layout. Search
 * text reaches the adapter's filter through onQueryTextChange, and onDestroy releases the shared
 * state.
 */
package com.app.london.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.london.Adapters.LondonTransitAdapter;
import com.app.london.AlarmManager.common.Log;
import com.app.london.Controller.APIManager;
import com.app.london.LondonApplication;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.ClearableEditTextView;
import com.app.london.Utils.Common;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.LondonTransitModeDetailList;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class LondonTransitFragment extends BaseNormalFragment implements CommunicationManagerNew.CommunicationListnerNew {

    private View rootView;
    /**
     * Filled only by onSuccess and read by setupRecycleView; package-visible, and nulled after
     * clearing in onDestroy.
     */
    List<LondonTransitModeDetail> londonTransitModeDetails;
    private LondonTransitMode londonTransitMode;
    private RecyclerView recyclerView;
    /**
     * Updated on every scroll by the listener added in setupRecycleView and compared there against
     * visibleThreshold.
     */
    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;
    private int visibleThreshold = 5;
    LondonTransitAdapter londonTransitAdapter;
    private ClearableEditTextView search_view;
    /**
     * Copied from the arguments; when true, onViewCreated starts the fetch itself instead of
     * waiting for an outside call to callAPIFromList.
     */
    private boolean isFirstLoad;
    /**
     * Once set, callAPIFromList no longer calls refreshContent for this instance; swipe refresh
     * bypasses the guard by calling refreshContent directly.
     */
    private boolean callingAPI;
    /**
     * Set by the swipe listener so the next onStartLoading skips the progress bar, since the swipe
     * spinner is already showing; onStartLoading resets it.
     */
    private boolean isRereshing;

    public LondonTransitMode getLondonTransitMode() {
        return londonTransitMode;
    }

    public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
        this.londonTransitMode = londonTransitMode;
    }

    private SwipeRefreshLayout swiperefresh;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Arguments must come from newInstance, or getArguments returns null here; a missing
        // "mode" leaves londonTransitMode null, and refreshContent then does nothing.
        londonTransitMode = (LondonTransitMode) b.getSerializable("mode");
        isFirstLoad = b.getBoolean("isFirstLoad",false);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Buses Main", null);
    }

    public static LondonTransitFragment newInstance(LondonTransitMode londonTransitMode, boolean isFirstLoad) {
        LondonTransitFragment f = new LondonTransitFragment();
        Bundle b = new Bundle();
        b.putSerializable("mode",londonTransitMode);
        b.putBoolean("isFirstLoad",isFirstLoad);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view destruction, so later calls reuse it and skip a second inflate
        // and a second banner request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_london_transit, container, false);
            AdView adView = rootView.findViewById(R.id.adView);
            LinearLayout AdContainer1 = null;
            LondonApplication.getLondonApplication().requestBanner(adView, AdContainer1);
        }else {
            // A reused view is still attached to its old parent, and a View may have only one
            // parent, so it must be removed before the framework adds it again.
            ViewGroup parent = (ViewGroup)Common.getParentViewCustom(rootView);
            parent.removeView(rootView);
        }
        return rootView;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycleView);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        try{
            swiperefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Must be set before refreshContent, whose request triggers
                            // onStartLoading, which reads this flag.
                            isRereshing = true;
                            try {
                                // search_view is null until refreshContent first assigns it, so a
                                // swipe before any load would throw here; the catch lets the
                                // refresh go on.
                                search_view.setText("");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Clears any active filter on the current adapter before the new data
                            // arrives.
                            onQueryTextChange("");
                            refreshContent();
                        }
                    }
            );
        }catch (Exception e){
            e.printStackTrace();
        }
        if(isFirstLoad){
            // Goes through the callingAPI guard, so a later callAPIFromList on the same instance
            // does nothing.
            callAPIFromList();
        }
    }

    public void callAPIFromList(){
        if(!callingAPI) {
            callingAPI = true;
            refreshContent();
        }
    }

    private void setupSearchView() {

        search_view.clearFocus();
        search_view.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                    // Trimming means input such as "  " is treated as empty below.
                    String search = s.toString().trim();

                    // Empty or whitespace-only input trims to empty, so the filter is reset
                    // instead of matching on spaces.
                    if (TextUtils.isEmpty(search)) {
                        Log.e("Empty EditText ");
                        onQueryTextChange("");
                    } else {
                        onQueryTextChange(search);
                    }

            }
        });

        // The clear button empties the text and resets the filter directly, without depending on
        // the TextWatcher.
        search_view.setOnClearListener(new ClearableEditTextView.OnClearListener() {
            @Override public void onClear() {
                search_view.setText("");
                onQueryTextChange("");
            }
        });
    }
    /**
     * With no adapter yet (before the first successful load, or when there was no data) the text
     * is ignored; the return value is always true.
     */
    private boolean onQueryTextChange(String newText) {
        if(londonTransitAdapter!=null) {
            londonTransitAdapter.filter(newText);
        }
        return true;
    }

    private void refreshContent(){
        if(londonTransitMode != null) {
                String type = londonTransitMode.getModeName();

                // String.replace substitutes every "%s" in the template with the mode name, giving
                // the endpoint key for this mode.
                String apiKey = AppConstant.LONDON_TRANSIT_ALL_MODE_DETAIL.replace("%s", type);
                // Looked up here rather than in onViewCreated, so search_view stays null until the
                // first refreshContent.
                search_view = rootView.findViewById(R.id.search_view);
                // Nearby mode makes no request and builds the list from whatever
                // londonTransitModeDetails already holds; if that is null or empty, the error
                // layout is shown. No onSuccess/onFail follows, so the swipe spinner stops here.
                if (londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_NEARBY)) {
                    setupRecycleView();
                    search_view.setVisibility(View.GONE);
                    swiperefresh.setRefreshing(false);
                } else if (londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                    search_view.setVisibility(View.VISIBLE);
                    setupSearchView();
                    APIManager apiManager = new APIManager(getActivity());
                    apiManager.getLondonModeDetailListWebService(apiKey, this);
                } else {
                    search_view.setVisibility(View.GONE);
                    APIManager apiManager = new APIManager(getActivity());
                    apiManager.getLondonModeDetailListWebService(apiKey, this);
                }
            }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRecycleView() {

        // An empty list is handled the same as a null one: no adapter is created and the error
        // layout is shown.
        if(londonTransitModeDetails != null && londonTransitModeDetails.size() >0) {
            londonTransitAdapter = new LondonTransitAdapter(getActivity(), londonTransitModeDetails);
            // The adapter gets a back-reference to this fragment and the current mode.
            londonTransitAdapter.setLondonTransitFragment(this);
            londonTransitAdapter.setLondonTransitMode(londonTransitMode);
            recyclerView.setAdapter(londonTransitAdapter);
            // Uses the inner manager so an IndexOutOfBoundsException during layout is logged
            // instead of crashing.
            final LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.stopScroll();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible position is within visibleThreshold of the end;
                    // for example, with 40 items and position 35 visible, 40 <= 35 + 5 holds, so
                    // notifyData is posted.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Notify outside the scroll callback to avoid modifying the RecyclerView mid-layout.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                londonTransitAdapter.notifyData();
                                isLoading = false;
                            }
                        });
                    }
                }
            });
            int prevSize = londonTransitModeDetails.size();
            londonTransitAdapter.notifyItemRangeInserted(prevSize, londonTransitModeDetails.size() - prevSize);
        }else {
            noDataAvailable();
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; it does nothing once the
     * fragment is detached or rootView has been released.
     */
    public void dataAvailable(){
        if(getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        rootView.findViewById(R.id.recycleView).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.layout_error).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Mirror of dataAvailable: hides the list and shows layout_error; setupRecycleView calls it
     * when there is nothing to display.
     */
    public void noDataAvailable(){
        if(getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        rootView.findViewById(R.id.recycleView).setVisibility(View.GONE);
                        rootView.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }



    @Override
    public void onSuccess(IModel response, int operationCode) {
        // A response that arrives after the fragment is detached is dropped entirely, including
        // the spinner reset.
        if(getActivity()!=null) {
            try {
                hideLoader();
                swiperefresh.setRefreshing(false);
                // Responses of any other type only stop the loader and spinner; the current list
                // stays as it is.
                if (response != null && response instanceof LondonTransitModeDetailList) {
                    LondonTransitModeDetailList section = (LondonTransitModeDetailList) response;
                    londonTransitModeDetails = section.getLondonTransitModeDetails();
                    // In tube mode, the activity also receives the list, before the adapter is
                    // built.
                    if(londonTransitMode != null && londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                        ((MainActivity) getActivity()).setTube_line(londonTransitModeDetails);
                    }
                    // Builds a new adapter and adds another scroll listener on each successful
                    // load.
                    setupRecycleView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called at the start of a request; a swipe-initiated request shows only the swipe spinner,
     * while every other request shows the progress bar.
     */
    @Override
    public void onStartLoading() {
        if(isRereshing) {
            isRereshing = false;
        }else {
            showLoader();
        }
    }

    /**
     * A failed request leaves the existing list and adapter in place and only stops both
     * indicators.
     */
    @Override
    public void onFail(WebServiceError errorMsg) {
        hideLoader();
        swiperefresh.setRefreshing(false);
    }

    /**
     * The empty catch also covers rootView being null after onDestroy, so a late callback cannot
     * crash here.
     */
    public void showLoader(){
        try {
            ((ProgressBar) rootView.findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
        }catch (Exception e){}
    }

    public void hideLoader(){
        try {
            ((ProgressBar) rootView.findViewById(R.id.progress_bar)).setVisibility(View.GONE);
        }catch (Exception e){}
    }

    /**
     * Releases the list, adapter, views and retained rootView; after this, callbacks find a null
     * rootView and their guards skip UI work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if(londonTransitModeDetails != null) {
                // The list is emptied in place before the reference is dropped, so any holder of
                // the same list object sees it empty.
                londonTransitModeDetails.clear();
                londonTransitModeDetails = null;
            }
            if(londonTransitAdapter != null) {
                londonTransitAdapter.destroyView();
            }
            londonTransitAdapter = null;
            recyclerView = null;
            if(search_view != null) {
                search_view.clearView();
            }
            search_view = null;
            rootView = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Layout manager installed by setupRecycleView; it differs from LinearLayoutManager only in
     * onLayoutChildren.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        // Swallows RecyclerView's inconsistency crash when the data set changes during layout.
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // When the exception is caught, that layout pass is abandoned and only logged.
                Log.e("IndexOutOfBoundsException in RecyclerView happens");
            }
        }
    }
}
