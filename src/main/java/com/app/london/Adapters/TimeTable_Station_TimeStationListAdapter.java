/*
 * Draws the stop-by-stop list for one departure, with one row for each interval: the stop name,
 * line-coloured connectors, interchange icons, and the time reached by adding that interval's
 * minutes to depart_time. The first row also shows a header for the departure stop with the
 * departure time itself. The last row swaps its vertical connector for the bottom one. Stop names
 * come from stops and modes from stations, both matched on station id ignoring case, and the river
 * icons depend on the static modeName of TimeTableRiverStationSelectionFragment. Colours come from
 * Common.getTimeTableColor(lineId) resolved through context, so context must be set while rows
 * bind.
 */
package com.app.london.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.london.Fragments.TimeTableRiverStationSelectionFragment;
import com.app.london.R;
import com.app.london.Utils.Common;
import com.app.london.model.Intervals;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.Stations;
import com.app.london.model.Stops;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimeTable_Station_TimeStationListAdapter extends RecyclerView.Adapter<TimeTable_Station_TimeStationListAdapter.MyViewHolder> {
    /**
     * Used only to resolve colour resources during binding, and nulled by releaseMemory.
     */
    private Activity context;
    /**
     * depart_time is a four-digit HHmm string such as "0705" that each bind parses again.
     */
    private String from_stationId,depart_time;
    private List<Intervals> intervals;
    private List<Stations> stations;
    private List<Stops> stops;
    private String lineId;
    private LondonTransitMode londonTransitMode;
    private MyViewHolder myViewHolder;
    /**
     * Per-bind scratch values; first_stop keeps its earlier value when no stop matches
     * from_stationId.
     */
    private String stopName,first_stop;
    public LondonTransitMode getLondonTransitMode() {
        return londonTransitMode;
    }

    public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
        this.londonTransitMode = londonTransitMode;
    }
    /**
     * Clears the lists and nulls the references, after which getItemCount and binding can no
     * longer run.
     */
    public void releaseMemory() {
        if (stops != null) {
            stops.clear();
            stops = null;
        }
        if (stations != null) {
            stations.clear();
            stations = null;
        }
        if (intervals != null) {
            intervals.clear();
            intervals = null;
        }
        londonTransitMode = null;
        lineId = null;
        from_stationId = null;
        stopName = null;
        first_stop = null;
        depart_time = null;
        context = null;
        myViewHolder = null;
        lineId = null;

    }
    /**
     * The lists are kept as given; intervals sets both the order and the number of rows.
     */
    public TimeTable_Station_TimeStationListAdapter(Activity context, String lineId,String from_stationId, List<Intervals> intervals,List<Stations> stations,List<Stops> stops,String depart_time) {
        this.context = context;
        this.lineId = lineId;
        this.from_stationId = from_stationId;
        this.intervals =intervals;
        this.stations = stations;
        this.stops = stops;
        this.depart_time = depart_time;
    }

    @Override
    public int getItemCount() {
        return intervals.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_timetable_tubes_stataion_times, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Intervals interval = intervals.get(position);
        // Only position 0 carries the header, and the else branch hides it again so that a
        // recycled holder from row 0 does not show it elsewhere.
        if(position==0){
            for(int i=0;i<stops.size();i++) {
                // The search does not break, so when several stops share the id the last match
                // supplies the name.
                if(from_stationId.equalsIgnoreCase(stops.get(i).getStationId())) {
                    first_stop = stops.get(i).getName();
                }
            }
            holder.ex_rl_main.setVisibility(View.VISIBLE);
            holder.ex_title.setText(first_stop);
            holder.ex_vertical.setBackgroundColor(context.getResources().getColor(Common.getTimeTableColor(lineId)));
            holder.ex_horizontal.setBackgroundColor(context.getResources().getColor(Common.getTimeTableColor(lineId)));

            SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");
            try {
                // Example: "0705" shows as "07:05" in the header, with no interval minutes added.
                Date departDate = dateFormat.parse(depart_time);
                long  long_depart_time = departDate.getTime();
                holder.ex_time.setText(convertDate(long_depart_time));

            } catch (ParseException e) {


            }
        }
        else{
            holder.ex_rl_main.setVisibility(View.GONE);
        }
        // Both branches set both connectors so that recycled rows are reset. With a single
        // interval, position 0 is also the last row and gets both the header and the bottom
        // connector.
        if (position == intervals.size() - 1) {
            holder.vertical.setVisibility(View.GONE);
            holder.bt_vertical.setVisibility(View.VISIBLE);
            holder.bt_vertical.setBackgroundColor(context.getResources().getColor(Common.getTimeTableColor(lineId)));
        } else {
            holder.bt_vertical.setVisibility(View.GONE);
            holder.vertical.setVisibility(View.VISIBLE);
        }


        // Reset for each row so that a stop with no match shows blank instead of the previous
        // row's name.
        stopName = "";
        for(int i=0;i<stops.size();i++) {
            if(interval.getStopId().equalsIgnoreCase(stops.get(i).getStationId())) {
                stopName = stops.get(i).getName();
            }
        }
        holder.vertical.setBackgroundColor(context.getResources().getColor(Common.getTimeTableColor(lineId)));
        holder.horizontal.setBackgroundColor(context.getResources().getColor(Common.getTimeTableColor(lineId)));
        holder.title.setText(stopName);

        // All three icons are hidden first and then shown only when a matching station lists the
        // mode, since holders are reused.
        holder.img_tube.setVisibility(View.GONE);
        holder.img_river_bus.setVisibility(View.GONE);
        holder.img_river_tour.setVisibility(View.GONE);
        for(int m =0;m<stations.size();m++) {
            if(interval.getStopId().equalsIgnoreCase(stations.get(m).getStationId())) {
                List<String> modes = stations.get(m).getModes();
                if(modes!=null && modes.size()>0){
                    for(int k=0;k<modes.size();k++) {
                        if (modes.get(k).equalsIgnoreCase("tube")) {
                            holder.img_tube.setVisibility(View.VISIBLE);
                        }
                        // Each river icon marks the other river service: under "river-tour" a stop
                        // also served by "river-bus" gets the river-bus icon, and the reverse
                        // holds as well. When modeName is null, only the tube check applies.
                        if (TimeTableRiverStationSelectionFragment.modeName != null) {
                            if (TimeTableRiverStationSelectionFragment.modeName.equalsIgnoreCase("river-tour")) {
                                if (modes.get(k).equalsIgnoreCase("river-bus"))
                                    holder.img_river_bus.setVisibility(View.VISIBLE);
                            }
                            if (TimeTableRiverStationSelectionFragment.modeName.equalsIgnoreCase("river-bus")) {
                                if (modes.get(k).equalsIgnoreCase("river-tour"))
                                    holder.img_river_tour.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }

        // Example: depart "0705" plus an interval of 12 minutes gives "07:17", and times past
        // midnight wrap around.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");
        try {
            Date departDate = dateFormat.parse(depart_time);
            long long_depart_time = departDate.getTime();
            long arrive_time = interval.getTimeToArrival()*60000;
            String Arrive = convertDate(arrive_time+long_depart_time);
            holder.time.setText(Arrive);
        } catch (ParseException e) {


        }
    }
    /**
     * Formats in the default time zone used by the HHmm parse, so the output is the clock time of
     * departure plus the offset.
     */
    public static String convertDate(long dateInMilliseconds) {
        SimpleDateFormat formatter=new SimpleDateFormat("HH:mm");
        String dateString = formatter.format(new Date(dateInMilliseconds));
        return  dateString;
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Log.e("onclick", "onClick " + getLayoutPosition());

        }
    }

    /**
     * The ex_ views form the departure header, bt_vertical is the bottom connector for the last
     * row, and vertical and horizontal are the usual connectors.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,time;
        public TextView ex_title,ex_time;
        View vertical,bt_vertical,horizontal;
        View ex_vertical,ex_horizontal;
        ImageView img_tube,img_river_tour,img_river_bus,img_national_rail;
        RelativeLayout ex_rl_main;
        public MyViewHolder(View view) {
            super(view);
            vertical = view.findViewById(R.id.view_vertical);
            ex_vertical = view.findViewById(R.id.ex_view_vertical);
            bt_vertical = view.findViewById(R.id.bt_view_vertical);
            horizontal = view.findViewById(R.id.view_horizintal);
            ex_horizontal = view.findViewById(R.id.ex_view_horizintal);
            title = (TextView) view.findViewById(R.id.title);
            ex_title = (TextView) view.findViewById(R.id.ex_title);
            ex_rl_main = view.findViewById(R.id.ex_rl_main);
            img_tube = view.findViewById(R.id.img_tube);
            img_national_rail = view.findViewById(R.id.img_national_rail);
            img_river_tour = view.findViewById(R.id.img_river_tour);
            img_river_bus = view.findViewById(R.id.img_river_bus);
            time = (TextView) view.findViewById(R.id.time);
            ex_time = (TextView) view.findViewById(R.id.ex_time);


        }
    }
}
