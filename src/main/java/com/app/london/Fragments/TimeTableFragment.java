/*
 * Shows timetables as a tabbed pager, one page per transit mode, using the mode list already held
 * by LondonModeController rather than a request made here. On view creation it reads the starting
 * tab from the arguments, filters the modes down to buses, tube and river with display names, then
 * builds the pager adapter and binds a tab strip to it. The network listener methods only show and
 * hide the loader. onDestroy releases the adapter's cache and empties the mode list.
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

import com.app.london.Adapters.TimeTablePagerAdapter;
import com.app.london.Controller.LondonModeController;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Logger;
import com.app.london.Utils.PagerSlidingTabStrip;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitAllModeList;
import com.app.london.model.LondonTransitMode;

import java.util.ArrayList;
import java.util.List;

public class TimeTableFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew {

    /**
     * Index of the tab opened when the pager is built; taken from the "service_screen" argument,
     * else 0.
     */
    private int mTabShown = 0;
    public TimeTablePagerAdapter adapter;

    /**
     * The filtered modes, one per tab; this same list is handed to the pager adapter.
     */
    List<LondonTransitMode> londonTransitModes;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*use methods for Initializing the view and extracting values from Bundle*/
        extractDataFromBundle();
        initializeViews();

    }

    @Override
    public int getContentView() {
        return R.layout.home_fragment;
    }

    public void initializeViews() {
        try {
            // get mode list
            LondonModeController londonModeController = LondonModeController.getInstance(getActivity());
            // The mode list comes from the controller, not from the network. If it is absent, the
            // getter throws, the catch swallows it, and no pager is built.
            LondonTransitAllModeList body = londonModeController.getLondonTransitAll();
            List<LondonTransitMode> modes = body.getLondonTransitModes();
            filterData(modes);
            // filterData always assigns a fresh list, so size() here is safe even when modes is
            // empty.
            Logger.e("londonTransitModes", "" + londonTransitModes.size());
            setupPagerView();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupPagerView() {
        // Needs the layout to hold vp_detail_tab and detail_tab_pager_strip; getView() is non-null
        // here because this runs from onViewCreated.
        ViewPager pager = (ViewPager) getView().findViewById(R.id.vp_detail_tab);
        adapter = new TimeTablePagerAdapter(getChildFragmentManager(), londonTransitModes);
        pager.setAdapter(adapter);
        pager.setCurrentItem(mTabShown);
        // Keeping as many offscreen pages as there are modes holds every tab's page once created,
        // so switching tabs does not rebuild them.
        pager.setOffscreenPageLimit(londonTransitModes.size());

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.detail_tab_pager_strip);
        // The strip takes its titles and selection from the pager, so it is bound after the
        // adapter is set.
        pagerSlidingTabStrip.setViewPager(pager);
    }

    private void extractDataFromBundle() {
        Bundle bundle = getArguments();
        // A missing bundle or missing key falls back to the first tab.
        if (bundle != null && bundle.containsKey("service_screen")) {
            mTabShown = bundle.getInt("service_screen");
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
        // The host must be a MainActivity or this cast throws ClassCastException.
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

    private ToolBarSettings createToolBarSettings() {
        ToolBarSettings toolBarSettings = null;
        // While the fragment is hidden this returns null instead of settings.
        if (!isHidden()) {
            final ToolBarSettings.Builder builder =
                    new ToolBarSettings.Builder()
                            .setBackgroundColor(R.color.toolbar_color)


                            .setTitleSettings(
                                    new ToolBarSettings.TitleSettings("Timetable", ""));

            toolBarSettings = builder.build();
        }
        return toolBarSettings;
    }

    @Override
    protected void setToolBar() {
        if (!isHidden()) {
            super.setToolBar();
            // mActivity is null before onAttach, so the drawer is synced only once attached.
            if (mActivity != null) {
                mActivity.syncDrawerToggle();
            }
        }
    }

    @Override
    public boolean onNavigationIconClick() {
        return false;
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

        // Only the search item acts, opening SearchFragment under the tag "search"; false is
        // returned in every case.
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
    public void onDestroy() {
        super.onDestroy();
        try {
            // The adapter's cache is released first, then the mode list is emptied in place and
            // dropped.
            if (adapter != null) {
                adapter.releaseSparseArray();
            }

            if (londonTransitModes != null) {
                londonTransitModes.clear();
                londonTransitModes = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSuccess(IModel response, int operationCode) {
        // Only hides the loader; a LondonTransitAllModeList reply is accepted but changes nothing,
        // since the tabs come from the controller.
        hideLoader();

        if (response != null && response instanceof LondonTransitAllModeList) {

        }
    }

    /**
     * Keeps bus, tube and river modes, matched case-insensitively, drops all others, and sets each
     * kept mode's display name on the object itself. Buses and tube keep their input order. A
     * river entry seen after the tube is added in place, and one seen before it is held and added
     * last, so river follows tube when both exist. For river, bus, tube the result is bus, tube,
     * river.
     */
    private void filterData(List<LondonTransitMode> modes) {
        try {

            // Always a new, non-null list, even when modes is null or empty.
            londonTransitModes = new ArrayList<>();
            if (modes != null && modes.size() > 0) {


                LondonTransitMode londonTransitModeRiver = null;
                boolean isTubeAdded = false;

                for (int i = 0; i < modes.size(); i++) {
                    LondonTransitMode londonTransitMode = modes.get(i);
                    // Tube, Overground, Tfl rail, Dlr & Tram -> Tube
                    if (londonTransitMode != null &&
                            londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_BUSES)) {
                        londonTransitMode.setDisplayName("Buses");
                        londonTransitModes.add(londonTransitMode);
                    } else if (londonTransitMode != null &&
                            londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_TUB)) {
                        isTubeAdded = true;
                        londonTransitMode.setDisplayName("Tube,Overground,Tfl rail,Dlr & Tram");
                        londonTransitModes.add(londonTransitMode);
                    }
                    //River -Putting River under Tube
                    else if (londonTransitMode != null &&
                            londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_RIVER_BUS)) {
                        if (isTubeAdded) {
                            londonTransitMode.setDisplayName("River");
                            londonTransitModes.add(londonTransitMode);
                        } else {
                            // Only the last river entry seen before the tube is held; an earlier
                            // one is overwritten and dropped.
                            londonTransitModeRiver = londonTransitMode;
                        }
                    }

                }

                if (londonTransitModeRiver != null) {
                    londonTransitModeRiver.setDisplayName("River");
                    londonTransitModes.add(londonTransitModeRiver);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onStartLoading() {
        showLoader();
    }

    @Override
    public void onFail(WebServiceError errorMsg) {
        // Only hides the loader; no error layout is shown here.
        hideLoader();
    }
}
