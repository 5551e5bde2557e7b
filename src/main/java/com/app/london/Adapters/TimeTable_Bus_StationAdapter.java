/*
 * Lists the stops of one bus line, each with its stop letter and name, and opens a filter screen
 * for the tapped stop. The line id and direction flag are fixed at construction. On a tap they are
 * copied, with the stop's name, letter and id, into the arguments of a filter fragment shown
 * through the user action manager. The first stop's row content is hidden, and the row count stops
 * one short of the list.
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

import com.app.london.Fragments.TimeTableBusesStationFilterFragment;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.SearchMatches;
import com.app.london.model.Stops;

import java.util.List;

public class TimeTable_Bus_StationAdapter extends RecyclerView.Adapter<TimeTable_Bus_StationAdapter.MyViewHolder> {
    Activity context;
    List<SearchMatches> londonTransitModeDetails;
    List<Stops> stops;
    /**
     * stopLetter is rewritten on every bind and only matters within that bind.
     */
    private String stopLetter, lineId;
    private MyViewHolder myViewHolder;
    private LondonTransitMode londonTransitMode;
    private Boolean inbound;

    public LondonTransitMode getLondonTransitMode() {
        return londonTransitMode;
    }

    public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
        this.londonTransitMode = londonTransitMode;
    }

    /**
     * Empties the caller's stop list, because the adapter holds that same reference, and drops the
     * activity and line id. Call it only once the list is no longer displayed.
     */
    public void releaseMemory() {
        if (londonTransitModeDetails != null) {
            londonTransitModeDetails.clear();
            londonTransitModeDetails = null;
        }

        if (stops != null) {
            stops.clear();
            stops = null;
        }

        londonTransitMode = null;
        context = null;
        myViewHolder = null;
        lineId = null;
    }

    public TimeTable_Bus_StationAdapter(Activity context, List<Stops> stops, String lineId, Boolean inbound) {
        this.context = context;
        this.stops = stops;
        this.lineId = lineId;
        this.inbound = inbound;
        this.londonTransitModeDetails = londonTransitModeDetails;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_timetable_bus_station, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Stops m = stops.get(position);

        // Visibility is set in both branches because holders are recycled. A holder first bound at
        // position 0 and later reused elsewhere must be made visible again.
        if (position == 0) {
            holder.rl_main.setVisibility(View.GONE);
        } else {
            holder.rl_main.setVisibility(View.VISIBLE);
        }

        stopLetter = m.getStopLetter();
        holder.txt_logo_title.setText(stopLetter);
        holder.title.setText(m.getName());

        // The listener captures the stop at this position. lineId and inbound are read from the
        // fields at click time, so they reflect whatever the adapter holds then.
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeTableBusesStationFilterFragment openFrag = new TimeTableBusesStationFilterFragment();
                Bundle bundle = new Bundle();
                bundle.putString("lineId", lineId);
                bundle.putBoolean("inbound", inbound);
                bundle.putString("start_point", m.getName());
                bundle.putString("stopLetter", m.getStopLetter());
                bundle.putString("stopId", m.getId());
                openFrag.setArguments(bundle);
                UserActionManager.getInstance().showFragment(openFrag, null, true, "timetable_bus_station_filter", false);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is one less than the stop count. With stops A, B and C, only positions 0
        // and 1 are bound, so C never appears. Position 0 is also hidden, which leaves B as the
        // only visible row.
        return stops.size() - 1;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_logo_title;
        public TextView txt_info, title;
        public LinearLayout rl_main;

        public MyViewHolder(View view) {
            super(view);
            txt_logo_title = (TextView) view.findViewById(R.id.txt_logo_title);
            title = (TextView) view.findViewById(R.id.title);
            rl_main = (LinearLayout) view.findViewById(R.id.rl_main);
        }

    }
}
