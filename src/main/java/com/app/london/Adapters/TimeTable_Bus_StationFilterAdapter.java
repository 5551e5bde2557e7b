/*
 * Turns one bus stop's timetable into rows, one per schedule period. Each row shows the period's
 * start and end times, plus either a frequency range or the departures known for the period's
 * starting hour. The first row also shows the first known journey as "First Bus", and the last row
 * shows the final known journey as "Last Bus". Hour and minute strings are zero-padded by
 * checkLength before they are displayed or compared. Any row opens a departure-time screen for the
 * same line, stop and direction, whichever period was tapped.
 */
package com.app.london.Adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.london.Fragments.TimeTableBusesStationTimeFragment;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.model.KnownJourneys;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.Periods;
import com.app.london.model.SearchMatches;

import java.util.List;

public class TimeTable_Bus_StationFilterAdapter extends RecyclerView.Adapter<TimeTable_Bus_StationFilterAdapter.MyViewHolder> {
    private Activity context;
    private List<SearchMatches> londonTransitModeDetails;
    private List<Periods> periods;
    private List<KnownJourneys> knownJourneys;
    private MyViewHolder myViewHolder;
    private String lineId, start_point, stopId;
    private LondonTransitMode londonTransitMode;
    private int lowFrequency, highFrequency;
    private Boolean inbound;
    /**
     * These time strings are working fields shared across binds. Each bind overwrites them, so a
     * value only means something within the bind that set it.
     */
    private String fromTime;
    private String toTime;
    private String hh;
    private String fromHour;
    private String fromMinute;
    private String toHour;
    private String toMinute;

    public LondonTransitMode getLondonTransitMode() {
        return londonTransitMode;
    }

    public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
        this.londonTransitMode = londonTransitMode;
    }

    public void releaseMemory() {
        if (londonTransitModeDetails != null) {
            londonTransitModeDetails.clear();
            londonTransitModeDetails = null;
        }

        if (periods != null) {
            periods.clear();
            periods = null;
        }

        if (knownJourneys != null) {
            knownJourneys.clear();
            knownJourneys = null;
        }

        londonTransitMode = null;
        context = null;
        myViewHolder = null;
        fromTime = null;
        toTime = null;
        hh = null;
        fromHour = null;
        fromMinute = null;
        toHour = null;
        toMinute = null;
        lineId = null;
        start_point = null;
        stopId = null;
    }

    /**
     * periods drives the row count. knownJourneys needs at least one entry, because the first and
     * last rows read its first and last elements.
     */
    public TimeTable_Bus_StationFilterAdapter(Activity context, List<Periods> periods, List<KnownJourneys> knownJourneys, String lineId, String start_point, String stopId, Boolean inbound) {
        this.context = context;
        this.periods = periods;
        this.knownJourneys = knownJourneys;
        this.lineId = lineId;
        this.start_point = start_point;
        this.stopId = stopId;
        this.inbound = inbound;
        this.londonTransitModeDetails = londonTransitModeDetails;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_timetable_bus_station_filter, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Periods m = periods.get(position);

        // At position 0, fromHour, fromMinute and fromTime are first filled from the first journey
        // for the header. They are then replaced with the period's own start before any other use.
        if (position == 0) {
            holder.top_rl_main.setVisibility(View.VISIBLE);
            fromHour = checkLength(knownJourneys.get(0).getHour());
            fromMinute = checkLength(knownJourneys.get(0).getMinute());
            fromTime = fromHour + ":" + fromMinute;
            holder.top_txt_depart.setText("First Bus - " + fromTime);
        } else {
            holder.top_rl_main.setVisibility(View.GONE);
        }

        fromHour = checkLength(m.getFromTime().getHour());
        fromMinute = checkLength(m.getFromTime().getMinute());
        toHour = checkLength(m.getToTime().getHour());
        toMinute = checkLength(m.getToTime().getMinute());
        fromTime = fromHour + ":" + fromMinute;
        toTime = toHour + ":" + toMinute;

        // The type is compared ignoring case. Any type other than "FrequencyMinutes" is treated as
        // a list of exact departures.
        if (m.getType().equalsIgnoreCase("FrequencyMinutes")) {
            holder.customTime.setVisibility(View.GONE);
            holder.customEvery.setVisibility(View.VISIBLE);
            highFrequency = m.getFrequency().getHighestFrequency();
            lowFrequency = m.getFrequency().getLowestFrequency();
            // The highest frequency is printed first, so values 5 and 8 give "Every 5 - 8
            // Minutes".
            holder.txt_frequency.setText("Every " + highFrequency + " - " + lowFrequency + " Minutes");
        } else {
            holder.customEvery.setVisibility(View.GONE);
            holder.customTime.setVisibility(View.VISIBLE);
            // Recycled holders still contain departure views added on an earlier bind, so those
            // views are removed before new ones are added.
            holder.customTime.removeAllViewsInLayout();
            // The loop stops before the final journey. With four journeys, only indices 0 to 2 are
            // checked against this period.
            for (int i = 0; i < knownJourneys.size() - 1; i++) {
                // A journey is listed when its padded hour equals the period's padded start hour.
                // For example, a period starting at hour "7" gives fromHour "07". That matches
                // journeys stored with hour "7" or "07", and each one is shown as, say, "07:45".
                if (fromHour.equalsIgnoreCase(checkLength(knownJourneys.get(i).getHour()))) {
                    View itemList = context.getLayoutInflater().inflate(R.layout.list_timetable_bus_custom_time, null, false);
                    final TextView itemName = (TextView) itemList.findViewById(R.id.txt_frequency);
                    hh = checkLength(knownJourneys.get(i).getHour()) + ":" + checkLength(knownJourneys.get(i).getMinute());
                    itemName.setText(hh);
                    holder.customTime.addView(itemList);
                } else if (fromHour.equalsIgnoreCase("00") && checkLength(knownJourneys.get(i).getHour()).equalsIgnoreCase("24")) {
                    View itemList = context.getLayoutInflater().inflate(R.layout.list_timetable_bus_custom_time, null, false);
                    final TextView itemName = (TextView) itemList.findViewById(R.id.txt_frequency);
                    hh = "00" + ":" + checkLength(knownJourneys.get(i).getMinute());
                    itemName.setText(hh);
                    holder.customTime.addView(itemList);
                }
            }
        }

        // The period range must be written before the last-row block, which overwrites fromTime
        // with the last journey's time.
        holder.txt_depart.setText(fromTime + " to " + toTime);

        // In a single-period list, position 0 is also the last position, so that row shows both
        // the First Bus and Last Bus headers.
        if (position == periods.size() - 1) {
            holder.bot_rl_main.setVisibility(View.VISIBLE);
            fromHour = checkLength(knownJourneys.get(knownJourneys.size() - 1).getHour());
            fromMinute = checkLength(knownJourneys.get(knownJourneys.size() - 1).getMinute());
            fromTime = fromHour + ":" + fromMinute;
            holder.bot_txt_depart.setText("Last Bus - " + fromTime);
        } else {
            holder.bot_rl_main.setVisibility(View.GONE);
        }

        // The tapped period is not passed on. Every row opens the same screen with the line, start
        // point, stop id and direction.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeTableBusesStationTimeFragment openFrag = new TimeTableBusesStationTimeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("lineId", lineId);
                bundle.putString("start_point", start_point);
                bundle.putString("stopId", stopId);
                bundle.putBoolean("inbound", inbound);
                openFrag.setArguments(bundle);
                UserActionManager.getInstance().showFragment(openFrag, null, true, "timetable_bus_station_time", false);
            }
        });

    }

    /**
     * Pads only single-character values: "7" becomes "07", "12" stays "12", and an empty string is
     * returned unchanged.
     */
    private String checkLength(String val) {
        return (val.length() == 1) ? "0" + val : val;
    }

    @Override
    public int getItemCount() {
        return periods.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_logo_title;
        public TextView txt_info, title;
        LinearLayout main;
        LinearLayout top_rl_main;
        LinearLayout bot_rl_main;
        public TextView txt_depart, top_txt_depart, bot_txt_depart;
        public TextView txt_frequency;
        LinearLayout customEvery;
        LinearLayout customTime;

        public MyViewHolder(View view) {
            super(view);
            main = (LinearLayout) view.findViewById(R.id.main);
            top_rl_main = (LinearLayout) view.findViewById(R.id.top_rl_main);
            bot_rl_main = (LinearLayout) view.findViewById(R.id.bot_rl_main);
            txt_depart = (TextView) view.findViewById(R.id.txt_depart);
            top_txt_depart = (TextView) view.findViewById(R.id.top_txt_depart);
            bot_txt_depart = (TextView) view.findViewById(R.id.bot_txt_depart);
            txt_frequency = (TextView) view.findViewById(R.id.txt_frequency);
            customEvery = (LinearLayout) view.findViewById(R.id.customEvery);
            customTime = (LinearLayout) view.findViewById(R.id.customTime);
        }

    }
}
