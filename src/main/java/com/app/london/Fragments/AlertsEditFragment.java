/*
 * Screen for creating or editing a recurring alarm rule tied to a transit stop and line.
 * onViewCreated reads the fragment arguments and either builds a new AlarmRule with a day-of-week
 * DateRule or loads the one passed in. It then fills the name field, the time slider, the day
 * chips and the reminder chips. The save button calls saveChanges, which copies the view state
 * into the rule and asks the service client to add or update it. The result comes back through the
 * AlarmRuleCallback methods, which show a message and leave the screen. The client is created in
 * onActivityCreated, bound in onStart and unbound in onStop.
 */
package com.app.london.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.rac.SliderContainer;
import com.app.london.AlarmManager.RegularAlarmDataService;
import com.app.london.AlarmManager.RegularAlarmDataServiceClient;
import com.app.london.AlarmManager.bean.AlarmRule;
import com.app.london.AlarmManager.bean.DateRule;
import com.app.london.AlarmManager.bean.other.RingtoneConfig;
import com.app.london.AlarmManager.bean.rule.DayOfWeekRule;
import com.app.london.AlarmManager.callback.AlarmRuleCallback;
import com.app.london.AlarmManager.common.BeanFactory;
import com.app.london.AlarmManager.common.RACContext;
import com.app.london.AlarmManager.common.RACTimeUtil;
import com.app.london.AlarmManager.common.RACUtil;
import com.app.london.AlarmManager.util.AndroidUtil;
import com.app.london.AlarmManager.widget.EditTextDefault;
import com.app.london.CustomView.FlowLayout.FlowLayout;
import com.app.london.CustomView.TextViewLight;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.Utils.Logger;
import com.app.london.model.StopPoints;
import com.app.london.notifier.EventTypes;
import com.app.london.notifier.NotifierFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlertsEditFragment extends HungamaBaseFragment implements
        AlarmRuleCallback, View.OnClickListener {
    /**
     * Argument keys read in onViewCreated: ALARMRULE_KEY holds a Parcelable AlarmRule and
     * STOPE_POINTS_KEY a Serializable StopPoints; the rest hold strings, except MODE_KEY, which
     * holds an Integer.
     */
    public static final String ALARMRULE_KEY = "alarmRule";
    public static final String MODE_KEY = "mode";
	public static final String ROUTE_MODE_KEY = "mode_route";
	public static final String STATION_ID_KEY = "station_id";
	public static final String DRAWABLE_ID_KEY = "drawable_id";
	public static final String LINE_NAME_KEY = "LINE_NAME";
	public static final String LINE_ID_KEY = "LINE_ID";

    /**
     * The mode decides whether saveChanges adds or updates the rule, and whether the name field
     * stays editable.
     */
    public static final int MODE_ADD = 0;
    public static final int MODE_EDIT = 1;

    /**
     * Created in onActivityCreated with this fragment as its callback; the null checks in onStart,
     * onStop and saveChanges cover the time before that.
     */
    private RegularAlarmDataServiceClient client;
    private int mode = MODE_ADD;
    private AlarmRule alarmRule = null;
    private EditTextDefault nameText;
    private TextView timeText;
    private SliderContainer timeSlider;

	/**
	 * In add mode this is a fresh DayOfWeek rule; in edit mode it is the first entry of the rule's
	 * date list. addItem and saveChanges both cast it to DayOfWeekRule.
	 */
	DateRule dateRule;
	private LinearLayout ll_stop_time;
	private FlowLayout mFlowLayout;
	private String station_id;
	private String drawable_id;
	private String lineName, lineId;
	public static final String STOPE_POINTS_KEY = "STOPE_POINTS";

	StopPoints stopPointsMode;

    private static final int REQ_RINGTONE_PICKER = 1;
	private String stope_mode;
	String[] days;
	View root_view;

	/**
	 * Index into time_reminder, so the default 3 selects the value 4. In edit mode it is set to
	 * TIME_ALERT minus one, e.g. "7" gives 6, which works because time_reminder[i] is i + 1.
	 */
	private int selected_time_pos = 3;
	/**
	 * Reminder choices 1 to 15, shown as chips and stored as a string in TIME_ALERT.
	 */
	private int[] time_reminder = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
	TextView txt_time_update;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		FirebaseAnalytics mFirebaseAnalytics;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		// Reports the screen name to analytics before the base class builds the view.
		mFirebaseAnalytics.setCurrentScreen(getActivity(), "AlertsEdit Fragment", null /* class override */);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before onStart so that bindService has a client to bind.
        client = new RegularAlarmDataServiceClient(getActivity(), this);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		root_view = getView();
		mFlowLayout = (FlowLayout)root_view.findViewById(R.id.flow);
		ll_stop_time = (LinearLayout)root_view.findViewById(R.id.ll_stop_time);
		txt_time_update = (TextView)root_view.findViewById(R.id.txt_time_update);
		// Short day names; chip index i stands for day number i + 1 in both addItem and
		// getDayOfWeekRule.
		days = getResources().getStringArray(R.array.dayOfWeekNameShort);
		TextView backButton=(TextView)root_view.findViewById(R.id.ll_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(getActivity() != null)
					((MainActivity) getActivity()).onBackPressed();
			}
		});

		TextView saveButton=(TextView)root_view.findViewById(R.id.titleBarSaveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveChanges();
			}
		});

        Bundle arguments = getArguments();
        // The arguments must carry MODE_KEY, since the value is cast to Integer and unboxed.
        mode = (Integer) arguments.get(MODE_KEY);

        alarmRule = (AlarmRule) arguments.getParcelable(ALARMRULE_KEY);
		stopPointsMode = (StopPoints) arguments.getSerializable(STOPE_POINTS_KEY);
		stope_mode = (String)arguments.get(ROUTE_MODE_KEY);
		station_id = (String)arguments.get(STATION_ID_KEY);
		drawable_id = (String)arguments.get(DRAWABLE_ID_KEY);
		lineName =  arguments.getString(LINE_NAME_KEY);
		lineId =  arguments.getString(LINE_ID_KEY);
        nameText = (EditTextDefault) root_view.findViewById(R.id.alarmRuleName);
        if (mode == MODE_ADD) {
            // A new rule is built only when none was passed in; optional stop details fill the
            // name, stop name and stop id.
            if (alarmRule == null) {
                alarmRule = BeanFactory.newAlarmRule();
                dateRule = BeanFactory.newDateRule(DateRule.Columns.RuleTypeEnum.DayOfWeek);
				if(stopPointsMode!=null){
					alarmRule.setName(stopPointsMode.getTowards());
					alarmRule.setSTOP_NAME(stopPointsMode.getName());
					alarmRule.setSTOP_ID(stopPointsMode.getId());
				}
				alarmRule.setLINE_NAME(lineName);
				alarmRule.setLINE_ID(lineId);
				// Stores the default reminder, "4" for the default index 3.
				alarmRule.setTIME_ALERT(""+time_reminder[selected_time_pos]);
				alarmRule.setMODE(stope_mode);
				alarmRule.setSTATION_ID(station_id);
				alarmRule.setDRAWABLE_ID(drawable_id);
            }


        } else {
            // Edit mode needs a rule to edit; without one it shows an error, goes back and returns
            // before any view is filled.
            if (alarmRule == null) {
                RACUtil.popupError(getActivity(), R.string.errAlarmRuleNoItemToEdit);
                onBackPressed();
                return;
            } else {
				// TIME_ALERT must hold a whole number, or parseInt throws.
				selected_time_pos = Integer.parseInt(alarmRule.getTIME_ALERT()) -1;
                dateRule = alarmRule.getDateRuleList().get(0);
                // The name is fixed once the rule exists.
                nameText.setEnabled(false);
            }

        }


        	// The label and the slider both start from the time stored in the rule.
        	Calendar alarmTime = alarmRule.getTimeAsCalendar();


			// Falls back to the stop name when the rule has no name of its own.
			if(android.text.TextUtils.isEmpty(alarmRule.getName())) {
				nameText.setText(alarmRule.getSTOP_NAME());
			} else{
				nameText.setText(alarmRule.getName());
			}

			timeText = (TextView) root_view.findViewById(R.id.alarmRuleTimeText);
			timeText.setText(RACTimeUtil.formatTime(alarmTime));
			timeSlider = (SliderContainer) root_view.findViewById(R.id.alarmRuleTime);
			timeSlider.setMinuteInterval(1);
			timeSlider.setTime(alarmTime);
			// The label follows the slider as it moves; the rule itself only gets the time in
			// saveChanges.
			timeSlider.setOnTimeChangeListener(new SliderContainer.OnTimeChangeListener() {
				@Override
				public void onTimeChange(Calendar time) {
					timeText.setText(RACTimeUtil.formatTime(time));
				}
			});

		// addItem reads dateRule and days, and addStopTimeItem reads selected_time_pos, so both
		// calls must come after the branches above.
		addItem();
		addStopTimeItem();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

	@Override
	public boolean showAsADialog() {
			return true;
	}



	@Override
	public ToolBarSettings getToolBarSettings() {
		Logger.d("KA_TOOL", "on getToolBarSettings : HomeFragmnt");
		return createToolBarSettings();
	}

	/**
	 * Returns null, so getToolBarSettings always hands the base class null settings.
	 */
	private ToolBarSettings createToolBarSettings() {
		ToolBarSettings toolBarSettings = null;
		return toolBarSettings;
	}

	@Override
	protected void setToolBar() {
		// Toolbar set-up and drawer sync are skipped while the fragment is hidden.
		if(!isHidden()) {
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
        return R.layout.alarmrule_edit;
    }


    @Override
    public int getToolBarMenu() {
		return -1;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {
    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
		// The search item opens SearchFragment; the method returns false for every item.
		switch (item.getItemId()) {
			case R.id.action_search:
				SearchFragment searchFragment = new SearchFragment();
				mActivity.showFragment(searchFragment, null, true, "search", false);
				break;
			default:
				break;
		}
		return false;
    }
    @Override
    public void onStart() {
        super.onStart();
        if (client != null) {
            client.bindService();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (client != null) {
            client.unbindService();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply with data and a "config" extra replaces the rule's ringtone;
        // other replies leave the rule as it was.
        switch (requestCode) {
            case REQ_RINGTONE_PICKER:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        RingtoneConfig ringtone = (RingtoneConfig) AndroidUtil.getExtra(data, "config");
                        if (alarmRule != null && ringtone != null) {
                            alarmRule.setRingtone(ringtone);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns without doing anything if the rule, slider, date rule or client is missing.
     * Otherwise it copies the name, the slider's hour and minute, the selected days and the
     * reminder into the rule and marks it enabled and active. It then adds or updates the rule by
     * mode; the outcome arrives later in onAddAlarmRule or onUpdateAlarmRule. Exceptions are only
     * printed.
     */
    public void saveChanges() {
        if (alarmRule == null) return;
        if (timeSlider == null || dateRule == null || client == null) return;
        try {
            Calendar alarmTime = timeSlider.getTime();
            alarmRule.setName(nameText.getTextOrDefault());
            alarmRule.setHour(alarmTime.get(Calendar.HOUR_OF_DAY));
            alarmRule.setMinute(alarmTime.get(Calendar.MINUTE));
			((DayOfWeekRule) dateRule).setDayOfWeekList(getDayOfWeekRule());
            // The rule always ends up with exactly this one DateRule.
            List<DateRule> dateRuleList = new ArrayList<DateRule>();
            dateRuleList.add(dateRule);
            alarmRule.setDateRuleList(dateRuleList);
			// E.g. index 3 stores "4".
			alarmRule.setTIME_ALERT(""+time_reminder[selected_time_pos]);
            alarmRule.setDelAfterExpired(true);
            alarmRule.setEnabled(true);
            alarmRule.setActived(true);
            if (mode == MODE_ADD) {
                client.addAlarmRule(alarmRule);
            } else {
                client.updateAlarmRule(alarmRule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAddAlarmRule(Context context, Integer resultCode, AlarmRule alarmRule) {
        try {
            // resultCode is an Integer, so equals compares it by value; any non-success code shows
            // the failure message.
            if (RegularAlarmDataService.ResultCode.SUCCESS.equals(resultCode)) {
                RACUtil.popupNotify(getActivity(), R.string.alarmRuleAddSuccess);
				((MainActivity) getActivity()).onBackPressed();
        } else {
            RACUtil.popupError(getActivity(), R.string.errAlarmRuleAddFailed);
        }
    } catch (Exception e) {
            e.printStackTrace();
    }
    }

    @Override
    public void onUpdateAlarmRule(Context context, Integer resultCode) {
        try {
            if (RegularAlarmDataService.ResultCode.SUCCESS.equals(resultCode)) {
                RACUtil.popupNotify(getActivity(), R.string.alarmRuleUpdateSuccess);
                ((MainActivity) getActivity()).onBackPressed();
                // After a successful update, listeners for the alert-update event are told, after
                // the back navigation has been started.
                NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_UPDATE_ALERT)
                        .eventNotify(EventTypes.EVENT_UPDATE_ALERT,
                                null);
            } else {
                RACUtil.popupError(getActivity(), R.string.errAlarmRuleUpdateFailed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Query and enable results are not used by this screen.
     */
    @Override
    public void onQueryAllAlarmRules(Context context, Integer resultCode,
                                     List<AlarmRule> alarmRuleList) {
// ignore
    }

    @Override
    public void onUpdateAlarmRuleEnabled(Context context, Integer resultCode) {
// ignore
    }

    @Override
    public void onDeleteAlarmRule(Context context, Integer resultCode) {
        if (RegularAlarmDataService.ResultCode.SUCCESS.equals(resultCode)) {
            RACUtil.popupNotify(getActivity(), R.string.alarmRuleDeleteSuccess);
            // Uses the fragment's own onBackPressed, not the activity's as in the add and update
            // callbacks.
            onBackPressed();
        } else {
            RACUtil.popupError(getActivity(), R.string.errAlarmRuleDeleteFailed);
        }
    }
    /**
     * Maps an index to a value from the alarm-time string array, which is read and parsed again on
     * each call.
     */
    private int toAlarmTime(int index) {
        return getAlarmTimes()[index];
    }
    /**
     * Returns the index of the first equal value, or 0 when none matches.
     */
    private int toAlarmTimeIndex(int value) {
        int[] values = getAlarmTimes();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }
    private int[] getAlarmTimes() {
        String[] strs = getResources().getStringArray(R.array.alarmRuleAlarmTimeEntryValues);
        int[] values = new int[strs.length];
        for (int i = 0; i < strs.length; i++) {
            values[i] = Integer.valueOf(strs[i]);
        }
        return values;
    }
    /**
     * Same pair of mappings, over the array used when no ringtone is set.
     */
    private int toAlarmTimeNoRingtone(int index) {
        return getAlarmTimesNoRingtone()[index];
    }
    private int toAlarmTimeNoRingtoneIndex(int value) {
        int[] values = getAlarmTimesNoRingtone();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }
    private int[] getAlarmTimesNoRingtone() {
        String[] strs = getResources()
                .getStringArray(R.array.alarmRuleAlarmTimeNoRingtoneEntryValues);
        int[] values = new int[strs.length];
        for (int i = 0; i < strs.length; i++) {
            values[i] = Integer.valueOf(strs[i]);
        }
        return values;
    }

	/**
	 * Builds the list of selected day numbers, 1 to 7, from the chip states; it returns an empty
	 * list when the names or chips are not ready.
	 */
	private List<Integer> getDayOfWeekRule() {
		List<Integer> dayOfWeekList = new ArrayList<Integer>();
		if(days==null||mFlowLayout == null)
			return dayOfWeekList;//avoid NPE

		// Sunday-first order: chip i gives day i + 1, e.g. selected chips 0 and 2 give [1, 3].
		if(RACContext.isFirstDaySunday()) {
			for (int i = 0; i < days.length; i++) {
				if (mFlowLayout.getChildAt(i).findViewById(R.id.layout_slh_item).isSelected()) {
					dayOfWeekList.add(i + 1);
					Log.e("dayOfWeekList",""+(i+1));
				}
			}
		} else {
			// Same chips read from 1 to 7 with i % 7, so Sunday comes last, e.g. selected chips 0
			// and 2 give [3, 1].
			for (int i = 1; i < 8; i++) {
				if (mFlowLayout.getChildAt(i % 7).findViewById(R.id.layout_slh_item).isSelected()) {
					// Reads Mon..Sat (chips 1..6, days 2..7), then wraps to Sun (chip 0, day 1).
					dayOfWeekList.add((i % 7) + 1);
				}
			}
		}

		return dayOfWeekList;
	}


	/**
	 * Rebuilds the reminder chip row from scratch; a tap stores the chip's index and rebuilds the
	 * row, so only one chip is ever selected.
	 */
	public void addStopTimeItem(){
		// Adds items to scroll list
		try {
			LayoutInflater inflater_secondLevelHeader = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


			// Clearing first stops each rebuild from adding a second set of chips.
			ll_stop_time.removeAllViewsInLayout();
			if (time_reminder == null || time_reminder.length <= 0) {
				return;
			}


			for (int i = 0; i < time_reminder.length; i++) {
				String lines1 = "" + time_reminder[i];
				View viewLang = inflater_secondLevelHeader.inflate(
						R.layout.second_level_header_option_item, null);

				final TextViewLight tvLang = (TextViewLight) viewLang
						.findViewById(R.id.slh_language_tab_title);
				tvLang.setText(lines1);

				LinearLayout llLangItem = (LinearLayout) viewLang.findViewById(R.id.layout_slh_item);

				if(i == selected_time_pos) {
					llLangItem.setSelected(true);
					// The label shows selected_time_pos + 1, which equals the chosen value, e.g.
					// index 3 shows 4.
					txt_time_update.setText(getActivity().getResources().getString(R.string.alarm_time).replace("%s", ""+ (selected_time_pos+1) ));
				} else {
					llLangItem.setSelected(false);
				}



				// The tag holds the chip index, which the click handler reads back.
				llLangItem.setTag(i);

				llLangItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selected_time_pos = Integer.parseInt(v.getTag().toString());
						addStopTimeItem();
					}
				});

				ll_stop_time.addView(viewLang);

			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds one day chip per name, selected when dateRule already holds that day. Taps only
	 * toggle the chip; getDayOfWeekRule reads the states back when saving.
	 */
	public void addItem(){
		// Adds items to scroll list
		try {
			LayoutInflater inflater_secondLevelHeader = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


			mFlowLayout.removeAllViewsInLayout();

			List<Integer> dayOfWeekList = ((DayOfWeekRule) dateRule).getDayOfWeekList();

			if (days == null || days.length <= 0) {
				return;
			}


			for (int i = 0; i < days.length; i++) {
				String lines1 = days[i];
				View viewLang = inflater_secondLevelHeader.inflate(
						R.layout.second_level_header_option_item, null);

				final TextViewLight tvLang = (TextViewLight) viewLang
						.findViewById(R.id.slh_language_tab_title);
				tvLang.setText(lines1);

				LinearLayout llLangItem = (LinearLayout) viewLang.findViewById(R.id.layout_slh_item);

				// E.g. a day list of [2, 6] selects chips 1 and 5.
				llLangItem.setSelected(dayOfWeekList.contains(i + 1));


				llLangItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 // The layout and its title are toggled together so both show the state;
						 // only the layout's state is read when saving.
						 if(v.isSelected()){
							 v.setSelected(false);
							 tvLang.setSelected(false);
						 }else{
							 v.setSelected(true);
							 tvLang.setSelected(true);
						 }
					}
				});

				mFlowLayout.addView(viewLang);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {

		// No view id is handled, so a click that reaches this method does nothing.
		switch (view.getId()){


		}


	}
}
