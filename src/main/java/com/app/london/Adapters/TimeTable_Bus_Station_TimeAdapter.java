/*
 * Lists the stops along a bus route with the time to arrival at each. Rows are driven by a list of
 * intervals, and each interval's stop id is looked up in the stop list to get a display name. The
 * adapter is typed on the base view holder, so binding casts back to its own holder class.
 * releaseMemory empties the caller's stop and interval lists, because the adapter keeps those same
 * references, and drops the activity.
 */
package com.app.london.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.london.R;
import com.app.london.model.Intervals;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.SearchMatches;
import com.app.london.model.Stops;

import java.util.List;

public class TimeTable_Bus_Station_TimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity context;
    List<SearchMatches> londonTransitModeDetails;
    List<Stops> stops;
    List<Intervals> intervals;
    private String stopName;
    private MyViewHolder myViewHolder;
    private LondonTransitMode londonTransitMode;
    private Boolean inbound;
    private String lineId;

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
        if (stops != null) {
            stops.clear();
            stops = null;
        }

        if (intervals != null) {
            intervals.clear();
            intervals = null;
        }

        londonTransitMode = null;
        context = null;
        myViewHolder = null;
        lineId = null;
        stopName = null;
    }

    public TimeTable_Bus_Station_TimeAdapter(Activity context, List<Stops> stops, List<Intervals> intervals, String lineId, Boolean inbound) {
        this.context = context;
        this.stops = stops;
        this.intervals = intervals;
        this.lineId = lineId;
        this.inbound = inbound;
        this.londonTransitModeDetails = londonTransitModeDetails;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_timetable_bus_station_time, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this class's holder.
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        final Intervals m = intervals.get(position);

        // Ids are matched ignoring case, and if several stops match, the last one wins. With no
        // match, the row shows no name.
        stopName = "";
        // Each bound row scans the whole stop list, so binding cost grows with the number of
        // stops.
        for (int i = 0; i < stops.size(); i++) {
            if (m.getStopId().equalsIgnoreCase(stops.get(i).getId())) {
                stopName = stops.get(i).getName();
            }
        }

        holder.title.setText(stopName);
        // The arrival value is printed as-is through String.valueOf with no unit, so an arrival of
        // 3 shows "3".
        holder.txt_minute.setText(String.valueOf(m.getTimeToArrival()));
    }

    @Override
    public int getItemCount() {
        // The count is one less than the number of intervals, so the final interval is never
        // bound. With intervals for stops A, B and C, only A and B are listed.
        return intervals.size() - 1;
    }

    /**
     * The constructor binds only title, rl_main and txt_minute, so txt_logo_title and txt_info
     * remain null.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_logo_title;
        public TextView txt_info, title;
        public RelativeLayout rl_main;
        public TextView txt_minute;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
            txt_minute = (TextView) view.findViewById(R.id.txt_minute);
        }

    }
}
