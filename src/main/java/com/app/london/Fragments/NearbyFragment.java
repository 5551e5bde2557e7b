/*
 * Shows transit stops within about 2 km of the device, both as coloured markers on a Google map
 * and as a grouped list. It fetches them again each time a location-update event arrives while an
 * activity is attached. callData sends the request through APIManager with this fragment as the
 * listener. onSuccess then stores the stops, makePointsArraylist regroups them and draws the
 * markers, and setupRecycleView hands the same grouped list to the adapter. The map arrives
 * asynchronously in onMapReady, so markers appear only if it is ready when the response lands; the
 * list is shown either way. Progress events toggle the loader while the fragment is started, and
 * onDestroy unregisters the location listener and releases the map, list and adapter.
 */
package com.app.london.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.london.Adapters.NearbyStopRouteAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.LondonApplication;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.NearByStopPointModel;
import com.app.london.model.StopPoints;
import com.app.london.notifier.EventNotifier;
import com.app.london.notifier.EventState;
import com.app.london.notifier.EventTypes;
import com.app.london.notifier.IEventListener;
import com.app.london.notifier.ListenerPriority;
import com.app.london.notifier.NotifierFactory;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for the stop request, the map-ready callback and the app's event
 * notifiers; all of them feed the fields below.
 */
public class NearbyFragment extends BaseNormalFragment implements CommunicationManagerNew.CommunicationListnerNew, OnMapReadyCallback, IEventListener {
    /**
     * Stops from the last response. filterLising swaps this for a grouped copy that adds header
     * entries with id "-1", and the adapter receives that copy. It is null before the first
     * response and after onDestroy.
     */
    List<StopPoints> stopPointses;
    private RecyclerView recyclerView;
    /**
     * Null until onMapReady and again after onDestroy, so each method that uses the map checks it
     * first.
     */
    private GoogleMap mMap;
    /**
     * Set only in callAPIFromList and never cleared in this class.
     */
    private boolean callingAPI;

    /**
     * Reports this screen to Firebase Analytics under the name NearbyFragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "NearbyFragment", null);
    }

    /**
     * Inflates the layout and passes its AdView to the application's banner loader; the container
     * argument is given as null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nearby, container, false);
        com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView) v.findViewById(R.id.adView);
        LinearLayout AdContainer = null;
        LondonApplication.getLondonApplication().requestBanner(adView, AdContainer);
        return v;
    }

    /**
     * The map is requested asynchronously and is delivered to onMapReady. The location listener
     * registered here is removed only in onDestroy.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        registerLocationUpdateInfoListener();
    }

    /**
     * Re-checks location through the host activity on each call, which assumes the host is a
     * MainActivity. Because callingAPI stays true once set, only the first call requests data;
     * later refreshes come through eventNotify.
     */
    public void callAPIFromList() {
        ((MainActivity) getActivity()).checkLocation();
        if (!callingAPI) {
            callingAPI = true;
            callData();
        }
    }

    /**
     * Builds a marker image by inflating a layout off-screen, tinting its rounded background and
     * icon for the stop's mode, and rendering it into a bitmap. Returns null when no activity is
     * attached.
     */
    private Bitmap getMarkerBitmapFromView(StopPoints stopPoints) {
        Bitmap returnedBitmap = null;
        if (getActivity() != null) {
            View customMarkerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_custom_marker_nearby, null);
            ImageView img_blank = (ImageView) customMarkerView.findViewById(R.id.img_blank);
            RelativeLayout framelayout = (RelativeLayout) customMarkerView.findViewById(R.id.rl_main);
            framelayout.setBackgroundResource(R.drawable.custom_marker_drawable_nearby);
            GradientDrawable gradientDrawable = (GradientDrawable) framelayout.getBackground();
            // Only the first mode decides the look. A stop of any other mode keeps the drawable's
            // own colour and the layout's icon.
            if (stopPoints.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {

                gradientDrawable.setColor(getResources().getColor(R.color.nearby_tube_color));
                img_blank.setImageResource(R.drawable.ic_nearby_tub);
            } else if (stopPoints.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                gradientDrawable.setColor(getResources().getColor(R.color.pager_color));
                img_blank.setImageResource(R.drawable.ic_nearby_bus);
            } else if (stopPoints.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                gradientDrawable.setColor(getResources().getColor(R.color.nearby_rail));
                img_blank.setImageResource(R.drawable.ic_nearby_tfltrain);
            }

            // The view is never attached to a window, so it must be measured and laid out by hand
            // at its natural size before it can be drawn into a bitmap of that exact size.
            customMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
            customMarkerView.buildDrawingCache();
            returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
            Drawable drawable = customMarkerView.getBackground();
            if (drawable != null)
                drawable.draw(canvas);
            customMarkerView.draw(canvas);
        }
        return returnedBitmap;
    }

    /**
     * Regroups the stops into buses, then tube, then rail, with each group headed by a placeholder
     * entry (id "-1") that carries the group name and mode. Order within a group is kept, and
     * stops of any other mode are dropped. For example, [tube A, bus B, tube C] becomes [BUSES, B,
     * TUBE, A, C]. A null or empty list is left unchanged.
     */
    private void filterLising() {
        List<StopPoints> tmpListbus = new ArrayList<>();
        List<StopPoints> tmpListtube = new ArrayList<>();
        List<StopPoints> tmpListrail = new ArrayList<>();
        if (stopPointses != null && stopPointses.size() > 0) {
            for (int i = 0; i < stopPointses.size(); i++) {
                StopPoints stopPoint = stopPointses.get(i);
                if (stopPoint.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                    if (tmpListtube.isEmpty()) {
                        StopPoints header = new StopPoints();
                        header.setName("TUBE");
                        header.setMode(new String[]{AppConstant.LONDON_TRANSIT_TUB});
                        header.setId("-1");
                        tmpListtube.add(header);
                    }
                    tmpListtube.add(stopPoint);
                } else if (stopPoint.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                    if (tmpListbus.isEmpty()) {
                        StopPoints header = new StopPoints();
                        header.setName("BUSES");
                        header.setMode(new String[]{AppConstant.LONDON_TRANSIT_BUSES});
                        header.setId("-1");
                        tmpListbus.add(header);
                    }
                    tmpListbus.add(stopPoint);
                } else if (stopPoint.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                    if (tmpListrail.isEmpty()) {
                        StopPoints header = new StopPoints();
                        header.setName("Rail");
                        header.setId("-1");
                        header.setMode(new String[]{AppConstant.LONDON_TRANSIT_TFL_RAIL});
                        tmpListrail.add(header);
                    }
                    tmpListrail.add(stopPoint);
                }
            }
            stopPointses = new ArrayList<>();
            stopPointses.addAll(tmpListbus);
            stopPointses.addAll(tmpListtube);
            stopPointses.addAll(tmpListrail);
        }
    }

    // Returns the upper and then the lower corner of a box of the given radius (km) around the point.
    public Double[] getLocation(double x0, double y0, int radius) {
        double R = 6371; // km
        // In callData x0 is the latitude, so the "long" values below hold latitudes and the "lat"
        // values hold longitudes. The latter are widened by 1/cos(latitude). For radius 2: 2/6371
        // rad is about 0.018°, and at latitude 51.5 (cos about 0.6225) that becomes about 0.0289°.
        double latMin = y0 - (Math.toDegrees(radius / R / Math.cos(Math.toRadians(x0))));
        double latMax = y0 + (Math.toDegrees(radius / R / Math.cos(Math.toRadians(x0))));
        double longMax = x0 + (Math.toDegrees(radius / R));
        double longMin = x0 - (Math.toDegrees(radius / R));
        System.out.println("latMin: " + latMin + "  latMax: " + latMax + " longMax" + longMax + " longMin" + longMin);
        // Callers read these by position: callData takes [2] and [3] as the south-west corner and
        // [0] and [1] as the north-east.
        return new Double[]{longMax, latMax, longMin, latMin};
    }

    /**
     * Any exception, such as a stop with an empty mode array, is printed and ends the marker
     * drawing; callers still go on to build the list.
     */
    private void makePointsArraylist() {
        try {
            // Grouping runs first, so the markers and the list below follow the same order.
            filterLising();
            if (mMap != null && stopPointses != null && stopPointses.size() > 0) {
                // Clears every earlier marker, including a current-location marker added by
                // showCurrentLocation.
                mMap.clear();
                // The camera goes to the stop at the middle index. For the five entries [BUSES, B,
                // TUBE, A, C], middle is 2, which is the TUBE header, so it moves to 3 and the
                // camera centres on A. A single bump is enough, because a header is always
                // followed by a stop.
                int middle = stopPointses.size() / 2;
                for (int i = 0; i < stopPointses.size(); i++) {
                    StopPoints stopPoint = stopPointses.get(i);
                    // A header entry has no place: no marker, and the camera passes to the next stop.
                    if (stopPoint.getId().equals("-1")) {
                        if (i == middle) middle++;
                        continue;
                    }
                    LatLng latLngv = new LatLng(stopPoint.getLat(), stopPoint.getLon());
                    if (i == middle) {
                        moveToCurrentLocation(latLngv);
                    }
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLngv);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(stopPoint)));


                    mMap.addMarker(markerOptions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps straight to the point at the nearby zoom, then animates a zoom-in and a 2000 ms zoom
     * back to that same level.
     */
    private void moveToCurrentLocation(LatLng currentLocation) {
        if (mMap != null) {
            int zoomValue = AppConstant.MAP_ZOOM_VALUE_NEARBY;
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomValue));
            mMap.animateCamera(CameraUpdateFactory.zoomIn());
            mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomValue), 2000, null);
        }

    }

    private void registerLocationUpdateInfoListener() {
        NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_LOCATION_UPDATE).registerListener(this, ListenerPriority.PRIORITY_HIGH);
    }

    private void unregisterLocationUpdateInfoListener() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_LOCATION_UPDATE);
        notifier.unRegisterListener(this);
    }

    private void registerProgressListener() {
        NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS).registerListener(this, ListenerPriority.PRIORITY_HIGH);
    }

    private void unregisterProgressListener() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS);
        notifier.unRegisterListener(this);
    }

    /**
     * Progress events are heard only between onStart and onStop, while location events stay
     * registered from onViewCreated until onDestroy.
     */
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

    /**
     * Requests stops in a 2 km box around the host activity's last location, with this fragment
     * receiving onStartLoading, onSuccess or onFail. Without a location it shows the empty state
     * and sends no request.
     */
    private void callData() {
        Location locationcurrent = ((MainActivity) getActivity()).mLocation;
        String apiKey;
        if (locationcurrent != null) {
            // For a location of (51.5, -0.12) this gives swLat 51.482, swLon -0.149, neLat 51.518
            // and neLon -0.091.
            Double lat_final[] = getLocation(locationcurrent.getLatitude(), locationcurrent.getLongitude(), 2);
            String swLat = "" + lat_final[2];
            String swLon = "" + lat_final[3];
            String neLat = "" + lat_final[0];
            String neLon = "" + lat_final[1];
            // The box is centred on the current location. Each placeholder is replaced in turn: %s,
            // %t, %u, %v.
            apiKey = AppConstant.SERVICE_NEARBYE.replace("%s", swLat).replace("%t", swLon).replace("%u", neLat).replace("%v", neLon);
            APIManager apiManager = new APIManager(getActivity());
            apiManager.getNearByStopWebService(apiKey, this);
        } else {
            noDataAvailable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each call builds a new adapter over the current grouped list. With no stops, it shows the
     * error layout and marks the current location instead.
     */
    private void setupRecycleView() {
        try {
            if (stopPointses != null && stopPointses.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.layout_error).setVisibility(View.GONE);
                NearbyStopRouteAdapter nearbyStopRouteAdapter = new NearbyStopRouteAdapter(getActivity(), stopPointses);
                recyclerView.setAdapter(nearbyStopRouteAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                recyclerView.setHasFixedSize(true);
            } else {
                noDataAvailable();
                showCurrentLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Does nothing once the view is gone, so a late callback cannot touch a torn-down layout.
     */
    public void noDataAvailable() {
        if (getView() != null) {
            recyclerView.setVisibility(View.GONE);
            getView().findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing after onDestroy has nulled recyclerView or once the activity is detached. Any
     * response that is not a NearByStopPointModel, including null, only marks the current
     * location.
     */
    @Override
    public void onSuccess(IModel response, int operationCode) {
        if (getActivity() != null && recyclerView != null) {
            hideLoader();
            if (response != null && response instanceof NearByStopPointModel) {
                NearByStopPointModel section = (NearByStopPointModel) response;
                stopPointses = section.getStopPointses(); // Getting Response into List
                // Grouping inside makePointsArraylist must run before setupRecycleView, so that
                // the list shows the headers and the same order as the markers.
                makePointsArraylist();
                setupRecycleView();
            } else {
                showCurrentLocation();
            }
        }
    }

    /**
     * Adds a draggable rose marker at the base activity's location and animates the camera there,
     * without clearing existing markers. A null location throws, and the exception is printed and
     * ignored.
     */
    private void showCurrentLocation() {
        try {
            if (mMap != null) {
                Location location = UserActionManager.getInstance().getBaseActivity().mLocation;
                MarkerOptions mp1 = new MarkerOptions();
                mp1.position(new LatLng(location.getLatitude(), location.getLongitude()));
                mp1.draggable(true);
                mp1.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));

                mMap.addMarker(mp1);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), AppConstant.MAP_ZOOM_VALUE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loader shown here is hidden again by both onSuccess and onFail.
     */
    @Override
    public void onStartLoading() {
        showLoader();
    }

    /**
     * On failure the map still centres on the user, even though no stops are drawn.
     */
    @Override
    public void onFail(WebServiceError errorMsg) {
        showCurrentLocation();
        hideLoader();
    }

    /**
     * Any failure, for example a missing view after teardown, is swallowed, so late progress
     * events have no effect.
     */
    public void showLoader() {
        try {
            ((ProgressBar) getView().findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    public void hideLoader() {
        try {
            ((ProgressBar) getView().findViewById(R.id.progress_bar)).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the map for later marker drawing; a response that arrived earlier is not redrawn
     * here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Events may arrive off the UI thread, so each handled case posts its work through
     * runOnUiThread. It reports EVENT_PROCESSED even when no activity is attached and nothing is
     * posted.
     */
    @Override
    public int eventNotify(int eventType, Object eventObject) {
        // EVENT_PROCESSED marks an event this fragment handled, EVENT_IGNORED any other.
        int eventState = EventState.EVENT_IGNORED;
        switch (eventType) {
            // The refetch calls callData directly, so the callingAPI flag never blocks it.
            case EventTypes.EVENT_SESSION_UPDATE_LOCATION:
                Logger.e("EVENT_LOGIN_SUCCESS", "HomeFragment: eventNotify EVENT_LOGIN_SUCCESS: ");
                eventState = EventState.EVENT_PROCESSED;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callData();

                        }
                    });
                }
                break;
            case EventTypes.EVENT_SHOW_PROGRESS:
                eventState = EventState.EVENT_PROCESSED;
                if (getActivity() != null) {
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

            default:
                break;
        }
        return eventState;
    }

    /**
     * The location listener is removed here, rather than in onStop, to match its registration in
     * onViewCreated. Nulling recyclerView and mMap turns later onSuccess and marker calls into
     * no-ops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLocationUpdateInfoListener();
        try {
            if (stopPointses != null) {
                stopPointses.clear();
                stopPointses = null;
            }
            if (mMap != null) {
                mMap.setMyLocationEnabled(false);
                mMap.clear();
                mMap = null;
            }
            try {
                // The adapter is released through its own destroyView, and any failure there does
                // not stop the reference from being cleared.
                NearbyStopRouteAdapter adapter = (NearbyStopRouteAdapter) recyclerView.getAdapter();
                if (adapter != null)
                    adapter.destroyView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recyclerView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
