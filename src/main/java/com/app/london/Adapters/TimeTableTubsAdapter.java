/*
 * Binds a list of tube-style services to rows that show the service name on a colour keyed by
 * service id. Tapping a row builds a station-selection fragment whose only argument is the
 * serialized detail. That fragment goes to the shared user action manager under the
 * "timetable_station" tag. releaseMemory clears the caller's list and drops the activity, after
 * which rows can no longer bind.
 */
package com.app.london.Adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.london.Fragments.TimeTableStationSelectionFragment;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.Common;
import com.app.london.model.LondonTransitModeDetail;

import java.util.List;

public class TimeTableTubsAdapter extends RecyclerView.Adapter<TimeTableTubsAdapter.MyViewHolder> {
    Activity context;
    List<LondonTransitModeDetail> londonTransitModeDetails;
    TimeTableRiverAdapter.MyViewHolder myViewHolder;

    public void releaseMemory() {
        if (londonTransitModeDetails != null) {
            // Clearing empties the caller's own list, since the constructor keeps that same
            // reference.
            londonTransitModeDetails.clear();
            londonTransitModeDetails = null;
        }

        myViewHolder = null;
        context = null;
    }

    public TimeTableTubsAdapter(Activity context, List<LondonTransitModeDetail> londonTransitModeDetails) {
        this.context = context;
        this.londonTransitModeDetails = londonTransitModeDetails;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_timetable_tubes, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final LondonTransitModeDetail m = londonTransitModeDetails.get(position);
        String title_text = m.getName();

        // A colour id with no matching resource is only logged. The label then keeps whatever
        // background it had, which on a recycled row is the previous service's colour.
        try {
            holder.txt_logo_title.setBackgroundColor(context.getResources().getColor(Common.getTimeTableColor(m.getId())));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // A new listener is attached on each bind, so the captured m names the service currently
        // at this position.
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeTableStationSelectionFragment stationSelectionFragment = new
                        TimeTableStationSelectionFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("LondonTransitModeDetail", m);
                stationSelectionFragment.setArguments(bundle);
                UserActionManager.getInstance().showFragment(stationSelectionFragment,
                        null,
                        true,
                        "timetable_station", false);
            }
        });

        holder.txt_logo_title.setText(title_text);

    }

    @Override
    public int getItemCount() {
        return londonTransitModeDetails.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_logo_title;
        RelativeLayout rl_main;

        public MyViewHolder(View view) {
            super(view);
            txt_logo_title = (TextView) view.findViewById(R.id.txt_logo_title);
            // rl_main is bound to the rl_main_globle view, so the click listener set on bind
            // covers the whole outer row.
            rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_globle);
        }

    }
}
