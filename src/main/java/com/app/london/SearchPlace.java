/*
 * Provides a search screen for places and stops. Each edit of two or more characters starts a
 * background web search for locations and a local database lookup for stops. An empty box instead
 * shows the locations and stops saved earlier from the favourite tables. The web result comes back
 * through onSuccess, and each result set is drawn by setRouteList or setStops. Tapping a row
 * stores the item on TripPlanerFragment, saves it to its favourite table if not already there, and
 * closes the screen. The lists, the isLocation/isStops flags and the single running LongOperation
 * are shared between the text watcher, the callbacks and the click listeners.
 */
package com.app.london;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.app.london.Adapters.LocationListAdapter;
import com.app.london.Adapters.StopsListAdapter;
import com.app.london.DataBase.DataBase;
import com.app.london.DataBase.DataBaseHelperStops;
import com.app.london.Fragments.TripPlanerFragment;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchPlace extends AppCompatActivity implements View.OnClickListener, CommunicationManagerNew.CommunicationListnerNew {

    /**
     * Intent extra key read in onCreate; its value is appended to the search URL in
     * LongOperation.doInBackground.
     */
    public static String TRANSPORT_MODE = "transport_mode";
    /**
     * Backs the location list; the row click listener indexes into it by adapter position, so it
     * must stay the list the adapter was last given.
     */
    private List<SearchMatches> searchMatchesList = new ArrayList<>();
    private String transportMode;
    private RecyclerView rvLocation;
    private RecyclerView rvStops;
    private DataBaseHelperStops dataBaseForStopList;
    private ProgressBar progressBar;
    private EditText edtSearch;
    /**
     * Backs the stop list; onClickStop indexes into it by position, so it must match the list last
     * passed to setStops.
     */
    private List<StopPoints> stopPoints = new ArrayList<>();
    /**
     * Created and opened afresh by each favourite-table helper and closed at the end of that
     * helper.
     */
    DataBase d1;
    /**
     * When a list turns out empty, setRouteList and setStops use these flags to decide whether the
     * header and list stay visible.
     */
    private boolean isLocation = false;
    private boolean isStops = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stop database is prepared before any lookup; an IOException is only printed, and the
        // later lookups run inside try blocks.
        dataBaseForStopList = new DataBaseHelperStops(this);
        try {
            dataBaseForStopList.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_search_place);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        try {
            Intent intent = getIntent();
            transportMode = intent.getStringExtra(TRANSPORT_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rvLocation = (RecyclerView) findViewById(R.id.rvLocation);
        rvStops = (RecyclerView) findViewById(R.id.rvStops);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        edtSearch = (EditText) findViewById(R.id.edSearch);
        // Only onTextChanged does work. Every keystroke, including the one that clears the box via
        // ivClose, goes through it.
        edtSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    String query = s.toString();

                    Log.d("onTextChanged", ":" + query);
                    // Three cases: empty text restores saved favourites, one character does
                    // nothing, and two or more characters search. For example, "a" is ignored,
                    // "ab" searches and deleting back to "" shows favourites again.
                    if (query != null && !query.isEmpty()){
                        if (query.length() > 1) {

                            showProgress();

                            // Without a connection, no web search starts, but the local stop
                            // lookup below still runs.
                            if (Common.isConnected(SearchPlace.this)) {

                                // The previous search is cancelled before a new one starts, so a
                                // slower response for an older query such as "ab" cannot reach
                                // onPostExecute after "abc" was typed.
                                if (longOperation != null && !longOperation.isCancelled()) {
                                    longOperation.cancel(true);
                                }
                                longOperation = new LongOperation(query);
                                // On API 11 and later the task runs on the shared thread pool
                                // rather than the default serial executor, so it does not queue
                                // behind other AsyncTasks.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    longOperation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                                } else {
                                    longOperation.execute(new String[]{});
                                }

                            }

                            try {

                                // Stops are matched against the local stop database with the raw
                                // text, independent of the web search.
                                stopPoints = dataBaseForStopList.readStopPoints(s.toString());
                                if (stopPoints != null && stopPoints.size() > 0) {
                                    setStops(stopPoints);
                                } else {

                                    // With no matching stop, the saved favourite stops are shown
                                    // instead; feachStopList replaces stopPoints only when the
                                    // favourite table has rows.
                                    feachStopList();
                                    if (stopPoints != null && stopPoints.size() > 0) {
                                        isStops = true;
                                        setStops(stopPoints);
                                    } else {
                                        isStops = false;
                                    }

                                    // The stop section is hidden, and the spinner closed here,
                                    // only when neither the lookup nor the favourites produced
                                    // anything.
                                    if (stopPoints.size() == 0) {

                                        findViewById(R.id.tvStops).setVisibility(View.GONE);
                                        rvStops.setVisibility(View.GONE);

                                        closeProgress();
                                    }
                                }

                                Log.e("size", "" + stopPoints.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        // Clearing the box cancels any running search. Nulling both lists first
                        // means featchRecentData shows nothing for a favourite table with no rows
                        // instead of keeping the last search results.
                        if (longOperation != null && !longOperation.isCancelled()) {
                            longOperation.cancel(true);
                        }
                        searchMatchesList = null;
                        stopPoints = null;

                        featchRecentData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        featchRecentData();
    }

    /**
     * Loads saved locations and stops into the fields and redraws both lists. It is used at
     * start-up and whenever the search box becomes empty. Each flag records whether its favourite
     * table returned rows, which setRouteList and setStops read when a list is empty.
     */
    void featchRecentData(){
        feachLocationList();
        if (searchMatchesList != null && searchMatchesList.size() > 0) {
            isLocation = true;
        } else {
            isLocation = false;
        }
        setRouteList(searchMatchesList);
        feachStopList();
        if (stopPoints != null && stopPoints.size() > 0) {
            isStops = true;
        } else {
            isStops = false;
        }
        setStops(stopPoints);
    }

    /**
     * The spinner and the close icon share a slot: while loading, the close button is hidden so it
     * cannot be tapped mid-search.
     */
    void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.ivClose).setVisibility(View.GONE);
    }

    void closeProgress() {
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.ivClose).setVisibility(View.VISIBLE);
    }


    /**
     * Receives the web result on the UI thread from LongOperation.onPostExecute. Non-empty matches
     * replace the location list. An empty result falls back to saved favourite locations. A null
     * or other-typed response leaves the screen unchanged, including the spinner.
     */
    @Override
    public void onSuccess(IModel response, int operationCode) {
        // Guards against a callback arriving when no application context is available.
        if (getApplicationContext() == null) {
            return;
        }
        if (response != null && response instanceof ServiceStatusSearchModel) {
            ServiceStatusSearchModel serviceStatusSearchModel = (ServiceStatusSearchModel) response;
            searchMatchesList = serviceStatusSearchModel.getLineStatuses();

            if (searchMatchesList != null && searchMatchesList.size() > 0) {
                setRouteList(searchMatchesList);
            } else {
                feachLocationList();
                if (searchMatchesList != null && searchMatchesList.size() > 0) {
                    isLocation = true;
                } else {
                    isLocation = false;
                }
                setRouteList(searchMatchesList);
            }
        }

    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onFail(WebServiceError errorMsg) {

    }

    /**
     * Shows or hides the location section and attaches a new adapter bound to the given list. A
     * new LocationListAdapter is built on each call rather than reused. For a null or empty list,
     * visibility follows isLocation. The spinner is closed in every case.
     */
    void setRouteList(List<SearchMatches> searchMatchesList) {
        LocationListAdapter mAllListAdapter = null;

        if (searchMatchesList != null && searchMatchesList.size() > 0) {
            findViewById(R.id.tvLocation).setVisibility(View.VISIBLE);
            rvLocation.setVisibility(View.VISIBLE);

            if (mAllListAdapter == null) {
                rvLocation.setHasFixedSize(true);
                rvLocation.setItemAnimator(new DefaultItemAnimator());
                rvLocation.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                mAllListAdapter = new LocationListAdapter(getApplicationContext(), searchMatchesList, onClick);
                rvLocation.setAdapter(mAllListAdapter);
            } else {
                if (searchMatchesList.size() > 0) {
                    rvLocation.setHasFixedSize(true);
                    rvLocation.setItemAnimator(new DefaultItemAnimator());
                    rvLocation.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    mAllListAdapter = new LocationListAdapter(getApplicationContext(), searchMatchesList, onClick);
                    rvLocation.setAdapter(mAllListAdapter);
                } else {
                    mAllListAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (!isLocation) {

                findViewById(R.id.tvLocation).setVisibility(View.GONE);
                rvLocation.setVisibility(View.GONE);
            } else {
                findViewById(R.id.tvLocation).setVisibility(View.VISIBLE);
                rvLocation.setVisibility(View.VISIBLE);
            }

        }

        closeProgress();
    }

    /**
     * Stop-list counterpart of setRouteList, building a new StopsListAdapter with onClickStop for
     * a non-empty list and falling back to isStops otherwise. Unlike setRouteList, it does not
     * close the spinner.
     */
    void setStops(List<StopPoints> stopPoints) {
        StopsListAdapter stopsListAdapter = null;

        if (stopPoints != null && stopPoints.size() > 0) {
            findViewById(R.id.tvStops).setVisibility(View.VISIBLE);
            rvStops.setVisibility(View.VISIBLE);

            if (stopsListAdapter == null) {
                rvStops.setHasFixedSize(true);
                rvStops.setItemAnimator(new DefaultItemAnimator());
                rvStops.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

                stopsListAdapter = new StopsListAdapter(getApplicationContext(), stopPoints, onClickStop);
                rvStops.setAdapter(stopsListAdapter);
            } else if (stopPoints.size() > 0) {
                rvStops.setHasFixedSize(true);
                rvStops.setItemAnimator(new DefaultItemAnimator());
                rvStops.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                stopsListAdapter = new StopsListAdapter(getApplicationContext(), stopPoints, onClickStop);
                rvStops.setAdapter(stopsListAdapter);
            } else
                stopsListAdapter.notifyDataSetChanged();
        } else {
            if (!isStops) {
                findViewById(R.id.tvStops).setVisibility(View.GONE);
                rvStops.setVisibility(View.GONE);
            } else {
                findViewById(R.id.tvStops).setVisibility(View.VISIBLE);
                rvStops.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the header buttons registered in onCreate: back closes the screen, close clears
        // the text.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivClose:
                // Setting empty text fires onTextChanged, which cancels any search and shows the
                // favourites again.
                edtSearch.setText("");
                break;
        }
    }

    // OnClick Overrides

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The adapter stores each row's position as an Integer tag on the row view, so it
                // is used directly as an index into searchMatchesList.
                int position = (int) v.getTag();
                SearchMatches searchMatches = searchMatchesList.get(position);
                if (searchMatches != null) {
                    // The selection is handed back through a static field on TripPlanerFragment
                    // rather than an activity result. The screen closes with no transition
                    // animation.
                    TripPlanerFragment.searchMatches = searchMatches;
                    addToDatabase(searchMatches);
                }
                finish();
                overridePendingTransition(0, 0);
                return;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Saves a chosen location to tbl_location_fav unless checkIfExist finds it already, so
     * repeated picks do not add duplicate rows. Values go in the order id, name, lat, lon, icsId,
     * which fillUpDataTracker reads back from cursor columns 1 to 5.
     */
    private void addToDatabase(SearchMatches searchMatches) {
        d1 = new DataBase(getApplicationContext());
        d1.open();
        if (searchMatches != null) {
            try {
                if (!d1.checkIfExist(searchMatches)) {
                    String[] values = new String[]{
                            searchMatches.getId(),
                            searchMatches.getName(),
                            String.valueOf(searchMatches.getLat()),
                            String.valueOf(searchMatches.getLon()),
                            searchMatches.getIcsId()};
                    d1.createRow("tbl_location_fav", DataBase.Int_location, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (d1 != null)
            d1.close();
    }

    /**
     * Stop-row counterpart of onClick: the tag gives the index into stopPoints, the stop goes to
     * TripPlanerFragment.stopPoints and into the favourite table, and the screen closes.
     */
    View.OnClickListener onClickStop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int position = (int) v.getTag();
                StopPoints stopPoint = stopPoints.get(position);
                if (stopPoint != null) {
                    TripPlanerFragment.stopPoints = stopPoint;
                    addStopDatabase(stopPoint);
                }
                finish();
                overridePendingTransition(0, 0);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Saves a chosen stop to tbl_stop_fav if not already present, in the order id, name, stop
     * letter, lat, lon, icsId, matching columns 1 to 6 read by fillUpStopDataTracker.
     */
    private void addStopDatabase(StopPoints stopPoints) {
        d1 = new DataBase(getApplicationContext());
        d1.open();
        if (stopPoints != null && !d1.checkIfStopExist(stopPoints)) {
            String[] values = new String[]{
                    stopPoints.getId(),
                    stopPoints.getName(),
                    stopPoints.getStopLetter(),
                    String.valueOf(stopPoints.getLat()),
                    String.valueOf(stopPoints.getLon()),
                    stopPoints.getIcsId()};
            d1.createRow("tbl_stop_fav", DataBase.Int_stop, values);
        }
        if (d1 != null)
            d1.close();
    }

    /**
     * Reads tbl_location_fav into a new list, newest row first. Any exception while reading is
     * swallowed and leaves the list partly filled.
     */
    private void feachLocationList() {
        d1 = new DataBase(getApplicationContext());
        d1.open();
        Cursor c = null;
        c = d1.fetchAllRows("tbl_location_fav", DataBase.Int_location);
        ArrayList<SearchMatches> searchMatches = new ArrayList<>();
        if (c != null)
            try {
                if (c.getCount() > 0) {

                    c.moveToFirst();
                    fillUpDataTracker(c);
                    c.moveToLast();

                    // Walk backwards so the most recently saved entries come first
                    while (!c.isBeforeFirst()) {
                        SearchMatches obj = fillUpDataTracker(c);
                        searchMatches.add(obj);
                        c.moveToPrevious();
                    }
                }
            } catch (Exception e) {

            }
        // searchMatchesList is replaced only when at least one row was read; with zero rows the
        // field keeps its previous value, which may be null or earlier search results.
        if (searchMatches != null)
            if (searchMatches.size() > 0)
                searchMatchesList = searchMatches;

        if (c != null)
            c.close();
        if (d1 != null)
            d1.close();
    }

    /**
     * Same as feachLocationList for tbl_stop_fav, with stopPoints replaced only when rows were
     * read.
     */
    private void feachStopList() {
        d1 = new DataBase(getApplicationContext());
        d1.open();
        Cursor c = null;
        c = d1.fetchAllRows("tbl_stop_fav", DataBase.Int_stop);
        ArrayList<StopPoints> stopPoint = new ArrayList<>();
        if (c != null)
            try {
                if (c.getCount() > 0) {

                    c.moveToFirst();
                    fillUpStopDataTracker(c);
                    c.moveToLast();

                    // Walk backwards so the most recently saved entries come first
                    while (!c.isBeforeFirst()) {
                        StopPoints obj = fillUpStopDataTracker(c);
                        stopPoint.add(obj);
                        c.moveToPrevious();
                    }
                }
            } catch (Exception e) {

            }
        if (stopPoint != null)
            if (stopPoint.size() > 0)
                stopPoints = stopPoint;

        if (c != null)
            c.close();
        if (d1 != null)
            d1.close();
    }

    /**
     * Builds a SearchMatches from the current cursor row. Column 0 is skipped, and columns 1 to 5
     * are id, name, lat, lon and icsId, the order addToDatabase writes.
     */
    private SearchMatches fillUpDataTracker(Cursor c) {
        SearchMatches pack = new SearchMatches();
        String location_id = c.getString(1);
        String locationName = c.getString(2);
        double locationLat = c.getDouble(3);
        double locationLon = c.getDouble(4);
        String locationIcsid = c.getString(5);

        pack.setId(location_id);
        pack.setName(locationName);
        pack.setLat(locationLat);
        pack.setLon(locationLon);
        pack.setIcsId(locationIcsid);

        return pack;
    }

    /**
     * Builds a StopPoints from the current row. Columns 1 to 6 are id, name, stop letter, lat, lon
     * and icsId, the order addStopDatabase writes.
     */
    private StopPoints fillUpStopDataTracker(Cursor c) {
        StopPoints pack = new StopPoints();
        String stopId = c.getString(1);
        String stopName = c.getString(2);
        String stopLatter = c.getString(3);
        double stopLat = c.getDouble(4);
        double stopLon = c.getDouble(5);
        String stopIcsId = c.getString(6);

        pack.setId(stopId);
        pack.setName(stopName);
        pack.setStopLetter(stopLatter);
        pack.setLat(stopLat);
        pack.setLon(stopLon);
        pack.setIcsId(stopIcsId);

        return pack;
    }

    /**
     * Clears the lists, lets the stop adapter release its data and drops view and helper
     * references. Exceptions during cleanup are only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (searchMatchesList != null) {
                searchMatchesList.clear();
                searchMatchesList = null;
            }
            if (stopPoints != null) {
                stopPoints.clear();
                stopPoints = null;
            }
            try {
                // The stop list may have no adapter yet if setStops never received a non-empty
                // list, hence the null check.
                StopsListAdapter stopsListAdapter1 = ((StopsListAdapter) rvStops.getAdapter());
                if (stopsListAdapter1 != null)
                    stopsListAdapter1.releaseMemory();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A search still running is cancelled, so its onPostExecute never reaches the views
            // released below.
            if (longOperation != null) {
                longOperation.cancel(true);
            }
            transportMode = null;
            rvLocation = null;
            rvStops = null;
            dataBaseForStopList = null;
            progressBar = null;
            edtSearch = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The most recent search task; replaced on each qualifying keystroke after the old one is
     * cancelled.
     */
    LongOperation longOperation;

    /**
     * Runs one web search off the UI thread for the query given at construction. It returns the
     * parsed model or null, then hands it to onSuccess.
     */
    private class LongOperation extends AsyncTask<String, Void, ServiceStatusSearchModel> {

        private String search;

        public void setSearch(String search) {
            this.search = search;
        }

        protected LongOperation(String search) {
            this.search = search;
        }

        protected void onPreExecute() {

        }

        @Override
        protected ServiceStatusSearchModel doInBackground(
                String... params) {
            // Every "%s" in the template becomes the URL-encoded query. The transport mode and the
            // fixed paging and hub parameters are appended directly after it.
            String apiKey = AppConstant.SERVICE_STATUS_SEARCH_STOP.replace("%s", Common.encode(search)) + transportMode+ "&maxResults=25&includeHubs=true";

            // The URL is passed through CommunicationManagerNew before the request, which adds app
            // and session query fields to it.
            apiKey = CommunicationManagerNew.addAppIdandSessionIdQueryFieldsStatic(apiKey);
            ServiceStatusSearchModel serviceStatusSearchModel = null;

            try {
                String response = CommunicationManagerNew.getResponse(getApplicationContext(), apiKey);

                // An empty or null response yields a null model, which onSuccess ignores.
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


            Logger.e("onPostExecute", "onPostExecute: " + search);
            // Runs on the UI thread and only for tasks not cancelled, delivering the result
            // through the same onSuccess used by the listener interface.
            onSuccess(result, OperationIds.STATUS_SEARCH_STOP_OPERATION_ID);

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Replaces onPostExecute for cancelled searches, so a superseded query only logs here.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            Logger.e("onCancelled", "onCancelled: " + search);
        }
    }

}
