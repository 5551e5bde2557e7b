/*
 * Hosts a tabbed pager of favourites, with one tab per transit mode. Once the view is created, it
 * reads the starting tab from the arguments and builds the tab list from the modes held by
 * LondonModeController. It then hands that list to a FavoritePagerAdapter, whose registered pages
 * are cast to FaovoriteListingFragment, and links the pager to a PagerSlidingTabStrip. Selecting a
 * page asks that page's fragment to reload through callAPIFromList, and onDestroy releases the
 * adapter's stored fragments and the mode list.
 */
package com.app.london.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.app.london.Adapters.FavoritePagerAdapter;
import com.app.london.Controller.LondonModeController;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Logger;
import com.app.london.Utils.PagerSlidingTabStrip;
import com.app.london.model.LondonTransitMode;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends HungamaBaseFragment {

	/**
	 * Kept as a field so the page change listener can look up the fragment registered for a
	 * position.
	 */
	public FavoritePagerAdapter adapter;

	/**
	 * Index of the tab opened first, also passed to the adapter. It is read from the
	 * "service_screen" argument and is 0 when that is absent.
	 */
	private int mTabShown = 0;

	/**
	 * Tabs built by filterData, in display order. The list stays null until filterData runs, and
	 * setupPagerView does nothing while it is null.
	 */
	List<LondonTransitMode> londonTransitModes;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Reports this screen to Firebase Analytics as "Favorite Fragment" each time the view is
		// created.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
				.getInstance(getActivity());
		mFirebaseAnalytics.setCurrentScreen(getActivity(), "Favorite Fragment",
				null /* class override */);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs before initializeViews so that mTabShown is set when the adapter and the current
		// item are chosen.
		extractDataFromBundle();

		try {

			// Views are built only if the fragment is visible at this point; otherwise this call
			// leaves the pager unset.
			if (isVisible())
				initializeViews();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initializeViews() {

		LondonModeController mModeController = LondonModeController
				.getInstance(getActivity());
		// Without a controller or transit data, filterData never runs and the pager is not set up.
		if (mModeController != null
				&& mModeController.getLondonTransitAll() != null)
			filterData(mModeController.getLondonTransitAll()
					.getLondonTransitModes());

		setupPagerView();
	}

	private void setupPagerView() {
		if (londonTransitModes != null && getView() != null) {
			ViewPager vpDetailsTab = (ViewPager) getView().findViewById(
					R.id.vp_detail_tab);
			adapter = new FavoritePagerAdapter(getChildFragmentManager(),
					londonTransitModes, mTabShown);
			vpDetailsTab.setAdapter(adapter);
			vpDetailsTab.setCurrentItem(mTabShown);
			// The limit equals the tab count, so no page is destroyed while swiping between tabs.
			vpDetailsTab.setOffscreenPageLimit(londonTransitModes.size());
			vpDetailsTab
					.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							Logger.e("sel position", position + "");

							// Every page must be a FaovoriteListingFragment registered by the time
							// it is selected; otherwise the cast or the call throws inside the
							// listener.
							FaovoriteListingFragment fragment = (FaovoriteListingFragment) adapter
									.getRegisteredFragment(position);

							fragment.callAPIFromList();

						}
					});
			PagerSlidingTabStrip mTabStrip = (PagerSlidingTabStrip) getView()
					.findViewById(R.id.detail_tab_pager_strip);
			// Tabs keep their own widths instead of stretching to fill the strip.
			mTabStrip.setShouldExpand(false);
			mTabStrip.setViewPager(vpDetailsTab);
		}
	}

	private void extractDataFromBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("service_screen")) {
				mTabShown = bundle
						.getInt("service_screen");
			} else {
				mTabShown = 0;
			}
		} else {
			mTabShown = 0;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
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
		ToolBarSettings toolBarSettings = null;
		if (!isHidden()) {
			ToolBarSettings.Builder builder = new ToolBarSettings.Builder();
			builder.setBackgroundColor(R.color.toolbar_color).setTitleSettings(
					new ToolBarSettings.TitleSettings("Favorites", ""));
			toolBarSettings = builder.build();
		}
		return toolBarSettings;
	}

	@Override
	protected void setToolBar() {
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
		return R.layout.home_fragment;
	}

	@Override
	public int getToolBarMenu() {
		return R.menu.actionbar_blank;
	}

	@Override
	public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {
	}

	@Override
	public boolean onClickToolBarMenuItem(MenuItem item) {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	/**
	 * Keeps only the bus, tube and TfL rail modes, matching names ignoring case, and renames them
	 * Buses, Tube and Railway. Rail goes in right after the tube if tube came earlier; otherwise
	 * it is held back and appended after the loop. So input rail, bus, tube gives the tabs Buses,
	 * Tube, Railway, Trip Planner.
	 */
	private void filterData(List<LondonTransitMode> modes) {
		londonTransitModes = new ArrayList<LondonTransitMode>();
		boolean isTubeAdded = false;
		LondonTransitMode londonTransitModeRail = null;

		// A null or empty input leaves the tab list empty, without even the Trip Planner tab.
		if (modes != null && modes.size() > 0) {

			for (int i = 0; i < modes.size(); i++) {
				LondonTransitMode londonTransitMode = modes.get(i);
				if (londonTransitMode != null
						&& londonTransitMode.getModeName().equalsIgnoreCase(
								AppConstant.LONDON_TRANSIT_BUSES)) {
					londonTransitMode.setDisplayName("Buses");
					londonTransitModes.add(londonTransitMode);
				} else if (londonTransitMode != null
						&& londonTransitMode.getModeName().equalsIgnoreCase(
								AppConstant.LONDON_TRANSIT_TUB)) {
					isTubeAdded = true;
					londonTransitMode.setDisplayName("Tube");

					londonTransitModes.add(londonTransitMode);
				} else if (londonTransitMode != null
						&& londonTransitMode
								.getModeName()
								.equalsIgnoreCase(
										AppConstant.LONDON_TRANSIT_TFL_RAIL)) {

					if (isTubeAdded) {
						londonTransitMode.setDisplayName("Railway");
						londonTransitModes.add(londonTransitMode);
					} else {
						londonTransitModeRail = londonTransitMode;
					}
				}
			}

			if (londonTransitModeRail != null) {
				londonTransitModeRail.setDisplayName("Railway");

				londonTransitModes.add(londonTransitModeRail);
			}

			// A Trip Planner tab, built here rather than taken from the controller, is always
			// appended last when any modes were given.
			LondonTransitMode londonTransitModeTripPlanner = new LondonTransitMode();

			londonTransitModeTripPlanner
					.setModeName(AppConstant.LONDON_TRANSIT_TRIP_PLANNER);
			londonTransitModeTripPlanner.setDisplayName("Trip Planner");
			londonTransitModes.add(londonTransitModeTripPlanner);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {

			// Releases the adapter's stored page fragments before the references are dropped.
			if (adapter != null)
				adapter.releaseSparseArray();

			if (londonTransitModes != null) {
				londonTransitModes.clear();
				londonTransitModes = null;
			}
			adapter = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
