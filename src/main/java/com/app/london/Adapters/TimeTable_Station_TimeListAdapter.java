/*
 * Lists the known departures for one station as rows that show a departure time and, when the
 * destination stop is found, an arrival time. Each bind looks up the row's journey in
 * stationIntervals, takes the minutes to the destination stop, and adds them to the departure time
 * parsed as HHmm before formatting the sum as HH:mm. Tapping a row opens a station-time fragment
 * through UserActionManager, passing on the route fields given to the constructor and the row's
 * four-digit time. releaseMemory clears the lists and nulls every reference field, so the adapter
 * must not be bound again after it.
 */
package com.app.london.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.london.Fragments.TimeTableStationTimeListStationFragment;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.model.Intervals;
import com.app.london.model.KnownJourneys;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.StationIntervals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimeTable_Station_TimeListAdapter extends RecyclerView.Adapter<TimeTable_Station_TimeListAdapter.MyViewHolder> {
    /**
     * Scratch field holding the interval list of the last matched set; every bind overwrites it,
     * so it never belongs to one row.
     */
    private List<Intervals> intervals;
    private List<KnownJourneys> knownJourneys;
    private List<StationIntervals> stationIntervals;
    /**
     * Passed unchanged to the fragment on click; to_StationId also picks the stop whose arrival
     * time is shown.
     */
    private String from_station,to_station,from_StationId,to_StationId,lineId;
    private LondonTransitMode londonTransitMode;
    private int day_pos;
    private String hour,minute,last_stationId;
    private int arriveMinute;
    private String time;
    /**
     * Refers only to the holder created most recently, because each onCreateViewHolder call
     * replaces it.
     */
    MyViewHolder myViewHolder;
    public LondonTransitMode getLondonTransitMode() {
        return londonTransitMode;
    }

    public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
        this.londonTransitMode = londonTransitMode;
    }
    public void releaseMemory() {
        if (knownJourneys != null) {
            knownJourneys.clear();
            knownJourneys = null;
        }
        if (stationIntervals != null) {
            stationIntervals.clear();
            stationIntervals = null;
        }
        if (intervals != null) {
            intervals.clear();
            intervals = null;
        }
        londonTransitMode = null;
        hour = null;
        minute = null;
        last_stationId = null;
        from_station = null;
        to_station = null;
        from_StationId = null;
        to_StationId = null;
        lineId = null;
        time = null;
        myViewHolder = null;
        lineId = null;

    }
    /**
     * The lists are kept as given, not copied; knownJourneys sets the row count and must be
     * non-null before the first layout.
     */
    public TimeTable_Station_TimeListAdapter(Activity context,List<KnownJourneys> knownJourneys,List<StationIntervals> stationIntervals,String from_station,String from_StationId,String to_station,String to_StationId,String lineId,int day_pos) {
        this.knownJourneys= knownJourneys;
        this.stationIntervals = stationIntervals;
        this.from_station = from_station;
        this.from_StationId = from_StationId;
        this.to_station = to_station;
        this.to_StationId = to_StationId;
        this.lineId = lineId;
        this.day_pos = day_pos;

    }

    @Override
    public int getItemCount() {
        return knownJourneys.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_timetable_tubes_times, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final KnownJourneys Journeys = knownJourneys.get(position);
        // Pads single digits so that hour "7" and minute "5" show as "Depart : 07:05".
        hour = checkLength(Journeys.getHour());
        minute = checkLength(Journeys.getMinute());
        holder.depart.setText("Depart : "+hour+":"+minute);
        // The journey's interval id picks its interval set, and within that set the stop equal to
        // to_StationId gives the minutes to arrival. Ids match case-insensitively, and with no
        // break the last match wins. With no match the row shows no arrival time.
        arriveMinute = -1;
        for(int i =0 ;i<stationIntervals.size();i++) {
            if (Journeys.getIntervalId().toString().equalsIgnoreCase(stationIntervals.get(i).getId())) {
                intervals= stationIntervals.get(i).getIntervals();
                for (int s = 0; s < intervals.size(); s++) {
                    if (to_StationId.equalsIgnoreCase(intervals.get(s).getStopId())) {
                        arriveMinute = intervals.get(s).getTimeToArrival();

                    }
                }

            }
        }
        // Joins the padded parts into a string like "0705", which fits the HHmm pattern below.
        time = hour+minute;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");
        try {
            // The parsed date is 07:05 on the epoch day in the default time zone, so only the time
            // of day matters.
            Date departDate = dateFormat.parse(time);
            long depart_time = departDate.getTime();
            // Example: with 12 minutes to arrival, 720000 ms is added to 07:05 and shown as
            // "07:17"; a trip from 23:50 taking 20 minutes wraps to "00:10".
            long arrive_time = arriveMinute*60000;
            String Arrive = convertDate(arrive_time+depart_time);
            holder.arrive.setText(arriveMinute < 0 ? "" : "Arrive : "+Arrive);
        } catch (ParseException e) {


        }

        holder.rl_main.setTag(position);
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time is rebuilt from this row's journey rather than taken from the time
                // field, which may belong to another row by the time of the click.
                TimeTableStationTimeListStationFragment openFrag = TimeTableStationTimeListStationFragment.newInstance(from_station,
                        from_StationId, to_station, to_StationId, lineId, day_pos,
                        checkLength(Journeys.getHour())+checkLength(Journeys.getMinute()));
                UserActionManager.getInstance().showFragment(openFrag, null, true, "timetable_station_timeshow", false);
            }
        });
    }
    /**
     * Formats in the default time zone, the same zone the HHmm parse used, so the result is the
     * plain clock time of the sum.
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
     * Looks up the depart and arrive labels and the clickable row layout once for each inflated
     * row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView depart, arrive;
        LinearLayout rl_main;

        public MyViewHolder(View view) {
            super(view);
            depart = (TextView) view.findViewById(R.id.txt_depart);
            arrive = (TextView) view.findViewById(R.id.txt_arrive);
            rl_main = view.findViewById(R.id.rl_main);


        }
    }
    /**
     * Pads a one-character value with a leading zero, for example "5" becomes "05"; other lengths,
     * including "12", come back unchanged.
     */
    private String checkLength(String time) {
        if (time.length() == 1)
            return "0" + time;
        return time;
    }
}
