/*
 * Binds a list of river services to cards that show a "River Tour" or "River Bus" heading, the
 * service name and a per-service background colour. Tapping a card builds a station-selection
 * fragment whose arguments carry the mode name and the whole serialized detail. That fragment is
 * handed to the shared user action manager to display. releaseMemory empties and drops the list
 * and the activity, so the adapter cannot bind rows afterwards.
 */
package com.app.london.Adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.london.Fragments.TimeTableRiverStationSelectionFragment;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.Common;
import com.app.london.model.LondonTransitModeDetail;

import java.util.List;

public class TimeTableRiverAdapter extends RecyclerView.Adapter<TimeTableRiverAdapter.MyViewHolder> {
    Activity context;
    List<LondonTransitModeDetail> londonTransitModeDetails;
    /**
     * Holds only the most recently created holder; each onCreateViewHolder call replaces it.
     */
    MyViewHolder myViewHolder;

    public void releaseMemory() {
        if (londonTransitModeDetails != null) {
            // The constructor stores the caller's list reference, so clearing here also empties
            // the list the caller passed in.
            londonTransitModeDetails.clear();
            londonTransitModeDetails = null;
        }

        myViewHolder = null;
        context = null;
    }

    public TimeTableRiverAdapter(Activity context, List<LondonTransitModeDetail> londonTransitModeDetails) {
        this.context = context;
        this.londonTransitModeDetails = londonTransitModeDetails;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_timetable_river, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final LondonTransitModeDetail m = londonTransitModeDetails.get(position);
        m.getLondonTransitRouteSectionses();

        // Only a mode name of "river-tour", in any letter case, gets the tour heading. Any other
        // value is labelled as a river bus.
        if (m.getModeName().equalsIgnoreCase("river-tour")) {
            holder.title_river.setText("River Tour");
        } else {
            holder.title_river.setText("River Bus");
        }

        String title_text = m.getName();
        // The service id is mapped to a colour resource id, which getColor resolves through the
        // activity, so context must still be set whenever rows bind.
        holder.rl_main.setBackgroundColor(context.getResources().getColor(Common.getTimeTableColor(m.getId())));

        // A fresh listener is set on every bind, so a recycled card opens the service now at this
        // position, not the one it showed before.
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeTableRiverStationSelectionFragment stationSelectionFragment = new
                        TimeTableRiverStationSelectionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("modeName", m.getModeName());
                // The detail object travels whole in the arguments, so LondonTransitModeDetail
                // must stay serializable for this click to work.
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
        public TextView title_river;
        RelativeLayout rl_main;
        RelativeLayout rl_main_globle;

        public MyViewHolder(View view) {
            super(view);
            txt_logo_title = (TextView) view.findViewById(R.id.txt_logo_title);
            title_river = (TextView) view.findViewById(R.id.title_river);
            rl_main_globle = (RelativeLayout) view.findViewById(R.id.rl_main_globle);
            rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        }

    }
}
