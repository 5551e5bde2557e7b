/*
 * Shows one planned journey in detail: onCreate reads the journey list, legs and route points from
 * the fragment arguments. onCreateView builds a header with start and end times, a row of
 * transport-mode icons with the total walking time, and a list of legs, then asks for the map.
 * onMapReady draws the route markers and polyline and centres on the user's location. onCreate
 * must run first because setIcon and makeMarker read the fields it fills. The inflated view is
 * cached across view re-creation until onDestroy releases it.
 */
package com.app.london.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.london.Adapters.TripplannerSubDetailAdapter;
import com.app.london.LondonApplication;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.DateTimeUtils;
import com.app.london.model.Journeys;
import com.app.london.model.Legs;
import com.app.london.model.Mode;
import com.app.london.model.SearchMatches;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/*
TripPlanerSub details Fragment
 */

public class TrippannerSubFragment extends Fragment implements OnMapReadyCallback
{
    private View rootView;
    private RecyclerView recyclerView;
    private Bundle arguments;
    private TripplannerSubDetailAdapter mAdapter;
    private LinearLayout ll_route_icons;
    private TextView title,
            txt_duration;
    private GoogleMap mMap;
    private ArrayList<Legs> legs = new ArrayList<>();
    private List<Journeys> mArrayList = new ArrayList<>();
    /**
     * Coordinates collected so far for the route polyline; makeMarker clears it before rebuilding.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    private ArrayList<SearchMatches> markerList = new ArrayList<>();
    private String name_from, name_to, line;
    private List<Legs> legses = new ArrayList<>();
    private List<Journeys> journeysList = new ArrayList<>();
    private Double lat, lon;
    public String duration;
    private ArrayList<String> latLngs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments must be set; the keys "leges", "legs" and "Journey" must be present, because
        // their lists are dereferenced by the log calls right away.
        arguments = this.getArguments();
        legs = (ArrayList<Legs>) arguments.getSerializable("legs");
        mArrayList = (List<Journeys>) arguments.getSerializable("Journey");
        journeysList = (List<Journeys>) arguments.getSerializable("journeysList");
        legses = (List<Legs>) arguments.getSerializable("leges");
        Log.e("legs", String.valueOf(legses.size()));
        Log.e("legs_size", String.valueOf(legs.size()));
        Log.e("Journey", String.valueOf(mArrayList.size()));
        markerList = (ArrayList<SearchMatches>) arguments.getSerializable("lat_long");
        name_from = arguments.getString("name_from");
        name_to = arguments.getString("name_to");
        // Bundle.getDouble returns 0.0 when a key is absent, so missing coordinates become zero
        // instead of failing.
        lat = arguments.getDouble("lat");
        lon = arguments.getDouble("lon");
        line = arguments.getString("line");
        duration = arguments.getString("duration");
        latLngs.add(line);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // On a later call the cached view is detached from its old parent before being returned,
        // because a view can have only one parent at a time.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_trip_sub_new, container, false);
            AdView adView = (AdView) rootView.findViewById(R.id.adView);
            ll_route_icons = (LinearLayout) rootView.findViewById(R.id.ll_route_icons);
            title = (TextView) rootView.findViewById(R.id.title);
            txt_duration = (TextView) rootView.findViewById(R.id.txt_duration);
            LondonApplication.getLondonApplication().requestBanner(adView, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
            setIcon();
            // The adapter lists every entry of legs, while the header row built by setIcon skips
            // the first and last leg.
            mAdapter = new TripplannerSubDetailAdapter(getActivity(), legs, journeysList);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            // onMapReady runs asynchronously once the child map fragment with id map is ready; the
            // layout must contain it.
            mapFragment.getMapAsync(this);
            // Retaining the instance keeps rootView and the loaded data across configuration
            // changes, which the cached-view branch above relies on.
            setRetainInstance(true);
        }
        else
        {
            ViewGroup parent = (ViewGroup) Common.getParentViewCustom(rootView);
            parent.removeView(rootView);
        }
        return rootView;
    }

    /*
    * Set up Icon
    * */
    void setIcon()
    {
        // "pos" must hold an Integer index inside mArrayList; for example, 2 selects the third
        // journey.
        Journeys journey = mArrayList.get((Integer) arguments.getSerializable("pos"));
        // Only the time of day survives the reformatting, so a value ending in T08:15:00 shows as
        // 08:15.
        String startDate = DateTimeUtils.convertFromStringToDate(journey.getStartDateTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
        String endDate = DateTimeUtils.convertFromStringToDate(journey.getArrivalDateTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
        // A null or non-numeric journey duration leaves the total out of the title.
        title.setText(startDate + " - " + endDate + Common.formatJourneyDuration(journey.getDuration()));
        // Any exception here stops building the icon row, so a bad leg leaves the row partly
        // filled and the walking total unset.
        try
        {
            int duration_icon = 0;
            if (legs != null && legs.size() > 0)
            {
                ll_route_icons.removeAllViewsInLayout();
                // Icons cover the legs from index 1 to size-2 only. With 5 legs, legs 1, 2 and 3
                // get icons; with 2 or fewer, no icons are added and the total shows zero.
                for (int i = 1; i < legs.size() - 1; i++)
                {
                    Legs leg = legs.get(i);
                    View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_trip_planer_icons, null);
                    TextView txt_dots = (TextView) view.findViewById(R.id.txt_dots);
                    // The last icon hides its trailing dots, so dots appear only between icons.
                    if (i == legs.size() - 2)
                    {
                        txt_dots.setVisibility(View.GONE);
                    }
                    ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
                    Mode mode = leg.getMode();
                    // A leg with no mode adds neither an icon nor any duration.
                    if (mode != null)
                    {
                        try
                        {
                            // it is used to get icons dynamically
                            int mod_icon = Common.getModeDrawable(mode.getName());
                            // A result of -1 means no drawable matches the mode name; the view is
                            // still added, just without an image.
                            if (mod_icon != -1)
                            {
                                img_icon.setBackgroundResource(mod_icon);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        ll_route_icons.addView(view);
                        // Only walking legs count, and their durations are parsed as whole
                        // numbers. For example, walking legs of "4" and "7" give 11. A non-numeric
                        // duration throws and falls to the outer catch.
                        if (mode.getId().equalsIgnoreCase(AppConstant.MODE_WALKING) && !TextUtils.isEmpty(leg.getDuration()))
                        {
                            duration_icon = duration_icon + Integer.parseInt(leg.getDuration());
                        }
                    }
                }
                txt_duration.setText(Common.formatHoursAndMinutes(duration_icon));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        // Route markers are drawn first, and the user-location camera move below overrides the
        // camera position they leave.
        makeMarker(markerList);
        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // The my-location layer needs the location permission, so it stays off without it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            mMap.setMyLocationEnabled(true);
        }
        try
        {
            // If the activity has no location yet, the resulting exception is caught. No rose
            // marker is placed, and the camera stays on the last route marker.
            Location location = UserActionManager.getInstance().getBaseActivity().mLocation;
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
            markerOptions.draggable(true);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
            mMap.addMarker(markerOptions);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                    location.getLongitude()), AppConstant.MAP_ZOOM_VALUE));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * set the marker on  latitude and Longitude side
     */

    void makeMarker(ArrayList<SearchMatches> markerList)
    {
        // A null or empty list draws nothing, so the map keeps its default view.
        if (markerList != null && markerList.size() > 0)
        {
            Log.e("marker_from", markerList.get(0).getLat() + "& " + markerList.get(0).getLon());
            Log.e("marker_to", markerList.get(markerList.size() - 1).getLat() + "& " + markerList.get(markerList.size() - 1).getLon());
            // Clearing restarts the polyline from the first marker each time this runs.
            points.clear();
            for (int i = 0; i < markerList.size(); i++)
            {
                SearchMatches searchMatches = markerList.get(i);
                // Coordinates arrive as strings; a non-numeric value throws here and is not caught
                // in this method.
                LatLng latLng = new LatLng(Double.valueOf(searchMatches.getLat()), Double.valueOf(searchMatches.getLon()));
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                // Only index 0 gets the start icon and index 1 the end icon, each with a title.
                // Any later entries get the default marker with no title.
                if (i == 0)
                {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_start));
                    markerOptions.title(searchMatches.getName());
                } else if (i == 1)
                {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_end));
                    markerOptions.title(searchMatches.getName());
                }
                // A new polyline holding every point so far is added on each pass. With 3 markers,
                // lines of 1, 2 and 3 points are stacked, and the last one covers the whole route.
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(getActivity().getResources().getColor(R.color.pager_color));
                polylineOptions.width(10);
                points.add(latLng);
                polylineOptions.addAll(points);
                if(polylineOptions !=null)
                {
                    Log.e("mMap", String.valueOf(mMap));
                    mMap.addPolyline(polylineOptions);
                }
                mMap.addMarker(markerOptions);
                // The camera moves on each pass, so it ends on the last marker unless onMapReady
                // moves it again.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, AppConstant.MAP_ZOOM_VALUE));
            }
        }
    }

    /*
    * release views and clear the map
    * */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Views and the adapter are released so the destroyed fragment does not hold the inflated
        // layout.
        this.rootView = null;
        this.recyclerView = null;
        this.mAdapter = null;
        this.ll_route_icons = null;
        this.title = null;
        this.txt_duration = null;
        // The map may never have become ready, so it is cleared of markers and polylines only when
        // it exists.
        if (mMap != null)
        {
            mMap.clear();
            this.mMap = null;
        }
        this.name_from = null;
        this.name_to = null;
        this.line = null;
        this.duration = null;
    }
}
