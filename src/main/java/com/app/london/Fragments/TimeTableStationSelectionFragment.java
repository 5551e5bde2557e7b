/*
 * Lets the user choose a start stop and an end stop on one transit line, then opens that line's
 * timetable for the pair. onCreate reads the line from the arguments, and onViewCreated calls
 * initializeViews, which styles the line badge and asks APIManager for the line's stops, with this
 * fragment as the listener. onSuccess stores the returned stops in stopPointses and fills both
 * spinners, whose listeners write the chosen StopPoints and ids into fields. A click on the
 * fare-table row checks both choices and hands the names and ids to
 * TimeTableStationTimeListFragment, and onDestroy drops the list and views.
 */
package com.app.london.Fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.london.Controller.APIManager;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.NearByStopPointModel;
import com.app.london.model.StopPoints;

import java.util.List;

public class TimeTableStationSelectionFragment extends HungamaBaseFragment implements CommunicationManagerNew.CommunicationListnerNew, View.OnClickListener {
    private Spinner autocomplete_from;
    private Spinner autocomplete_to;

    /**
     * Both spinners map a position back into this one list as position - 1, so it must stay
     * unchanged from the moment the spinners are filled until the user picks.
     */
    List<StopPoints> stopPointses;
    /**
     * Null means the spinner shows its "From" placeholder; validateValues relies on this.
     */
    private StopPoints member_from_selected;
    private StopPoints member_to_selected;
    private LondonTransitModeDetail londonTransitModeDetail;
    /**
     * Only onDestroy resets this; picking the placeholder again clears member_from_selected but
     * leaves the last id here, which is why validation checks the StopPoints fields instead.
     */
    private String from_StationId;
    private String to_StationId;


    public TimeTableStationSelectionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The line arrives as a Serializable under the key "LondonTransitModeDetail"; if it is
        // missing, the field is null and initializeViews skips all setup and the request.
        londonTransitModeDetail = (LondonTransitModeDetail) getArguments().getSerializable("LondonTransitModeDetail");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view must exist first, because initializeViews finds every widget through getView().
        initializeViews();
    }

    public void initializeViews() {
        // Without a line the spinners stay null, and any later onSuccess returns early on its
        // autocomplete_to check.
        if (londonTransitModeDetail != null) {
            getView().findViewById(R.id.rl_show_fare_table).setOnClickListener(this);
            autocomplete_from = (Spinner) getView().findViewById(R.id.edt_from);
            autocomplete_to = (Spinner) getView().findViewById(R.id.edt_to);
            ((TextView) getView().findViewById(R.id.txt_title)).setText("Please select a %s line start and end point.".replace("%s", londonTransitModeDetail.getName()));
            ((TextView) getView().findViewById(R.id.btn_line)).setText(londonTransitModeDetail.getName());
            // The cast expects the badge background to be a GradientDrawable; the fill and the
            // stroke both take the colour Common derives from the line id.
            GradientDrawable drawable = (GradientDrawable) ((TextView) getView().findViewById(R.id.btn_line)).getBackground();
            drawable.setColor(getResources().getColor(Common.getTimeTableColor(londonTransitModeDetail.getId())));
            drawable.setStroke((int) getResources().getDimension(R.dimen.timetable_stroke_size), getResources().getColor(Common.getTimeTableColor(londonTransitModeDetail.getId())));

            // The request goes last, after both spinners are assigned, because onSuccess ignores
            // responses while autocomplete_to is null.
            callSearchApiForBus();
        }
    }


    private void fillupFromSpinner() {
        if (stopPointses != null && stopPointses.size() > 0) {
        // The array has one slot more than the list: index 0 is the placeholder and stop i goes to
        // i + 1. With 3 stops the array holds 4 entries, and position 2 maps to
        // stopPointses.get(1).
        String arr[] = new String[stopPointses.size() + 1];
        arr[0] = "From";
        for (int i = 0; i < stopPointses.size(); i++) {
            arr[i + 1] = stopPointses.get(i).getCommonName();
        }
        ArrayAdapter<String> adapterBusinessType = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arr);
        adapterBusinessType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        autocomplete_from.setAdapter(adapterBusinessType);
        autocomplete_from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the "From" placeholder and matches no stop.
                if (position != 0) {
                    member_from_selected = stopPointses.get(position - 1);

                    from_StationId = stopPointses.get(position - 1).getId();
                } else {
                    member_from_selected = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A new drawable is built from the current background's constant state, tinted black with
        // SRC_ATOP, and set back on the spinner.
        Drawable d = autocomplete_from.getBackground().getConstantState().newDrawable();
        d.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        // setBackground exists only from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            autocomplete_from.setBackground(d);
        else
            autocomplete_from.setBackgroundDrawable(d);
        }
    }


    private void fillupToSpinner() {
        if (stopPointses != null && stopPointses.size() > 0) {
        String arr[] = new String[stopPointses.size() + 1];
        // This mirrors fillupFromSpinner with a "To" placeholder and writes to the "to" fields
        // instead.
        arr[0] = "To";
        for (int i = 0; i < stopPointses.size(); i++) {
            arr[i + 1] = stopPointses.get(i).getCommonName();
        }
        ArrayAdapter<String> adapterBusinessType = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arr);
        adapterBusinessType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        autocomplete_to.setAdapter(adapterBusinessType);
        autocomplete_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position != 0) {
                    member_to_selected = stopPointses.get(position - 1);
                    to_StationId = stopPointses.get(position - 1).getId();
                } else {
                    member_to_selected = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Drawable d = autocomplete_to.getBackground().getConstantState().newDrawable();
        d.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            autocomplete_to.setBackground(d);
        else
            autocomplete_to.setBackgroundDrawable(d);
        }

    }

    private void callSearchApiForBus() {
        // The line id replaces "%s" in the stop-points URL template.
        String tempUrl = AppConstant.SERVICE_GET_STOP_POINTS.replace("%s", londonTransitModeDetail.getId());
        APIManager apiManager = new APIManager(getActivity());
        // The result comes back through this fragment's onStartLoading, onSuccess or onFail
        // callbacks.
        apiManager.getNearByStopWebService(tempUrl, this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the fragment can only attach to MainActivity; any other activity throws
        // ClassCastException here.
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
        final ToolBarSettings toolBarSettings;
        // A hidden fragment supplies no toolbar settings (null).
        if (!isHidden()) {
            ToolBarSettings.Builder toolBarBuilder = new ToolBarSettings.Builder();
            toolBarBuilder.setBackgroundColor(R.color.toolbar_color).setTitleSettings(
                    new ToolBarSettings.TitleSettings("Timetable", ""));
            toolBarSettings = toolBarBuilder.build();

        } else {
            toolBarSettings = null;
        }
        return toolBarSettings;
    }

    @Override
    protected void setToolBar() {
        // Only the visible fragment applies its toolbar and syncs the drawer toggle.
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
        return R.layout.fragment_timetable_station;
    }

    @Override
    public int getToolBarMenu() {
        return R.menu.actionbarhomescreen;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolBar, Menu menu) {

    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            // Search opens a SearchFragment over this one; the method returns false whether or not
            // the item was handled.
            case R.id.action_search: {
                SearchFragment searchFragment = new SearchFragment();
                mActivity.showFragment(searchFragment, null, true, "search", false);
                break;
            }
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
        // A detached fragment or one with no spinners returns before hideLoader, so the loader is
        // not hidden on this path.
        if (getActivity() == null || autocomplete_to == null) {
            return;
        }
        hideLoader();
        if (response != null && response instanceof NearByStopPointModel) {
            NearByStopPointModel section = (NearByStopPointModel) response;
            // The response replaces the list; if it is null, size() throws NullPointerException,
            // and the catch below absorbs it.
            stopPointses = section.getStopPointses();
            try {
                if (stopPointses.size() > 0) {
                    // Each spinner gets its own adapter built from the same list, so the order of
                    // these two calls does not change the result.
                    fillupToSpinner();
                    fillupFromSpinner();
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
        // A failure only logs and hides the loader; the spinners stay empty, and validation keeps
        // blocking the click.
        Log.e("Crash", "vhj");
        hideLoader();
    }

    private boolean validateValues() {
        // From is checked before To, so at most one dialog is shown per click.
        if (member_from_selected == null) {
            Common.showDialog(getActivity(), "Info", "Select From Station", "Ok");
            return false;
        } else if (member_to_selected == null) {
            Common.showDialog(getActivity(), "Info", "Select To Station", "Ok");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_show_fare_table:
                if (validateValues()) {
                    // The selected items are the stop common names shown in the spinners; the ids
                    // travel separately.
                    TimeTableStationTimeListFragment open_frag = TimeTableStationTimeListFragment.newInstance(londonTransitModeDetail,
                            autocomplete_from.getSelectedItem().toString(), autocomplete_to.getSelectedItem().toString(),
                            from_StationId, to_StationId);
                    // The timetable opens through the UserActionManager singleton with the tag
                    // "timetable_show", added the same way as the search screen.
                    UserActionManager.getInstance().showFragment(open_frag, null, true, "timetable_show", false);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the list empties the object that the spinner listeners index into. The adapters
        // keep their own name arrays, so the spinners still show the names.
        try {
            if (stopPointses != null) {
                stopPointses.clear();
                stopPointses = null;
            }
            autocomplete_from=null;
            autocomplete_to=null;
            from_StationId=null;
            to_StationId=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
