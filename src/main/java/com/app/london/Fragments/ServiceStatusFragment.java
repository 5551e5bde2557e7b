/*
 * Shows transit service status as a tabbed pager with one page per supported transport mode. Once
 * the view exists, the starting tab is read from the arguments and the full mode list is taken
 * from LondonModeController. filterData keeps the recognised modes and gives them display names.
 * The pager, its adapter and the tab strip are then built from that list. Selecting a page asks
 * that page's listing fragment to load its data. The network listener callbacks only switch the
 * loader. onDestroy releases the adapter and the mode list.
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

import com.app.london.Adapters.ServiceStatusPagerAdapter;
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
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ServiceStatusFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew {

    /**
     * Read by the page listener to find the selected page's fragment, and released in onDestroy.
     */
    public ServiceStatusPagerAdapter adapter;
    /**
     * Built by filterData and used by the pager; set to null in onDestroy.
     */
    List<LondonTransitMode> londonTransitModes ;

    /**
     * Index of the tab to open first; it comes from the "service_screen" argument and defaults to
     * 0.
     */
    private int mTabShown = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reports this screen to Firebase Analytics before the base class builds the view.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "ServiceStatus Fragment", null);

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab index is read before initializeViews, because setupPagerView uses it.
        extractDataFromBundle();
        hideLoader();
        initializeViews();


    }

    public void initializeViews() {
        // Any exception is caught and printed, including one raised while filtering or building
        // the pager; in that case no pager is set up.
        try {
            if (getView() != null) {
                filterData(LondonModeController.getInstance(getActivity()).getLondonTransitAll().getLondonTransitModes());
                Logger.e("londonTransitModes",""+londonTransitModes.size());
                setupPagerView();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    private void setupPagerView() {

        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.vp_detail_tab);
        // The adapter receives the mode list and the starting tab index.
        adapter = new ServiceStatusPagerAdapter(this.getChildFragmentManager(), londonTransitModes,mTabShown);
        viewPager.setAdapter(adapter);
        // The page listener is added after this call, so the initial tab does not trigger
        // callAPIFromList through onPageSelected.
        viewPager.setCurrentItem(mTabShown);
        // Keeps every page alive: with six modes the limit is six, so pages are not recreated
        // while swiping.
        viewPager.setOffscreenPageLimit(londonTransitModes.size());
        try {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Logger.e("sel position",""+position);
                    try {


                        // A page the adapter has not registered yet is skipped.
                        if(adapter == null ||   adapter.getRegisteredFragment(position) == null)
                            return;
                        // The cast assumes every page is a ServiceStatusListingFragment; any
                        // exception, a failed cast included, is caught below.
                        ServiceStatusListingFragment fragment=(ServiceStatusListingFragment) adapter.getRegisteredFragment(position);

                        // The selected page loads its data when it becomes selected.
                        fragment.callAPIFromList();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        PagerSlidingTabStrip tabLayout = (PagerSlidingTabStrip) getView().findViewById(R.id.detail_tab_pager_strip);
        // The strip is bound after the adapter is set so it can read the page titles.
        tabLayout.setViewPager(viewPager);


    }

    private void extractDataFromBundle() {
        Bundle data = getArguments();
        // A missing bundle or key falls back to the first tab.
        if (data != null && data.containsKey("service_screen")) {
            mTabShown = data.getInt("service_screen");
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
        // The host must be a MainActivity; any other activity makes this cast throw.
        this.mActivity = (MainActivity) activity;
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
        // Returns null while the fragment is hidden, so only a visible instance supplies toolbar
        // settings.
        if (!isHidden()) {
            ToolBarSettings.Builder builder = new ToolBarSettings.Builder()
                    .setBackgroundColor(R.color.toolbar_color).setTitleSettings(new ToolBarSettings.TitleSettings("Service Status", ""));
            return builder.build();
        }
        return null;
    }

    @Override
    protected void setToolBar() {
        // Only the visible fragment applies its toolbar and syncs the drawer toggle.
        if (!isHidden()) {
            super.setToolBar();
            if (mActivity != null)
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

    @Override
    public boolean onClickToolBarMenuItem(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The search item opens a SearchFragment under the tag "search"; every item returns
            // false.
            case R.id.action_search: {

                SearchFragment searchFragment = new SearchFragment();
                mActivity.showFragment(searchFragment, null, true, "search",false);
                break;
            }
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

        // Cleanup runs after super.onDestroy, and any exception is swallowed so destruction still
        // completes.
        try {
            if(adapter != null) {
                adapter.releaseSparseArray();
            }

            // The list is emptied and then dropped.
            if(londonTransitModes != null) {
                londonTransitModes.clear();
                londonTransitModes = null;

            }

            Common.garbageCollector(true);

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onSuccess(IModel response, int operationCode) {
        // The loader is hidden for any response, including null.
        hideLoader();
        if(response != null && response instanceof LondonTransitAllModeList) {
        }
    }

    /**
     * Each call builds a new list with only the modes whose name matches one of six constants,
     * ignoring case, and sets each kept mode's display name. Input order is kept; nulls and
     * unmatched modes are dropped. Example: three modes where only the first and third match give
     * a two-page list.
     */
    private void filterData(List<LondonTransitMode> modes){

           londonTransitModes = new ArrayList<>();

        // Null or empty input leaves an empty list, giving a pager with no pages.
        if (modes!=null && modes.size()>0)
        for (int i = 0; i < modes.size(); i++) {

            LondonTransitMode londonTransitMode= modes.get(i);
            // getModeName() is called without a null check, so a mode with no name throws, and
            // initializeViews catches it.
            if(londonTransitMode!=null && londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_BUSES)) {
                londonTransitMode.setDisplayName("Buses");
                londonTransitModes.add(londonTransitMode);
            }
            else if(londonTransitMode!=null && londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_NATIONAL_RAIL)) {
                londonTransitMode.setDisplayName("National Railway");
                londonTransitModes.add(londonTransitMode);
            }
            else if(londonTransitMode!=null && londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_TUB)) {
                londonTransitMode.setDisplayName("Tube");
                londonTransitModes.add(londonTransitMode);
            }
            else if(londonTransitMode!=null && londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_RAIL)) {
                londonTransitMode.setDisplayName("Rail");
                londonTransitModes.add(londonTransitMode);
            }
            else if(londonTransitMode!=null && londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_RIVER_BUS)) {
                londonTransitMode.setDisplayName("River Bus");
                londonTransitModes.add(londonTransitMode);
            }
            else if(londonTransitMode!=null && londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_AIRLINES)) {
                londonTransitMode.setDisplayName("Emirates Airline");
                londonTransitModes.add(londonTransitMode);
            }
        }

    }

    @Override
    public void onStartLoading() {
        // A load start shows the loader; onFail only hides it again.
        showLoader();
    }

    @Override
    public void onFail(WebServiceError errorMsg) {
        hideLoader();
    }
}
