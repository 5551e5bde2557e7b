/*
 * Lets the user pick a start stop and an end stop on one river line, then opens the timetable list
 * for that pair. onCreate reads the line detail from the arguments. initializeViews labels and
 * colours the line badge and requests the line's stop points. onSuccess keeps only the stops whose
 * getId() equals getStationNaptan(), ignoring case, and fills both spinners from that filtered
 * list. The spinner listeners store the chosen stops and their ids, and onClick checks them
 * through validateValues before passing names and ids to TimeTableRiverStationTimeListFragment.
 */
package com.app.london.Fragments;

import android.app.Activity;
import android.content.res.Resources;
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

import java.util.ArrayList;
import java.util.List;

public class TimeTableRiverStationSelectionFragment extends HungamaBaseFragment implements
        CommunicationManagerNew.CommunicationListnerNew, View.OnClickListener {

    /**
     * Both are Spinners despite the names, and index 0 of each holds a placeholder entry.
     */
    Spinner autocomplete_from, autocomplete_to;

    /**
     * Null until a real stop is chosen, and reset to null when the placeholder is chosen;
     * validateValues relies on this.
     */
    private StopPoints member_from_selected;
    private StopPoints member_to_selected;
    /**
     * Stops kept from the responses, in spinner order shifted by one: spinner position p maps to
     * index p - 1.
     */
    ArrayList<StopPoints> filter_stopPointses =  new ArrayList<>();
    List<StopPoints> stopPointses;

    /**
     * Static, so the value from the most recent onCreate is shared by every instance.
     */
    public static String modeName = null;
    /**
     * Set together with the selected stops but not cleared when the placeholder is chosen. Only
     * the member_*_selected fields show whether a choice is current.
     */
    String from_StationId, to_StationId;
    LondonTransitModeDetail londonTransitModeDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and carry the keys "modeName" and
        // "LondonTransitModeDetail".
        Bundle b = getArguments();
        modeName = b.getString("modeName");
        londonTransitModeDetail = (LondonTransitModeDetail) b.getSerializable("LondonTransitModeDetail");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews();
    }


    public void initializeViews() {
        // getView() is non-null here because this runs from onViewCreated.
        getView().findViewById(R.id.rl_show_fare_table).setOnClickListener(this);
        autocomplete_from = (Spinner) getView().findViewById(R.id.edt_from);
        autocomplete_to = (Spinner) getView().findViewById(R.id.edt_to);
        ((TextView) getView().findViewById(R.id.txt_title)).setText("Please select a %s line start and end point.".replace("%s",londonTransitModeDetail.getName()));
        ((TextView) getView().findViewById(R.id.btn_line)).setText(londonTransitModeDetail.getName());
        // The badge background must be a GradientDrawable, or the cast throws. Its fill and stroke
        // both take the colour resource that Common.getTimeTableColor returns for the line id. The
        // stroke width is read from a dimension resource and truncated to whole pixels.
        GradientDrawable drawable = (GradientDrawable) ((TextView) getView().findViewById(R.id.btn_line)).getBackground();
        drawable.setColor(getResources().getColor(Common.getTimeTableColor(londonTransitModeDetail.getId())));
        drawable.setStroke((int)getResources().getDimension(R.dimen.timetable_stroke_size), getResources().getColor(Common.getTimeTableColor(londonTransitModeDetail.getId())));

        // The stop list arrives later in onSuccess, which fills the spinners.
        callSearchApiForBus();
    }

    private void fillupFromSpinner() {
        try {
            if (filter_stopPointses != null && filter_stopPointses.size() > 0) {
                // One slot more than the number of stops, for the placeholder: 4 stops give 5
                // entries, "From" followed by the names in list order.
                String fromStation[] = new String[filter_stopPointses.size() + 1];
                fromStation[0] = "From";
                for (int i = 0; i < filter_stopPointses.size(); i++) {
                    fromStation[i + 1] = filter_stopPointses.get(i).getCommonName();
                }
                ArrayAdapter<String> adapterBusinessType = new ArrayAdapter<String>(
                        getActivity(), android.R.layout.simple_spinner_item,
                        fromStation);
                adapterBusinessType
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                autocomplete_from.setAdapter(adapterBusinessType);
                autocomplete_from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapter, View v,
                                               int position, long id) {
                        // Example: with stops [A, B] the entries are From, A, B. Choosing position
                        // 2 selects B through index 1. Choosing 0 clears member_from_selected but
                        // keeps the last from_StationId.
                        if (position != 0) {
                            member_from_selected = filter_stopPointses
                                    .get(position - 1);
                            from_StationId = filter_stopPointses.get(position - 1).getId();
                        } else {
                            member_from_selected = null;
                        }
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                // A new drawable is built from the background's constant state, tinted black and
                // set with setBackground on API 16 and up, or with setBackgroundDrawable below
                // that.
                Drawable spinnerDrawable = autocomplete_from.getBackground().getConstantState().newDrawable();
                spinnerDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    autocomplete_from.setBackground(spinnerDrawable);
                } else {
                    autocomplete_from.setBackgroundDrawable(spinnerDrawable);
                }
            }
        } catch (Resources.NotFoundException ex) {
            // Only resource lookup failures are caught here; any other exception reaches the
            // caller.
            ex.printStackTrace();
        }
    }

    private void fillupToSpinner() {
        try {
            if (filter_stopPointses != null && filter_stopPointses.size() > 0) {
                // Mirrors fillupFromSpinner, with a "To" placeholder and the member_to_selected
                // and to_StationId fields.
                String toStation[] = new String[filter_stopPointses.size() + 1];
                toStation[0] = "To";
                for (int i = 0; i < filter_stopPointses.size(); i++) {
                    toStation[i + 1] = filter_stopPointses.get(i).getCommonName();
                }
                ArrayAdapter<String> adapterBusinessType = new ArrayAdapter<String>(
                        getActivity(), android.R.layout.simple_spinner_item,
                        toStation);
                adapterBusinessType
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                autocomplete_to.setAdapter(adapterBusinessType);
                autocomplete_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapter, View v,
                                               int position, long id) {
                        if (position != 0) {
                            member_to_selected = filter_stopPointses
                                    .get(position - 1);
                            to_StationId = filter_stopPointses.get(position - 1).getId();
                        } else {
                            member_to_selected = null;
                        }
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                Drawable spinnerDrawable = autocomplete_to.getBackground().getConstantState().newDrawable();
                spinnerDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    autocomplete_to.setBackground(spinnerDrawable);
                } else {
                    autocomplete_to.setBackgroundDrawable(spinnerDrawable);
                }
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }
    private void callSearchApiForBus() {

        if(londonTransitModeDetail!=null)
        {
            // No request is made without a line detail. The "%s" in the stop-points template is
            // replaced by the line id.
            String apiKey = AppConstant.SERVICE_GET_STOP_POINTS.replace("%s", londonTransitModeDetail.getId());
            APIManager apiManager = new APIManager(getActivity());
            apiManager.getNearByStopWebService(apiKey, this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity or the cast throws. mActivity is later used for the
        // drawer toggle and for opening the search screen.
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

    /**
     * Returns null while the fragment is hidden. Otherwise it returns settings with the toolbar
     * colour and the title "Timetable".
     */
    private ToolBarSettings createToolBarSettings() {
        ToolBarSettings.Builder builder = null;
        ToolBarSettings toolBarSettings = null;
        if (!isHidden()) {
            builder = new ToolBarSettings.Builder();
            builder.setBackgroundColor(R.color.toolbar_color)
                    .setTitleSettings(new ToolBarSettings.TitleSettings("Timetable", ""));
            toolBarSettings = builder.build();
        }
        return toolBarSettings;
    }

    @Override
    protected void setToolBar() {
        // Does nothing while the fragment is hidden. Otherwise it applies the base toolbar and,
        // when mActivity is set, syncs its drawer toggle.
        if (!isHidden()) {
            super.setToolBar();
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
    public int getContentView() {
        return R.layout.fragment_timetable_station;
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
        // Only the search item is handled, by opening SearchFragment under the tag "search". The
        // method returns false for every item.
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
    public void onSuccess(IModel response, int operationCode) {
        if(getActivity()!=null)
        {
            try {
                hideLoader();
                // Null responses and responses of any other type are ignored, so the spinners stay
                // as they were.
                if (response != null && response instanceof NearByStopPointModel) {
                    NearByStopPointModel section = (NearByStopPointModel) response;
                    stopPointses = section.getStopPointses();

                    try {

                        if(stopPointses.size()>0)
                        {
                          // New matches are appended to whatever filter_stopPointses already
                          // holds; the list is not cleared first.
                          for(int i = 0; i < stopPointses.size(); i++)
                          {
                            if(stopPointses.get(i).getId().equalsIgnoreCase(stopPointses.get(i).getStationNaptan()))
                            {
                                filter_stopPointses.add(stopPointses.get(i));
                                // Both spinners are rebuilt after each kept stop, so the last
                                // rebuild lists all of the kept stops.
                                if(filter_stopPointses.size()>0)
                                {
                                    fillupToSpinner();
                                    fillupFromSpinner();
                                }
                            }
                          }
                        }
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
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
        // On failure only the loader is hidden; no error is shown and the spinners keep their
        // current contents.
        Log.e("Crash", "vhj");
        hideLoader();
    }
    /**
     * The From check comes first, so with neither stop chosen only the From prompt appears. The
     * result is true only when both stops are set, and the same stop may be chosen for both.
     */
    private boolean validateValues() {
        boolean validateValues = false;
        if (member_from_selected == null) {
            Common.showDialog(getActivity(), "Info", "Select From Station", "Ok");
        } else if (member_to_selected == null) {
            Common.showDialog(getActivity(), "Info", "Select To Station", "Ok");
        } else {
            validateValues = true;
        }
        return validateValues;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A failed validation shows a dialog and nothing else. Exceptions thrown while
            // building or showing the next fragment are printed and swallowed, and it is shown
            // through UserActionManager under the tag "timetable_show".
            case R.id.rl_show_fare_table:
                try {
                    boolean isValidate = validateValues();
                    if (isValidate) {
                        // The spinner items are the stops' common names, so the station
                        // arguments carry display names, not IDs.
                        TimeTableRiverStationTimeListFragment open_frag = TimeTableRiverStationTimeListFragment.newInstance(londonTransitModeDetail,
                                autocomplete_from.getSelectedItem().toString(), autocomplete_to.getSelectedItem().toString(),
                                from_StationId, to_StationId);
                        UserActionManager.getInstance().showFragment(open_frag, null, true, "timetable_show", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lists are cleared and set to null, along with the spinner fields and the station
        // ids. member_*_selected and londonTransitModeDetail keep their values.
        try {
            if (stopPointses != null) {
                stopPointses.clear();
                stopPointses = null;
            }
            if (filter_stopPointses != null) {
                filter_stopPointses.clear();
                filter_stopPointses = null;
            }
            autocomplete_from = null;
            autocomplete_to = null;
            from_StationId = null;
            to_StationId = null;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
