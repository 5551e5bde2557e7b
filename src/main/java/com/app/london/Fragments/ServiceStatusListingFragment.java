/*
 * Shows the service status of one transit mode in a list, either for now or for the coming
 * weekend, and runs a two-step search: first by line, then by stop. The status list is fetched by
 * callAPI or, for a chosen search result, by callAPIBus. Every request reports back through
 * onSuccess or onFail, which branch on the response type to fill the status list, build the search
 * list, or show the error layout. A line-search response seeds searchMatchesList and then starts
 * the stop search, whose response is appended to it, so the two calls must run in that order. The
 * Now/Weekend choice in isNowSlected decides whether each request carries a weekend date range.
 */
package com.app.london.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.london.Adapters.ServiceStatusAdapter;
import com.app.london.Adapters.ServiceStatusSearchAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.LondonApplication;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.LineRouteSectionSearch;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.LondonTransitModeDetailList;
import com.app.london.model.SearchMatches;
import com.app.london.model.ServiceStatusSearchLineModel;
import com.app.london.model.ServiceStatusSearchModel;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the search adapter's callback, so a tapped search result reaches updateStatus. The
 * instance is retained across configuration changes together with its inflated view.
 */
public class ServiceStatusListingFragment extends BaseNormalFragment implements
		CommunicationManagerNew.CommunicationListnerNew, View.OnClickListener, ServiceStatusSearchAdapter.CallStatusAPI {

	private View rootView;
	private RecyclerView recyclerView;
	private EditText editTextSearch;
	private String search_current;
	ServiceStatusAdapter serviceStatusAdapter;
	private TextView txt_now,txt_weekend;

	/**
	 * Rows from the end of the list at which the scroll listeners post notifyData. With 20 items
	 * and item 15 the last visible, 20 <= 15 + 5 holds and the call is posted.
	 */
	private int visibleThreshold = 5;
	private int lastVisibleItem, totalItemCount;
	/**
	 * isRereshing is set by a pull-to-refresh so that the next showLoader skips the progress bar
	 * once. isFirstLoad comes from the arguments and starts the delayed first fetch.
	 */
	private boolean isLoading,isFirstLoad,isRereshing;
	private LondonTransitMode londonTransitMode;
	List<LondonTransitModeDetail> londonTransitModeDetails;
	List<SearchMatches> searchMatchesList =  new ArrayList<>();
	SwipeRefreshLayout swiperefresh;
	/**
	 * True for current status and false for the weekend range. It is read by every request builder
	 * and by selectedButtons.
	 */
	boolean isNowSlected = true;
	/**
	 * Set by callAPIFromList and not cleared anywhere in this class, so only the first call to
	 * callAPIFromList sends a request.
	 */
	private boolean callingAPI;
	@Override
	public void updateStatus(String stopid) {
		callAPIBus(stopid);
	}

	public LondonTransitMode getLondonTransitMode() {
		return londonTransitMode;
	}

	public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
		this.londonTransitMode = londonTransitMode;
	}

	/**
	 * Stores the mode and the first-load flag in the arguments so that onCreate can read them back
	 * when the system recreates the fragment.
	 */
	public static ServiceStatusListingFragment newInstance(LondonTransitMode londonTransitMode, boolean isFirstLoad) {
		ServiceStatusListingFragment f = new ServiceStatusListingFragment();
		Bundle b = new Bundle();
		b.putSerializable("mode", londonTransitMode);
		b.putBoolean("isFirstLoad", isFirstLoad);
		f.setArguments(b);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		londonTransitMode = (LondonTransitMode)b.getSerializable("mode");
		isFirstLoad = b.getBoolean("isFirstLoad",false);
		// Retaining the instance keeps rootView, the adapters and the fetched lists across
		// configuration changes, and onCreateView relies on this to reuse the view.
		setRetainInstance(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout and requests the banner only the first time; the container passed to
		// requestBanner is null.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_service_status, container, false);

			AdView adView = (AdView) rootView.findViewById(R.id.adView);
			LinearLayout AdContainer1 = null;
			LondonApplication.getLondonApplication().requestBanner(adView, AdContainer1);
		} else {
			// Retained view: detach it from its previous parent before reuse
			ViewGroup parent = (ViewGroup) Common.getParentViewCustom(rootView);
			parent.removeView(rootView);
		}
		return rootView;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        initialize();
	}

    private void initialize() {
        if (rootView != null) {
            // A retained rootView comes back with its views and their listeners, so the search
            // watcher is added only on the first setup.
            boolean isNewView = editTextSearch == null;
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
            editTextSearch = (EditText) rootView.findViewById(R.id.edt_bus_search);
            swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);

			// The search bar row is hidden on every setup.
			rootView.findViewById(R.id.ll_search).setVisibility(View.GONE);
            txt_now = (TextView) rootView.findViewById(R.id.btn_now);
            txt_now.setOnClickListener(this);
            txt_weekend = (TextView) rootView.findViewById(R.id.btn_weekend);
            txt_weekend.setOnClickListener(this);
            // Repaints the toggle from the retained isNowSlected, so a recreated view keeps a
            // Weekend choice.
            selectedButtons(isNowSlected);
            if (isNewView) editTextSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    search_current = s.toString();
                    // Clearing the box hides the list without sending a request. Any other text,
                    // even a single character, sends a line search on each change.
                    if (TextUtils.isEmpty(search_current)) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        callSearchLineForBus(search_current);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Pull-to-refresh re-requests the status for the current Now/Weekend choice. The
            // listener is set again on each setup, replacing the previous one.
            swiperefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            isRereshing = true;
                            refreshContent();

                        }
                    });
			// The first-load fetch waits 500 ms after the view is created before calling
			// callAPIFromList.
			if(isFirstLoad){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// This method will be executed once the timer is over
						callAPIFromList();
					}
				}, 500);
			}
        }
    }

	public void callAPIFromList(){
		if(!callingAPI) {
			callingAPI = true;
			// Always asks for current status, whatever isNowSlected holds.
			callAPI(true);
		}
	}
	/**
	 * Re-requests status for the current choice and repaints the toggle. Both the toggle clicks
	 * and pull-to-refresh use it.
	 */
	private void refreshContent(){
		callAPI(isNowSlected);
		selectedButtons(isNowSlected);
	}
    /**
     * Second step of the search. The term fills the %s slot of the stop-search template and the
     * bus mode constant is appended. For the weekend, the date range follows, joined with '&'.
     */
    private void callSearchApiForBus(String search){
		if(isNowSlected){
			String s1 = AppConstant.SERVICE_STATUS_SEARCH_STOP.replace("%s",search);
			String apikey = s1 + AppConstant.LONDON_TRANSIT_BUSES;
			APIManager Apimanager = new APIManager(getActivity());
			Apimanager.getServiceStatusSearchWebService(apikey, ServiceStatusListingFragment.this);
		}else{
			String s1 = AppConstant.SERVICE_STATUS_SEARCH_STOP.replace("%s", search);
			String apikey = s1 + AppConstant.LONDON_TRANSIT_BUSES + "&startDate=" + getStartDate() + "&endDate=" + getEndDate();
			APIManager Apimanager = new APIManager(getActivity());
			Apimanager.getServiceStatusSearchWebService(apikey, ServiceStatusListingFragment.this);
		}
    }
	/**
	 * First step of the search, which looks the term up as a line. When the result arrives,
	 * onSuccess expands it and then calls callSearchApiForBus.
	 */
	private void callSearchLineForBus(String search){
		if(isNowSlected){
			String s1 = AppConstant.SERVICE_STATUS_SEARCH_LINE.replace("%s",search);
			APIManager Apimanager = new APIManager(getActivity());
			Apimanager.getServiceStatusSearchLineWebService(s1, ServiceStatusListingFragment.this);
		}else{
			String s1 = AppConstant.SERVICE_STATUS_SEARCH_LINE.replace("%s",search) + "&startDate=" + getStartDate() + "&endDate=" + getEndDate();
			APIManager Apimanager = new APIManager(getActivity());
			Apimanager.getServiceStatusSearchLineWebService(s1, ServiceStatusListingFragment.this);
		}
	}
	// Start of the weekend: Saturday of the current week at midnight
	private String getStartDate(){
		Calendar c = Calendar.getInstance();
		// Moves to Saturday within the Calendar's current week. The start of that week depends on
		// the default locale, so the Saturday can fall before or after today.
		c.set(Calendar.DAY_OF_WEEK, c.SATURDAY);
		Date date = c.getTime();
		DateFormat df = new DateFormat();
		// Keeps only the date part and appends a fixed midnight time with no time zone.
		String date_final = df.format("yyyy-MM-dd", date).toString()+"T00:00:00";
		Logger.e("date",date_final);
		return date_final;

	}
	// End of the weekend: the following Sunday, end of day
	private String getEndDate(){
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_WEEK, c.SATURDAY);
		// One day after that Saturday, so the range runs through the whole weekend up to 23:59:59
		// on Sunday.
		c.add(c.DATE, 1);
		Date date_sun = c.getTime();
		DateFormat df = new DateFormat();
		String date_final_sun = df.format("yyyy-MM-dd", date_sun).toString()+"T23:59:59";
		Logger.e("date",date_final_sun);
		return date_final_sun;
	}
	/**
	 * Fetches the mode's status list. The mode name fills %s in the detail template, and for the
	 * weekend a query string starting with '?' adds the range.
	 */
	private void callAPI(boolean isNow) {
        if(isNow){
            String type = londonTransitMode.getModeName();
            String apikey = AppConstant.SERVICE_STATUS_DETAIL.replace("%s", type);
            APIManager Apimanager = new APIManager(getActivity());
            Apimanager.getLondonModeDetailListWebService(apikey, ServiceStatusListingFragment.this);
        }else{
			String type = londonTransitMode.getModeName();
			String apikey = AppConstant.SERVICE_STATUS_DETAIL.replace("%s", type)+"?startDate="+getStartDate()+"&endDate="+getEndDate();
			APIManager Apimanager = new APIManager(getActivity());
			Apimanager.getLondonModeDetailListWebService(apikey, ServiceStatusListingFragment.this);
        }
    }
	/**
	 * Handled the same way as callAPI's response, but the template is filled with the id of the
	 * tapped search result instead of the mode name.
	 */
	private void callAPIBus(String stop_id){
		if(isNowSlected) {
			String type = londonTransitMode.getModeName();
			String apikey = AppConstant.SERVICE_GET_STATUS_ID.replace("%s", stop_id);
			APIManager Apimanager = new APIManager(getActivity());
			Apimanager.getLondonModeDetailListWebService(apikey, ServiceStatusListingFragment.this);
		}else{
			String type = londonTransitMode.getModeName();
			String apikey = AppConstant.SERVICE_GET_STATUS_ID.replace("%s", stop_id)+"?startDate="+getStartDate()+"&endDate="+getEndDate();
			APIManager Apimanager = new APIManager(getActivity());
			Apimanager.getLondonModeDetailListWebService(apikey, ServiceStatusListingFragment.this);

		}
	}
	/**
	 * Swaps the selected and unselected backgrounds, and the white and black text, between the two
	 * toggle buttons.
	 */
	private void selectedButtons(boolean isNow){
		if(isNow){
			txt_now.setBackgroundResource(R.drawable.service_status_selected);
			txt_weekend.setBackgroundResource(R.drawable.service_status_nonselected);
			txt_now.setTextColor(getActivity().getResources().getColor(R.color.white));
			txt_weekend.setTextColor(getActivity().getResources().getColor(R.color.black));
		}else{
			txt_weekend.setBackgroundResource(R.drawable.service_status_selected);
			txt_now.setBackgroundResource(R.drawable.service_status_nonselected);
			txt_now.setTextColor(getActivity().getResources().getColor(R.color.black));
			txt_weekend.setTextColor(getActivity().getResources().getColor(R.color.white));
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds a new search adapter for each result and adds another scroll listener each time. With
	 * no matches, the error layout replaces the list.
	 */
	private void setupSearchRecycleView() {
		if (searchMatchesList != null && searchMatchesList.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layout_error).setVisibility(View.GONE);

			ServiceStatusSearchAdapter searchAdapter = new ServiceStatusSearchAdapter(getActivity(), searchMatchesList);
			searchAdapter.setCallStatusAPI(ServiceStatusListingFragment.this);
			searchAdapter.setLondonTransitMode(londonTransitMode);
			recyclerView.setAdapter(searchAdapter);
			final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setHasFixedSize(true);
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					totalItemCount = linearLayoutManager.getItemCount();
					lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
					if (!isLoading &&  totalItemCount <= (lastVisibleItem + visibleThreshold)) {
						// Posting runs notifyData after the scroll callback returns, outside
						// RecyclerView's scroll pass.
						recyclerView.post(new Runnable() {
							@Override
							public void run() {
								searchAdapter.notifyData();
								isLoading = false;
							}
						});
					}
				}
			});
		} else {
			fillErrorLayout();
		}
	}

	private void setupRecycleView() {
		if (londonTransitModeDetails != null && londonTransitModeDetails.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layout_error).setVisibility(View.GONE);
			// The status adapter is built once and kept. Later results are handed to it instead of
			// creating a new adapter.
			if (serviceStatusAdapter == null) {
				serviceStatusAdapter = new ServiceStatusAdapter(getActivity(),  londonTransitModeDetails);
				serviceStatusAdapter.setLondonTransitMode(londonTransitMode);
				recyclerView.setAdapter(serviceStatusAdapter);
				final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
				recyclerView.setLayoutManager(linearLayoutManager);
				recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						totalItemCount = linearLayoutManager.getItemCount();
						lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
						if (!isLoading &&  totalItemCount <= (lastVisibleItem + visibleThreshold)) {
							recyclerView.post(new Runnable() {
								@Override
								public void run() {
									serviceStatusAdapter.notifyData();
									isLoading = false;
								}
							});
						}
					}
				});
			} else {
				// Drops cached row views so the new list is bound into fresh rows; a search may have
				// put its own adapter on the list meanwhile.
				recyclerView.getRecycledViewPool().clear();
				serviceStatusAdapter.setLondonTransitModeDetails(londonTransitModeDetails);
				// Puts the status adapter back if the search adapter replaced it on the list.
				if (recyclerView.getAdapter() != serviceStatusAdapter) {
					recyclerView.setAdapter(serviceStatusAdapter);
				}
			}
		}else {
			fillErrorLayout();
		}
	}
	private void fillErrorLayout() {
		// recyclerView is null before the view is set up and after onDestroy, so a late failure
		// then changes nothing.
		if (recyclerView != null) {
			recyclerView.setVisibility(View.GONE);
			rootView.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(IModel response, int operationCode) {
		// Ignores responses that arrive after the fragment is detached or its list is gone.
		if (getActivity() == null || recyclerView == null)
			return;
		hideLoader();

		try {

			swiperefresh.setRefreshing(false);
				// A status-list response from callAPI or callAPIBus replaces the stored list and
				// redraws the view.
				if (response != null && response instanceof LondonTransitModeDetailList) {
					LondonTransitModeDetailList section = (LondonTransitModeDetailList) response;
					londonTransitModeDetails = section.getLondonTransitModeDetails();
					setupRecycleView();

				}  else if (response != null && response instanceof ServiceStatusSearchModel) {
					ServiceStatusSearchModel serviceStatusSearchModel = (ServiceStatusSearchModel) response;
					// Appends rather than replaces, so the line sections built below stay ahead of
					// the stop matches; stops found for an older term are dropped.
					if (serviceStatusSearchModel.getQuery() != null && serviceStatusSearchModel.getQuery().equalsIgnoreCase(search_current)) {
						searchMatchesList.addAll(serviceStatusSearchModel.getLineStatuses());

						setupSearchRecycleView();
					}

            } else if (response != null && response instanceof ServiceStatusSearchLineModel) {
                ServiceStatusSearchLineModel serviceStatusSearchModel = (ServiceStatusSearchLineModel) response;
				// Lines found for an older term start no list and no stop search of their own.
				if (serviceStatusSearchModel.getInput() == null || !serviceStatusSearchModel.getInput().equalsIgnoreCase(search_current)) {
					return;
				}
				List<SearchMatches> searchMatchesListTemp = serviceStatusSearchModel.getLineStatuses();
				// A fresh list for each line result drops the matches from the previous term
				// before the stop search appends to it.
				searchMatchesList = new ArrayList<>();
				// Expand each route section of the exactly matching line into its own entry
				if(searchMatchesListTemp!=null && searchMatchesListTemp.size()>0) {
					for (int i = 0; i < searchMatchesListTemp.size(); i++) {
						SearchMatches searchMatches = searchMatchesListTemp.get(i);
						if (searchMatches.getLineName().equalsIgnoreCase(search_current)) {
							ArrayList<LineRouteSectionSearch> lineRouteSectionSearches = searchMatches.getLineRouteSectionSearches();
							if (lineRouteSectionSearches != null && lineRouteSectionSearches.size() > 0) {
								for (int j = 0; j < lineRouteSectionSearches.size(); j++) {
									SearchMatches searchMatchestemp = new SearchMatches();
									searchMatchestemp.setLineId(searchMatches.getLineId());
									searchMatchestemp.setLineName(searchMatches.getLineName());
									searchMatchestemp.setRouteId(lineRouteSectionSearches.get(j).getRouteId());
									searchMatchestemp.setDirection(lineRouteSectionSearches.get(j).getDirection());
									searchMatchestemp.setDestination(lineRouteSectionSearches.get(j).getDestination());
									searchMatchestemp.setFromStation(lineRouteSectionSearches.get(j).getFromStation());
									searchMatchestemp.setToStation(lineRouteSectionSearches.get(j).getToStation());
									searchMatchestemp.setVehicleDestinationText(lineRouteSectionSearches.get(j).getVehicleDestinationText());
									searchMatchesList.add(searchMatchestemp);
								}
							}
						}
					}
				}
				// The stop search runs even when no line matched, so stops alone can still fill
				// the list.
				callSearchApiForBus(search_current);

            } else {
					// Any other response type, including null, shows the error layout.
					fillErrorLayout();
				}
			} catch (Exception ex) {
			// A failure while building a list is only logged, which leaves the previous content on
			// screen.
			ex.printStackTrace();
		}
	}


	@Override
	public void onStartLoading() {
		showLoader();
	}

	@Override
	public void onFail(WebServiceError errorMsg) {
		// Any failed request, whether for status or search, hides the list and shows the error
		// layout.
		fillErrorLayout();
		hideLoader();
		swiperefresh.setRefreshing(false);
	}

	public void showLoader() {
		// After a pull-to-refresh the swipe indicator is already showing, so this one start skips
		// the progress bar and clears the flag.
		if(isRereshing) {
			isRereshing = false;
		}else {
			try {
				ProgressBar pb = ((ProgressBar) rootView.findViewById(R.id.progress_bar));
				pb.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
			}
		}
	}

	public void hideLoader() {
		try {
			ProgressBar pb = ((ProgressBar) rootView.findViewById(R.id.progress_bar));
			pb.setVisibility(View.GONE);

		} catch (Exception ex) {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_now:
				// Clicking the already selected button does nothing; a change re-requests status
				// with the new range.
				if(!isNowSlected){
					isNowSlected = true;
					refreshContent();
				}
				break;
			case R.id.btn_weekend:
				if(isNowSlected){
					isNowSlected = false;
					refreshContent();
				}
				break;
			default:break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// When the status adapter is on the list, this cast fails and the exception is caught.
			// That adapter is released in the next block instead.
			ServiceStatusSearchAdapter searchAdapter = (ServiceStatusSearchAdapter) recyclerView.getAdapter();
			if (searchAdapter != null) {
				searchAdapter.releaseMemory();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if (serviceStatusAdapter != null) {
				serviceStatusAdapter.releaseMemory();
				serviceStatusAdapter = null;
			}
			if (searchMatchesList != null) {
				searchMatchesList.clear();
				searchMatchesList = null;
			}
			if (londonTransitModeDetails != null) {
				londonTransitModeDetails.clear();
				londonTransitModeDetails = null;
			}
			search_current = null;
			rootView = null;
			recyclerView = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
