/*
 * Screen for planning a trip between two places, with a Google map and a dialog for choosing
 * transport modes. Tapping the From or To field opens the SearchPlace activity. That activity
 * leaves its choice in the static searchMatches or stopPoints field, and onResume copies it into
 * member_selected or member_to_selected, as chosen by searchFrom. Once both ends have non-zero
 * coordinates, makeMarker draws a start and an end marker joined by a polyline. Find Trip
 * validates both ends and opens TripPlannerDetailFragment with the endpoints, marker list,
 * comma-joined transport types, timer text and timer flag. Views are wired 400 ms after
 * onViewCreated, so the map, dialog and category list exist only from then on.
 */
package com.app.london.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.london.CustomView.ToolBarSettings;
import com.app.london.DataBase.SettingStore;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.SearchPlace;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.OperationIds;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.SearchMatches;
import com.app.london.model.ServiceStatusSearchModel;
import com.app.london.model.StopPoints;
import com.app.london.model.TransportType;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Trip Planner
 */


public class TripPlanerFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew, View.OnClickListener,  OnMapReadyCallback {

    /**
     * Show the names of the chosen endpoints; tapping either one opens the place search for that
     * end.
     */
    private TextView autocomplete_from, autocomplete_to;
    private String date;
    private Dialog dialog;
    /**
     * Public and static, so their values outlive this instance; onDestroy resets all three to
     * null.
     */
    public static String timeApi, dateApi, timeIsApi;
    private boolean isLoadedDialog;
    private SettingStore settingStore;
    /**
     * Holds the from and the to endpoint, in that order, only when both are valid; it is also
     * passed to the detail screen as "lat_long".
     */
    private ArrayList<SearchMatches> markerList = new ArrayList();
    /**
     * Points added so far while drawing, so each polyline spans every endpoint handled up to that
     * step.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    /**
     * Static handoff slots that carry the search result back into this fragment; onResume reads
     * searchMatches first and falls back to stopPoints.
     */
    public static SearchMatches searchMatches;
    public static StopPoints stopPoints;
    /**
     * The nine selectable transport modes; the checkbox dialog edits their checked state in place,
     * and getTransportType reads it.
     */
    ArrayList<TransportType> CategoryList;
    /**
     * When false, initializeViews hides the timer row; the value is also passed to the detail
     * screen.
     */
    public static boolean timerOn = false;
    public static LinearLayout ll_timer;
    public static TextView timer_text;
    /**
     * Records which field started the last search, so onResume knows whether the result is the
     * origin or the destination.
     */
    boolean searchFrom = true;
    LongOperation longOperation;
    private GoogleMap mMap;
    boolean needToCallApi = true;
    /**
     * Start out as empty objects rather than null, so validation sees them as unselected instead
     * of failing on a null check.
     */
    private SearchMatches member_selected = new SearchMatches();
    private SearchMatches member_to_selected = new SearchMatches();
    List<SearchMatches> searchMatchesList = new ArrayList<>();
    /**
     * Cached comma-joined list of checked transport types; closing the dialog empties it so the
     * next read rebuilds it.
     */
    String transport = "";
    boolean isSwipeDone = false;
    boolean stopAPICalling;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds today's date as dd-MM-yyyy and stores it in settings; Calendar.MONTH counts from
        // zero, hence the +1, and checkLength pads single digits, so day 5 becomes "05" and month
        // index 2 becomes "03".
        settingStore = SettingStore.getInstance(getActivity());
        /* get today date*/
        Calendar cal = Calendar.getInstance();
        date = checkLength(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))) + "-" + checkLength(String.valueOf(cal.get(Calendar.MONTH) + 1)) + "-" + String.valueOf(cal.get(Calendar.YEAR));
        settingStore.setDATE(date.trim());
        /* Analytics*/
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "TripPlaner Fragment", null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //Pads a single-digit value with a leading zero
    private String checkLength(String time) {
        String data = null;
        // Only a one-character value is padded: "7" gives "07", while "12" and an empty string
        // come back unchanged.
        if (time.length() == 1) {
            data = "0" + time;
        } else {
            data = time;
        }
        return data;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader is shown at once and the views are wired 400 ms later on the main thread; any
        // exception during that setup is printed and swallowed.
        showLoader();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoader();
                    initializeViews();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 400);

    }


    public void initializeViews() {
        // Does nothing if the fragment has no view by the time the delayed call runs.
        if (getView() != null) {
            getView().findViewById(R.id.rl_transport_type).setOnClickListener(this);
            getView().findViewById(R.id.rl_find_trip).setOnClickListener(this);
            getView().findViewById(R.id.img_swipe).setOnClickListener(this);
            ll_timer = (LinearLayout) getView().findViewById(R.id.ll_timer);
            if (!timerOn)
                ll_timer.setVisibility(View.GONE);
            timer_text = (TextView) getView().findViewById(R.id.timer_text);
            autocomplete_from = (TextView) getView().findViewById(R.id.edt_from);
            autocomplete_to = (TextView) getView().findViewById(R.id.edt_to);
            autocomplete_from.setOnClickListener(this);
            autocomplete_to.setOnClickListener(this);

            /*map*/
            final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            // The map arrives asynchronously in onMapReady; until then mMap is null and makeMarker
            // draws nothing.
            mapFragment.getMapAsync(this);

            // The category list has to exist before the dialog is built, because the dialog's show
            // listener makes its adapter from CategoryList; passing false builds the dialog
            // without showing it.
            initializeTransportType();
            openDialogTransport(false);
        }
    }

    //Initialize transport Types
    private void initializeTransportType() {
        CategoryList = new ArrayList<>();
        // Each mode starts out checked, so unless the user changes the dialog the transport string
        // holds all nine type codes.
        CategoryList.add(new TransportType("Bus", R.drawable.ic_transport_buses, AppConstant.LONDON_TRANSIT_BUSES, true));
        CategoryList.add(new TransportType("Tube", R.drawable.ic_transport_underground, AppConstant.LONDON_TRANSIT_TUB, true));
        CategoryList.add(new TransportType("DLR", R.drawable.ic_transport_dlr, AppConstant.MODE_DLR, true));
        CategoryList.add(new TransportType("Tram", R.drawable.ic_transport_tramlink, AppConstant.MODE_TRAM, true));
        CategoryList.add(new TransportType("River Bus", R.drawable.ic_transport_river, AppConstant.SERVICE_STATUS_RIVER_BUS, true));
        CategoryList.add(new TransportType("Emirates Air Line", R.drawable.ic_transport_buses, AppConstant.SERVICE_STATUS_AIRLINES, true));
        CategoryList.add(new TransportType("Coach", R.drawable.ic_transport_rivercoach_station, AppConstant.MODE_COACH, true));
        CategoryList.add(new TransportType("National Rail", R.drawable.ic_transport_national_rail, AppConstant.SERVICE_STATUS_NATIONAL_RAIL, true));
        CategoryList.add(new TransportType("London Overground", R.drawable.ic_transport_river_overground_round, AppConstant.MODE_OVERGROUND, true));
    }

    //Make Marker for selecting Location on MAP
    private void makeMarker(SearchMatches fromSelected, SearchMatches toSelected) {

        // Drawing is skipped until the map is ready; otherwise the marker list is rebuilt from
        // scratch on every call.
        if (mMap != null) {
            markerList.clear();
            if (validateMarker()) {
                markerList.add(fromSelected);
                markerList.add(toSelected);
            }

            // The list is filled only in pairs, so a non-empty list always has both index 0 and
            // index 1.
            if (markerList != null && markerList.size() > 0) {
                Log.e("marker_from", markerList.get(0).getLat() + "& " + markerList.get(0).getLon());
                Log.e("marker_to", markerList.get(1).getLat() + "& " + markerList.get(1).getLon());

                // Clears the old markers and lines, including the current-location marker set in
                // onMapReady, before drawing the new pair.
                mMap.clear();
                points.clear();
                for (int i = 0; i < markerList.size(); i++) {
                    SearchMatches lines = markerList.get(i);
                    // The coordinates are parsed into a LatLng; index 0 gets the start icon and
                    // index 1 the end icon.
                    LatLng latLngv = new LatLng(Double.valueOf(lines.getLat()), Double.valueOf(lines.getLon()));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLngv);
                    if (i == 0) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_start));
                        markerOptions.title(lines.getName());
                    } else if (i == 1) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_end));
                        markerOptions.title(lines.getName());
                    }
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.color(getActivity().getResources().getColor(R.color.pager_color));
                    polylineOptions.width(10);

                    // Because points builds up across the loop, the first pass draws a one-point
                    // line and the second draws the line from start to end.
                    points.add(latLngv);

                    polylineOptions.addAll(points);
                    mMap.addPolyline(polylineOptions);

                    mMap.addMarker(markerOptions);
                    // The camera moves to each point in turn, so it comes to rest on the
                    // destination at the given zoom.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngv, AppConstant.MAP_ZOOM_VALUE));
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity in the base class's mActivity; the cast fails if the host is not
        // a MainActivity.
        this.mActivity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs when the search activity returns; a SearchMatches result is used by reference,
        // while a StopPoints result is copied field by field into the existing endpoint object.
        if (searchMatches != null) {
            if (searchFrom) {

                try {
                    autocomplete_from.setText(searchMatches.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The endpoint now refers to the same object as the static result field.
                member_selected = searchMatches;
            } else {
                autocomplete_to.setText(searchMatches.getName());
                member_to_selected = searchMatches;
            }

            // The map is redrawn only when both ends have a non-zero latitude.
            if (validateMarker()) {
                makeMarker(member_selected, member_to_selected);
            }
        } else if (stopPoints != null) {

            // Only the id, name and coordinates are copied, because the endpoints are
            // SearchMatches objects and not StopPoints.
            if (searchFrom) {
                autocomplete_from.setText(stopPoints.getName());
                member_selected.setIcsId(stopPoints.getIcsId());
                member_selected.setName(stopPoints.getName());
                member_selected.setLat(stopPoints.getLat());
                member_selected.setLon(stopPoints.getLon());

            } else {
                autocomplete_to.setText(stopPoints.getName());
                member_to_selected.setIcsId(stopPoints.getIcsId());
                member_to_selected.setName(stopPoints.getName());
                member_to_selected.setLat(stopPoints.getLat());
                member_to_selected.setLon(stopPoints.getLon());
            }
            if (validateMarker()) {
                makeMarker(member_selected, member_to_selected);
            }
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
        ToolBarSettings toolBarSettings = null;
        // Returns null while the fragment is hidden, so a hidden screen supplies no toolbar.
        if (!isHidden()) {
            ToolBarSettings.Builder builder = new ToolBarSettings.Builder()
                    .setBackgroundColor(R.color.toolbar_color)
                    .setTitleSettings(new ToolBarSettings.TitleSettings("Trip Planner", ""));
            toolBarSettings = builder.build();
        }
        return toolBarSettings;
    }

    @Override
    protected void setToolBar() {
        // The base toolbar is set and the drawer toggle synced only while this fragment is
        // visible.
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
        return R.layout.fragment_trip_planer;
    }

    @Override
    public int getToolBarMenu() {
        return R.menu.actionbar_trip_planner;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {
    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
        // Search opens SearchFragment on the back stack, and alarm opens the time selector dialog;
        // both paths return false.
        switch (item.getItemId()) {
            case R.id.action_search:
                SearchFragment searchFragment = new SearchFragment();
                mActivity.showFragment(searchFragment, null, true, "search", false);
                break;
            case R.id.action_alarm:
                openTimer();
                break;


        }
        return false;
    }

    private void openTimer() {

        Time_Selector timeSelector = new Time_Selector();

        // Posts the time picker as a dialog fragment tagged "ALARM_ADD".
        UserActionManager.getInstance().postDialogFragment(timeSelector, "ALARM_ADD", false);

    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }


    @Override
    public void onSuccess(IModel response, int operationCode) {
        // Ignored once the fragment is detached; otherwise only a ServiceStatusSearchModel
        // response replaces searchMatchesList, and the operation code is not checked.
        if (getActivity() != null) {
            hideLoader();
            if (response != null && response instanceof ServiceStatusSearchModel) {
                ServiceStatusSearchModel serviceStatusSearchModel = (ServiceStatusSearchModel) response;
                searchMatchesList = serviceStatusSearchModel.getLineStatuses();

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
    }

    //Validate both selected stations
    private boolean validateValues() {

        boolean valid = false;

        // An endpoint counts as chosen when it is non-null and its longitude does not equal the
        // boxed 0.0. The origin is checked first, so with both missing only the "Select From
        // Station" prompt appears.
        if (member_selected != null && !member_selected.getLon().equals(0.0)) {
            if (member_to_selected != null && !member_to_selected.getLon().equals(0.0)) {
                valid = true;
            } else {
                Common.showDialog(getActivity(), "Info", "Select To Station", "Ok");
            }
        } else {
            Common.showDialog(getActivity(), "Info", "Select From Station", "Ok");
        }

        return valid;
    }


    //Validate Marker
    private boolean validateMarker() {

        boolean valid = false;

        // Same test as validateValues but on latitude and with no dialog, so it can run quietly
        // while the screen redraws.
        if (member_selected != null && !member_selected.getLat().equals(0.0)) {
            if (member_to_selected != null && !member_to_selected.getLat().equals(0.0))
                valid = true;
        }
        return valid;
    }

    //Get Transport type
    private String getTransportType() {
        // The list is rebuilt only when the cache is empty. With Bus and Tube checked it becomes
        // "<busType>,<tubeType>," and the last comma is then cut off; if nothing is checked it
        // stays empty and is rebuilt on every call.
        if (TextUtils.isEmpty(transport)) {
            for (int i = 0; i < CategoryList.size(); i++) {
                TransportType transportType = CategoryList.get(i);
                if (transportType.isChecked()) {
                    transport = transport + transportType.getType() + ",";
                }
            }
            if (!TextUtils.isEmpty(transport)) {
                transport = transport.substring(0, transport.length() - 1);
            }
        }

        return transport;

    }

    //Calling Trip Planer Details Fragment
    private void openTripPlannerDetail() {
        Logger.e("member_selected.getId()", member_selected.getId());
        Logger.e("member_to_selected.getId()", member_to_selected.getId());
        // Called for its side effect, so that transport holds the current selection before it goes
        // into the bundle.
        getTransportType();
        Logger.e("transport", transport);
        TripPlannerDetailFragment tripPlannerDetailFragment = new TripPlannerDetailFragment();

        Bundle bundle = new Bundle();
        // The arguments are keyed "from", "to", "lat_long", "transport", "time" and "timerOn", and
        // the detail fragment reads them under those keys.
        bundle.putSerializable("from", member_selected);
        bundle.putSerializable("to", member_to_selected);
        bundle.putSerializable("lat_long", markerList);
        Log.e("trip", String.valueOf(markerList.size()));
        bundle.putString("transport", transport);
        // The time sent is whatever the timer row currently shows, even when timerOn is false.
        bundle.putString("time", timer_text.getText().toString());
        Log.e("time_log", timer_text.getText().toString());
        bundle.putBoolean("timerOn", timerOn);

        tripPlannerDetailFragment.setArguments(bundle);
        UserActionManager.getInstance().showFragment(tripPlannerDetailFragment, null, true, "trip_planner_detail", false);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_from:

                // The current transport filter goes to the search screen, and searchFrom is set so
                // onResume fills the origin.
                Intent intent = new Intent(getActivity(), SearchPlace.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra(SearchPlace.TRANSPORT_MODE, getTransportType());
                searchFrom = true;
                startActivity(intent);
                // Clears the old results so that a result from an earlier search cannot be applied
                // again when this fragment resumes. startActivity returns before the new activity
                // runs, so its result is not wiped.
                searchMatches = null;
                stopPoints = null;
                break;
            case R.id.edt_to:
                Intent intentTo = new Intent(getActivity(), SearchPlace.class);
                intentTo.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intentTo.putExtra(SearchPlace.TRANSPORT_MODE, getTransportType());
                searchFrom = false;
                startActivity(intentTo);
                searchMatches = null;
                stopPoints = null;
                break;

            case R.id.img_swipe:
                // Swapping only exchanges the two references, so no data is copied; the labels and
                // the map are then redrawn for the new order.
                if (member_selected != null && member_to_selected != null) {
                    isSwipeDone = true;
                    SearchMatches member_temp = member_selected;
                    member_selected = member_to_selected;
                    member_to_selected = member_temp;

                    if (member_selected != null)
                        autocomplete_from.setText(member_selected.getName());
                    else
                        autocomplete_from.setText("");
                    if (member_to_selected != null)
                        autocomplete_to.setText(member_to_selected.getName());
                    else
                        autocomplete_to.setText("");
                    makeMarker(member_selected, member_to_selected);
                    // isSwipeDone stays true for one second after a swap and is then reset.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isSwipeDone = false;
                        }
                    }, 1000);

                }
                break;
            case R.id.rl_transport_type:
                // Any pending stop-search task is cancelled before the dialog opens or the trip is
                // submitted, so its result does not reach onSuccess.
                if (longOperation != null && !longOperation.isCancelled())
                    longOperation.cancel(true);
                openDialogTransport(true);
                break;
            case R.id.rl_find_trip:
                if (longOperation != null && !longOperation.isCancelled())
                    longOperation.cancel(true);
                Common.hideKeyboard(getActivity());
                // The detail screen opens only when both endpoints pass validation; otherwise an
                // info dialog names the missing end.
                if (validateValues()) {
                    openTripPlannerDetail();
                }
                break;
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Terrain map with zoom controls; the my-location layer is turned on only when fine
        // location permission has been granted.
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // Enabling the my-location layer requires the location permission, so it stays off without it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            mMap.setMyLocationEnabled(true);

        try {

            // get now Latlng
            Location location = UserActionManager.getInstance().getBaseActivity().mLocation;

            // A null location gets a toast; the following dereference then throws, and the catch
            // below skips the marker and the camera move.
            if (location == null) {

                Toast.makeText(getActivity(), "Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app", Toast.LENGTH_SHORT).show();
            }
            MarkerOptions mp1 = new MarkerOptions();
            // Draggable rose marker at the device location, with the camera zoomed to it.
            mp1.position(new LatLng(location.getLatitude(), location.getLongitude()));
            mp1.draggable(true);
            mp1.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
            mMap.addMarker(mp1);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location
                    .getLatitude(), location.getLongitude()), AppConstant.MAP_ZOOM_VALUE));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openDialogTransport(boolean needToshow) {
        // The dialog is built only once per fragment instance; later calls just decide whether to
        // show it.
        if (dialog == null) {

            dialog = new Dialog(getActivity());
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View dialogLayout = inflater.inflate(R.layout.dialog_trip_planer, null);
            dialog.setContentView(dialogLayout);

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    // The adapter is attached on the first show only, and later shows reuse it; it
                    // shares the CategoryList items, so checked states persist between openings.
                    if (!isLoadedDialog) {

                        isLoadedDialog = true;
                        ListView dialog_ListView = (ListView) dialogLayout.findViewById(R.id.listViewDialog);
                        SelectArralAdapter listAdapter = new SelectArralAdapter(getActivity(), CategoryList);
                        dialog_ListView.setAdapter(listAdapter);
                    }
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the cache makes the next getTransportType call rebuild the string
                    // from the checkboxes that were just edited.
                    transport = "";
                }
            });

            // Dialog.create() exists only from API 21, so older devices skip the early build and
            // the dialog is built when it is first shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.create();
            }

        }
        if (needToshow)
            dialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the static handoff and view fields so that a later instance of this screen does
        // not pick up stale results or destroyed views.
        try {
            if (mMap != null) {
                mMap.clear();
                mMap = null;
            }
            if (searchMatches != null)
                searchMatches = null;
            if (stopPoints != null)
                stopPoints = null;
            if (markerList != null) {
                markerList.clear();
                markerList = null;
            }
            if (points != null) {
                points.clear();
                points = null;
            }
            autocomplete_from = null;

            autocomplete_to = null;
            timeApi = null;
            dateApi = null;
            timeIsApi = null;
            ll_timer = null;
            timer_text = null;
            date = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Local Adapter
    private static class SelectArralAdapter extends ArrayAdapter<TransportType> {

        private static class ViewHolder {
            CheckBox checkBox;
            ImageView img;
            TextView title;

        }

        private LayoutInflater inflater;

        /**
         * ArrayAdapter keeps the list it is given, so toggling a row changes the TransportType
         * objects in CategoryList directly.
         */
        public SelectArralAdapter(Context context, List<TransportType> transportTypes) {
            super(context, R.layout.list_dialog_checkbox, transportTypes);
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Transport type to display
            TransportType transportType = this.getItem(position);

            SelectArralAdapter.ViewHolder viewHolder;

            // A recycled row reuses its cached view lookups through the ViewHolder tag; only a new
            // row is inflated and looked up.
            if (convertView == null) {
                viewHolder = new SelectArralAdapter.ViewHolder();

                convertView = inflater.inflate(
                        R.layout.list_dialog_checkbox, parent, false);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkbox);

                viewHolder.img = (ImageView) convertView
                        .findViewById(R.id.img);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.title);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SelectArralAdapter.ViewHolder) convertView.getTag();
            }

            // The listener reads its item from the checkbox tag rather than holding onto it, so a
            // recycled row always updates the item it currently shows.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    System.out.println("uffff");
                    CheckBox cb = (CheckBox) v;
                    TransportType row_view = (TransportType) cb.getTag();
                    row_view.setChecked(cb.isChecked());


                }
            });

            // The click listener reads the row's item from the tag
            viewHolder.checkBox.setTag(transportType);
            // The checkbox state is set from the model every time, so recycled rows never show
            // another item's state.
            viewHolder.checkBox.setChecked(transportType.isChecked());
            viewHolder.title.setText(transportType.getName());
            viewHolder.img.setImageResource(transportType.getIcon());


            return convertView;
        }
    }


    /**
     * Background search for stops that match a text; the result is parsed on a worker thread and
     * delivered to onSuccess on the main thread.
     */
    private class LongOperation extends AsyncTask<String, Void, ServiceStatusSearchModel> {

        private String search;

        public void setSearch(String search) {
            this.search = search;
        }


        protected LongOperation(String search) {
            this.search = search;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ServiceStatusSearchModel doInBackground(String... params) {
            // The first "%s" in the template is replaced by the URL-encoded search text. The
            // transport list and fixed limits of 25 results with hubs included are appended.
            String apiKey = AppConstant.SERVICE_STATUS_SEARCH_STOP.replace("%s", Common.encode(search)) + getTransportType() + "&maxResults=25&includeHubs=true";
            // Adds the app id and session id query fields to the finished URL.
            apiKey = CommunicationManagerNew.addAppIdandSessionIdQueryFieldsStatic(apiKey);
            ServiceStatusSearchModel serviceStatusSearchModel = null;
            try {
                // An empty response leaves the result null; malformed JSON is caught below and
                // also returns null.
                String response = CommunicationManagerNew.getResponse(getActivity(), apiKey);
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    serviceStatusSearchModel = gson.fromJson(response, ServiceStatusSearchModel.class);


                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return serviceStatusSearchModel;
        }

        @Override
        protected void onPostExecute(ServiceStatusSearchModel result) {
            // Runs on the main thread only if the task was not cancelled; a null result reaches
            // onSuccess and leaves the list unchanged.
            Logger.e("onPostExecute", "onPostExecute: " + search);
            // STATUS_SEARCH_STOP_OPERATION_ID is the operation code passed to onSuccess. It is not
            // checked there.
            onSuccess(result, OperationIds.STATUS_SEARCH_STOP_OPERATION_ID);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onCancelled() {
            // After cancel(true), AsyncTask calls this instead of onPostExecute, so nothing is
            // delivered.
            super.onCancelled();
            Logger.e("onCancelled", "onCancelled: " + search);
        }
    }


}
