/*
 * Shows the user's saved transit alert rules in a grouped list and lets the user edit or delete
 * them. The rules come from a bound service client. After the view is created, the client is built
 * and bound; onConnected asks it for all rules, and onQueryAllAlarmRules stores them, regroups
 * them and attaches the adapter. A confirmed delete goes to the client and comes back through
 * onDeleteAlarmRule, which queries again. An EVENT_UPDATE_ALERT notification or a pull-to-refresh
 * also leads back to a fresh query, so the list is rebuilt as a whole rather than patched item by
 * item.
 */
package com.app.london.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.london.AlarmManager.RegularAlarmDataService;
import com.app.london.AlarmManager.RegularAlarmDataServiceClient;
import com.app.london.AlarmManager.bean.AlarmRule;
import com.app.london.AlarmManager.bean.DateRule;
import com.app.london.AlarmManager.callback.AlarmRuleCallback;
import com.app.london.AlarmManager.callback.ConnectionCallback;
import com.app.london.AlarmManager.common.Log;
import com.app.london.AlarmManager.common.RACContext;
import com.app.london.AlarmManager.common.RACException;
import com.app.london.AlarmManager.common.RACTimeUtil;
import com.app.london.AlarmManager.common.RACUtil;
import com.app.london.AlarmManager.rule.RuleDesc;
import com.app.london.AlarmManager.util.JavaUtil;
import com.app.london.CustomView.ToolBarSettings;
import com.app.london.LondonApplication;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Logger;
import com.app.london.notifier.EventNotifier;
import com.app.london.notifier.EventState;
import com.app.london.notifier.EventTypes;
import com.app.london.notifier.IEventListener;
import com.app.london.notifier.ListenerPriority;
import com.app.london.notifier.NotifierFactory;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlertsFragment extends HungamaBaseFragment implements ConnectionCallback, AlarmRuleCallback, IEventListener {

    /**
     * Holds the rules from the latest query; filterLising reorders this same list in place, and
     * the adapter reads it directly, so the two stay in step.
     */
    List<AlarmRule> alamrRuleList;
    View root_view;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swiperefresh;

    /**
     * Stays null until the delayed task in onViewCreated builds it; callers that may run earlier
     * check it for null first.
     */
    private RegularAlarmDataServiceClient client;

    private boolean closeOnStop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Registers at high priority on the update-alert notifier; eventNotify receives the events,
     * and onDestroy removes the registration.
     */
    private void registerUpdateListener() {
        NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_UPDATE_ALERT).registerListener(this, ListenerPriority.PRIORITY_HIGH);
    }

    private void unregisterUpdateListener() {
        EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_UPDATE_ALERT);
        eventNotifier.unRegisterListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Alerts Fragment", null /* class override */);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses getView() rather than the view parameter; the row lookups in setupRecycleView and
        // fillErrorLayout go through this field.
        root_view = getView();
        recyclerView = (RecyclerView) root_view.findViewById(R.id.recycleView);

        swiperefresh = (SwipeRefreshLayout) root_view.findViewById(R.id.swiperefresh);

        AdView adView = (AdView) root_view.findViewById(R.id.adView);
        LinearLayout AdContainer1 = null;
        LondonApplication.getLondonApplication().requestBanner(adView, AdContainer1);

        closeOnStop = false;
        // The loader stays on screen until onQueryAllAlarmRules hides it, so if binding never
        // connects it is never hidden.
        showLoader();
        // Creates and binds the client 100 ms after the view is set up. Any exception from
        // building or binding is swallowed, which leaves client null and the list empty.
        new Handler().postDelayed(new Runnable() {

            public void run() {

                try {
                    client = new RegularAlarmDataServiceClient(getActivity(), AlertsFragment.this);
                    client.bindService();
                } catch (Exception ex) {
                }
            }
        }, 100);

        // Pull-to-refresh rebinds the existing client, and does nothing if it was never built. The
        // spinner is turned off by a fixed 2000 ms timer, not when the query finishes.
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (client != null)
                            client.bindService();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    swiperefresh.setRefreshing(false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 2000);
                    }
                }
        );

        registerUpdateListener();

    }


    /**
     * Runs only while the fragment is attached. It regroups first and tests emptiness afterwards,
     * so a list with no rule of a known mode shows the error layout, not an empty list.
     */
    private void setupRecycleView() {

        if (getActivity() != null)
            try {
                filterLising();
                if (alamrRuleList != null && alamrRuleList.size() > 0) {

                    recyclerView.setVisibility(View.VISIBLE);
                    root_view.findViewById(R.id.layout_error).setVisibility(View.GONE);
                    AlarmRuleAdapter alarmRuleAdapter = new AlarmRuleAdapter(getActivity(), alamrRuleList);
                    recyclerView.setAdapter(alarmRuleAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    recyclerView.setHasFixedSize(true);
                } else {
                    fillErrorLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    /**
     * Rebuilds the list as bus, then tube, then rail groups, each preceded by a synthetic header
     * rule with id -1 and a mode label. For example, [tube A, bus B, tube C] becomes [BUS, B,
     * TUBE, A, C]. Rules whose mode is null or matches none of the three constants are dropped.
     * The original relative order is kept within each group.
     */
    private void filterLising() {
        List<AlarmRule> tmpListbus = new ArrayList<>();
        List<AlarmRule> tmpListtube = new ArrayList<>();
        List<AlarmRule> tmpListrail = new ArrayList<>();
        if (alamrRuleList!=null && alamrRuleList.size() > 0) {
            for (int i = 0; i < alamrRuleList.size(); i++) {
                AlarmRule alarmRule = alamrRuleList.get(i);
                if (alarmRule.getMODE() != null && alarmRule.getMODE().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                    // A header is added only when its group receives its first rule, so modes with
                    // no rules get no header.
                    if (tmpListtube.isEmpty()) {
                        AlarmRule alarmRule1 = new AlarmRule();
                        alarmRule1.setName("TUBE");
                        alarmRule1.setId(-1);
                        tmpListtube.add(alarmRule1);
                    }
                    tmpListtube.add(alarmRule);
                } else if (alarmRule.getMODE() != null && alarmRule.getMODE().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                    if (tmpListbus.isEmpty()) {
                        AlarmRule alarmRule1 = new AlarmRule();
                        alarmRule1.setName("BUS");
                        alarmRule1.setId(-1);
                        tmpListbus.add(alarmRule1);
                    }
                    tmpListbus.add(alarmRule);
                } else if (alarmRule.getMODE() != null && alarmRule.getMODE().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                    if (tmpListrail.isEmpty()) {
                        AlarmRule alarmRule1 = new AlarmRule();
                        alarmRule1.setName("RAIL");
                        alarmRule1.setId(-1);
                        tmpListrail.add(alarmRule1);
                    }
                    tmpListrail.add(alarmRule);
                }
            }

            // Clearing and refilling the same list object keeps any reference held by the caller
            // or by the adapter pointing at the grouped result.
            alamrRuleList.clear();

            alamrRuleList.addAll(tmpListbus);
            alamrRuleList.addAll(tmpListtube);
            alamrRuleList.addAll(tmpListrail);
        }
    }

    /**
     * Does nothing when the view was never set up, since recyclerView is still null then.
     */
    private void fillErrorLayout() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            root_view.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the service binding and the notifier registration. It then detaches the adapter and
     * empties the shared list so no stale rules remain reachable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (client != null)
            client.unbindService();

        unregisterUpdateListener();

        if (recyclerView != null)
            recyclerView.setAdapter(null);
        if (alamrRuleList != null) {
            alamrRuleList.clear();
            alamrRuleList = null;
        }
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
     * Returns null while the fragment is hidden, so callers must handle a missing toolbar
     * configuration.
     */
    private ToolBarSettings createToolBarSettings() {
        ToolBarSettings toolBarSettings = null;
        if (!isHidden()) {
            ToolBarSettings.Builder builder = new ToolBarSettings.Builder();
            builder.setBackgroundColor(R.color.toolbar_color);
            builder.setTitleSettings(new ToolBarSettings.TitleSettings("Alerts", ""));
            toolBarSettings = builder.build();
        }
        return toolBarSettings;
    }

    @Override
    protected void setToolBar() {
        // Applies the toolbar and syncs the drawer toggle only while visible, matching the null
        // returned by createToolBarSettings for a hidden fragment.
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
        return R.layout.alarmrule_list;
    }

    @Override
    public int getToolBarMenu() {
        return R.menu.actionbarhomescreen;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {

    }

    /**
     * The search item opens SearchFragment. The method returns false for every item, including
     * search.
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


    /**
     * Caches the row's views once per inflated row. The same holder serves both header rows and
     * rule rows, with visibility toggled in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_route_name, txt_name, txt_mode_name;
        LinearLayout ll_listing_item;
        LinearLayout timeAMPM;
        public TextView timeText;
        public TextView alarmRuleDesc;
        ImageView img_edit, img_delete;
        public TextView txt_time_rule;

        public MyViewHolder(View view) {
            super(view);
            txt_route_name = view.findViewById(R.id.txt_route_name);
            txt_name = view.findViewById(R.id.txt_name);
            txt_mode_name = view.findViewById(R.id.txt_mode_name);
            ll_listing_item = view.findViewById(R.id.ll_listing_item);
            timeAMPM = view.findViewById(R.id.timeAMPM);
            timeText = view.findViewById(R.id.txt_time);
            alarmRuleDesc = view.findViewById(R.id.alarmRuleDesc);
            img_edit = view.findViewById(R.id.img_edit);
            img_delete = view.findViewById(R.id.img_delete);
            txt_time_rule = view.findViewById(R.id.txt_time_rule);
        }
    }


    /**
     * Reads the fragment's grouped rule list by reference without copying it. Positions therefore
     * index straight into that list, headers included.
     */
    class AlarmRuleAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private List<AlarmRule> alarmRuleList;
        private LayoutInflater inflater;

        public AlarmRuleAdapter(Context context, List<AlarmRule> alarmRuleList) {
            this.inflater = LayoutInflater.from(context);
            this.alarmRuleList = alarmRuleList;
        }

        @Override
        public int getItemCount() {
            return alarmRuleList.size();
        }

        /**
         * Uses the position as the id, so ids change whenever the list is regrouped.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.alarmrule_list_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final AlarmRule alarmRule = getAlarmRule(position);

            // The id -1 marks a header made by filterLising. It shows only the mode label and
            // hides the rule details, which also clears any leftover state from a recycled rule
            // row.
            if (alarmRule.getId() == -1) {
                holder.ll_listing_item.setVisibility(View.GONE);
                holder.txt_mode_name.setVisibility(View.VISIBLE);
                holder.txt_mode_name.setText(alarmRule.getName());
            } else {
                // Tube and rail rows show the first character of the stop name as their badge;
                // every other mode, buses in practice, shows the line name. Only tube gets a solid
                // background colour; the rest use the bus background drawable.
                if (alarmRule.getMODE().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                    holder.txt_route_name.setText(alarmRule.getSTOP_NAME().substring(0, 1));
                    holder.txt_route_name.setTextColor(LondonApplication.sContext.getResources().getColor(R.color.white));
                    holder.timeAMPM.setBackgroundColor(LondonApplication.sContext.getResources().getColor(R.color.txt_color_all));
                } else if (alarmRule.getMODE().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                    holder.txt_route_name.setText(alarmRule.getSTOP_NAME().substring(0, 1));
                    holder.txt_route_name.setTextColor(LondonApplication.sContext.getResources().getColor(R.color.pager_color));
                    holder.timeAMPM.setBackgroundResource(R.drawable.alert_bus_bg);
                } else {
                    holder.txt_route_name.setText(alarmRule.getLINE_NAME());
                    holder.txt_route_name.setTextColor(LondonApplication.sContext.getResources().getColor(R.color.pager_color));
                    holder.timeAMPM.setBackgroundResource(R.drawable.alert_bus_bg);
                }
                holder.ll_listing_item.setVisibility(View.VISIBLE);
                holder.txt_mode_name.setVisibility(View.GONE);
                // The time goes into two places: the holder overload writes timeText, and the
                // TextView overload writes txt_time_rule with an am/pm suffix.
                setTime(holder, alarmRule.getTimeAsCalendar());
                holder.alarmRuleDesc.setText(desc(alarmRule.getDateRuleList()));
                holder.txt_name.setText(alarmRule.getSTOP_NAME());
                holder.timeText.setText("Alert when "+alarmRule.getTIME_ALERT()+" min away");
                setTime(holder.txt_time_rule, alarmRule.getTimeAsCalendar());

                // Opens the edit dialog with the rule passed as a Parcelable and MODE_EDIT as the
                // mode. This fragment does not learn of the result directly; an update-alert event
                // triggers the refresh.
                holder.img_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertsEditFragment alertsEditFragment = new AlertsEditFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("mode", AlertsEditFragment.MODE_EDIT);
                        bundle.putParcelable("alarmRule", alarmRule);
                        alertsEditFragment.setArguments(bundle);
                        UserActionManager.getInstance().postDialogFragment(alertsEditFragment, "ALARM_ADD", false);
                    }
                });

                // Asks for confirmation first. Only the "Yes" path calls deleteAlarmRule, and the
                // result arrives later in onDeleteAlarmRule. "No" does nothing.
                holder.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RACUtil.saveOnCloseConfirm(new RACUtil.SaveOnCloseAction(getActivity()) {

                            @Override
                            public void save() {
                                client.deleteAlarmRule(alarmRule.getId());
                            }

                            @Override
                            public void close() {

                            }

                        }, "Are you sure want to delete alarm?", "Yes", "No");
                    }
                });
            }

        }

        /**
         * A null time only logs an error and leaves the view's previous text. In 12-hour mode the
         * suffix comes from RACUtil.isAM, so a morning time gets " am" appended. In 24-hour mode
         * the suffix is empty, but the space separator is still appended.
         */
        public void setTime(TextView itemView, Calendar time) {
            if (time == null) {
                Log.e("error set time null");
            } else {
                String formate = "";
                if (!RACContext.isTime24HourFormat()) {
                    if (RACUtil.isAM(time))
                        formate = "am";
                    else {
                        formate = "pm";
                    }
                }
                itemView.setText(RACTimeUtil.formatTimeOnly(time) + " " + formate);
            }
        }

        /**
         * Writes only the formatted time with no am/pm suffix, and leaves the text unchanged when
         * the time is null.
         */
        public void setTime(MyViewHolder itemView, Calendar time) {
            if (time == null) {
                Log.e("error set time null");
            } else {

                itemView.timeText.setText(RACTimeUtil.formatTimeOnly(time));
            }
        }

        public AlarmRule getAlarmRule(Integer index) {
            return alarmRuleList.get(index);
        }
    }


    /**
     * Acts only when the toggled button's tag is an Integer, which is taken as the rule id. The
     * outcome is reported back through onUpdateAlarmRuleEnabled.
     */
    private CompoundButton.OnCheckedChangeListener enabledListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() instanceof Integer) {
                client.updateAlarmRuleEnabled((Integer) buttonView.getTag(), isChecked);
            }
        }
    };

    /**
     * Binding completion is the trigger for the first query, so no rules are requested before the
     * service connects.
     */
    @Override
    public void onConnected(Context context) {
        client.queryAllAlarmRules();
    }

    @Override
    public void onDisconnected(Context context) {

    }

    /**
     * Hides the loader, keeps the service's list, regroups it in place and rebuilds the adapter.
     * The ad keywords therefore receive the grouped list, including the header entries.
     */
    @Override
    public void onQueryAllAlarmRules(Context context, Integer resultCode, List<AlarmRule> alarmRuleList) {
        hideLoader();
        this.alamrRuleList = alarmRuleList;
        setupRecycleView();

        RACContext.setAdKeywordsForAlarmRule(alarmRuleList);
    }

    @Override
    public void onAddAlarmRule(Context context, Integer resultCode, AlarmRule alarmRule) {

    }

    /**
     * On success it shows a notice and queries everything again so the row disappears. On any
     * other code it shows an error and leaves the list as it is.
     */
    @Override
    public void onDeleteAlarmRule(Context context, Integer resultCode) {

        if (RegularAlarmDataService.ResultCode.SUCCESS.equals(resultCode)) {
            RACUtil.popupNotify(getActivity(), R.string.alarmRuleDeleteSuccess);
            if (client != null) {
                client.queryAllAlarmRules();
            }
        } else {
            RACUtil.popupError(getActivity(), R.string.errAlarmRuleDeleteFailed);
        }
    }

    /**
     * Each known result code maps to a notice or an error popup. Any other code is logged and then
     * thrown as RACException.
     */
    @Override
    public void onUpdateAlarmRuleEnabled(Context context, Integer resultCode) {
        if (RegularAlarmDataService.ResultCode.SUCC_ENABLED.equals(resultCode)) {
            RACUtil.popupNotify(getActivity(), R.string.alarmRuleEnabled);
        } else if (RegularAlarmDataService.ResultCode.SUCC_DISABLED.equals(resultCode)) {
            RACUtil.popupNotify(getActivity(), R.string.alarmRuleDisabled);
        } else if (RegularAlarmDataService.ResultCode.FAILED.equals(resultCode)) {
            RACUtil.popupError(getActivity(), R.string.errAlarmRuleUpdateEnabledFailed);
        } else {
            String errMsg = "unknown alarm rule enabled update result: " + resultCode;
            Log.e(errMsg);
            throw new RACException(errMsg);
        }
    }

    @Override
    public void onUpdateAlarmRule(Context context, Integer resultCode) {
    }


    /**
     * Falls back to the "no repeat" string when the date rules produce an empty description, so
     * the row never shows a blank summary.
     */
    private String desc(List<DateRule> ruleList) {
        String ruleDesc = RuleDesc.descSingleLine(getResources(), ruleList);
        if (JavaUtil.isEmpty(ruleDesc)) {
            ruleDesc = getResources().getString(R.string.alarmRuleNoRepeatRule);
        }
        return ruleDesc;
    }

    @Override
    public int eventNotify(int eventType, Object eventObject) {

        int eventState = EventState.EVENT_IGNORED;
        // EVENT_UPDATE_ALERT gets EVENT_PROCESSED and every other type gets EVENT_IGNORED.
        switch (eventType) {
            case EventTypes.EVENT_UPDATE_ALERT:
                Logger.e("EVENT_LOGIN_SUCCESS", "HomeFragment: eventNotify EVENT_LOGIN_SUCCESS: ");
                eventState = EventState.EVENT_PROCESSED;
                // The re-query is posted to the UI thread and skipped entirely when the fragment
                // is detached, because getActivity() then returns null.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (client != null)
                                client.queryAllAlarmRules();
                        }
                    });
                }
                break;
        }

        return eventState;
    }
}
