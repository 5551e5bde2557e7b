/*
 * Lets the user pick a trip date, a time and a departing or arriving mode, then writes the result
 * into static fields of TripPlanerFragment and the date into SettingStore. On view creation it
 * builds two date strings from today, fills the mode spinner and sets the time slider from an
 * AlarmRule, taking a fresh one from BeanFactory when the field is null. onDateSet replaces both
 * date strings and the stored date. saveChanges reads the slider, fills TripPlanerFragment's time,
 * date and label, pops back and then sets the date-selected flag that onResume reads. The service
 * client is created in onActivityCreated, which runs before onStart binds it and onStop unbinds
 * it.
 */
package com.app.london.Fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.rac.SliderContainer;
import com.app.london.AlarmManager.RegularAlarmDataServiceClient;
import com.app.london.AlarmManager.bean.AlarmRule;
import com.app.london.AlarmManager.common.BeanFactory;
import com.app.london.AlarmManager.common.RACTimeUtil;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.DataBase.SettingStore;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.Utils.Logger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Time_Selector extends HungamaBaseFragment implements DatePickerDialog.OnDateSetListener {

    public static final String ALARMRULE_KEY = "alarmRule";
    public static final String MODE_KEY = "mode";

    TextView txt_date;
    private TextView timeText;
    private SliderContainer timeSlider;

    Spinner autocomplete_timer;

    private List<String> arrTimer;
    /**
     * Display form day-month-year with two-digit day and month, so day 7 of Calendar month 2
     * becomes "07-03-" followed by the year.
     */
    private String date;
    /**
     * Compact form year, month, day with no separators, which saveChanges hands over unchanged as
     * TripPlanerFragment.dateApi.
     */
    private String simpleDate;

    private AlarmRule alarmRule = null;
    private boolean dt_checked = false;

    private int selected_time_pos = 3;

    /**
     * Bound in onStart and unbound in onStop, so it must exist before the first onStart.
     */
    private RegularAlarmDataServiceClient client;

    SettingStore settingStore;
    View root_view;

    public Time_Selector() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in the constructor because it needs the hosting activity.
        client = new RegularAlarmDataServiceClient(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After super.onViewCreated this is the same view passed in, kept for the findViewById
        // calls below.
        root_view = getView();

        settingStore = SettingStore.getInstance(getActivity());

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1, and checkLength pads day and month to two
        // digits.
        date = checkLength(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))) + "-" +
                checkLength(String.valueOf(cal.get(Calendar.MONTH) + 1)) + "-" +
                String.valueOf(cal.get(Calendar.YEAR));
        // Each visit starts from today, so the stored date shown and saved is the one sent.
        settingStore.setDATE(date.trim());

        // Same day as date in sortable order: year, then padded month, then padded day.
        simpleDate = String.valueOf(cal.get(Calendar.YEAR))+checkLength(String.valueOf(cal.get(Calendar.MONTH) + 1))
                +checkLength(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));


        autocomplete_timer = (Spinner)root_view.findViewById(R.id.edt_timer);
        // The spinner must be found first, because fillupTimerSpinner sets its adapter and
        // listener.
        fillupTimerSpinner();
        txt_date = (TextView) root_view.findViewById(R.id.txt_date);
        txt_date.setText(date.trim());
        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        TextView backButton = (TextView)root_view.findViewById(R.id.ll_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).onBackPressed();
            }
        });
        TextView saveButton = (TextView)root_view.findViewById(R.id.titleBarSaveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChanges();
            }
        });
        getArguments();
        // Only when no rule is set does a new one supply the slider's starting time.
        if (alarmRule == null) {
            alarmRule = BeanFactory.newAlarmRule();
        }
        final Calendar alarmTime = alarmRule.getTimeAsCalendar();
        timeText = (TextView)root_view.findViewById(R.id.alarmRuleTimeText);
        timeText.setText(RACTimeUtil.formatTime(alarmTime));
        timeSlider = (SliderContainer)root_view.findViewById(R.id.alarmRuleTime);
        // An interval of 1 lets every minute be chosen.
        timeSlider.setMinuteInterval(1);
        timeSlider.setTime(alarmTime);
        // Keeps the label in step with the slider while it moves; saveChanges reads the slider
        // itself, not this label.
        timeSlider.setOnTimeChangeListener(new SliderContainer.OnTimeChangeListener() {
            @Override
            public void onTimeChange(Calendar time) {
                timeText.setText(RACTimeUtil.formatTime(time));
            }
        });
    }
    /**
     * Copies the timer string array into a list for an ArrayAdapter, tints the spinner background
     * black and maps the selected position to a trip mode.
     */
    private void fillupTimerSpinner() {
        String[] timer = getResources().getStringArray(R.array.timer);
        arrTimer = new ArrayList<String>();
        for (int i = 0; i < timer.length; i++) {
            arrTimer.add(timer[i]);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrTimer);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        autocomplete_timer.setAdapter(adapter);
        // A new Drawable is built from the background's constant state, given the black SRC_ATOP
        // filter and set back as the background.
        Drawable spinnerDrawable = autocomplete_timer.getBackground().getConstantState().newDrawable();
        spinnerDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        // View.setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            autocomplete_timer.setBackground(spinnerDrawable);
        else
            autocomplete_timer.setBackgroundDrawable(spinnerDrawable);



        autocomplete_timer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinner, View container,
                                       int position, long id) {
                // Positions 0 and 1 both give "departing" and position 2 gives "arriving"; any
                // other position leaves timeIsApi unchanged.
                if (position == 0){
                    TripPlanerFragment.timeIsApi = "departing";

                } else if (position == 1){

                    TripPlanerFragment.timeIsApi = "departing";
                }
                else if (position == 2){

                    TripPlanerFragment.timeIsApi = "arriving";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Until a save has set the flag, the date field's value is shown. After that, the date kept
        // in SettingStore is shown: today's, or the one picked in this visit.
        if(!settingStore.getDateSelected()) {
            txt_date.setText(date.trim());
            settingStore.setDateSelected(false);
        }else {
            txt_date.setText(settingStore.getDATE());
        }
    }


    public boolean showAsADialog() {
        return true;
    }

    @Override
    public ToolBarSettings getToolBarSettings() {
        Logger.d("KA_TOOL", "on getToolBarSettings : HomeFragmnt");
        return createToolBarSettings();
    }
    /**
     * Returns no toolbar settings, so getToolBarSettings only logs and returns null.
     */
    private ToolBarSettings createToolBarSettings() {
        return null;
    }

    @Override
    protected void setToolBar() {
        // While hidden the toolbar is left untouched; otherwise the base setup runs and the drawer
        // toggle is synced.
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
        return R.layout.time_selector;
    }

    @Override
    public int getToolBarMenu() {
        return -1;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolBar, Menu menu) {

    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Search opens SearchFragment under the tag "search"; the method returns false
            // whichever item is clicked.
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


    @Override
    public void onStart() {
        super.onStart();
        // Paired with unbindService in onStop, so the client is bound only while the fragment is
        // started.
        client.bindService();
    }

    @Override
    public void onStop() {
        super.onStop();
        client.unbindService();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void saveChanges() {
        // The slider, not the label, is the source of the saved time.
        Calendar alarmTime = timeSlider.getTime();

        TripPlanerFragment.timerOn = true;
        TripPlanerFragment.ll_timer.setVisibility(View.VISIBLE);
        // Hour and minute padded and joined with no separator, so 7:05 becomes "0705".
        TripPlanerFragment.timeApi = checkLength(String.valueOf(alarmTime.get(Calendar.HOUR_OF_DAY))) + checkLength(String.valueOf(alarmTime.get(Calendar.MINUTE)));
        TripPlanerFragment.dateApi = simpleDate;

        // Produces text like "<mode> : 07:05 , <date>". The date comes from SettingStore, which holds
        // the same date as simpleDate.
        String str_time = (autocomplete_timer.getSelectedItem()) + " : " +
                checkLength(String.valueOf(alarmTime.get(Calendar.HOUR_OF_DAY))) + ":" +
                checkLength(String.valueOf(alarmTime.get(Calendar.MINUTE))) + " , " +settingStore.getDATE();
        // The same label goes to TripPlanerFragment's timer text and to this screen's date field.
        TripPlanerFragment.timer_text.setText(str_time);
        txt_date.setText(str_time);

        ((MainActivity)getActivity()).onBackPressed();

        // This is set after leaving the screen, so the next onResume shows the stored date, which
        // that visit resets to today's.
        settingStore.setDateSelected(true);
    }

    /**
     * Pads a one-character string with a leading zero: "5" becomes "05", while "12" and the empty
     * string come back unchanged.
     */
    private String checkLength(String time) {
        if (time.length() == 1) {
            time = "0" + time;
        }
        return time;
    }


    /**
     * Opens a light-themed date picker set to today with today as the earliest allowed date; the
     * chosen day comes back through onDateSet, because this fragment is the listener.
     */
    public void showDatePicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)

        );

        dpd.setThemeDark(false);
        dpd.vibrate(true);
        dpd.setMinDate(now);
        // Shown through the activity's framework FragmentManager under the tag "Datepickerdialog".
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from zero like Calendar.MONTH, so it is raised by one before padding.
        date = checkLength(String.valueOf(dayOfMonth)) + "-" +
                checkLength(String.valueOf(monthOfYear + 1)) + "-" + year;

        // year is an int, but adding a String makes this concatenation, not arithmetic: Calendar
        // month 2 and day 9 give the year followed by "0309".
        simpleDate = year+checkLength(String.valueOf(monthOfYear + 1))
                +checkLength(String.valueOf(dayOfMonth));
        txt_date.setText(date.trim());
        // Keeps the stored date in step with the label, so that onResume after a save and the
        // saved label text show this picked day.
        settingStore.setDATE(date.trim());
    }
}
