/*
 * A travel guide screen: it reports its screen name to Firebase Analytics on creation, requests a
 * banner ad into its layout, and shows a toolbar titled "Travel Guides" with the home screen menu,
 * whose search item opens SearchFragment.
 */
package com.app.london.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.london.CustomView.ToolBarSettings;
import com.app.london.LondonApplication;
import com.app.london.R;
import com.app.london.Utils.Logger;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TravelGuideFragment extends HungamaBaseFragment {

    public TravelGuideFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        // Reports this screen's name on every creation; passing null as the class override leaves
        // the class name to the library.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(),"TravelGuide Fragment", null /* class override */);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        /**Requests the banner ad.*/
        AdView adView = (AdView) getView().findViewById(R.id.adView);
        LinearLayout AdContainer1 = null;
        // The banner goes into the layout's AdView, and null is passed as the container argument.
        LondonApplication.getLondonApplication().requestBanner(adView, AdContainer1);

        // The ad is requested before the base setup, which works because getView() already returns
        // the view created by onCreateView.
        super.onViewCreated(view, savedInstanceState);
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
     * Builds a toolbar with the toolbar colour and the title "Travel Guides" only while visible;
     * when hidden it returns null.
     */
    private ToolBarSettings createToolBarSettings() {
        if (!isHidden()) {
            ToolBarSettings.Builder builder = new ToolBarSettings.Builder()
                    .setBackgroundColor(R.color.toolbar_color)
                    .setTitleSettings(new ToolBarSettings.TitleSettings("Travel Guides", ""));
            return builder.build();
        }

        return null;
    }

    @Override
    protected void setToolBar() {
        if (!isHidden()) {
            super.setToolBar();
            mActivity.syncDrawerToggle();
        }
    }

    public boolean onNavigationIconClick() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_travel_guide;
    }

    @Override
    public int getToolBarMenu() {
        // This menu supplies the search item handled in onClickToolBarMenuItem.
        return R.menu.actionbarhomescreen;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolBar, Menu menu) {

    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Search opens SearchFragment under the tag "search"; the method returns false for
            // every item.
            case R.id.action_search: {
                SearchFragment searchFragment = new SearchFragment();
                mActivity.showFragment(searchFragment, null, true, "search", false);
            }
            break;
            default:
                break;
        }
        return false;
    }


}
