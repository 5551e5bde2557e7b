/*
 * Shows live arrivals for one stop on a tube, TfL Rail or other line, grouped by platform into
 * expandable sections, with a disruption banner, pull-to-refresh, an alert shortcut and a
 * favourite toggle. The stop comes either ready-made as a StopPoints argument, or, when only a
 * saved DataBaseModel is given, by fetching the line's route in the chosen direction and finding
 * the stop whose id matches the saved stop id. Every network reply returns through onSuccess,
 * which branches on the reply's type: arrivals rebuild the list, disruptions fill the banner, and
 * a route reply sets stopPointsMode and runs initializeData again. Whether stopPointsMode is null
 * decides which of these paths runs, and favourite state lives in the local table tbl_favorite,
 * keyed by stop id and type '2'.
 */
package com.app.london.Fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.london.Adapters.RecipeAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.DataBase.DataBase;
import com.app.london.LondonApplication;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.DataBaseModel;
import com.app.london.model.Disruption;
import com.app.london.model.DisruptionModel;
import com.app.london.model.IModel;
import com.app.london.model.Recipe;
import com.app.london.model.StopPointArrival;
import com.app.london.model.StopPointSequences;
import com.app.london.model.StopPoints;
import com.app.london.model.StopPointsArrivalModel;
import com.app.london.model.StopPointsMode;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own network listener, so the calls in callDisruptionData, callApiData and
 * callDataTube all report back through onStartLoading, onSuccess and onFail.
 */
public class TubeStopRouteArrivalFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew {

    private RecyclerView recyclerView;
    private TextView txt_info;
    private ImageView img_info;
    private LinearLayout ll_info;
    /**
     * The stop being shown. It stays null until it comes from the arguments or is found in a route
     * reply, and a non-null value switches initializeData from fetching the route to filling the
     * header and fetching arrivals.
     */
    private StopPoints stopPointsMode;
    /**
     * Direction used in the route query and stored with a favourite as "outbound" or "inbound".
     */
    boolean isOutbound;
    /**
     * Passed to Common.setTubColor to colour the tube thumbnail, to the alert screen as
     * drawable_id, and stored with a favourite.
     */
    int position;
    private List<StopPointArrival> stopPointArrivals;
    RecipeAdapter mAdapter;
    SwipeRefreshLayout swiperefresh;
    private String lineName;
    /**
     * Cached across view recreations by onCreateView, so the layout is inflated and the banner ad
     * requested only once per fragment instance.
     */
    private View rootView;

    private String mode;
    /**
     * Set by the swipe gesture so that the next showLoader call skips the full progress bar while
     * the swipe indicator is already spinning.
     */
    private boolean isRereshing;
    /**
     * The view handed to onViewCreated, used by initializeData and the result handlers to find
     * header and error views.
     */
    private View rootview;
    /**
     * Saved stop record used when no StopPoints was given: its line name builds the route query
     * and its stop id picks the stop out of the reply.
     */
    DataBaseModel dataBaseModel;
    /**
     * Toolbar menu kept so addToDatabase can swap the favourite icon. It is null until
     * onCreateToolBarMenu has run.
     */
    Menu menuFinal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle is read without a null check, so this fragment must always be
        // created with one.
        Bundle bundle = getArguments();
        stopPointsMode = (StopPoints) bundle.getSerializable("stoppoint");
        dataBaseModel = (DataBaseModel) bundle.getSerializable("database");
        lineName = bundle.getString("lineName");
        position = bundle.getInt("position");
        isOutbound = bundle.getBoolean("isOutbound");
        mode = bundle.getString("mode");

        // A missing or empty mode falls back to the tube constant, which later selects the tube
        // thumbnail and the "Tube Stops" title.
        if (TextUtils.isEmpty(mode)) {
            mode = AppConstant.LONDON_TRANSIT_TUB;
        }
        if(getActivity()!=null) {
            ((MainActivity) getActivity()).loadAd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Inflated only on the first call. Later calls return the same view, which keeps its
            // list and header.
            rootView = inflater.inflate(R.layout.fragment_bus_route_arrival, container, false);
            AdView adView=(AdView)rootView.findViewById(R.id.adView);
            LinearLayout AdContainer1=null;
            // No extra container is passed for the banner, only the AdView from the layout.
            LondonApplication.getLondonApplication().requestBanner(adView,AdContainer1);
        } else {
            // A reused view is still attached to its old parent, and Android refuses to add a view
            // that already has a parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) Common.getParentViewCustom(rootView);
            parent.removeView(rootView);
        }
        FirebaseAnalytics firebaseAnalytics =FirebaseAnalytics.getInstance(getActivity());
        firebaseAnalytics.setCurrentScreen(getActivity(), "TubeStopRouteArrival Fragment", null);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootview = view;
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // The line selector strip and its divider from the shared layout are not used on this
        // screen.
        view.findViewById(R.id.ll_lines).setVisibility(View.GONE);
        view.findViewById(R.id.view).setVisibility(View.GONE);
        txt_info = (TextView) view.findViewById(R.id.txt_info);
        ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
        img_info = (ImageView) view.findViewById(R.id.img_info);
        // Any exception from initializeData is printed, not thrown, so a bad argument leaves a
        // partly filled screen instead of a crash.
        try {
            initializeData();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A refresh always asks for arrivals again, but asks for disruptions only when the stop is
        // flagged as disrupted. With no stop yet, both request methods do nothing.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before any request starts so that showLoader sees it on the following
                // onStartLoading.
                isRereshing = true;
                if (stopPointsMode != null && !stopPointsMode.isHasDisruption()) {
                    img_info.setVisibility(View.GONE);
                    ll_info.setVisibility(View.GONE);
                } else {
                    img_info.setVisibility(View.VISIBLE);
                    ll_info.setVisibility(View.VISIBLE);
                    callDisruptionData();
                }
                callApiData(lineName);
            }
        });
    }


    private void refreshContent() {
        initializeData();
    }

    private void initializeData() {
        // TfL Rail and bus modes get fixed stop images. Every other mode gets the circular tube
        // image, tinted for the line at position.
        ImageView thumbnail = (ImageView) rootview.findViewById(R.id.thumbnail);
        if (mode != null && mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
            thumbnail.setBackgroundResource(R.drawable.tfl_rail_stop_image_drawable);
        } else if (mode != null && mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
            thumbnail.setBackgroundResource(R.drawable.bus_stop_image_drawable);
        } else {
            thumbnail.setBackgroundResource(R.drawable.tube_stop_image_drawable_circle);
            Common.setTubColor(getActivity(), position, thumbnail);
        }

        // With a stop at hand, the header is filled and its data fetched. Otherwise the line route
        // is fetched. That response sets stopPointsMode and, when the stop is found, calls this
        // method again, so the second pass takes this branch.
        if (stopPointsMode != null) {
            // The title prefers the stop's name and falls back to commonName. If both are empty,
            // the layout's existing title text stays.
            if (!TextUtils.isEmpty(stopPointsMode.getName())) {
                ((TextView) rootview.findViewById(R.id.title)).setText(stopPointsMode.getName());
            } else if (!TextUtils.isEmpty(stopPointsMode.getCommonName())) {
                ((TextView) rootview.findViewById(R.id.title)).setText(stopPointsMode.getCommonName());
            }
            // Without a towards value, the subtitle is hidden rather than left blank.
            if (!TextUtils.isEmpty(stopPointsMode.getTowards())) {
                ((TextView) rootview.findViewById(R.id.sub_title)).setText("Towards " + stopPointsMode.getTowards());

            } else {
                ((TextView) rootview.findViewById(R.id.sub_title)).setVisibility(View.GONE);
            }

            // The banner is shown and disruptions fetched only for stops flagged with a
            // disruption. The banner text is filled later in onSuccess.
            if (!stopPointsMode.isHasDisruption()) {
                img_info.setVisibility(View.GONE);
                ll_info.setVisibility(View.GONE);
            } else {
                img_info.setVisibility(View.VISIBLE);
                ll_info.setVisibility(View.VISIBLE);
                callDisruptionData();
            }
            // Arrivals are requested on every pass that has a stop, whether or not it is
            // disrupted.
            callApiData(lineName);
        } else {
            try {
                callDataTube();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The listener is set again on each pass and replaces the old one. It opens the alert
        // editor in add mode for this stop, line, mode and line colour position, with empty line
        // and station ids.
        rootview.findViewById(R.id.img_clock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertsEditFragment alertsEditFragment = new AlertsEditFragment();
                Bundle args = new Bundle();
                args.putInt("mode", AlertsEditFragment.MODE_ADD);
                args.putSerializable("STOPE_POINTS", stopPointsMode);
                args.putString("LINE_NAME", lineName);
                args.putString("LINE_ID", "");
                args.putString("mode_route", mode);
                args.putString("station_id","");
                args.putString("drawable_id",position+"");
                alertsEditFragment.setArguments(args);
                UserActionManager.getInstance().postDialogFragment(alertsEditFragment, "ALARM_ADD", false);
            }
        });
    }

    private void callDisruptionData() {
        if (stopPointsMode != null) {
            // The service template's %s is replaced by the stop id. Every occurrence of it is
            // replaced.
            String webservice = AppConstant.SERVICE_DISRUPTION.replace("%s", stopPointsMode.getId());
            APIManager apiManager = new APIManager(getActivity());
            apiManager.getDisrupiontWebService(webservice, this);
        }


    }

    private void callApiData(String lineName) {
        // For TfL Rail the caller's line name is ignored and "tfl-rail" is used in the URL. This
        // changes only the local parameter, not the field.
        if (mode != null && mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
            lineName = "tfl-rail";
        }
        if (stopPointsMode != null) {
            // %s is replaced first by the line and then %t by the stop id. For example, line
            // "central" and a stop id give the template with both filled in, and the reply arrives
            // in onSuccess as a StopPointsArrivalModel.
            String webservice = AppConstant.SERVICE_TUBE_STOP_ARRIVAL_ROUTE.replace("%s", lineName).replace("%t", stopPointsMode.getId());
            APIManager apiManager = new APIManager(getActivity());
            apiManager.getStopPointArrivalsTubWebService(webservice, this);
        }


    }


    @Override
    public void onResume() {
        super.onResume();

    }

    private void setupRecycleView() {
        // A null or empty arrival list hides the list and shows the error layout with a fixed
        // closure message instead.
        if (stopPointArrivals != null && stopPointArrivals.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rootview.findViewById(R.id.layout_error).setVisibility(View.GONE);
            setup();
        }
        else {
            recyclerView.setVisibility(View.GONE);
            rootview.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
            ((TextView)rootview.findViewById(R.id.iv_error)).setText("We are unable to show live arrivals at the moment due to Part Closure");
        }


    }


    private void setup() {
        // Groups arrivals by platform name, one Recipe per platform. For example, two arrivals on
        // "Eastbound - Platform 1" and one on "Westbound - Platform 2" give two sections holding
        // two and one arrivals. HashMap allows a null key, so arrivals without a platform name
        // form their own section.
        HashMap<String, List<StopPointArrival>> map = new HashMap<>();
        if (stopPointArrivals != null && stopPointArrivals.size() > 0) {
            // group arrivals by platform name
            for (int i = 0; i < stopPointArrivals.size(); i++) {
                StopPointArrival stopPointArrival = stopPointArrivals.get(i);
                if (stopPointArrival != null) {
                    String plateform_name = stopPointArrival.getPlatformName();
                    if (map.containsKey(plateform_name)) {
                        List<StopPointArrival> updatelist = map.get(plateform_name);
                        updatelist.add(stopPointArrival);
                        map.put(plateform_name, updatelist);
                    } else {
                        List<StopPointArrival> newlist = new ArrayList<>();
                        newlist.add(stopPointArrival);
                        map.put(plateform_name, newlist);
                    }
                }
            }

            List<Recipe> recipes = new ArrayList<>();
            // Sections come out in HashMap iteration order, which is not sorted and may differ
            // between refreshes.
            Set<Map.Entry<String, List<StopPointArrival>>> mapSet = map.entrySet();
            Iterator<Map.Entry<String, List<StopPointArrival>>> mapIterator = mapSet.iterator();
            System.out.println("Display the key/value of HashMap.");
            while (mapIterator.hasNext()) {
                Map.Entry<String, List<StopPointArrival>> mapEntry = mapIterator.next();
                String keyValue = mapEntry.getKey();
                List<StopPointArrival> value = mapEntry.getValue();
                Recipe temp = new Recipe(keyValue, value);
                recipes.add(temp);
            }
            // The adapter and layout manager are created once. Later replies only swap the parent
            // list in the existing adapter.
            if (mAdapter == null) {
                mAdapter = new RecipeAdapter(getActivity(), recipes);
                mAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
                    @Override
                    public void onParentExpanded(int parentPosition) {
                    }

                    @Override
                    public void onParentCollapsed(int parentPosition) {
                    }
                });
                recyclerView.setAdapter(mAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                mAdapter.setParentList(recipes, false);
            }
            // The first section is opened after every build or update.
            mAdapter.expandParent(0);
        }
    }


    @Override
    public void onSuccess(IModel response, int operationCode) {

        // Replies that arrive after the fragment has left its activity are dropped.
        if (getActivity() != null) {
            try {
                // Both the progress bar and the swipe indicator are stopped for every reply type
                // before the reply is handled.
                hideLoader();
                swiperefresh.setRefreshing(false);
                if (response != null && response instanceof StopPointsArrivalModel) {
                    StopPointsArrivalModel section = (StopPointsArrivalModel) response;
                    stopPointArrivals = section.getStopPointArrivals();
                    setupRecycleView();

                } else if (response != null && response instanceof DisruptionModel) {
                    DisruptionModel section = (DisruptionModel) response;
                    List<Disruption> disruptions = section.getDisruptions();
                    // Only the first disruption's description is shown. An empty list hides the
                    // banner that initializeData made visible.
                    if (disruptions != null && disruptions.size() > 0) {
                        txt_info.setText(disruptions.get(0).getDescription());
                    } else {
                        ll_info.setVisibility(View.GONE);
                    }
                } else if (response != null && response instanceof StopPointsMode) {
                    StopPointsMode section = (StopPointsMode) response;
                    // Each stop sequence of the route (a branch) is searched until the stop is found.
                    for (int k = 0; k < section.getStopPointSequences().size() && stopPointsMode == null; k++) {
                        StopPointSequences stopPointSequences = section.getStopPointSequences().get(k);
                        List<StopPoints> stopPointses = stopPointSequences.getStopPointses();
                        if (stopPointses != null && stopPointses.size() > 0) {
                            for (int i = 0; i < stopPointses.size(); i++) {
                                // Stops are matched against the saved stop id ignoring case.
                                if (dataBaseModel.getStop_id().equalsIgnoreCase(stopPointses.get(i).getId())) {
                                    this.stopPointsMode = stopPointses.get(i);
                                    break;
                                }
                            }
                        }
                    }
                    // A stop the route no longer lists shows the error layout instead of
                    // fetching the route again.
                    if (stopPointsMode != null) {
                        initializeData();
                    } else {
                        rootview.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStartLoading() {
        // Each request start goes through showLoader, which decides between the progress bar and
        // the swipe indicator.
        showLoader();

    }

    @Override
    public void onFail(WebServiceError errorMsg) {
        if(swiperefresh!=null) {
            swiperefresh.setRefreshing(false);
        }
        hideLoader();
    }

    @Override
    public void showLoader() {
        // After a swipe, one call is skipped and the flag is reset, so later requests show the
        // progress bar again.
        if (isRereshing) {
            isRereshing = false;
        } else {
            try {
                // getView() is null before the view exists or after it is destroyed. The resulting
                // exception is swallowed on purpose here and in hideLoader.
                getView().findViewById(R.id.layout_error).setVisibility(View.GONE);
                ((ProgressBar) getView().findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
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
        // The screen is always shown as a full fragment, not as a dialog.
        return false;
    }

    @Override
    public ToolBarSettings getToolBarSettings() {
        Logger.d("KA_TOOL", "on getToolBarSettings : HomeFragmnt");
        return createToolBarSettings();
    }


    private ToolBarSettings createToolBarSettings() {
        ToolBarSettings toolBarSettings = null;
        // A hidden fragment returns null settings so it does not set the toolbar.
        if (!isHidden()) {


            ToolBarSettings.Builder builder = new ToolBarSettings.Builder()
                    .setBackgroundColor(R.color.toolbar_color)
                    .setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            // The title says "Rail Stops" only for TfL Rail, and "Tube Stops" for every other
            // mode, buses included.
            if (mode != null && mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                builder.setTitleSettings(new ToolBarSettings.TitleSettings("Rail Stops", ""));

            } else {
                builder.setTitleSettings(new ToolBarSettings.TitleSettings("Tube Stops", ""));
            }

            toolBarSettings = builder.build();

        }

        return toolBarSettings;
    }

    @Override
    protected void setToolBar() {

        // The toolbar and drawer toggle are updated only while this fragment is visible.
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
        return R.layout.fragment_bus_route;
    }


    @Override
    public int getToolBarMenu() {

        return R.menu.actionbar_detail;
    }


    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {
        // Stored for addToDatabase. The filled icon is set only when a favourite already exists,
        // otherwise the menu's own icon stays.
        menuFinal = menu;
        if (isFavoriteAdded()) {
            menu.findItem(R.id.action_fav).setIcon(R.drawable.ic_fav_sel);
        }

    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {

        // Search opens a new SearchFragment on the back stack, while the favourite item toggles
        // the saved entry. The method returns false in every case.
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


    private void addToDatabase() {
        DataBase dataBase = new DataBase(getActivity());
        dataBase.open();
        // Acts as a toggle. An existing favourite is deleted by stop id, otherwise a new row is
        // added. Nothing changes when stopPointsMode is still null.
        if (isFavoriteAdded()) {
            if (stopPointsMode != null) {
                menuFinal.findItem(R.id.action_fav).setIcon(R.drawable.ic_fav);
                // The delete matches on stop_id alone, so any favourite row with this stop id is
                // removed.
                String selection = "stop_id='" + stopPointsMode.getId() + "'";
                dataBase.deleteRow("tbl_favorite", DataBase.Int_fav, selection);
                Toast.makeText(getActivity(), "Removed from favorite", Toast.LENGTH_SHORT).show();
            }
        } else {
            long timeStamp = Common.getTime();
            if (stopPointsMode != null) {
                // The same title, the name or else the common name, fills three of the row's text
                // values.
                String title_text = TextUtils.isEmpty(stopPointsMode.getName()) ? stopPointsMode.getCommonName() : stopPointsMode.getName();
                // Values are positional: stop id, title, line name, the type "2" that
                // isFavoriteAdded filters on, mode, timestamp, direction and line colour position,
                // with empty strings in the remaining slots.
                String[] values = new String[]{"", stopPointsMode.getId(), title_text, lineName, "", title_text, title_text, "2", mode, timeStamp + "", isOutbound ? "outbound" : "inbound","" +position};

                dataBase.createRow("tbl_favorite", DataBase.Int_fav, values);
                Toast.makeText(getActivity(), "Favorite Successfully", Toast.LENGTH_SHORT).show();
                menuFinal.findItem(R.id.action_fav).setIcon(R.drawable.ic_fav_sel);
            }
        }


        // The connection opened above is closed after either branch.
        if (dataBase != null) {
            dataBase.close();
        }
    }

    /**
     * Opens and closes its own database connection on every call, so it reads current state each
     * time it is called.
     */
    private boolean isFavoriteAdded() {
        DataBase dataBase = new DataBase(getActivity());
        dataBase.open();
        boolean isFavoriteAdded = false;
        Cursor cursor = null;
        try {
            // Uses the loaded stop's id, or the saved stop id while the route lookup has not yet
            // found the stop. If both models are null, the exception is caught and false is
            // returned.
            if (stopPointsMode != null) {
                cursor = dataBase.fetchAlert("tbl_favorite", DataBase.Int_fav, "stop_id" + "=" + "'" + stopPointsMode.getId() + "'" + " AND type='2'");
            } else {
                cursor = dataBase.fetchAlert("tbl_favorite", DataBase.Int_fav, "stop_id" + "=" + "'" + dataBaseModel.getStop_id() + "'" + " AND type='2'");
            }
            if (cursor != null && cursor.getCount() > 0) {
                isFavoriteAdded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor and database are closed even after a failed query, since the catch does not
        // return.
        if (cursor != null) {
            cursor.close();
        }
        if (dataBase != null) {
            dataBase.close();
        }

        return isFavoriteAdded;
    }


    private void callDataTube() {
        if (dataBaseModel != null) {
            String webservice = "";
            // %s becomes the saved line name and %t the direction. For example, outbound on the
            // saved line gives the template with that line and "outbound".
            if (isOutbound) {
                webservice = AppConstant.SERVICE_TUBE_STOP_ROUTE.replace("%s", dataBaseModel.getLineName()).replace("%t", "outbound");
            } else {
                webservice = AppConstant.SERVICE_TUBE_STOP_ROUTE.replace("%s", dataBaseModel.getLineName()).replace("%t", "inbound");
            }

            // TfL Rail rebuilds the URL with "tfl-rail" in place of the saved line name, keeping
            // the same direction.
            if (mode != null && mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                if (isOutbound) {
                    webservice = AppConstant.SERVICE_TUBE_STOP_ROUTE.replace("%s", "tfl-rail").replace("%t", "outbound");
                } else {
                    webservice = AppConstant.SERVICE_TUBE_STOP_ROUTE.replace("%s", "tfl-rail").replace("%t", "inbound");
                }
            }

            APIManager apiManager = new APIManager(getActivity());
            // The reply arrives in onSuccess as a StopPointsMode, where the saved stop is searched
            // for.
            apiManager.getStopPointsTubeWebService(webservice, this);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The adapter is detached from the list before its own views are released.
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
            }
            if (mAdapter != null) {
                mAdapter.destroyView();
                mAdapter = null;
            }
            // The arrival list is emptied and dropped together with the view references, so
            // nothing from this screen is reused after destruction.
            if (stopPointArrivals != null) {
                stopPointArrivals.clear();
                stopPointArrivals = null;
            }
            recyclerView = null;
            lineName = null;

            txt_info = null;
            ll_info = null;
            img_info = null;
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
