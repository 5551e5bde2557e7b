/*
 * Shows the stops of one transit route, both as a list and as markers joined by a line on a Google
 * map, for the tube, rail or bus mode named by the LondonTransitModeDetail in the fragment
 * arguments. callData builds a service key from station_id and the current direction and asks
 * APIManager for the stop points. onSuccess keeps the first stop sequence, fills the RecyclerView
 * at once and tries to draw the map 200 ms later. The map arrives separately through getMapAsync
 * and onMapReady, and each drawing attempt does nothing until both the map and a non-empty stop
 * list exist. Tapping the header flips the direction and fetches again, and the favourite menu
 * item adds or removes this route's row in the local tbl_favorite table, keyed by station_id.
 */
package com.app.london.Fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.london.Adapters.BusStopRouteAdapter;
import com.app.london.Adapters.TubeStopRouteAdapter;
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
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.LondonTransitRouteSections;
import com.app.london.model.StopPointSequences;
import com.app.london.model.StopPoints;
import com.app.london.model.StopPointsMode;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that is both the web-service listener for the stop-point request and the map-ready
 * callback, so results and the map reach it on separate paths and meet in makePointsArraylist.
 */
public class BusStopRouteFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew, OnMapReadyCallback {


    /**
     * Stays null until onMapReady and is set back to null in onDestroy; makePointsArraylist and
     * moveToCurrentLocation do nothing while it is null.
     */
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    /**
     * Read from the arguments; it replaces "%s" in every service key and is the key of this
     * route's favourite row.
     */
    private String station_id;
    private String lineName, lineId;
    /**
     * Index into AppConstant.TUB_COLOR for the tube colours, wrapped when it runs past the table,
     * and also handed to TubeStopRouteAdapter.
     */
    private int position;
    private RecyclerView recyclerView;
    TubeStopRouteAdapter tubeStopRouteAdapter;
    BusStopRouteAdapter busStopRouteAdapter;
    /**
     * First sequence of the latest response; openDetail and the bus adapter read the line name
     * from it.
     */
    StopPointSequences stopPointSequences;
    /**
     * Stops of that sequence, shared by the list adapter, the markers and the info-window click
     * handler, which indexes it by marker tag.
     */
    List<StopPoints> stopPointses;
    /**
     * Coordinates gathered so far for the route line; makePointsArraylist replaces it with a new
     * list on each redraw.
     */
    private ArrayList<LatLng> points = new ArrayList<LatLng>();
    private TextView title, subtitle, txt_logo_title;
    private LondonTransitModeDetail londonTransitModeDetail;
    /**
     * Set in onCreateToolBarMenu; addToDatabase changes the favourite icon through it, so the
     * toolbar menu must exist before the favourite item is handled.
     */
    private Menu menuFinal;
    /**
     * Direction of travel, starting outbound; each tap on the header flips it, and it picks
     * "outbound" or "inbound" in the service key and is passed to the adapters and detail screens.
     */
    private boolean isOutbound = true;
    private String mode;
    FragmentManager fragmentManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; a missing bundle makes the next line throw.
        Bundle b = getArguments();
        station_id = b.getString("station_id");
        position = b.getInt("position");
        londonTransitModeDetail = (LondonTransitModeDetail) b.getSerializable("LondonTransitModeDetail");


        // Reports this screen under the fixed name "BusStopRouteFragment" to Firebase Analytics.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(),"BusStopRouteFragment",null);
        if (getActivity() != null) {
            ((MainActivity)getActivity()).loadAd();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout that getContentView returns, then asks the application to load
        // a banner into its AdView.
        View v = inflater.inflate(R.layout.fragment_bus_route, container, false);
        AdView adView = (AdView) v.findViewById(R.id.adView);
        LinearLayout AdContainer1=null;
        LondonApplication.getLondonApplication().requestBanner(adView, AdContainer1);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        title = (TextView) view.findViewById(R.id.title);
        subtitle = (TextView) view.findViewById(R.id.sub_title);
        txt_logo_title = (TextView) view.findViewById(R.id.txt_logo_title);
        // Colours the header thumbnail for the tube and rail modes; the bus mode keeps the
        // layout's own background. Any exception, for example a background that is not a
        // GradientDrawable, is printed and ignored so the rest of the view still sets up.
        try {
            if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                thumbnail.setBackgroundResource(R.drawable.london_transit_adapter);
                Common.setTubColor(getActivity(), position, thumbnail);

            } else if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                thumbnail.setBackgroundResource(R.drawable.london_transit_adapter);
                GradientDrawable drawable = (GradientDrawable) thumbnail.getBackground();
                drawable.setColor(getActivity().getResources().getColor(R.color.tfl_rail_color_circle));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flips the direction and fetches the stops again, which also rewrites the header texts
        // for the new direction.
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOutbound) {
                    isOutbound = false;
                } else {
                    isOutbound = true;
                }
                callData();

            }
        });


        // First fetch, made as soon as the views are found, so the subtitle and title are filled
        // before any data returns.
        callData();


        // The map fragment is a child of this fragment, so it is looked up through the child
        // FragmentManager.
        fragmentManager = getChildFragmentManager();



        // The map fragment is found on a worker thread, and getMapAsync is then posted back to the
        // UI thread, because Google Maps requires that call on the main thread. Any exception,
        // such as a null activity after the user leaves, is swallowed and no map is requested.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mapFragment=(SupportMapFragment)fragmentManager.findFragmentById(R.id.map);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mapFragment.getMapAsync(BusStopRouteFragment.this);
                        }
                    });


                } catch (Exception e) {
                }
            }
        }).start();


    }

    /**
     * Renders one stop marker by inflating view_custom_marker, styling it for the mode and drawing
     * it into a bitmap. Returns null when the fragment has no activity.
     */
    private Bitmap getMarkerBitmapFromView(String title) {
        if(getActivity()==null){
            return null;
        }

        View customMarkerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_custom_marker, null);
        TextView markerImageView = (TextView) customMarkerView.findViewById(R.id.txt_logo_title);
        ImageView img_blank = (ImageView) customMarkerView.findViewById(R.id.img_blank);
        // Tube markers get a ring in the line colour, and the fill comes from the
        // custom_marker_drawable_tube background.
        if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
            RelativeLayout framelayout = (RelativeLayout) customMarkerView.findViewById(R.id.rl_main);
            framelayout.setBackgroundResource(R.drawable.custom_marker_drawable_tube);
            GradientDrawable drawable = (GradientDrawable) framelayout.getBackground();
            int color;
            int pos_color =position;
            if (position > AppConstant.TUB_COLOR.length - 1) {
                // Positions past the end of the colour table wrap modulo length, as in
                // Common.setTubColor. With 11 colours, position 14 gives index 14 % 11 = 3.
                pos_color = position % AppConstant.TUB_COLOR.length;
            }
            Logger.e("position", "" + position);
            Logger.e("pos_color", "" + pos_color);
            Logger.e("length", "" + AppConstant.TUB_COLOR.length);
            color = AppConstant.TUB_COLOR[pos_color];
            drawable.setStroke((int) getResources().getDimension(R.dimen.tube_route_map_stroke_size), getResources().getColor(color));
        }
        // Rail markers swap the blank image for the rail icon; it shows only when the branch below
        // makes img_blank visible.
        if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
            img_blank.setBackgroundResource(R.drawable.ic_nearby_tfltrain);
        }
        // A non-tube stop with no stop letter shows an icon instead of text, inside a circle
        // filled and stroked with pager_color, or with the rail colour for rail. A tube stop with
        // an empty letter goes to the else branch and shows an empty text.
        if (TextUtils.isEmpty(title)
                && londonTransitModeDetail != null && !londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
            markerImageView.setText("");
            markerImageView.setVisibility(View.GONE);
            img_blank.setVisibility(View.VISIBLE);
            RelativeLayout framelayout = (RelativeLayout) customMarkerView.findViewById(R.id.rl_main);
            framelayout.setBackgroundResource(R.drawable.custom_marker_drawable_tube);
            GradientDrawable drawable = (GradientDrawable) framelayout.getBackground();
            int color = R.color.pager_color;
            if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                color = R.color.tfl_rail_color_circle;
            }
            drawable.setColor(getResources().getColor(color));
            drawable.setStroke((int) getResources().getDimension(R.dimen.tube_route_map_stroke_size), getResources().getColor(color));
        } else {
            markerImageView.setText(title);
            markerImageView.setVisibility(View.VISIBLE);
            img_blank.setVisibility(View.GONE);
        }
        // An unattached view has no size, so it is measured with no limits and laid out at its
        // measured size before being drawn; without this the bitmap would have zero width and
        // height and createBitmap would fail.
        customMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        customMarkerView.buildDrawingCache();
        // ARGB_8888 keeps the transparent corners around the round marker.
        Bitmap returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The background is drawn first and the view on top of it, so the ring and fill appear
        // under the text or icon.
        Drawable drawable = customMarkerView.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        customMarkerView.draw(canvas);
        return returnedBitmap;
    }

    @Override
    public void onSuccess(IModel response, int operationCode) {

        // Results that arrive after the user has left, or without a mode detail, are dropped
        // before the loader or views are touched.
        if(getActivity()==null || londonTransitModeDetail==null ||getView()==null)
        {
            return;
        }
        try {
            this.hideLoader();
            if (response != null) {
                // Only a StopPointsMode response is handled; any other model type only hides the
                // loader.
                if (response instanceof StopPointsMode) {
                    StopPointsMode section = (StopPointsMode) response;
                    // Only the first stop sequence is used. When the response has none, the stop
                    // fields keep their values from any earlier response, and the list and map are
                    // rebuilt from those.
                    if (section != null && section.getStopPointSequences() != null && section.getStopPointSequences().size() > 0) {
                        stopPointSequences = section.getStopPointSequences().get(0);
                        lineName = stopPointSequences.getLineName();
                        lineId = stopPointSequences.getLineId();
                        Log.e("stopPointSequences", stopPointSequences.toString());
                        stopPointses = stopPointSequences.getStopPointses();
                        Log.e("stopPointses", stopPointses.toString());


                    }
                    // Drawing is delayed by 200 ms on a Handler for the calling thread. If the map
                    // has not been delivered by then, makePointsArraylist does nothing, because
                    // mMap is still null, and onMapReady draws the stops instead.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            makePointsArraylist();
                        }
                    }, 200);
                    // Fills the list at once, without waiting for the map drawing posted above.
                    setupRecycleView();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh adapter on each response, which is how a direction change replaces the list.
     * The tube mode uses TubeStopRouteAdapter with the colour position; every other mode, rail
     * included, uses BusStopRouteAdapter with the line name and id.
     */
    private void setupRecycleView() {
        try {
            if (stopPointses != null && stopPointses.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.layout_error).setVisibility(View.GONE);
                if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                    tubeStopRouteAdapter = new TubeStopRouteAdapter(getActivity(), stopPointses, station_id, position);
                    tubeStopRouteAdapter.setOutbound(isOutbound);
                    recyclerView.setAdapter(tubeStopRouteAdapter);
                } else {
                    busStopRouteAdapter = new BusStopRouteAdapter(getActivity(), stopPointses, stopPointSequences.getLineName(), stopPointSequences.getLineId(), londonTransitModeDetail.getModeName());
                    busStopRouteAdapter.setStation_id(station_id);
                    busStopRouteAdapter.setOutbound(isOutbound);
                    recyclerView.setAdapter(busStopRouteAdapter);

                }
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                recyclerView.setHasFixedSize(true);
            } else {
                recyclerView.setVisibility(View.GONE);
                getView().findViewById(R.id.layout_error).setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the arrival screen for one tube or rail stop. The line name comes from the current
     * stop sequence, so this must only run after a response has arrived; rail callers pass 1 as
     * the position.
     */
    private void openDetail(StopPoints m, int position) {
        TubeStopRouteArrivalFragment arrivalFragment = new TubeStopRouteArrivalFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stoppoint", m);
        bundle.putString("lineName", stopPointSequences.getLineName());
        Log.e("lineName", "" + lineName);
        bundle.putInt("position", position);
        bundle.putBoolean("isOutbound", isOutbound);
        bundle.putString("mode", londonTransitModeDetail.getModeName());
        arrivalFragment.setArguments(bundle);
        UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "tub_stop_route_arrival", false);
    }


    /**
     * Redraws the whole route: one marker per stop, and for each stop a new polyline through every
     * stop so far. With 3 stops, lines of 1, 2 and 3 points are added, and the last one traces the
     * full route.
     */
    private void makePointsArraylist() {
        if (mMap != null) {
            try {
                if (stopPointses != null && stopPointses.size() > 0) {
                    // Removes the markers and lines of a previous direction before drawing the new
                    // one.
                    mMap.clear();
                    points = new ArrayList<LatLng>();
                    for (int i = 0; i < stopPointses.size(); i++) {
                        StopPoints stopPoint = stopPointses.get(i);

                        LatLng latLngv = new LatLng(stopPoint.getLat(), stopPoint.getLon());
                        // Centres the camera on the middle stop, using integer division: with 7
                        // stops that is index 3, and with 6 stops index 3 as well.
                        if (i == stopPointses.size() / 2) {
                            moveToCurrentLocation(latLngv);
                        }


                        Marker markerOptions = mMap.addMarker(new MarkerOptions()
                                .position(latLngv));
                        markerOptions.setIcon(BitmapDescriptorFactory
                                .fromBitmap(getMarkerBitmapFromView(stopPoint.getStopLetter())));
                        markerOptions.setTitle(stopPointses.get(i).getName());
                        // The tag is the stop's index in stopPointses, which the click listener
                        // uses to find the stop again.
                        markerOptions.setTag(i);


                        // Set once per stop, each time replacing the previous one; every copy
                        // behaves the same, since the stop is read from the marker's tag. Buses
                        // open BusStopRouteArrivalFragment with the line and direction details,
                        // while tube and rail go through openDetail.
                        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                int p = (int) marker.getTag();
                                StopPoints m = stopPointses.get(p);
                                if (londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                                    BusStopRouteArrivalFragment arrivalFragment = new BusStopRouteArrivalFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("stoppoint", m);
                                    bundle.putString("lineName", lineName);
                                    bundle.putString("lineId", lineId);
                                    bundle.putString("station_id", station_id);
                                    bundle.putBoolean("isOutbound", isOutbound);
                                    bundle.putString("mode", londonTransitModeDetail.getModeName());
                                    arrivalFragment.setArguments(bundle);
                                    UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "bus_stop_route_arrival", false);
                                } else if (londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                                    openDetail(m, position);
                                    Log.e("openDetail", londonTransitModeDetail.getModeName());

                                } else if (londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                                    openDetail(m, 1);

                                }
                            }
                        });
                        // Line colour follows the mode: the tube line colour from
                        // Common.getTubColor, the rail colour, or pager_color for every other
                        // mode. The width is 10 pixels.
                        PolylineOptions polylineOptions = new PolylineOptions();
                        if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                            int color = Common.getTubColor(position);
                            polylineOptions.color(getActivity().getResources().getColor(color));
                        } else if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                            polylineOptions.color(getActivity().getResources().getColor(R.color.tfl_rail_color_circle));

                        } else {
                            polylineOptions.color(getActivity().getResources().getColor(R.color.pager_color));
                        }
                        polylineOptions.width(10);
                        points.add(latLngv);
                        polylineOptions.addAll(points);
                        mMap.addPolyline(polylineOptions);


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Jumps to the stop at the mode's zoom, with the bus zoom constant for buses and the general
     * one for all other modes, then runs a zoom-in animation before settling back on that zoom.
     */
    private void moveToCurrentLocation(LatLng currentLocation) {
        if (mMap != null) {
            int zoomValue;
            if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                zoomValue = AppConstant.MAP_ZOOM_VALUE_BUS;
            } else {
                zoomValue = AppConstant.MAP_ZOOM_VALUE;

            }
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomValue));
            mMap.animateCamera(CameraUpdateFactory.zoomIn());

            // Animate back to the chosen zoom level over 2 seconds.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomValue), 2000, null);
        }

    }


    /**
     * Starts the request for the current direction and fills the header. The tube and rail modes
     * each have their own method; every other mode is treated as a bus route.
     */
    private void callData() {
        if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
            callDataTube();
        } else if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
            callDataTFLRail();
        } else {
            // Both placeholders are plain text replacements: "%s" takes station_id and "%t" takes
            // "outbound" or "inbound" from isOutbound.
            String apiKey = AppConstant.SERVICE_BUS_STOP_ROUTE.replace("%s", station_id);
            apiKey = apiKey.replace("%t", isOutbound ? "outbound" : "inbound");
            APIManager apiManager = new APIManager(getActivity());
            apiManager.getStopPointsBusWebService(apiKey, this);
            if (londonTransitModeDetail != null) {
                String title_text;
                ArrayList<LondonTransitRouteSections> londonTransitRouteSectionses = londonTransitModeDetail.getLondonTransitRouteSectionses();
                // Header texts come only from the first route section; with no sections the header
                // keeps its old text.
                if (londonTransitRouteSectionses != null && londonTransitRouteSectionses.size() > 0) {
                    // The subtitle uses the origination name while outbound and the destination
                    // name while inbound, each after the fixed word "Towards".
                    if (isOutbound) {
                        title_text = londonTransitRouteSectionses.get(0).getOriginationName();
                    } else {
                        title_text = londonTransitRouteSectionses.get(0).getDestinationName();
                    }
                    subtitle.setText("Towards " + title_text);
                    if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                        title_text = londonTransitRouteSectionses.get(0).getName();
                    } else {
                        title_text = londonTransitModeDetail.getName();
                    }

                    title.setText(title_text);
                    // Names longer than 2 characters get the smaller logo text size; the dimension
                    // is read in pixels and converted to sp because setTextSize takes sp.
                    if (londonTransitModeDetail.getName() != null && londonTransitModeDetail.getName().length() > 2) {
                        int textSizeInSp = (int) getResources().getDimension(R.dimen.small_text_size5);
                        txt_logo_title.setTextSize(Common.pixelsToSp(textSizeInSp, getActivity()));
                    }
                    if (londonTransitModeDetail.getName() != null) {
                        txt_logo_title.setText(londonTransitModeDetail.getName());
                    }
                }
            }

        }
    }

    /**
     * Rail requests use the tube service key and the tube web-service call. The header title falls
     * back to "N/A" when the mode detail has no name, and the logo text is cleared.
     */
    private void callDataTFLRail() {
        String apiKey = AppConstant.SERVICE_TUBE_STOP_ROUTE.replace("%s", station_id);
        apiKey = apiKey.replace("%t", isOutbound ? "outbound" : "inbound");
        APIManager apiManager = new APIManager(getActivity());
        apiManager.getStopPointsTubeWebService(apiKey, this);
        if (londonTransitModeDetail != null) {
            String title_text;
            ArrayList<LondonTransitRouteSections> londonTransitRouteSectionses = londonTransitModeDetail.getLondonTransitRouteSectionses();
            if (londonTransitRouteSectionses != null && londonTransitRouteSectionses.size() > 0) {
                if (isOutbound) {
                    title_text = londonTransitRouteSectionses.get(0).getOriginationName();
                } else {
                    title_text = londonTransitRouteSectionses.get(0).getDestinationName();
                }
                subtitle.setText("Towards " + title_text);
                title_text = "N/A";
                if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                    title_text = londonTransitRouteSectionses.get(0).getName();
                } else {
                    if (londonTransitModeDetail.getName() != null) {
                        title_text = londonTransitModeDetail.getName();
                    }
                }
                title.setText(title_text);
                txt_logo_title.setText("");
            }
        }
    }

    /**
     * Same request as the rail path with the same header rules, except that the logo text is
     * cleared before the title is worked out.
     */
    private void callDataTube() {
        String apiKey = AppConstant.SERVICE_TUBE_STOP_ROUTE.replace("%s", station_id);
        apiKey = apiKey.replace("%t", isOutbound ? "outbound" : "inbound");
        APIManager apiManager = new APIManager(getActivity());
        apiManager.getStopPointsTubeWebService(apiKey, this);
        if (londonTransitModeDetail != null) {
            String title_text;
            ArrayList<LondonTransitRouteSections> londonTransitRouteSectionses = londonTransitModeDetail.getLondonTransitRouteSectionses();
            if (londonTransitRouteSectionses != null && londonTransitRouteSectionses.size() > 0) {
                if (isOutbound) {
                    title_text = londonTransitRouteSectionses.get(0).getOriginationName();
                } else {
                    title_text = londonTransitRouteSectionses.get(0).getDestinationName();
                }
                subtitle.setText("Towards " + title_text);
                txt_logo_title.setText("");
                title_text = "N/A";
                if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                    title_text = londonTransitRouteSectionses.get(0).getName();
                } else {
                    if (londonTransitModeDetail.getName() != null) {
                        title_text = londonTransitModeDetail.getName();
                    }
                }
                title.setText(title_text);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStartLoading() {
        showLoader();
    }

    /**
     * A failed request only hides the loader; the list and error view stay as they were.
     */
    @Override
    public void onFail(WebServiceError errorMsg) {
        this.hideLoader();
    }


    /**
     * Any exception, such as a null view after the fragment's view is gone, is ignored, so these
     * can be called at any point in the lifecycle.
     */
    @Override
    public void showLoader() {
        try {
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


    /**
     * Returns null while the fragment is hidden. Otherwise it builds a back-arrow toolbar whose
     * title names the mode, with "Bus Route" for every mode that is neither tube nor rail.
     */
    private ToolBarSettings createToolBarSettings() {
        if (!isHidden()) {

            ToolBarSettings.Builder builder = new ToolBarSettings.Builder()
                    .setBackgroundColor(
                            R.color.toolbar_color)
                    .setNavigationIcon(
                            R.drawable.abc_ic_ab_back_material);
            if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                builder.setTitleSettings(new ToolBarSettings.TitleSettings("Tube Route", ""));
            } else if (londonTransitModeDetail != null && londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                builder.setTitleSettings(new ToolBarSettings.TitleSettings("Rail Route", ""));
            } else {
                builder.setTitleSettings(new ToolBarSettings.TitleSettings("Bus Route", ""));
            }
            return builder.build();
        } else {
            return null;
        }
    }

    @Override
    protected void setToolBar() {
        // Only a visible fragment sets the toolbar and syncs the drawer toggle, so a hidden one
        // does not overwrite the toolbar of the fragment on top of it.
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

    /**
     * Keeps the menu for later icon changes and shows the selected favourite icon when this route
     * is already saved.
     */
    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {
        menuFinal = menu;
        if (isFavoriteAdded()) {
            MenuItem item = menu.findItem(R.id.action_fav);
            item.setIcon(R.drawable.ic_fav_sel);
        }
    }

    /**
     * Search opens SearchFragment, and the favourite item toggles the saved row. The method
     * returns false for every item.
     */
    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                SearchFragment searchFragment = new SearchFragment();
                mActivity.showFragment(searchFragment, null, true, "search", false);
                break;
            case R.id.action_fav:
                addToDatabase();

            default:
                break;

        }
        return false;
    }

    /**
     * Toggles this route's favourite: it opens the database, deletes the row if one exists and
     * otherwise inserts one, and then closes the database. The icon and toast change only on the
     * path that actually ran.
     */
    private void addToDatabase() {
        DataBase d1 = new DataBase(getActivity());
        d1.open();
        if (isFavoriteAdded()) {
            menuFinal.findItem(R.id.action_fav).setIcon(R.drawable.ic_fav);
            // Deletes only this route's own favourite row (type '1'). String.valueOf
            // turns a null id into the text "null" before escaping.
            d1.deleteRow("tbl_favorite", DataBase.Int_fav, "station_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(station_id)) + " AND type='1'");
            Toast.makeText(getActivity(), "Removed from favorite", Toast.LENGTH_SHORT).show();

        } else {
            // Common.getTime is stored with the row as text.
            long timeStamp = Common.getTime();

            if (londonTransitModeDetail != null) {
                ArrayList<LondonTransitRouteSections> londonTransitRouteSectionses = londonTransitModeDetail.getLondonTransitRouteSectionses();
                // Nothing is saved when the mode detail has no route sections, and the icon stays
                // unselected.
                if (londonTransitRouteSectionses != null && londonTransitRouteSectionses.size() > 0) {

                    String title_text = "N/A";
                    if (londonTransitRouteSectionses != null && londonTransitRouteSectionses.size() > 0) {
                        if (londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                            title_text = londonTransitRouteSectionses.get(0).getName();
                        } else {
                            title_text = londonTransitModeDetail.getName();
                        }
                    }
                    // The colour position is stored only for the tube mode and left empty for the
                    // others, so a saved tube row keeps its line colour.
                    String pos="";
                    if (londonTransitModeDetail.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                       pos=""+position;
                    }
                    // The row starts with station_id and carries the "1" that the lookups match as
                    // the type, followed by the mode name, the timestamp and the position. The
                    // title is the first section's name for buses and the mode detail's name
                    // otherwise.
                    String[] values2 = {station_id, "", title_text, londonTransitModeDetail.getName(), "",
                            londonTransitRouteSectionses.get(0).getOriginationName(), londonTransitRouteSectionses.get(0).getDestinationName(), "1", londonTransitModeDetail.getModeName(), "" + timeStamp, "",pos};
                    d1.createRow("tbl_favorite", DataBase.Int_fav, values2);
                    Toast.makeText(getActivity(), "Favorite Successfully", Toast.LENGTH_SHORT).show();
                    menuFinal.findItem(R.id.action_fav).setIcon(R.drawable.ic_fav_sel);

                }
            }
        }
        if (d1 != null) {
            d1.close();
        }
    }

    /**
     * True when tbl_favorite has at least one row for this station_id with type '1'. A failed
     * query prints its error and counts as not saved. The cursor and database are closed on every
     * path.
     */
    private boolean isFavoriteAdded() {
        DataBase d1 = new DataBase(getActivity());
        d1.open();
        Cursor cursor = null;
        boolean flag = false;
        try {

            cursor = d1.fetchAlert("tbl_favorite", DataBase.Int_fav, "station_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(station_id)) + " AND type='1'");
            if (cursor != null && cursor.getCount() > 0) {
                flag = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        if (d1 != null) {
            d1.close();
        }
        return flag;
    }

    /**
     * Terrain map with zoom buttons. The stops are drawn here as well, for the case where the
     * response arrived before the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        makePointsArraylist();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Empties the stop lists and the map, detaches and destroys the adapters, and drops the view
     * references before asking Common to collect garbage. Any exception is printed so
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (stopPointses != null) {
                stopPointses.clear();
            }
            stopPointses=null;
            if(stopPointSequences!=null)
            {
                if(stopPointSequences.getStopPointses()!=null)
                {
                stopPointSequences.getStopPointses().clear();
                }
                stopPointSequences=null;
            }

            if (points != null) {
                points.clear();
            }
            if (mMap != null) {
                mMap.clear();
                mMap=null;
            }


            // The adapter is detached from the list before its destroyView runs.
            if(recyclerView!=null)
            {
                recyclerView.setAdapter(null);
            }
            if(tubeStopRouteAdapter!=null)
            {
                tubeStopRouteAdapter.destroyView();
                tubeStopRouteAdapter=null;
            }
            if(busStopRouteAdapter!=null)
            {
                busStopRouteAdapter.destroyView();
                busStopRouteAdapter=null;
            }
            recyclerView=null;
            menuFinal=null;
            title=null;
            subtitle=null;
            txt_logo_title=null;

            Common.garbageCollector(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

    }
}
