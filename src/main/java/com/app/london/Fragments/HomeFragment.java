/*
 * Shows the home screen as swipeable transit-mode tabs in a ViewPager with a sliding tab strip.
 * After the view is created it reads the initialize_screen argument and, unless that is false,
 * takes the mode list from the shared LondonModeController. The list comes straight from the
 * controller's cache, or later in onSuccess after the controller fetches it with this fragment as
 * listener. filterData turns that list into the tab order, setupPagerView builds the adapter and
 * pager, and selecting a page asks that page's child fragment to call its API. onDestroy empties
 * the controller's cached list, so the next HomeFragment fetches it again.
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

import com.app.london.Adapters.HomePagerAdapter;
import com.app.london.Controller.LondonModeController;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.Utils.PagerSlidingTabStrip;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitAllModeList;
import com.app.london.model.LondonTransitMode;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew {

    ViewPager pager;
    public HomePagerAdapter adapter;
    /**
     * Tabs in display order as built by filterData: Nearby first, then the kept modes.
     */
    private List<LondonTransitMode> londonTransitModes;

    /**
     * False only when the arguments carry initialize_screen set to false; then onViewCreated skips
     * initializeViews until something else calls it.
     */
    private boolean mInitializeFragment = true;

    /**
     * Page selected before the pager is moved on to page 1; nothing in this class changes it from
     * 0.
     */
    private int mTabShown = 0;

    private LondonModeController londonModeController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before the flag is tested, so each new view starts from the argument
        // value, or true when it is absent.
        extractDataFromBundle();
        if (mInitializeFragment) {
            initializeViews();
        }
    }


    /**
     * Public so the screen can be built later when onViewCreated skipped it; it sets the flag back
     * to true.
     */
    public void initializeViews() {
        this.mInitializeFragment = true;
        londonModeController = LondonModeController.getInstance(getActivity());
        // If the controller has no cached list, or an earlier HomeFragment's onDestroy emptied it,
        // this fragment is passed as the listener and the pager is built later in onSuccess.
        // Otherwise the pager is built right away.
        if (londonModeController.getLondonTransitAll() == null
                || londonModeController.getLondonTransitAll().getLondonTransitModes() == null) {
            londonModeController.getLondonModeController(this);
        }else {
            setupAdapter(londonModeController.getLondonTransitAll());
        }

    }

    /**
     * Does nothing without a view. The offscreen limit equals the tab count, so every tab's page
     * stays alive. The pager ends on page 1, the first mode after Nearby when one exists. The page
     * listener is added after both setCurrentItem calls, so the starting page does not trigger
     * callAPIFromList; only later selections do.
     */
    private void setupPagerView() {
        if (getView() != null) {
            pager = (ViewPager) getView().findViewById(R.id.vp_detail_tab);
            adapter = new HomePagerAdapter(getChildFragmentManager(), londonTransitModes);
            pager.setAdapter(adapter);
            pager.setCurrentItem(mTabShown);
            pager.setOffscreenPageLimit(londonTransitModes.size());
            pager.setCurrentItem(1);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Logger.e("sel position", position + "");
                    // Page 0 is the Nearby tab that filterData puts first, hence the
                    // NearbyFragment cast; every other page is cast to LondonTransitFragment. A
                    // page whose fragment is not registered or is of another type throws, and the
                    // exception is caught and printed.
                    try {
                        if (position == 0) {
                            ((NearbyFragment) adapter.getRegisteredFragment(position)).callAPIFromList();
                        } else
                            ((LondonTransitFragment) adapter.getRegisteredFragment(position)).callAPIFromList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // The tab strip is attached after the adapter is set, so it reads the final tab
            // titles.
            PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) getView().findViewById(R.id.detail_tab_pager_strip);
            tabs.setViewPager(pager);
        }

    }


    /**
     * Missing arguments or a missing key both give true; only an explicit false stops the screen
     * from being built.
     */
    private void extractDataFromBundle() {

        Bundle data = getArguments();
        if (data != null && data.containsKey("initialize_screen")) {
            mInitializeFragment = data.getBoolean("initialize_screen");
        } else {
            mInitializeFragment = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.e("onHiddenChanged", "" + hidden);
        if (!hidden) {
            Common.garbageCollector(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unlike the base class, this cast has no type check, so the host must be a MainActivity.
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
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
     * Returns null while the fragment is hidden; otherwise it returns settings with the toolbar
     * colour and the title London Transit.
     */
    private ToolBarSettings createToolBarSettings() {
        ToolBarSettings.Builder settingsBuilder = null;
        if (!isHidden()) {
            settingsBuilder = new ToolBarSettings.Builder()
                    .setBackgroundColor(R.color.toolbar_color)
                    .setTitleSettings(new ToolBarSettings.TitleSettings("London Transit", ""));
        }

        return settingsBuilder != null ? settingsBuilder.build() : null;
    }

    /**
     * Only a visible fragment sets the toolbar, and it then resyncs the activity's drawer toggle.
     */
    @Override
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
        return R.layout.home_fragment;
    }

    @Override
    public int getToolBarMenu() {
        return R.menu.actionbarhomescreen;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {

    }

    /**
     * The search item opens a new SearchFragment under the tag search; the method returns false
     * for every item, search included.
     */
    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_search:
                SearchFragment searchFragment = new SearchFragment();
                mActivity.showFragment(searchFragment, null, true, "search", false);
                break;
        }


        return false;
    }


    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }


    @Override
    public void onStartLoading() {

    }

    /**
     * The mode list may be null or empty when it arrives from onSuccess; filterData then leaves no
     * tabs, and the pager is still built.
     */
    private void setupAdapter(LondonTransitAllModeList londonTransitAllModeList) {
        filterData(londonTransitAllModeList.getLondonTransitModes());
        Logger.e("londonTransitModes", "" + londonTransitModes.size());
        setupPagerView();
    }

    /**
     * Results that arrive after the fragment is detached are dropped. Any model other than
     * LondonTransitAllModeList only hides the loader.
     */
    @Override
    public void onSuccess(IModel mModel, int mOperation) {
        if (getActivity() != null) {
            hideLoader();
            if (mModel != null && mModel instanceof LondonTransitAllModeList) {
                LondonTransitAllModeList londonTransitAllModeList = (LondonTransitAllModeList) mModel;
                setupAdapter(londonTransitAllModeList);
            }
        }
    }


    /**
     * Rebuilds the tab list from scratch. Nearby is added first, then only the buses, tube and
     * TFL_RAIL modes, matched case-insensitively and given display names; other modes are dropped.
     * Rail goes in at once only after tube has been added; otherwise it waits and goes last, and
     * only the last rail seen before tube is kept. Example: rail, tube, bus gives Nearby, Tube,
     * Buses, Railway. A null or empty input leaves the list empty, with no Nearby tab.
     */
    private void filterData(List<LondonTransitMode> modes) {
        londonTransitModes = new ArrayList<>();
        if (modes != null && modes.size() > 0) {
            LondonTransitMode londonTransitModeNearby = new LondonTransitMode();
            londonTransitModeNearby.setModeName(AppConstant.LONDON_TRANSIT_NEARBY);
            londonTransitModeNearby.setDisplayName("Nearby");
            londonTransitModes.add(londonTransitModeNearby);
            LondonTransitMode londonTransitModeRail = null;
            boolean isTubeAdded = false;
            for (int i = 0; i < modes.size(); i++) {
                LondonTransitMode londonTransitMode = modes.get(i);
                if (londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                    londonTransitMode.setDisplayName("Buses");
                    londonTransitModes.add(londonTransitMode);
                } else if (londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                    isTubeAdded = true;
                    londonTransitMode.setDisplayName("Tube");
                    londonTransitModes.add(londonTransitMode);
                } else if (londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                    if (isTubeAdded) {
                        londonTransitMode.setDisplayName("Railway");
                        londonTransitModes.add(londonTransitMode);
                    } else {
                        // Rail seen before tube: appended after the loop
                        londonTransitModeRail = londonTransitMode;
                    }
                }
            }
            if(londonTransitModeRail != null){
                londonTransitModeRail.setDisplayName("Railway");
                londonTransitModes.add(londonTransitModeRail);
            }
        }


    }

    /**
     * Only hides the loader; on failure no tabs are built.
     */
    @Override
    public void onFail(WebServiceError mError) {
        hideLoader();
    }

    /**
     * Runs after super.onDestroy, which clears mActivity in the base class. Emptying the
     * controller's cached modes makes a later initializeViews fetch them again. If initializeViews
     * never ran, londonModeController is null, and that exception is caught and printed like any
     * other failure in this cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adapter != null) {
                adapter.releaseSparseArray();
            }
            if (londonTransitModes != null) {
                londonTransitModes.clear();
                londonTransitModes = null;
            }
            adapter = null;
            pager = null;
            londonModeController.getLondonTransitAll().getLondonTransitModes().clear();
            londonModeController.getLondonTransitAll().setLondonTransitModes(null);
            londonModeController = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
