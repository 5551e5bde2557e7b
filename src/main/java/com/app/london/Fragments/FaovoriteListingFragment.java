/*
 * Shows the user's saved favorites for one transit mode in a swipe-to-refresh list. newInstance
 * packs the mode and a first-load flag into the arguments, which onCreate reads back.
 * onViewCreated hooks up the swipe gesture and, on first load, starts a load. Each load reads the
 * favorite table on a worker thread into data_tracker, splitting rows into routes and stops, each
 * group led by a header. The handler then runs setupRecycleView on the UI thread to bind an
 * adapter or show the error layout, and onDestroy empties that list and releases the adapter.
 */
package com.app.london.Fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.london.Adapters.FavoriteListingAdapter;
import com.app.london.DataBase.DataBase;
import com.app.london.LondonApplication;
import com.app.london.R;
import com.app.london.Utils.Common;
import com.app.london.model.DataBaseModel;
import com.app.london.model.LondonTransitMode;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class FaovoriteListingFragment extends BaseNormalFragment {

    /**
     * Only favorites whose stored mode matches this mode's name, ignoring case, are listed.
     */
    private LondonTransitMode londonTransitMode;
    private RecyclerView recyclerView;
    private View rootView;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Written by the worker thread at the end of getList and read on the UI thread by
     * setupRecycleView; a new list replaces it on each load rather than being changed in place.
     */
    private ArrayList<DataBaseModel> data_tracker;
    private boolean isFirstLoad;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set on the first call to callAPIFromList and not cleared anywhere in this class.
     */
    private boolean callingAPI;
    Handler handler = new Handler();

    public FaovoriteListingFragment() {  }

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Bundle bundle = getArguments();

        // The keys "mode" and "isFirstLoad" must match those written by newInstance, since the
        // arguments are expected to come from there.
        londonTransitMode = (LondonTransitMode) bundle.getSerializable("mode");
        isFirstLoad = bundle.getBoolean("isFirstLoad", false);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "FaovoriteListingFragment", null);

    }

    public static FaovoriteListingFragment newInstance(LondonTransitMode londonTransitMode, boolean isFirstLoad){
        FaovoriteListingFragment fragment = new FaovoriteListingFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("mode", londonTransitMode);
        bundle.putBoolean("isFirstLoad", isFirstLoad);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view re-creations so the banner ad is requested only
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_favorite_listing, container, false);

            AdView adView = (AdView) rootView.findViewById(R.id.adView);
            LondonApplication.getLondonApplication().requestBanner(adView, (LinearLayout) null);

        }
        else {
            // A view can have only one parent, so the cached view is removed from its previous
            // container before being handed back.
            ViewGroup parent = (ViewGroup)Common.getParentViewCustom(rootView);
            parent.removeView(rootView);
        }

        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView is the view onCreateView just returned, so looking up children on it matches
        // looking them up on view.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        // When the flag is false, nothing is shown until the user swipes or callAPIFromList is
        // called from outside.
        if(isFirstLoad){
            callAPIFromList();
        }
    }

    /**
     * The database is read on a worker thread, and the adapter is built back on the UI thread
     * because views may only be touched there. The handler, made on the UI thread with this
     * fragment, posts there even after the fragment has left its activity.
     */
    private void refreshContent() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                getList();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            setupRecycleView();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }
        }).start();
    }

    public void callAPIFromList() {

        // Only the first call loads; later calls do nothing, while swipe refresh goes straight to
        // refreshContent and skips this guard.
        if(!callingAPI) {
            callingAPI = true;
            refreshContent();
        }

    }

    private void getList() {

        DataBase db = new DataBase(LondonApplication.sContext);
        db.open();
        Cursor cursor = db.fetchAllRows("tbl_favorite", DataBase.Int_fav);

        ArrayList<DataBaseModel> data_tracker_route = new ArrayList<>();
        ArrayList<DataBaseModel> data_tracker_stop = new ArrayList<>();
        // Built in this local list, which shadows the field, and stored in the field once complete,
        // so onDestroy clearing the field meanwhile cannot break the build.
        ArrayList<DataBaseModel> data_tracker = new ArrayList<>();
        data_tracker.clear();

        try {

            if (cursor != null && cursor.getCount() > 0) {

                /* navigate to last from top */
                cursor.moveToFirst();
                fillUpDataTracker(cursor);
                // Walking from last to first reverses the table order, so rows later in the cursor
                // are listed first within each group.
                cursor.moveToLast();

                while (!cursor.isBeforeFirst()) {
                    DataBaseModel model = fillUpDataTracker(cursor);
                    if(model.getMode().equalsIgnoreCase(londonTransitMode.getModeName())) {
                        // Type "1" marks a route; any other value, including null, goes to stops.
                        if(model.getType().equalsIgnoreCase("1")){
                            data_tracker_route.add(model);
                        }else{
                            data_tracker_stop.add(model);
                        }
                    }

                    cursor.moveToPrevious();
                }
            }

        } catch (Exception e) { }

        // Each non-empty group gets a header row with type "-1", sr_no -1 for routes and -2 for
        // stops. For rows A route, B stop, C route read in that order, the result is [header -1,
        // C, A, header -2, B]; if nothing matches, the list stays empty and setupRecycleView shows
        // the error layout.
        if(data_tracker_route != null && data_tracker_route.size() > 0) {
            DataBaseModel pack = new DataBaseModel();
            pack.setSr_no(-1);
            pack.setType("-1");

            data_tracker_route.add(0, pack);

            data_tracker.addAll(data_tracker_route);
        }

        if(data_tracker_stop != null && data_tracker_stop.size() > 0) {
            DataBaseModel pack = new DataBaseModel();
            pack.setSr_no(-2);
            pack.setType("-1");

            data_tracker_stop.add(0, pack);

            data_tracker.addAll(data_tracker_stop);
        }


        if(cursor!=null)
            cursor.close();

        if (db!=null)
            db.close();

        // Publishing only the finished list means the UI thread never sees a half-built one.
        this.data_tracker = data_tracker;
    }

    /**
     * Columns are read by position, 0 to 12, so this depends on the order of columns in the
     * favorite table.
     */
    private DataBaseModel fillUpDataTracker(Cursor cursor) {
        DataBaseModel pack = new DataBaseModel();

        int sr_no = cursor.getInt(0);
        String station_id = cursor.getString(1);
        String stop_id = cursor.getString(2);
        String title = cursor.getString(3);
        String lineName = cursor.getString(4);
        String lineId = cursor.getString(5);
        String OriginationName = cursor.getString(6);
        String DestinationName = cursor.getString(7);
        String type = cursor.getString(8);
        String mode = cursor.getString(9);
        String timestamp = cursor.getString(10);
        String direction = cursor.getString(11);
        String drawable_id = cursor.getString(12);


        pack.setSr_no(sr_no);
        pack.setStation_id(station_id);
        pack.setStop_id(stop_id);
        pack.setTitle(title);
        pack.setLineName(lineName);
        pack.setLineId(lineId);
        pack.setOriginationName(OriginationName);
        pack.setDestinationName(DestinationName);
        pack.setType(type);
        pack.setMode(mode);
        pack.setTimestamp(timestamp);
        pack.setDirection(direction);
        pack.setDrawable_id(drawable_id);

        return pack;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRecycleView() {

        // A fresh adapter and layout manager are set on every load, so each refresh rebuilds the
        // list from scratch.
        if (data_tracker != null && data_tracker.size() > 0) {

            FavoriteListingAdapter favoriteListingAdapter = new FavoriteListingAdapter(data_tracker, getActivity());
            recyclerView.setAdapter(favoriteListingAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
        } else {

            // getView is null once the view is torn down, in which case the error layout is not
            // touched.
            if(getView() != null) {
                getView().findViewById(R.id.layout_home_fragment).setVisibility(View.GONE);
                getView().findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
            }
        }

        // Ends the swipe spinner whether or not any favorites were found.
        swiperefresh.setRefreshing(false);
    }

    public void showLoader(){
        // Failures, such as having no view yet, are ignored so the caller does not have to check
        // the lifecycle first.
        try{
            ((ProgressBar)getView().findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
        }catch(Exception e){

        }
    }

    public void hideLoader(){
        try{
            ((ProgressBar)getView().findViewById(R.id.progress_bar)).setVisibility(View.GONE);
        }catch(Exception e){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // The adapter was given this same list, so clearing it also empties the adapter's data
            // before destroyView runs.
            if(data_tracker != null){
                data_tracker.clear();
                data_tracker = null;
            }
            FavoriteListingAdapter favoriteListingAdapter = (FavoriteListingAdapter)recyclerView.getAdapter();
            if(favoriteListingAdapter != null)
                favoriteListingAdapter.destroyView();
            // A load still running finds recyclerView null when it posts back; that
            // NullPointerException is caught around setupRecycleView.
            recyclerView = null;
        }catch(Exception e){e.printStackTrace();}
    }

}
