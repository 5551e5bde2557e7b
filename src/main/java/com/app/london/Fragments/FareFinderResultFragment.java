/*
 * Shows fare results passed in through the fragment arguments. onCreate reads a FareFinderModelAll
 * and the chosen from and to stations; once the view exists, initializeViews fills the two station
 * fields and calls fillupList to inflate one row per available ticket. Tickets of fare model 1 go
 * into the alternate list and those of every other model into the main list, and each row gets an
 * icon, a title and an HTML subtitle chosen by its ticket type. As the web service listener, the
 * fragment stores replies in onSuccess and shows or hides the loader around each request.
 */
package com.app.london.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.london.Controller.APIManager;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.FareFinderModel;
import com.app.london.model.FareFinderModelAll;
import com.app.london.model.FareFinderRows;
import com.app.london.model.FareFinderTicketTime;
import com.app.london.model.FareFinderTicketsAvailableModel;
import com.app.london.model.IModel;
import com.app.london.model.SearchMatches;
import com.app.london.model.ServiceStatusSearchModel;

import java.util.ArrayList;
import java.util.List;

public class FareFinderResultFragment extends HungamaBaseFragment implements
		CommunicationManagerNew.CommunicationListnerNew, View.OnClickListener {

	/**
	 * Containers looked up in initializeViews. The two list layouts receive inflated ticket rows,
	 * and fillupList shows or hides the alternate main layout.
	 */
	LinearLayout ll_fare_list, ll_alternate_fare_list, ll_fare_main,
			ll_alternate_fare_main;

	/**
	 * Put in place of the %t2 token by callFareFinderApi.
	 */
	String selected_age;
	/**
	 * Origin and destination stations, read from the arguments under "from" and "to".
	 * validateValues requires both to be non-null before a fare request.
	 */
	private SearchMatches member_selected;
	private SearchMatches member_to_selected;

	/**
	 * Replaced by the station matches from a ServiceStatusSearchModel reply in onSuccess, and
	 * cleared and nulled in onDestroy.
	 */
	List<SearchMatches> searchMatchesList = new ArrayList<>();

	/**
	 * Fare groups drawn by fillupList. A group's position in this list decides which section its
	 * rows join, so the order matters.
	 */
	List<FareFinderModel> fareFinderModels = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initializeViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();

		// These lookups need the arguments bundle and its "fareFinderModels" entry to be present.
		// If either is null, a NullPointerException is thrown here or when getFareFinderModels is
		// called.
		FareFinderModelAll fareFinderModelAll = (FareFinderModelAll) b
				.getSerializable("fareFinderModels");
		member_selected = (SearchMatches) b.getSerializable("from");
		member_to_selected = (SearchMatches) b.getSerializable("to");

		fareFinderModels = fareFinderModelAll.getFareFinderModels();

	}

	/**
	 * Widget Initializations
	 */

	public void initializeViews() {

		EditText edt_from, edt_to;

		// getView is non-null only after onCreateView returns, which is why this runs from
		// onViewCreated rather than onCreate.
		edt_from = (EditText) getView().findViewById(R.id.edt_from);
		edt_to = (EditText) getView().findViewById(R.id.edt_to);

		ll_fare_list = (LinearLayout) getView().findViewById(R.id.ll_fare_list);
		ll_alternate_fare_list = (LinearLayout) getView().findViewById(
				R.id.ll_alternate_fare_list);
		ll_fare_main = (LinearLayout) getView()
				.findViewById(R.id.ll_fare_main);
		ll_alternate_fare_main = (LinearLayout) getView().findViewById(
				R.id.ll_alternate_fare_main);

		// Both stations come from onCreate and are dereferenced here, so a missing "from" or "to"
		// argument throws at this point.
		edt_from.setText(member_selected.getName());
		edt_to.setText(member_to_selected.getName());

		// Runs only after the containers are assigned, because fillupList clears them and adds
		// rows to them.
		fillupList();

	}

	/**
	 * Method to call API : Bus Search API
	 */
	private void callSearchApiForBus(String search) {
		// The search text is URL-encoded by Common.encode and swapped in for the %s token. The
		// mode list and query options are then appended directly, with no separator added here.
		String apiKey = AppConstant.SERVICE_STATUS_SEARCH_STOP.replace("%s",
				Common.encode(search));
		apiKey = apiKey
				+ "dlr,overground,tflrail,tube,national-rail&maxResults=25&faresOnly=true&includeHubs=true";
		// The reply comes back to this fragment through onSuccess or onFail.
		APIManager apiManager = new APIManager(getActivity());
		apiManager.getServiceStatusSearchWebService(apiKey, this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a MainActivity, since setToolBar and the menu handler
		// call methods only MainActivity has.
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

	private ToolBarSettings createToolBarSettings() {
		// Returns null while the fragment is hidden, so a hidden fragment supplies no toolbar
		// settings.
		ToolBarSettings toolBarSettings = null;
		if (!isHidden()) {
			ToolBarSettings.Builder builder = new ToolBarSettings.Builder();
			builder.setBackgroundColor(R.color.toolbar_color).setTitleSettings(
					new ToolBarSettings.TitleSettings("Fare Finder", ""));
			toolBarSettings = builder.build();
		}
		return toolBarSettings;
	}

	@Override
	protected void setToolBar() {
		// Only a visible fragment applies its toolbar and syncs the drawer toggle; while hidden,
		// nothing changes.
		if (!isHidden()) {
			super.setToolBar();
			mActivity.syncDrawerToggle();
		}
	};

	@Override
	public boolean onNavigationIconClick() {
		return false;
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_fare_finder_result;
	}

	@Override
	public int getToolBarMenu() {
		return R.menu.actionbarhomescreen;
	}

	@Override
	public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {
	}

	@Override
	public boolean onClickToolBarMenuItem(MenuItem item) {
		// Only the search action is handled: it opens SearchFragment under the tag "search". Every
		// path returns false.
		switch (item.getItemId()) {
		case R.id.action_search:
			SearchFragment searchFragment = new SearchFragment();
			mActivity.showFragment(searchFragment, null, true, "search",
					false);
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

		// getActivity is null once the fragment is detached, so a late reply is dropped without
		// touching the loader.
		if (getActivity() != null) {
			hideLoader();
			if (response != null && response instanceof ServiceStatusSearchModel) {
				ServiceStatusSearchModel serviceStatusSearchModel = (ServiceStatusSearchModel) response;

				searchMatchesList = serviceStatusSearchModel.getLineStatuses();

			} else if (response != null && response instanceof FareFinderModelAll) {
				FareFinderModelAll fareFinderModelAll = (FareFinderModelAll) response;
				// Replacing the list does not redraw it. The rows on screen change only when
				// fillupList runs again.
				fareFinderModels = fareFinderModelAll.getFareFinderModels();
			}
		}

	}

	/**
	 * Walks three levels (fare model i, route row j, ticket k) and inflates one list_fare_finder
	 * row per ticket. For example, two models whose rows hold 2 and 3 tickets give 2 rows in the
	 * main list and 3 in the alternate list. Any exception stops the walk and is only printed,
	 * leaving the rows already added in place.
	 */
	public void fillupList() {

		try {
			if (fareFinderModels != null && fareFinderModels.size() > 0) {
				// Clearing first means a repeat call replaces the rows rather than appending to
				// them.
				ll_alternate_fare_list.removeAllViewsInLayout();
				ll_fare_list.removeAllViewsInLayout();

				for (int i = 0; i < fareFinderModels.size(); i++) {
					FareFinderModel fareFinderModel = fareFinderModels.get(i);
					List<FareFinderRows> fareFinderRowses = fareFinderModel
							.getFareFinderRowses();
					// A row with a null or empty ticket list adds nothing. A model with no tickets
					// at all never touches the alternate section's visibility.
					if (fareFinderRowses != null && fareFinderRowses.size() > 0) {
						for (int j = 0; j < fareFinderRowses.size(); j++) {
							FareFinderRows fareFinderRows = fareFinderRowses
									.get(j);
							List<FareFinderTicketsAvailableModel> fareFinderTicketsAvailableModels = fareFinderRows
									.getFareFinderTicketsAvailableModels();
							if (fareFinderTicketsAvailableModels != null
									&& fareFinderTicketsAvailableModels.size() > 0) {

								// The alternate section is shown once model 1 has tickets. Only model
								// 0 sets it to GONE, so a later model leaves it as it is.
								if (i == 1)
									ll_alternate_fare_main
											.setVisibility(View.VISIBLE);
								else if (i == 0)
									ll_alternate_fare_main
											.setVisibility(View.GONE);

								for (int k = 0; k < fareFinderTicketsAvailableModels
										.size(); k++) {

									// The row is inflated with a null parent, so its root layout
									// parameters from the XML are dropped and addView gives it the
									// container's defaults.
									LayoutInflater inflater = (LayoutInflater) getContext()
											.getSystemService(
													Context.LAYOUT_INFLATER_SERVICE);
									View mainView = inflater.inflate(
											R.layout.list_fare_finder, null);

									ImageView img_logo = (ImageView) mainView
											.findViewById(R.id.img_logo);

									TextView txt_logo_title = (TextView) mainView
											.findViewById(R.id.txt_logo_title);
									TextView txt_subtitle = (TextView) mainView
											.findViewById(R.id.txt_subtitle);
									TextView txt_info = (TextView) mainView
											.findViewById(R.id.txt_info);
									View divider = mainView
											.findViewById(R.id.divider);

									// A divider appears only above the first ticket of the second
									// and later route rows in the alternate section. For example,
									// i=1, j=1, k=0 separates the second route from the first.
									if (i == 1 && j > 0 && k == 0)
										divider.setVisibility(View.VISIBLE);
									else
										divider.setVisibility(View.GONE);

									// In the alternate section, the first ticket of each route row
									// carries that route's description, so each route's tickets
									// are headed by it.
									if (i == 1 && k == 0) {
										txt_info.setVisibility(View.VISIBLE);
										txt_info.setText(fareFinderRows
												.getRouteDescription());
									} else
										txt_info.setVisibility(View.GONE);

									FareFinderTicketsAvailableModel fareFinderTicketsAvailableModel = fareFinderTicketsAvailableModels
											.get(k);
									// A null ticket, a null ticket time or an unmatched type still
									// adds the row, showing the layout's default icon and text.
									if (fareFinderTicketsAvailableModel != null) {
										FareFinderTicketTime fareFinderTicketTime = fareFinderTicketsAvailableModel
												.getFareFinderTicketTime();
										if (fareFinderTicketTime != null) {
											// The type is trimmed and compared ignoring case. Peak
											// maps to Oyster, Off Peak to Contactless and Anytime
											// to Cash. A null type throws, which ends the whole
											// fill through the catch below.
											if (fareFinderTicketTime.getType()
													.trim()
													.equalsIgnoreCase("Peak")) {
												img_logo.setBackgroundResource(R.drawable.ic_fare_finder_oyster);
												txt_logo_title
														.setText("Oyster");

												String subtitle = "<b>Peak : \u00a3"
														+ fareFinderTicketsAvailableModel
																.getCost()
														+ "</b> ("
														+ fareFinderTicketTime
																.getDescription()
														+ ")";
												txt_subtitle.setText(Html
														.fromHtml(subtitle));

											} else if (fareFinderTicketTime
													.getType().trim()
													.equalsIgnoreCase("Off Peak")) {
												img_logo.setBackgroundResource(R.drawable.ic_fare_finder_contecless);
												txt_logo_title
														.setText("Contactless");
												String subtitle = "<b>Off Peak : \u00a3"
														+ fareFinderTicketsAvailableModel
																.getCost()
														+ "</b> ("
														+ fareFinderTicketTime
																.getDescription()
														+ ")";
												txt_subtitle.setText(Html
														.fromHtml(subtitle));

											} else if (fareFinderTicketTime
													.getType().trim()
													.equalsIgnoreCase("Anytime")) {
												img_logo.setBackgroundResource(R.drawable.ic_fare_finder_cash);
												txt_logo_title.setText("Cash");
												// Anytime fares show only the bold price, with no
												// Peak or Off Peak label.
												String subtitle = "<b>\u00a3"
														+ fareFinderTicketsAvailableModel
																.getCost()
														+ "</b> ("
														+ fareFinderTicketTime
																.getDescription()
														+ ")";
												txt_subtitle.setText(Html
														.fromHtml(subtitle));
											}

										}
									}
									// Index 1 feeds the alternate list; index 0 and any index
									// above 1 feed the main list.
									if (i == 1) {
										ll_alternate_fare_list.addView(mainView);
									} else {
										ll_fare_list.addView(mainView);
									}

								}

							}

						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartLoading() {

		// Paired with hideLoader in onSuccess and onFail.
		showLoader();
	}

	@Override
	public void onFail(WebServiceError errorMsg) {
		hideLoader();
	}

	/**
	 * Shows a dialog naming the first missing station and returns false. Returns true only when
	 * both from and to are set.
	 */
	private boolean validateValues() {
		boolean validated = false;

		if (member_selected == null) {
			Common.showDialog(getActivity(), "Info", "Select From Station",
					"Ok");
		} else if (member_to_selected == null) {
			Common.showDialog(getActivity(), "Info", "Select To Station", "Ok");
		} else {
			validated = true;
		}
		return validated;
	}

	private void callFareFinderApi() {

		// String.replace throws a NullPointerException when a replacement is null, so both station
		// ids and selected_age must be set before this runs.
		String apiKey = AppConstant.FARE_FINDER
				.replace("%s", member_selected.getId())
				.replace("%f1", member_to_selected.getId())
				.replace("%t2", selected_age);
		APIManager apiManager = new APIManager(getActivity());
		apiManager.getFareFinderWebService(apiKey, this);
	}

	@Override
	public void onClick(View v) {

		// The search control sends a fare request only after validateValues passes. The fare table
		// control only shows a short toast.
		switch (v.getId()) {
		case R.id.rl_search_fare:
			if (validateValues()) {
				callFareFinderApi();
			}
			break;
		case R.id.rl_show_fare_table:
			Toast.makeText(getActivity(), "fare table", Toast.LENGTH_SHORT)
					.show();
		default:
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the match list and the layout references. An exception, such as from containers
		// never assigned because no view was created, is only printed.
		try {
			if (searchMatchesList != null) {
				searchMatchesList.clear();
				searchMatchesList = null;
			}

			ll_alternate_fare_list.removeAllViewsInLayout();
			ll_fare_list.removeAllViewsInLayout();

			ll_fare_list = null;
			ll_alternate_fare_list = null;
			ll_fare_main = null;
			ll_alternate_fare_main = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
