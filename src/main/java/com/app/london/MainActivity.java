package com.app.london;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.app.london.Controller.APIManager;
import com.app.london.DataBase.SettingStore;
import com.app.london.Fragments.HomeFragment;
import com.app.london.Fragments.LeftPanelFragment;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.ThreadPoolManager;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.WeatherModel;
import com.app.london.notifier.EventTypes;
import com.app.london.notifier.NotifierFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The one screen every job runs in: HomeFragment is the root of fl_content_frame (no back-stack
 * entry), LeftPanelFragment sits in the drawer left_drawer. It also keeps the device location,
 * the tube line order and the side menu's weather.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final int REQUEST_LOCATION = 1;
    private static final String DEFAULT_PLACE = "London";

    /** Last device location; null until one is known. */
    public Location mLocation;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private LeftPanelFragment mLeftPanelFragment;
    private LocationManager mLocationManager;
    /** Tube line ids in the order of the Tube tab; the index picks the line colour. */
    private List<String> mTubeLines = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UserActionManager.getInstance().setBaseActivity(this);
        LondonApplication.getLondonApplication().setUpAd();
        setSupportActionBar(mToolBar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Must exist before HomeFragment's first setToolBar, which calls syncDrawerToggle.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolBar, 0, 0);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        if (savedInstanceState == null) {
            mLeftPanelFragment = LeftPanelFragment.newInstance();
            mFragmentManager.beginTransaction().add(R.id.left_drawer, mLeftPanelFragment).commit();
            showFragment(new HomeFragment(), null, false, null, false);
        } else {
            mLeftPanelFragment = (LeftPanelFragment) mFragmentManager.findFragmentById(R.id.left_drawer);
        }
        checkLocation();
    }

    /**
     * Runs after onStart, so the side panel's view exists when the weather is asked for.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        requestWeather();
    }

    @Override
    protected void onDestroy() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }

    /**
     * Asks for an interstitial when ads are on, unless a loaded one is still waiting to be shown.
     */
    public void loadAd() {
        LondonApplication application = LondonApplication.getLondonApplication();
        if (application.currentAdType == AppConstant.AdType.ADMOB
                && (application.mInterstitialAd == null || !application.mInterstitialAd.isLoaded())) {
            application.requestInterstitial();
        }
    }

    /**
     * Called right after a fragment set the toolbar: a screen that left no navigation icon gets
     * the drawer icon and a click that opens the drawer; a back arrow is left as it is.
     */
    public void syncDrawerToggle() {
        if (mToolBar != null && mToolBar.getNavigationIcon() == null) {
            mDrawerToggle.syncState();
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLeftDrawer();
                }
            });
        }
    }

    /**
     * Home is the root with no back-stack entry, so popping everything brings it back.
     */
    public void showHomeScreen() {
        popAllFragments();
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public void openLeftDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public List<String> getTube_line() {
        return mTubeLines;
    }

    /**
     * Keeps a copy of the ids: the caller clears its list later.
     */
    public void setTube_line(List<LondonTransitModeDetail> lines) {
        List<String> ids = new ArrayList<>();
        for (LondonTransitModeDetail line : lines) {
            ids.add(line.getId());
        }
        mTubeLines = ids;
    }

    /**
     * Asks for the location permission if needed; otherwise takes the newest known fix at once
     * and asks every enabled provider for one fresh fix (the first that arrives is kept).
     */
    public void checkLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location lastKnown = null;
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
            mLocationManager.requestSingleUpdate(provider, mLocationListener, getMainLooper());
        }
        if (lastKnown != null) {
            updateLocation(lastKnown);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkLocation();
        }
    }

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocationManager.removeUpdates(this);
            updateLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Keeps the fix (and its place name, looked up off the main thread, for the weather) and
     * tells the location listeners (NearbyFragment reloads on event 42).
     */
    private void updateLocation(final Location location) {
        mLocation = location;
        final SettingStore settingStore = SettingStore.getInstance(this);
        settingStore.setLatitude(String.valueOf(location.getLatitude()));
        settingStore.setLongtude(String.valueOf(location.getLongitude()));
        final Geocoder geocoder = new Geocoder(getApplicationContext());
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                        settingStore.setLocation(addresses.get(0).getLocality());
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "no place for the location: " + e);
                }
            }
        });
        NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_LOCATION_UPDATE)
                .eventNotify(EventTypes.EVENT_SESSION_UPDATE_LOCATION, location);
    }

    /**
     * Weather of the saved place (London until one is known), shown at the top of the side panel.
     */
    private void requestWeather() {
        String place = SettingStore.getInstance(this).getLocation();
        if (TextUtils.isEmpty(place)) {
            place = DEFAULT_PLACE;
        }
        APIManager apiManager = new APIManager(this);
        apiManager.getWeatherWebService(AppConstant.SERVICE_YAHOOAPI.replace("%LOC", Common.encode(place)),
                new CommunicationManagerNew.CommunicationListnerNew() {
                    @Override
                    public void onSuccess(IModel response, int operationCode) {
                        if (response instanceof WeatherModel && mLeftPanelFragment != null && mLeftPanelFragment.getView() != null) {
                            WeatherModel weather = (WeatherModel) response;
                            mLeftPanelFragment.updateTemprature(weather.getTemperature(), weather.getCity(),
                                    weather.getWindSpeed(), weather.getConditionText());
                        }
                    }

                    @Override
                    public void onStartLoading() {
                    }

                    @Override
                    public void onFail(WebServiceError error) {
                        Logger.e(TAG, "weather: " + error);
                    }
                });
    }

    /**
     * Any screen change (e.g. a side-menu row) closes the drawer. The revealed fragment
     * re-applies its own toolbar (BaseFragment.onHiddenChanged).
     */
    @Override
    public void onBackStackChanged() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * The fragment has already acted on every item by the time it gets here.
     */
    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
        return false;
    }

    /**
     * Closes an open drawer first; otherwise pops the top entry (a screen or an ALARM_ADD dialog)
     * or leaves the app from Home.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
