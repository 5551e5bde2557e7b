/*
 * Shows each leg of a planned journey as one row, using the list_trip_planer_child layout, which
 * holds two row styles. Legs flagged as from/to points at the first or last position get a header
 * block with the station, a "From" or "To" label and a time. Every other leg gets a summary,
 * duration, mode icon, stop count, arrival name and arrival time. Tapping a row's info area
 * fetches the stop point through APIManager, then opens an arrival fragment for tube, TfL rail or
 * bus through UserActionManager. The shared naptId field carries the chosen stop id from that
 * click into the response callback.
 */
package com.app.london.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.london.Controller.APIManager;
import com.app.london.Fragments.BusStopRouteArrivalFragment;
import com.app.london.Fragments.TubeStopRouteArrivalFragment;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.DateTimeUtils;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.ArrivalPoint;
import com.app.london.model.IModel;
import com.app.london.model.Instruction;
import com.app.london.model.Journeys;
import com.app.london.model.Legs;
import com.app.london.model.Mode;
import com.app.london.model.StopPoints;
import com.app.london.notifier.EventTypes;
import com.app.london.notifier.NotifierFactory;

import java.util.ArrayList;
import java.util.List;

public class TripplannerSubDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Replaced by the parent's context in onCreateViewHolder; used for resources, the APIManager
     * and the stop dialog.
     */
    Context context;
    /**
     * One row per leg. The constructor keeps the caller's list reference, so later changes to that
     * list show up here once the adapter is notified.
     */
    private List<Legs> mRecipeList;

    /**
     * Written by the click listener and read later in onSuccess. A second click before the first
     * response arrives changes the id the first response uses.
     */
    String naptId;
    List<Journeys> journeyses;

    public TripplannerSubDetailAdapter(Context context, List<Legs> mArrayList, List<Journeys> journeyses) {
        this.context = context;
        this.mRecipeList = mArrayList;
        this.journeyses = journeyses;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Takes the parent's context so resources and dialogs resolve against the view hierarchy
        // that hosts the list.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_trip_planer_child, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        Legs legs = mRecipeList.get(position);

        Log.e("mRecipeList", String.valueOf(mRecipeList.size()));

        // Parsed as (from/to && first) || (from/to && last), because && binds tighter than ||. A
        // from/to leg at position 2 of 5 therefore falls into the regular branch, while the same
        // leg at position 4 gets the header.
        if ((legs.isFromToPoint() && position == 0) || (legs.isFromToPoint()) && position == mRecipeList.size() - 1) {
            viewHolder.ll_top.setVisibility(View.GONE);
            viewHolder.ll_bottom.setVisibility(View.GONE);
            viewHolder.ll_main_top.setVisibility(View.VISIBLE);

            // A non-empty from-station makes this the start header with the departure time;
            // otherwise it is the end header with the arrival time. Each case has its own label
            // colour and stroke colour.
            if (!TextUtils.isEmpty(legs.getFromStation())) {
                viewHolder.title_bottom_main_top.setText(legs.getFromStation());
                viewHolder.txt_type.setText("From");
                viewHolder.txt_type.setTextColor(context.getResources().getColor(R.color.dark_theme_color_accent));
                // The input pattern has no zone or fraction, so times must look like
                // "...T14:05:00".
                String startDate = DateTimeUtils.convertFromStringToDate(legs.getDepartureTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
                viewHolder.txt_time_left_main_top.setText(startDate);
                // The thumbnail background must be a GradientDrawable or the cast throws. The
                // stroke width comes from a dimension resource, truncated to whole pixels.
                GradientDrawable drawable = (GradientDrawable) viewHolder.thumbnail_main_top.getBackground();
                drawable.setStroke((int) context.getResources().getDimension(R.dimen.planner_adapter_stroke_size), context.getResources().getColor(R.color.dark_theme_color_accent));
            } else {
                viewHolder.title_bottom_main_top.setText(legs.getToStation());
                viewHolder.txt_type.setText("To");
                viewHolder.txt_type.setTextColor(context.getResources().getColor(R.color.pager_color));
                String startDate = DateTimeUtils.convertFromStringToDate(legs.getArrivalTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
                viewHolder.txt_time_left_main_top.setText(startDate);
                GradientDrawable drawable = (GradientDrawable) viewHolder.thumbnail_main_top.getBackground();
                drawable.setStroke((int) context.getResources().getDimension(R.dimen.planner_adapter_stroke_size), context.getResources().getColor(R.color.pager_color));
            }
            // Tagging the leg lets the single shared listener find which leg was tapped.
            viewHolder.ll_info_main_top.setTag(legs);
            viewHolder.ll_info_main_top.setOnClickListener(listener);
        } else {
            // Regular leg row. Both blocks are reset on every bind because holders are recycled
            // between the two row styles.
            viewHolder.ll_top.setVisibility(View.VISIBLE);
            viewHolder.ll_bottom.setVisibility(View.VISIBLE);
            viewHolder.ll_main_top.setVisibility(View.GONE);
            // getInstruction() must not be null here, since getSummary is called without a check.
            Instruction instruction = legs.getInstruction();
            viewHolder.title.setText(instruction.getSummary());
            Mode mode = legs.getMode();
            try {
                // The duration arrives as a string. A non-numeric value such as "abc" makes
                // parseInt throw, the exception is caught, and the recycled view keeps whatever
                // text it had from an earlier bind.
                viewHolder.txt_time_sub_title.setText(Common.formatHoursAndMinutes(Integer.parseInt(legs.getDuration())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // -1 means the mode has no icon, so the background is not set and keeps its
                // previous value.
                int drawableId = Common.getModeDrawable(mode.getName());
                if (drawableId != -1)
                    viewHolder.img_symbol.setBackgroundResource(drawableId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GradientDrawable drawable = (GradientDrawable) viewHolder.thumbnail.getBackground();
            drawable.setColor(context.getResources().getColor(R.color.dark_theme_color_accent));
            // With three stop points the text reads "3 Stops". The click handler reads the leg
            // back from the tag, so it always uses the leg last bound to this view.
            if (legs.getPath() != null) {
                ArrayList<StopPoints> stopPointses = legs.getPath().getStopPointses();
                if (stopPointses != null && stopPointses.size() > 0) {
                    viewHolder.txt_stop.setVisibility(View.VISIBLE);
                    viewHolder.txt_stop.setText(stopPointses.size() + " Stops");
                    viewHolder.txt_stop.setTag(legs);
                    viewHolder.txt_stop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Legs legs1 = (Legs) v.getTag();
                            ArrayList<StopPoints> stopPointses = legs1.getPath().getStopPointses();
                            showStopPoints(stopPointses);
                        }
                    });
                } else {
                    viewHolder.txt_stop.setVisibility(View.GONE);
                }
            } else {
                viewHolder.txt_stop.setVisibility(View.GONE);
            }

            // Without an arrival point, title_bottom is left empty.
            ArrivalPoint arrivalPoint = legs.getArrivalPoint();
            if (arrivalPoint != null) {
                viewHolder.title_bottom.setText(arrivalPoint.getCommonName());

            } else {
                viewHolder.title_bottom.setText("");
            }
            // Uses the same shared listener as the header block, so both row styles open the
            // stop's arrival screen.
            viewHolder.ll_info.setTag(legs);
            viewHolder.ll_info.setOnClickListener(listener);
            // Stays "" if the conversion throws, so a bad time shows as an empty label.
            String startDate = "";
            try {
                startDate = DateTimeUtils.convertFromStringToDate(legs.getArrivalTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.txt_time_left.setText(startDate);
            // The last leg hides the connector and bottom block. ll_bottom was set visible above,
            // so each bind starts from a known state.
            if (legs.isLast()) {
                viewHolder.view_bottom.setVisibility(View.GONE);
                viewHolder.ll_bottom.setVisibility(View.GONE);
            } else {
                viewHolder.view_bottom.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shared by every row. It resolves a stop id from the tapped leg, requests that stop point,
     * and opens the first arrival screen that matches.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Legs legs = (Legs) v.getTag();
            // The arrival point is preferred. When it is null, the departure point must be
            // non-null. A null id becomes "0" before it is put into the request.
            naptId = legs.getArrivalPoint() == null ? legs.getDeparturePoint().getNaptanId() : legs.getArrivalPoint().getNaptanId();
            if (naptId == null)
                naptId = "0";
            // Every "%s" in the service template is replaced with the stop id.
            final String apiKey = AppConstant.SERVICE_STOP_POINT.replace("%s", naptId);
            String modefinal = "";
            // Only tube, TfL rail and bus legs fix the mode. For any other mode, modefinal stays
            // "" and the loop below tries the stop's own modes in order.
            if (legs.getMode().getId().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                modefinal = legs.getMode().getId();
            } else if (legs.getMode().getId().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                modefinal = legs.getMode().getId();
            } else if (legs.getMode().getId().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                modefinal = legs.getMode().getId();
            }
            APIManager apiManager = new APIManager(context);
            final String finalModefinal = modefinal;
            // onStartLoading shows the progress indicator, and onSuccess and onFail each hide it.
            apiManager.getStopPointsWebService(apiKey, new CommunicationManagerNew.CommunicationListnerNew() {
                @Override
                public void onSuccess(IModel response, int operationCode) {
                    try {
                        // Progress is hidden before parsing, so it goes away even if a later step
                        // throws.
                        NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS).eventNotify(EventTypes.EVENT_HIDE_PROGRESS, null);
                        if (response != null && response instanceof StopPoints) {
                            StopPoints section = (StopPoints) response;
                            if (section.getMode() != null && section.getMode().length > 0) {
                                // With a fixed mode, every pass tests the same value. With no
                                // fixed mode, the stop's modes are tried in order. For example, if
                                // the response lists two modes and the first equals
                                // LONDON_TRANSIT_BUSES, the bus screen opens at i = 0 and the
                                // return ends the loop.
                                for (int i = 0; i < section.getMode().length; i++) {
                                    String mode = "";
                                    if (TextUtils.isEmpty(finalModefinal)) {
                                        mode = section.getMode()[i];
                                    } else {
                                        mode = finalModefinal;
                                    }
                                    if (mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {

                                        // getRouteOptions() must have at least one entry. If it is
                                        // empty, get(0) throws, the outer catch swallows it, and
                                        // no screen opens. An empty route name skips to the next
                                        // pass.
                                        if (!TextUtils.isEmpty(legs.getRouteOptions().get(0).getName())) {
                                            TubeStopRouteArrivalFragment arrivalFragment = new TubeStopRouteArrivalFragment();
                                            Bundle bundle = new Bundle();
                                            // The response's id is overwritten with the requested
                                            // stop id before it is serialised into the arguments.
                                            section.setId(naptId);
                                            bundle.putSerializable("stoppoint", section);
                                            bundle.putString("lineName", legs.getRouteOptions().get(0).getName());
                                            bundle.putInt("position", 0);
                                            bundle.putBoolean("isOutbound", false);
                                            arrivalFragment.setArguments(bundle);

                                            UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "tub_stop_route_arrival", false);
                                            return;
                                        }
                                    } else if (mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {

                                        if (!TextUtils.isEmpty(legs.getRouteOptions().get(0).getName())) {
                                            TubeStopRouteArrivalFragment arrivalFragment = new TubeStopRouteArrivalFragment();
                                            Bundle bundle = new Bundle();
                                            section.setId(naptId);
                                            bundle.putSerializable("stoppoint", section);
                                            bundle.putString("lineName", legs.getRouteOptions().get(0).getName());
                                            bundle.putInt("position", 0);
                                            bundle.putBoolean("isOutbound", false);
                                            // Same arguments as the tube case plus a "mode" extra,
                                            // so the shared tube fragment can tell rail apart.
                                            bundle.putString("mode", AppConstant.LONDON_TRANSIT_TFL_RAIL);
                                            arrivalFragment.setArguments(bundle);
                                            UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "tub_stop_route_arrival", false);
                                            return;
                                        }
                                    } else if (mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                                        BusStopRouteArrivalFragment arrivalFragment = new BusStopRouteArrivalFragment();
                                        Bundle bundle = new Bundle();
                                        // At i == 0 the id is left as returned. On later passes it
                                        // becomes the first line group's naptan reference, which
                                        // requires getLineGroups() to be non-empty.
                                        if (i == 0)
                                            section.setId(section.getId());
                                        else
                                            section.setId(section.getLineGroups().get(0).getNaptanIdReference());
                                        bundle.putSerializable("stoppoint", section);
                                        // For buses, "lineName" carries the stop's common name,
                                        // and the line and station ids are left empty.
                                        bundle.putString("lineName", section.getCommonName());
                                        bundle.putString("lineId", "");
                                        bundle.putString("station_id", "");
                                        bundle.putBoolean("isOutbound", true);
                                        bundle.putString("mode", AppConstant.LONDON_TRANSIT_BUSES);
                                        arrivalFragment.setArguments(bundle);
                                        UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "bus_stop_route_arrival", false);
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while choosing or opening a screen only gets logged. No
                        // screen opens, and progress is already hidden.
                        e.printStackTrace();
                    }


                }

                @Override
                public void onStartLoading() {
                    NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS).eventNotify(EventTypes.EVENT_SHOW_PROGRESS, null);
                }

                @Override
                public void onFail(WebServiceError errorMsg) {
                    // Failure only hides progress. No message is shown.
                    NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS).eventNotify(EventTypes.EVENT_HIDE_PROGRESS, null);

                }
            });
        }
    };


    /**
     * Builds a list dialog of stop names from the dialoglist layout, which must contain a ListView
     * with id lv. A null or empty list shows nothing.
     */
    private void showStopPoints(ArrayList<StopPoints> stopPointses) {
        try {
            if (stopPointses != null && stopPointses.size() > 0) {
                String[] names = new String[stopPointses.size()];
                for (int i = 0; i < stopPointses.size(); i++) {
                    names[i] = stopPointses.get(i).getName();
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                View convertView = LayoutInflater.from(context).inflate(R.layout.dialoglist, null);
                alertDialog.setView(convertView);
                alertDialog.setTitle("Stop Points");
                ListView lv = (ListView) convertView.findViewById(R.id.lv);
                // simple_list_item_1 shows each name as one plain text line, in path order.
                ArrayAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
                lv.setAdapter(adapter);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        return mRecipeList.size();
    }


    /**
     * Field initialisers run after super(itemView), so itemView is already set when each
     * findViewById runs. Each holder looks up the views for both row styles once.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView title = (TextView) itemView.findViewById(R.id.title);
        TextView txt_stop = (TextView) itemView.findViewById(R.id.txt_stop);

        LinearLayout ll_top = (LinearLayout) itemView.findViewById(R.id.ll_top);
        TextView txt_time_sub_title = (TextView) itemView.findViewById(R.id.txt_time_sub_title);
        TextView txt_time_left = (TextView) itemView.findViewById(R.id.txt_time_left);
        ImageView img_symbol = (ImageView) itemView.findViewById(R.id.img_symbol);
        TextView title_bottom = (TextView) itemView.findViewById(R.id.title_bottom);
        ImageView thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        LinearLayout ll_bottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);


        TextView txt_time_left_main_top = (TextView) itemView.findViewById(R.id.txt_time_left_main_top);
        TextView txt_type = (TextView) itemView.findViewById(R.id.txt_type);
        TextView title_bottom_main_top = (TextView) itemView.findViewById(R.id.title_bottom_main_top);
        ImageView thumbnail_main_top = (ImageView) itemView.findViewById(R.id.thumbnail_main_top);
        LinearLayout ll_main_top = (LinearLayout) itemView.findViewById(R.id.ll_main_top);

        LinearLayout ll_info = (LinearLayout) itemView.findViewById(R.id.ll_info);
        LinearLayout ll_info_main_top = (LinearLayout) itemView.findViewById(R.id.ll_info_main_top);

        View view = itemView.findViewById(R.id.view);
        View view_bottom = itemView.findViewById(R.id.view_bottom);

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
