/*
 * Detail screen with a back icon, the title Detail and the home screen's search menu in the
 * toolbar. It replaces the base loader helpers so that they toggle the activity's pb_loading bar
 * instead of a bar inside this fragment's layout. It shows that bar as soon as its view is
 * created.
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
import android.widget.ProgressBar;

import com.app.london.CustomView.ToolBarSettings;
import com.app.london.R;
import com.app.london.Utils.Logger;

public class LondonTransitDetailFragment extends HungamaBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void showLoader() {
        try {
            // Looks the bar up through getActivity(), so it works outside this fragment's own
            // view. Any failure, including no activity or no such bar, is swallowed without a
            // trace.
            ProgressBar progress_bar = (ProgressBar) getActivity().findViewById(R.id.pb_loading);
            progress_bar.setVisibility(View.VISIBLE);
        }catch (Exception e){
        }
    }

    @Override
    public void hideLoader(){
        try {
            // Same lookup as showLoader, hiding the bar; failures are ignored in the same way.
            ProgressBar progress_bar = (ProgressBar) getActivity().findViewById(R.id.pb_loading);
            progress_bar.setVisibility(View.GONE);
        }catch (Exception e){
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showLoader();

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
     * Returns null while the fragment is hidden; otherwise it returns settings with the back icon
     * and the title Detail.
     */
    private ToolBarSettings createToolBarSettings() {
        ToolBarSettings.Builder settingsBuilder = null;
        if (!isHidden()) {
            settingsBuilder = new ToolBarSettings.Builder()
                    .setBackgroundColor(R.color.toolbar_color)
                    .setNavigationIcon(R.drawable.abc_ic_ab_back_material)
                    .setTitleSettings(new ToolBarSettings.TitleSettings("Detail", ""));
        }

        return settingsBuilder != null ? settingsBuilder.build() : null;
    }
    @Override
    public boolean onNavigationIconClick() {
        return false;
    }


    @Override
    public int getContentView() {
        return R.layout.fragment_london_transit_detail;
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
     * for every item.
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
}
