/*
 * Shows the known journeys between two stations on one line, narrowed by a chosen day and hour
 * slot. Once the view exists, the arguments from newInstance fill the timetable URL, the URL is
 * requested, and onSuccess receives the result. The last route's schedules fill the day spinner.
 * Picking a day rebuilds the service spinner with only the hour slots that day has journeys in.
 * Either spinner's selection runs getdata, which filters that day's journeys by the slot's
 * two-digit hour prefix and shows them through a new adapter or shows the error layout; the
 * spinner positions and chosen prefix live in fields shared by these steps.
 */
package com.app.london.Fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.london.Adapters.TimeTable_Station_TimeListAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.Intervals;
import com.app.london.model.KnownJourneys;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.Routes;
import com.app.london.model.Schedules;
import com.app.london.model.StationIntervals;
import com.app.london.model.Stops;
import com.app.london.model.TimeTable_Station;

import java.util.ArrayList;
import java.util.List;

public class TimeTableStationTimeListFragment extends HungamaBaseFragment implements
		CommunicationManagerNew.CommunicationListnerNew {
	private LondonTransitMode londonTransitMode;
	private List<Stops> stops;
	private List<Routes> routes;
	private List<StationIntervals> stationIntervals;
	private List<Intervals> intervals;
	private List<Schedules> schedules;
	private List<KnownJourneys> knownJourneys;
	/**
	 * Reused result list: getdata clears it and refills it with the journeys whose hour matches
	 * service_value, and the same list is passed to each new adapter.
	 */
	ArrayList<KnownJourneys> filter_knownJourneys = new ArrayList<KnownJourneys>();

	private RecyclerView recyclerView;

	TimeTable_Station_TimeListAdapter timeListAdapter;
	private String from_station, to_station;
	private String from_stationId, to_stationId;
	private LinearLayout ll_top,ll_top2;
	private Spinner autocomplete_day, autocomplete_service;
	/**
	 * Spinner positions: day_pos indexes schedules and service_pos indexes arr, and both start at
	 * 0 before any selection.
	 */
	private int day_pos = 0,service_pos = 0;
	/**
	 * Two-character hour prefix of the selected service label, compared with zero-padded journey
	 * hours.
	 */
	private String service_value;
	/**
	 * Name of the stop whose id matches the last interval's stop id, shown as the middle title.
	 */
	private String last_station;
	private String lineId;
	private LondonTransitModeDetail londonTransitModeDetail;
	/**
	 * Service labels now in the service spinner, kept in resource order, so a spinner position is
	 * also an index here.
	 */
	private List<String> arr;

	public LondonTransitMode getLondonTransitMode() {
		return londonTransitMode;
	}

	public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
		this.londonTransitMode = londonTransitMode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be the bundle built by newInstance; without it b is null and each
		// read below throws.
		Bundle b = getArguments();
		from_station = b.getString("from_station");
		to_station = b.getString("to_station");
		from_stationId = b.getString("from_StationId");
		to_stationId = b.getString("to_StationId");
		lineId = b.getString("LineId");
		
		// This detail's id also fills the URL in callSearchApiForTimeTable, and newInstance stores
		// the same id under LineId.
		londonTransitModeDetail = (LondonTransitModeDetail) b.getSerializable("LondonTransitModeDetail");
	}

	/**
	 * Stores every value onCreate reads, under the same keys; text must not be null because its id
	 * is read here.
	 */
	public static TimeTableStationTimeListFragment newInstance(
			LondonTransitModeDetail text, String from_station, String to_station, String from_StationId, String to_StationId) {
		TimeTableStationTimeListFragment f = new TimeTableStationTimeListFragment();
		Bundle b = new Bundle();
		b.putString("from_station", from_station);
		b.putString("to_station", to_station);
		b.putString("from_StationId", from_StationId);
		b.putString("to_StationId", to_StationId);
		b.putString("LineId", text.getId());
		b.putSerializable("LondonTransitModeDetail", text);
		f.setArguments(b);
		return f;
	}

	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initializeViews();
	}

	/**
	 * Must run after the view is inflated, since every lookup goes through getView(). The request
	 * started at the end answers through onSuccess or onFail on this fragment.
	 */
	public void initializeViews() {
		recyclerView = (RecyclerView) getView().findViewById(R.id.recycleView);
		ll_top = (LinearLayout)getView().findViewById(R.id.ll_top);
        ll_top2 = (LinearLayout)getView().findViewById(R.id.ll_top2);
		autocomplete_day = (Spinner) getView().findViewById(R.id.edt_from);
		autocomplete_service = (Spinner) getView().findViewById(R.id.edt_to);
        ((TextView) getView().findViewById(R.id.txt_title)).setText("Please slide down to update the list after you selected above.");
        ((TextView) getView().findViewById(R.id.title)).setText("From : " +from_station);
        ((TextView) getView().findViewById(R.id.sub_title)).setText("To : "+to_station);
        ((LinearLayout)getView().findViewById(R.id.station_color)).setBackgroundColor(this.getResources().getColor(Common.getTimeTableColor(lineId)));
		callSearchApiForTimeTable();
	}

	/**
	 * Labels the day spinner with each schedule's name in list order, so a day position indexes
	 * schedules directly. With no schedules it does nothing.
	 */
	private void fillupDaySpinner() {
		
	    if(schedules != null && schedules.size() > 0){  

	    String [] days = new String[schedules.size()];
	    
	    for(int i = 0 ; i < schedules.size();i++){
	     days[i] = schedules.get(i).getName();
	    }
	    
	    ArrayAdapter<String> adapterBusinessType = new ArrayAdapter<String>(getActivity(),
	      android.R.layout.simple_spinner_item, days);
	    adapterBusinessType
	      .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    autocomplete_day.setAdapter(adapterBusinessType);
	    
	    autocomplete_day.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position,
					long id) {
			     day_pos = position;
				 // The service spinner is rebuilt for the new day first, and the filter starts from
				 // its first slot, the one it now shows.
				 fillupServiceSpinner();
				 service_pos = 0;
				 // Stores the same value the service listener would store for slot 0: the first
				 // two characters of its label, or null when the day has no slots.
				 service_value = arr.size() > 0 ? arr.get(0).substring(0, 2) : null;
				 getdata(day_pos ,service_pos);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	    
        // The background is tinted black through a new drawable made from its constant state.
        // setBackground needs API 16 (Jelly Bean), so older devices use setBackgroundDrawable.
        Drawable spinnerDrawable1 = autocomplete_day.getBackground().getConstantState().newDrawable();
        spinnerDrawable1.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
        	autocomplete_day.setBackground(spinnerDrawable1);
        } else {
        	autocomplete_day.setBackgroundDrawable(spinnerDrawable1);
        }
	    }
	}

/**
 * Rebuilds arr and the service spinner for the schedule at day_pos, which must be a valid index
 * into schedules.
 */
private void fillupServiceSpinner() {
	    if(schedules != null && schedules.size() > 0){  
	    
	    String[] services = getResources().getStringArray(R.array.timetable_services);
	    arr = new ArrayList<String>();
	    List<KnownJourneys> dayJourneys = schedules.get(day_pos).getKnownJourneys();

	    // Keep only the service slots whose two-digit hour prefix has journeys
	    for(int i = 0; i < services.length ; i++){
	    	
	    	 for(int h = 0 ; h < dayJourneys.size() ; h++){
	    		String hour=  dayJourneys.get(h).getHour();
	 	    	// Hours may come as one digit, so "7" becomes "07" and then matches a label whose
	 	    	// first two characters are "07".
	 	    	if(hour.length() == 1){
	 	    		hour = "0"+hour;
	 	    	}
	 	    	if(hour.equalsIgnoreCase(services[i].substring(0, 2))){
	 	    			// Several journeys can share an hour, so the contains check keeps each
	 	    			// label once.
	 	    			if(!arr.contains(services[i])){
	 	    				arr.add(services[i]);	 				
	 				}
	 			}   		
	    	}
	    }

	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
	      android.R.layout.simple_spinner_item, arr);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    autocomplete_service.setAdapter(adapter);
	    
        Drawable spinnerDrawable1 = autocomplete_service.getBackground().getConstantState().newDrawable();
        spinnerDrawable1.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
        	autocomplete_service.setBackground(spinnerDrawable1);
        } else {
        	autocomplete_service.setBackgroundDrawable(spinnerDrawable1);
        }
	    
	    autocomplete_service.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position,
					long id) {
				service_pos = position;
				// Takes the same two-character slice of the shown label that fillupServiceSpinner
				// compared against.
				service_value = autocomplete_service.getSelectedItem().toString().substring(0, 2);
				 getdata(day_pos ,service_pos);
			    
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
	    }
}

	/**
	 * Fills the line id and the from and to station ids into the template's %s, %f and %t markers,
	 * replacing every occurrence of each, then sends the request with this fragment as the
	 * listener.
	 */
	private void callSearchApiForTimeTable() {
		// prepare Api from Constant and Path Defined.
		String finalUrl = AppConstant.TIMETABLE_STATION_TIMELIST.replace("%s", londonTransitModeDetail.getId());
		finalUrl = finalUrl.replace("%f", from_stationId);
		finalUrl = finalUrl.replace("%t", to_stationId);	
		APIManager apiManager = new APIManager(getActivity());
		apiManager.timetable_station_timelist(finalUrl, this);
	}

	/**
	 * Does nothing while recyclerView is null, that is before initializeViews or after onDestroy.
	 */
	private void fillErrorLayout() {
		if (recyclerView != null) {
			recyclerView.setVisibility(View.GONE);
			getView().findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
		}
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		this.mActivity = (MainActivity) activity;
	}


	@Override
	public void onResume() {
		super.onResume();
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
	 * Returns null while the fragment is hidden; otherwise it returns a toolbar titled Timetable
	 * in the toolbar colour.
	 */
	private ToolBarSettings createToolBarSettings() {
		ToolBarSettings toolBarSettings = null;
		if (!isHidden()) {
			ToolBarSettings.Builder toolBarSettingsBuilder = new ToolBarSettings.Builder()
					.setBackgroundColor(R.color.toolbar_color)
					.setTitleSettings(
							new ToolBarSettings.TitleSettings("Timetable", ""));
			toolBarSettings = toolBarSettingsBuilder.build();
		}
		return toolBarSettings;
	}

	/**
	 * Only a visible fragment sets the toolbar and syncs the host's drawer toggle.
	 */
	protected void setToolBar() {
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
		return R.layout.fragment_timetable_timelist;
	}

	@Override
	public int getToolBarMenu() {
		return R.menu.actionbarhomescreen;
	}

	@Override
	public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {
	}

	/**
	 * The search item opens SearchFragment through the host under the tag "search"; false is
	 * returned for every item.
	 */
	@Override
	public boolean onClickToolBarMenuItem(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			SearchFragment searchFragment = new SearchFragment();
			mActivity.showFragment(searchFragment, null, true, "search", false);

			break;
		default:
			break;
		}
		return false;
	}

	
	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	@Override
	public void onSuccess(IModel response, int operationCode) {
		// A response that arrives after the fragment has left its activity is ignored.
		if (getActivity() != null) {
			hideLoader();
			if (response != null && (response instanceof TimeTable_Station)) {
				TimeTable_Station section = (TimeTable_Station) response;
				try {
					ll_top.setVisibility(View.VISIBLE);
					ll_top2.setVisibility(View.VISIBLE);
						routes = section.getTimeTable().getRoutes();
						stops = section.getStops();
		                		                	
						if (routes != null && routes.size() > 0) {
							// With several routes, each pass overwrites schedules and
							// stationIntervals, so the last route's data drives the spinners and
							// the list.
							for (int i = 0; i < routes.size(); i++) {
								schedules = routes.get(i).getSchedules();
								stationIntervals = routes.get(i).getStationIntervals();
								for (int n = 0; n < stationIntervals.size(); n++) {
									// Only the last station interval's list survives this loop,
									// and its last stop id is used to name the end station.
									intervals = stationIntervals.get(n).getIntervals();		
							     }
								if (stops != null && stops.size() > 0) {
									for (int s = 0; s < stops.size(); s++) {
										// If no stop matches, last_station keeps its earlier
										// value.
										if (stops.get(s).getStationId()
												.equalsIgnoreCase(intervals.get(intervals.size() - 1).getStopId())) {
											last_station = stops.get(s).getName();
										}
									}
								}
								
							   ((TextView) getView().findViewById(R.id.txt_middle_title)).setText("To : "+last_station);
							}
							fillupDaySpinner();
							fillupServiceSpinner();
							// On first load service_value is still null, so no journey matches
							// here. The list is filled later from the day and service spinners'
							// selection callbacks.
							getdata(day_pos ,service_pos);
						} else {
							fillErrorLayout();
						}
						}catch (Exception e) {
							// Any exception while reading the response or touching the views is
							// only printed, and the screen stays as far as it got.
							e.printStackTrace();
						}
				}
		}
	}
	

	@Override
	public void onStartLoading() {
		showLoader();
	}

	@Override
	public void onFail(WebServiceError errorMsg) {
		// The selectors are hidden along with the list, so only the error layout shows.
		hideLoader();
		try {
		ll_top.setVisibility(View.GONE);
        ll_top2.setVisibility(View.GONE);
		fillErrorLayout();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filters the journeys of the schedule at day_pos into filter_knownJourneys. The loop over arr
	 * acts only when service_pos is a valid index there, so an empty arr or an out-of-range
	 * position leaves the shown list unchanged. Example: service_value "07" keeps journeys with
	 * hour "7" or "07"; if none match, the error layout shows.
	 */
	private void getdata(int day_pos, int service_pos) {
        if(schedules != null && schedules.size() > 0){   
    	    knownJourneys = schedules.get(day_pos).getKnownJourneys();
    	    String hour =null;
    	    if(filter_knownJourneys != null){
    	    filter_knownJourneys.clear();
    	    }
    	    for(int i = 0; i < arr.size(); i++){
    	    	if(service_pos == i){
    	    		for(int h = 0 ; h < knownJourneys.size() ; h++ ){
    	    			hour=  knownJourneys.get(h).getHour();
    	    	    	if(hour.length() == 1){
    	    	    		hour = "0"+hour;
    	    	    	}
    	    			if(hour.equalsIgnoreCase(service_value)){
    	    				filter_knownJourneys.add(knownJourneys.get(h));
    	    			}
    	    		}
    	    	
    	    	if(filter_knownJourneys != null && filter_knownJourneys.size() > 0){
        		setupRecycleView(filter_knownJourneys);
        		}else{
        		fillErrorLayout();
        		}
    	      }
    	   }
    	 }else{
    		fillErrorLayout();
    	}

	}

	/**
	 * Each call builds a new adapter with the chosen day, the stations and the line id, and hides
	 * the error layout.
	 */
	private void setupRecycleView(List<KnownJourneys> filter_knownJourneys) {
		if (filter_knownJourneys != null && filter_knownJourneys.size() > 0) {
			getView().findViewById(R.id.layout_error).setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
     		 
			timeListAdapter = new TimeTable_Station_TimeListAdapter(
					getActivity(), filter_knownJourneys,stationIntervals,from_station,from_stationId,to_station,to_stationId,lineId,day_pos);
			recyclerView.setAdapter(timeListAdapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
			recyclerView.setHasFixedSize(true);
		 } else {
			fillErrorLayout();
		}
	}

	/**
	 * Maps the strings "0" to "4" to "5" to "9", so "2" gives "7". Any other value gives an empty
	 * string, and a null value throws.
	 */
	public String check(String value){
	   String data= "";
		if(value.equalsIgnoreCase("0")){
			data="5";
		}else if(value.equalsIgnoreCase("1")){
			data="6";
		}else if(value.equalsIgnoreCase("2")){
		   data="7";
		}else if(value.equalsIgnoreCase("3")){
		   data="8";
		}else if(value.equalsIgnoreCase("4")){
		   data="9";
		}
		return data;
	}
	/**
	 * Runs after super.onDestroy. It clears and nulls the lists and view references, and asks the
	 * adapter to release memory before its reference is dropped. Any error is printed, not
	 * rethrown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			 if (filter_knownJourneys != null) {
				 filter_knownJourneys.clear();
				 filter_knownJourneys = null;
			 }
			 if (stops != null) {
					stops.clear();
					stops = null;
				}
			 if (routes != null) {
				 routes.clear();
				 routes = null;
			 }
			 if (stationIntervals != null) {
					stationIntervals.clear();
					stationIntervals = null;
				}
			 if (intervals != null) {
					intervals.clear();
					intervals = null;
			}
			 if (schedules != null) {
				 schedules.clear();
				 schedules = null;
			 }
			 if(knownJourneys != null){
				 knownJourneys.clear();
				 knownJourneys = null;
			 }
			 if (timeListAdapter != null) {
					timeListAdapter.releaseMemory();
			}
			 
			 timeListAdapter = null;
			 recyclerView = null;
			 from_station = null;
			 to_station = null; 
			 from_stationId = null;
			 to_stationId = null;
			 service_value = null;
			 last_station = null;
			 lineId = null;
			 arr = null;
			 ll_top = null;
			 ll_top2 = null;
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
