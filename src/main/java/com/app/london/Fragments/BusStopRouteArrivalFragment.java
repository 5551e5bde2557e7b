/*
 * Shows live arrivals at one stop, filtered by line, with an optional disruption notice and a
 * favourite toggle. The stop comes from the arguments, or is fetched first from a saved record,
 * either through its route or by its stop id. Every network reply reaches onSuccess, which
 * branches on the reply type: arrivals fill the list, disruptions fill the info box, and a fetched
 * stop is stored before initializeData runs again. The line chips and swipe refresh both go
 * through callApiData, which records the last line query so a refresh repeats it. The favourite
 * icon adds or removes a row in tbl_favorite keyed by the stop id and type '2'.
 */
package com.app.london.Fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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

import com.app.london.Adapters.BusStopRouteArrivalAdapter;
import com.app.london.Controller.APIManager;
import com.app.london.CustomView.FlowLayout.FlowLayout;
import com.app.london.CustomView.TextViewLight;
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
import com.app.london.model.Lines;
import com.app.london.model.StopPointArrival;
import com.app.london.model.StopPointSequences;
import com.app.london.model.StopPoints;
import com.app.london.model.StopPointsArrivalModel;
import com.app.london.model.StopPointsMode;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class BusStopRouteArrivalFragment extends HungamaBaseFragment implements
		CommunicationManagerNew.CommunicationListnerNew {
	/**
	 * Saved stop record used when the arguments carry no stop; its stop id picks the matching stop
	 * out of a fetched route and is the favourite lookup key while stopPointsMode is still null.
	 */
	DataBaseModel dataBaseModel;
	private RecyclerView recyclerView;
	private View rootview;
	private List<StopPointArrival> stopPointArrivals;
	private BusStopRouteArrivalAdapter arrivalAdapter;
	private String lineId;
	private String lineName;
	private String mode;
	/**
	 * Filter entries for the chip row: index 0 is a synthetic "ALL" entry with id "-1", and the
	 * rest are the stop's own lines, which getAllLine joins.
	 */
	private ArrayList<Lines> lines = new ArrayList<>();
	private FlowLayout mFlowLayout;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Stop being shown; it stays null until fetched when the arguments lacked it, and callApiData
	 * and callDisruptionData do nothing while it is null.
	 */
	private StopPoints stopPointsMode;
	private TextView txt_info;
	private ImageView img_info;
	private String station_id;
	private LinearLayout ll_info;
	/**
	 * Set by swipe refresh so the next showLoader leaves the progress bar hidden while the swipe
	 * spinner is already showing; showLoader clears it again.
	 */
	private boolean isRereshing;
	SwipeRefreshLayout swiperefresh;
	/**
	 * Chooses "outbound" or "inbound" for the route request and for the direction stored in a
	 * favourite row.
	 */
	boolean isOutbound;
	/**
	 * Menu kept from onCreateToolBarMenu so addToDatabase can swap the favourite icon; the toolbar
	 * menu must exist before the favourite item is used.
	 */
	Menu menuFinal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments carry either a full stop under "stoppoint" or a saved record under
		// "database"; initializeData decides which path to take from whether stopPointsMode is
		// set.
		Bundle b = getArguments();
		stopPointsMode = (StopPoints) b.getSerializable("stoppoint");
		lineName = b.getString("lineName");
		lineId = b.getString("lineId");
		station_id = b.getString("station_id");
		dataBaseModel = (DataBaseModel) b.getSerializable("database");
		isOutbound = b.getBoolean("isOutbound");
		mode = b.getString("mode");

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		mFirebaseAnalytics.setCurrentScreen(getActivity(),
				"BusStopRouteArrival Fragment", null /* class override */);

		// The cast assumes the host activity is MainActivity.
		if (getActivity() != null) {
			((MainActivity) getActivity()).loadAd();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_bus_route_arrival,
				container, false);
		AdView adView = (AdView) v.findViewById(R.id.adView);
		LinearLayout AdContainer = null;
		LondonApplication.getLondonApplication().requestBanner(adView,
				AdContainer);

		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootview = view;
		recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
		swiperefresh = (SwipeRefreshLayout) view
				.findViewById(R.id.swiperefresh);

		mFlowLayout = (FlowLayout) view.findViewById(R.id.flow);
		txt_info = (TextView) view.findViewById(R.id.txt_info);
		ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
		img_info = (ImageView) view.findViewById(R.id.img_info);
		// The clock icon opens the alert editor in add mode, passing this stop, line, route mode
		// and station id so the alert is built for the same stop.
		rootview.findViewById(R.id.img_clock).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							AlertsEditFragment alertsEditFragment = new AlertsEditFragment();
							Bundle bundle = new Bundle();
							bundle.putInt("mode", AlertsEditFragment.MODE_ADD);
							bundle.putSerializable("STOPE_POINTS",
									stopPointsMode);
							bundle.putString("LINE_NAME", lineName);
							bundle.putString("LINE_ID", lineId);
							bundle.putString("mode_route", mode);
							bundle.putString("station_id", station_id);
							bundle.putString("drawable_id", "0");
							alertsEditFragment.setArguments(bundle);
							UserActionManager.getInstance().postDialogFragment(
									alertsEditFragment,
									"ALARM_ADD", false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// Runs only after every view above is bound, because it writes titles, chips and info
		// views straight away.
		initializeData();

		swiperefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The flag is set before the request goes out so the loader hook triggered
						// by it does not also show the centre progress bar.
						isRereshing = true;
						// Repeats the last filtered request; before any request lastLine is "", so
						// all lines are asked for.
						callApiData(TextUtils.isEmpty(lastLine) ? getAllLine()
								: lastLine);
					}
				});

	}

	private void initializeData() {
		// The background resource must inflate to a GradientDrawable, or the cast below fails.
		ImageView thumbnail = (ImageView) rootview.findViewById(R.id.thumbnail);
		thumbnail.setBackgroundResource(R.drawable.bus_stop_image_drawable);

		GradientDrawable drawable = (GradientDrawable) thumbnail.getBackground();
		drawable.setColor(getActivity().getResources().getColor(R.color.pager_color));

		// With no stop yet, the stop is fetched first and onSuccess calls this method again once
		// it arrives.
		if (stopPointsMode != null) {
			if (!TextUtils.isEmpty(stopPointsMode.getName())) {
				((TextView) rootview.findViewById(R.id.title))
						.setText(stopPointsMode.getName());
			} else if (!TextUtils.isEmpty(stopPointsMode.getCommonName())) {
				((TextView) rootview.findViewById(R.id.title))
						.setText(stopPointsMode.getCommonName());
			}

			((TextView) rootview.findViewById(R.id.txt_logo_title))
					.setText(stopPointsMode.getStopLetter());

			// Stop letters of two or more characters get the normal size and shorter or empty ones
			// the large size, e.g. "A" is drawn large and "KB" normal; getDimension returns
			// pixels, which pixelsToSp converts back.
			if (!TextUtils.isEmpty(stopPointsMode.getStopLetter())
					&& stopPointsMode.getStopLetter().length() >= 2) {
				int textSizeInSp = (int) LondonApplication.sContext
						.getResources().getDimension(R.dimen.normal_text_size);
				((TextView) rootview.findViewById(R.id.txt_logo_title))
						.setTextSize(Common.pixelsToSp(textSizeInSp,
								LondonApplication.sContext));
			} else {
				int textSizeInSp = (int) LondonApplication.sContext
						.getResources().getDimension(R.dimen.large_text_size);
				((TextView) rootview.findViewById(R.id.txt_logo_title))
						.setTextSize(Common.pixelsToSp(textSizeInSp,
								LondonApplication.sContext));
			}
			if (!TextUtils.isEmpty(stopPointsMode.getTowards())) {
				((TextView) rootview.findViewById(R.id.sub_title))
						.setText("Towards " + stopPointsMode.getTowards());
			} else {
				((TextView) rootview.findViewById(R.id.sub_title))
						.setVisibility(View.GONE);
			}

			// The first mode group whose name matches mode, ignoring case, replaces the stop's
			// lines with its identifiers, each used as both id and name; if none matches, the
			// stop's existing lines are kept.
			if (stopPointsMode.getLineModeGroupses() != null
					&& stopPointsMode.getLineModeGroupses().size() > 0) {
				for (int i = 0; i < stopPointsMode.getLineModeGroupses().size(); i++) {
					if (stopPointsMode.getLineModeGroupses().get(i)
							.getModeName().equalsIgnoreCase(mode)) {
						String[] line = stopPointsMode.getLineModeGroupses()
								.get(i).getLineIdentifier();
						ArrayList<Lines> lines = new ArrayList<>();
						for (int j = 0; j < line.length; j++) {
							Lines temp = new Lines();
							temp.setId(line[j]);
							temp.setName(line[j]);
							lines.add(temp);
						}
						stopPointsMode.setLines(lines);
						break;
					}
				}

			}

			// Copies the stop's lines so inserting "ALL" at the front leaves the stop's own list
			// unchanged.
			lines = new ArrayList<>(stopPointsMode.getLines());
			Lines line = new Lines();
			line.setId("-1");
			line.setName("ALL");
			lines.add(0, line);

			// The disruption request is made only for stops flagged as disrupted; otherwise the
			// info area stays hidden.
			if (!stopPointsMode.isHasDisruption()) {
				img_info.setVisibility(View.GONE);
				ll_info.setVisibility(View.GONE);
			} else {
				img_info.setVisibility(View.VISIBLE);
				ll_info.setVisibility(View.VISIBLE);
				callDisruptionData();
			}
			// The first load asks for every line, which matches the "ALL" chip that addItem
			// pre-selects.
			callApiData(getAllLine());
			addItem();
		} else {
			callDataStopPoints();
		}

	}

	private void callDisruptionData() {
		if (stopPointsMode != null) {
			// The stop id fills the "%s" slot of the disruption endpoint template.
			String apiKey = AppConstant.SERVICE_DISRUPTION.replace("%s",
					stopPointsMode.getId());
			APIManager apiManager = new APIManager(getActivity());
			apiManager.getDisrupiontWebService(apiKey, this);
		}
	}

	private void callApiData(String line) {
		if (stopPointsMode != null) {
			// Recorded before the request so a later refresh repeats it even if this call fails.
			lastLine = line;
			// Two placeholders are filled: "%s" with the comma-separated line names and "%t" with
			// the stop id.
			String apiKey = AppConstant.SERVICE_BUS_STOP_ARRIVAL_ROUTE
					.replace("%s", line).replace("%t", stopPointsMode.getId());
			APIManager apiManager = new APIManager(getActivity());
			apiManager.getStopPointArrivalsBusWebService(apiKey, this);
		}
	}

	String lastLine = "";

	/**
	 * Joins the names of every entry from index 1 on, skipping "ALL"; for [ALL, 12, 88] it returns
	 * "12,88", and for only [ALL] or an empty list it returns "".
	 */
	private String getAllLine() {
		String lineAll = "";
		if (lines != null && lines.size() > 0) {
			for (int i = 1; i < lines.size(); i++) {
				Lines lines1 = lines.get(i);
				if (i == 1) {
					lineAll = lines1.getName();
				} else {
					lineAll = lineAll + "," + lines1.getName();
				}
			}
		}
		return lineAll;
	}

	/**
	 * Chip currently marked selected; the click handler compares against it and moves the
	 * selection.
	 */
	View selectedlangView = null;

	/**
	 * Adds the items to second level header
	 */
	public void addItem() {
		if (getActivity() != null && stopPointsMode != null) {

			LayoutInflater inflater_secondLevelHeader = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Clears old chips first, because initializeData, and so this method, can run again
			// after a stop is fetched.
			mFlowLayout.removeAllViewsInLayout();
			if (lines != null && lines.size() > 0) {
				for (int i = 0; i < lines.size(); i++) {
					Lines lines1 = lines.get(i);
					View viewLang = inflater_secondLevelHeader.inflate(
							R.layout.second_level_header_option_item, null);

					TextViewLight tvLang = (TextViewLight) viewLang
							.findViewById(R.id.slh_language_tab_title);
					tvLang.setText(lines1.getName());

					LinearLayout llLangItem = (LinearLayout) viewLang
							.findViewById(R.id.layout_slh_item);
					// The first chip, "ALL", starts selected, matching the all-lines request made
					// just before.
					if (i == 0) {
						selectedlangView = viewLang;
						llLangItem.setSelected(true);
						selectedlangView.setSelected(true);
					}

					llLangItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// A tap changes the selection only when it lands on a chip other than
							// the selected one; tapping the current chip sends no request.
							if (selectedlangView != v
									&& selectedlangView != null
									&& selectedlangView.isSelected()) {
								selectedlangView.setSelected(false);
								llLangItem.setSelected(true);
								selectedlangView = llLangItem;

								// Id "-1" is the "ALL" entry, so every line is queried; any other
								// chip queries just its own line name.
								if (lines1.getId().equalsIgnoreCase("-1")) {
									callApiData(getAllLine());
								} else {
									callApiData(lines1.getName());
								}

							}
						}
					});

					mFlowLayout.addView(viewLang);
				}
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void setupRecycleView() {
		// A null or empty result hides the list and shows the error layout instead.
		if (stopPointArrivals != null && stopPointArrivals.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			rootview.findViewById(R.id.layout_error).setVisibility(View.GONE);
			// A new adapter is built for each arrivals reply, replacing the previous one.
			arrivalAdapter = new BusStopRouteArrivalAdapter(getActivity(),
					stopPointArrivals);
			recyclerView.setAdapter(arrivalAdapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
					LinearLayoutManager.VERTICAL, false));
			recyclerView.setHasFixedSize(true);
		} else {
			recyclerView.setVisibility(View.GONE);
			rootview.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(IModel response, int operationCode) {
		if (getActivity() != null) {
			try {
				// Every reply stops both the swipe spinner and the centre progress bar before it
				// is handled.
				swiperefresh.setRefreshing(false);
				hideLoader();
				if (response != null
						&& response instanceof StopPointsArrivalModel) {
					StopPointsArrivalModel section = (StopPointsArrivalModel) response;
					stopPointArrivals = section.getStopPointArrivals();
					setupRecycleView();
				} else if (response != null
						&& response instanceof DisruptionModel) {
					DisruptionModel section = (DisruptionModel) response;
					List<Disruption> disruptions = section.getDisruptions();
					if (disruptions != null && disruptions.size() > 0) {
						// Only the first disruption is shown; literal backslash-n sequences in the
						// text become spaces before HTML parsing, e.g. "Delays\n\nexpect" becomes
						// "Delays expect".
						String bodyData = disruptions.get(0).getDescription()
								.replace("\\n\\n", " ").replace("\\n", " ");

						// From API 24 the flagged fromHtml overload is used; older versions use
						// the single-argument one.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							txt_info.setText(Html.fromHtml(bodyData,
									Html.FROM_HTML_MODE_LEGACY));
						} else {
							txt_info.setText(Html.fromHtml(bodyData));
						}
					} else {
						ll_info.setVisibility(View.GONE);
					}
				} else if (response != null && response instanceof StopPointsMode) {
					// Only the first stop sequence of the route is searched, for the stop whose id
					// matches the saved stop_id ignoring case.
					StopPointsMode section = (StopPointsMode) response;
					StopPointSequences stopPointSequences = section
							.getStopPointSequences().get(0);
					List<StopPoints> stopPointses = stopPointSequences
							.getStopPointses();
					if (stopPointses != null && stopPointses.size() > 0) {
						for (int i = 0; i < stopPointses.size(); i++) {
							if (dataBaseModel != null
									&& dataBaseModel.getStop_id()
											.equalsIgnoreCase(
													stopPointses.get(i).getId())) {
								stopPointsMode = stopPointses.get(i);
								break;
							}
						}

					}
					// A stop missing from the route is not fetched again; the error layout shows.
					if (stopPointsMode != null)
						initializeData();
					else
						setupRecycleView();
				} else if (response instanceof StopPoints) {
					// Reply to a lookup by stop id; it is stored and rendered straight away.
					stopPointsMode = (StopPoints) response;
					initializeData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onStartLoading() {
		showLoader();
	}

	@Override
	public void onFail(WebServiceError errorMsg) {
		// The null check covers a failure that arrives when the refresh view was never bound.
		if (swiperefresh != null) {
			swiperefresh.setRefreshing(false);
		}
		hideLoader();
	}

	@Override
	public void showLoader() {
		// A refresh-triggered load skips the progress bar once and resets the flag.
		if (isRereshing) {
			isRereshing = false;
		} else {
			try {
				// Hides the error layout during loading; lookup failures, such as a view that is
				// not yet bound, are ignored.
				rootview.findViewById(R.id.layout_error).setVisibility(
						View.GONE);
				((ProgressBar) rootview.findViewById(R.id.progress_bar))
						.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void hideLoader() {
		try {
			((ProgressBar) rootview.findViewById(R.id.progress_bar))
					.setVisibility(View.GONE);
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

	private ToolBarSettings createToolBarSettings() {
		ToolBarSettings toolBarSettings = null;
		// A hidden fragment returns null settings, so no toolbar is applied for it.
		if (!isHidden()) {
			ToolBarSettings.Builder builder = new ToolBarSettings.Builder()
					.setBackgroundColor(R.color.toolbar_color)
					.setNavigationIcon(
							R.drawable.abc_ic_ab_back_material);
			// Rail mode gets the "Rail Stops" title and every other mode "Bus Stops".
			if (mode != null
					&& mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
				builder.setTitleSettings(new ToolBarSettings.TitleSettings(
						"Rail Stops", ""));
			} else {
				builder.setTitleSettings(new ToolBarSettings.TitleSettings(
						"Bus Stops", ""));
			}
			toolBarSettings = builder.build();
		}
		return toolBarSettings;
	}

	@Override
	protected void setToolBar() {
		if (!isHidden()) {
			super.setToolBar();
			// The drawer toggle is synced only when the toolbar was actually applied, i.e. when
			// the fragment is not hidden.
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
		menuFinal = menu;
		// Shows the filled favourite icon when a row for this stop already exists; otherwise the
		// menu's default icon stays.
		if (isFavoriteAdded()) {
			menu.findItem(R.id.action_fav).setIcon(R.drawable.ic_fav_sel);
		}
	}

	@Override
	public boolean onClickToolBarMenuItem(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			SearchFragment searchFragment= new SearchFragment();
			mActivity.showFragment(searchFragment,null,true,"search",false);
			break;
		case R.id.action_fav:
			addToDatabase();
			break;
		default:
			break;
		}
		// Returns false for every item, including the ones handled above.
		return false;
	}

	private void addToDatabase() {
		DataBase d1 = null;
		try {
			d1 = new DataBase(getActivity());
			d1.open();
			// Works as a toggle: an existing favourite is removed and a missing one is inserted,
			// and the icon is updated to match.
			if (isFavoriteAdded()) {
				if(stopPointsMode!=null) {
					menuFinal.findItem(R.id.action_fav).setIcon(R.drawable.ic_fav);
					// The stop id is escaped with sqlEscapeString before it is joined into the
					// where clause.
					d1.deleteRow("tbl_favorite", DataBase.Int_fav, "stop_id="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(stopPointsMode.getId())));
					Toast.makeText(getActivity(), "Removed from favorite",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				long timeStamp = Common.getTime();
				if(stopPointsMode!=null) {
					String title_text = TextUtils.isEmpty(stopPointsMode.getName()) ? stopPointsMode
							.getCommonName() : stopPointsMode.getName();
					// Positional values for the favourite table: "towards" fills two slots, type
					// "2" matches the type filter in isFavoriteAdded, and the direction comes from
					// isOutbound.
					String[] values = {station_id,stopPointsMode.getId(),
							title_text, stopPointsMode.getStopLetter(), "",
							stopPointsMode.getTowards(),
							stopPointsMode.getTowards(), "2", mode,
							timeStamp + "",
							isOutbound ? "outbound" : "inbound", ""};

					d1.createRow("tbl_favorite", DataBase.Int_fav, values);
					Toast.makeText(getActivity(), "Favorite Successfully",
							Toast.LENGTH_SHORT).show();
					menuFinal.findItem(R.id.action_fav).setIcon(R.drawable.ic_fav_sel);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached after an SQLException as well, so the connection is closed in that case too.
		if(d1!=null)
		d1.close();
	}

	/**
	 * Opens a fresh connection for each check and closes the cursor and connection in finally; any
	 * error leaves the result false.
	 */
	private boolean isFavoriteAdded() {
		Cursor cursor = null;
		DataBase d1 = null;
		boolean isAdded = false;
		try {
			d1 = new DataBase(getActivity());
			d1.open();
			try {
				// Uses the loaded stop's id if there is one, or else the saved record's stop id,
				// so the check works before the stop has been fetched.
				if (stopPointsMode != null) {
					cursor = d1
							.fetchAlert("tbl_favorite", DataBase.Int_fav,
									"stop_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(stopPointsMode.getId())) + " AND type='2'");
				} else {
					cursor = d1
							.fetchAlert("tbl_favorite", DataBase.Int_fav,
									"stop_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(dataBaseModel.getStop_id())) + " AND type='2'");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (cursor != null && cursor.getCount() > 0) {
				isAdded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if(d1!=null)
			d1.close();

		}
		return isAdded;
	}

	private void callDataStopPoints() {
		if (dataBaseModel != null) {
			// A stop saved without its line (from Nearby or a trip leg) is looked up by its id.
			if (TextUtils.isEmpty(dataBaseModel.getStation_id())) {
				new APIManager(getActivity()).getStopPointsWebService(AppConstant.SERVICE_STOP_POINT
						.replace("%s", dataBaseModel.getStop_id()), this);
				return;
			}
			// "%s" takes the saved station id and "%t" the direction; the reply reaches the
			// StopPointsMode branch of onSuccess.
			String apiKey = AppConstant.SERVICE_BUS_STOP_ROUTE.replace("%s",
					dataBaseModel.getStation_id()).replace("%t",isOutbound ? "outbound" : "inbound");
			APIManager apiManager = new APIManager(getActivity());
			apiManager.getStopPointsBusWebService(apiKey, this);
		}
	}

	@Override
	public void onDestroy() {
		// Detaches the adapter and clears the lists and view references once the fragment is
		// destroyed, letting them be collected.
		super.onDestroy();
		try {
			if (recyclerView != null)
				recyclerView.setAdapter(null);
			if (arrivalAdapter != null) {
				arrivalAdapter.destroyView();
				arrivalAdapter = null;
			}
			if (stopPointArrivals != null) {
				stopPointArrivals.clear();
				stopPointArrivals = null;
			}
			if (lines != null) {
				lines.clear();
				lines = null;
			}
			recyclerView = null;
			lineName = null;
			lineId = null;
			mFlowLayout = null;
			mode = null;
			txt_info = null;
			ll_info = null;
			img_info = null;
			station_id = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
