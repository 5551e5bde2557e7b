/*
 * Binds one leg of a planned journey into a child row of an expandable list. The row uses one of
 * two layouts: a start or end point block, or a transit leg block with a mode icon, duration, stop
 * count and arrival time. Tapping a row's info area sends the leg's stop point id to a web service
 * through APIManager and shows, then hides, a progress indicator through the notifier. Based on
 * the mode, it then opens a tube, rail or bus arrival fragment through UserActionManager. Tapping
 * the stop count opens a dialog listing the leg's stop names. bind resets the stop label, bottom
 * title and connector visibility on each call because the holder is reused across rows.
 */
package com.app.london.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.app.london.model.Legs;
import com.app.london.model.Mode;
import com.app.london.model.StopPoints;
import com.app.london.notifier.EventTypes;
import com.app.london.notifier.NotifierFactory;
import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import java.util.ArrayList;

public class TripPlanerChildViewHolder extends ChildViewHolder {

    /**
     * Source of resources and colours, and the context the stop dialog is built on.
     */
    Context context;
    private TextView title;
    private TextView txt_time_sub_title;
    private TextView title_bottom;
    private TextView title_bottom_main_top;
    private TextView txt_type;
    private TextView txt_time_left;
    private TextView txt_time_left_main_top;
    private TextView txt_stop;
    private ImageView img_symbol;
    private ImageView thumbnail;
    private ImageView thumbnail_main_top;
    LinearLayout ll_top;
    LinearLayout ll_bottom;
    LinearLayout ll_main_top;
    LinearLayout ll_info;
    LinearLayout ll_info_main_top;
    View view;
    View view_bottom;

    /**
     * Looks up every view once so bind can reuse them on each recycle; the child row layout must
     * contain both the endpoint block and the leg block, or a lookup yields null and bind fails.
     */
    public TripPlanerChildViewHolder(Context context1, @NonNull View itemView) {
        super(itemView);
        context = context1;
        title = (TextView) itemView.findViewById(R.id.title);
        txt_stop = (TextView) itemView.findViewById(R.id.txt_stop);
        ll_top = (LinearLayout) itemView.findViewById(R.id.ll_top);
        txt_time_sub_title = (TextView) itemView.findViewById(R.id.txt_time_sub_title);
        txt_time_left = (TextView) itemView.findViewById(R.id.txt_time_left);
        img_symbol = (ImageView) itemView.findViewById(R.id.img_symbol);
        title_bottom = (TextView) itemView.findViewById(R.id.title_bottom);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        ll_bottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
        txt_time_left_main_top = (TextView) itemView.findViewById(R.id.txt_time_left_main_top);
        txt_type = (TextView) itemView.findViewById(R.id.txt_type);
        title_bottom_main_top = (TextView) itemView.findViewById(R.id.title_bottom_main_top);
        thumbnail_main_top = (ImageView) itemView.findViewById(R.id.thumbnail_main_top);
        ll_main_top = (LinearLayout) itemView.findViewById(R.id.ll_main_top);
        ll_info = (LinearLayout) itemView.findViewById(R.id.ll_info);
        ll_info_main_top = (LinearLayout) itemView.findViewById(R.id.ll_info_main_top);
        view = itemView.findViewById(R.id.view);
        view_bottom = itemView.findViewById(R.id.view_bottom);
    }

    /**
     * A leg flagged as a from/to point fills only the top endpoint block. Any other leg fills the
     * title, mode icon, duration, stop count, arrival point and arrival time. Either branch sets a
     * click listener on its info area, with the leg stored as that view's tag.
     */
    public void bind(@NonNull Legs legs) {
        if (legs.isFromToPoint()) {

            // A non-empty start station makes this the departure row, labelled with the departure
            // time in the accent colour; otherwise it is the arrival row, using the arrival time
            // and the pager colour.
            if (!TextUtils.isEmpty(legs.getFromStation())) {
                title_bottom_main_top.setText(legs.getFromStation());
                txt_type.setText("From");
                txt_type.setTextColor(context.getResources().getColor(R.color.dark_theme_color_accent));
                String startDate = DateTimeUtils.convertFromStringToDate(legs.getDepartureTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
                txt_time_left_main_top.setText(startDate);
                // The thumbnail background must be a GradientDrawable or this cast throws; the
                // ring's stroke colour matches the label, so it marks departure or arrival.
                GradientDrawable drawable = (GradientDrawable) thumbnail_main_top.getBackground();
                drawable.setStroke((int) context.getResources().getDimension(R.dimen.planner_adapter_stroke_size), context.getResources().getColor(R.color.dark_theme_color_accent));
            } else {
                title_bottom_main_top.setText(legs.getToStation());
                txt_type.setText("To");
                txt_type.setTextColor(context.getResources().getColor(R.color.pager_color));

                String startDate = DateTimeUtils.convertFromStringToDate(legs.getArrivalTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
                txt_time_left_main_top.setText(startDate);
                GradientDrawable drawable = (GradientDrawable) thumbnail_main_top.getBackground();
                drawable.setStroke((int) context.getResources().getDimension(R.dimen.planner_adapter_stroke_size), context.getResources().getColor(R.color.pager_color));

            }

            // The leg travels in the tag so the single shared listener can tell which row was
            // tapped.
            ll_info_main_top.setTag(legs);
            ll_info_main_top.setOnClickListener(listener);

        } else {
            Instruction instruction = legs.getInstruction();
            title.setText(instruction.getSummary());
            Mode mode = legs.getMode();

            // Duration arrives as a string; a null or non-numeric value throws here and is only
            // printed, leaving the sub title text unchanged.
            try {
                txt_time_sub_title.setText(Common.formatHoursAndMinutes(Integer.parseInt(legs.getDuration())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A result of -1 means no drawable for this mode name, and the icon then keeps its
                // current background; a null mode throws and is printed.
                int id = Common.getModeDrawable(mode.getName());
                if (id != -1) {
                    img_symbol.setBackgroundResource(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same GradientDrawable precondition as the endpoint ring, but leg rows fill the
            // circle with the accent colour instead of stroking its edge.
            GradientDrawable drawable = (GradientDrawable) thumbnail.getBackground();
            drawable.setColor(context.getResources().getColor(R.color.dark_theme_color_accent));
            if (legs.getPath() != null) {

                ArrayList<StopPoints> stopPointses = legs.getPath().getStopPointses();
                // The stop label shows only when the path lists at least one stop, so three stop
                // points give "3 Stops". Otherwise it is hidden so a recycled row does not keep an
                // earlier count.
                if (stopPointses != null && stopPointses.size() > 0) {
                    txt_stop.setVisibility(View.VISIBLE);
                    txt_stop.setText(stopPointses.size() + " Stops");
                    txt_stop.setTag(legs);
                    // The click reads the leg back from the tag rather than the bind parameter, so
                    // it lists the stops of the leg last bound to this view.
                    txt_stop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Legs legs = (Legs) v.getTag();
                            ArrayList<StopPoints> stopPointses = legs.getPath().getStopPointses();
                            showStopPoints(stopPointses);
                        }
                    });
                } else {
                    txt_stop.setVisibility(View.GONE);

                }

            } else {
                txt_stop.setVisibility(View.GONE);
            }
            // With no arrival point the bottom title is cleared, so a recycled row does not show a
            // previous stop name.
            ArrivalPoint arrivalPoint = legs.getArrivalPoint();
            if (arrivalPoint != null) {
                title_bottom.setText(arrivalPoint.getCommonName());
            } else {
                title_bottom.setText("");
            }
            ll_info.setTag(legs);
            ll_info.setOnClickListener(listener);

            // A failed time conversion is printed and leaves the arrival time empty rather than
            // stale.
            String startDate = "";
            try {
                startDate = DateTimeUtils.convertFromStringToDate(legs.getArrivalTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
            } catch (Exception e) {
                e.printStackTrace();
            }

            txt_time_left.setText(startDate);
            // The last leg hides both connectors and the bottom block; other legs show them.
            if (legs.isLast()) {
                view_bottom.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
            } else {
                view_bottom.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies each stop's name into an array in list order and shows them in a ListView inside a
     * dialog titled "Stop Points". A null or empty list shows nothing, and any failure while
     * building the dialog is printed and swallowed.
     */
    private void showStopPoints(ArrayList<StopPoints> stopPointses) {
        try {


            if (stopPointses != null && stopPointses.size() > 0) {

                String[] names = new String[stopPointses.size()];

                for (int i = 0; i < stopPointses.size(); i++) {
                    names[i] = stopPointses.get(i).getName();
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                // Inflated with no parent because the dialog, not a list row, owns this view.
                View convertView = LayoutInflater.from(context).inflate(R.layout.dialoglist, null);
                alertDialog.setView(convertView);
                alertDialog.setTitle("Stop Points");
                ListView lv = (ListView) convertView.findViewById(R.id.lv);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
                lv.setAdapter(adapter);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder-wide state written by each tap and read again when the stop point response arrives,
     * so a response uses the id from the most recent tap on this holder.
     */
    String naptId;
    /**
     * One listener instance serves both info areas; everything it needs comes from the tapped
     * view's tag.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Legs legs = (Legs) v.getTag();
            // The arrival point's NaPTAN id is preferred, with the departure point's as the
            // fallback; a null id becomes "0" so the service key still gets a value.
            naptId = legs.getArrivalPoint() == null ? legs.getDeparturePoint().getNaptanId() : legs.getArrivalPoint().getNaptanId();
            if (naptId == null)
                naptId = "0";

            // Every "%s" in the service template is replaced with the id.
            String apiKey = AppConstant.SERVICE_STOP_POINT.replace("%s", naptId);

            // Only tube, rail and bus leg modes are kept. Any other leg mode leaves this empty,
            // which makes the response handler fall back to the modes reported by the stop point.
            String modefinal = "";

            if (legs.getMode().getId().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {

                modefinal = legs.getMode().getId();

            } else if (legs.getMode().getId().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {

                modefinal = legs.getMode().getId();

            } else if (legs.getMode().getId().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {

                modefinal = legs.getMode().getId();

            }

            // Copied into a final local so the anonymous callback can read it.
            final String finalModefinal = modefinal;

            // onStartLoading sends EVENT_SHOW_PROGRESS, and both onSuccess and onFail send
            // EVENT_HIDE_PROGRESS, so every start notification gets exactly one end notification.
            new APIManager(context).getStopPointsWebService(apiKey, new CommunicationManagerNew.CommunicationListnerNew() {
                @Override
                public void onSuccess(IModel response, int operationCode) {

                    try {

                        // Progress is hidden before parsing, so the indicator clears even when no
                        // fragment opens or parsing throws.
                        NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS).eventNotify(EventTypes.EVENT_HIDE_PROGRESS, null);

                        if (response != null && response instanceof StopPoints) {
                            StopPoints section = (StopPoints) response;

                            if (section.getMode() != null && section.getMode().length > 0) {

                                String mode = "";

                                // Modes are tried in order, and the first branch that opens a
                                // fragment returns. With an empty leg mode and stop point modes of
                                // a bus mode then a tube mode, i = 0 picks bus and opens the bus
                                // arrival screen. With a known leg mode, every pass tests that
                                // same mode, so a tube or rail leg without a route name never
                                // opens a screen.
                                for (int i = 0; i < section.getMode().length; i++) {

                                    // a known leg mode wins over the modes reported by the stop point
                                    if (TextUtils.isEmpty(finalModefinal)) {
                                        mode = section.getMode()[i];
                                    } else {
                                        mode = finalModefinal;
                                    }


                                    if (mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {


                                        // The first route option's name is used as the line; an
                                        // empty options list throws, which the outer catch prints,
                                        // and the tap then has no further effect.
                                        if (!TextUtils.isEmpty(legs.getRouteOptions().get(0).getName())) {

                                            // Tube arrivals start at position 0 with isOutbound
                                            // false, and the stop point carries the tapped id so
                                            // the fragment queries the same stop.
                                            TubeStopRouteArrivalFragment arrivalFragment = new TubeStopRouteArrivalFragment();
                                            final Bundle bundle = new Bundle();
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

                                            // Same arguments as the tube screen plus a mode
                                            // argument, so one fragment type serves both tube and
                                            // rail lines.
                                            TubeStopRouteArrivalFragment arrivalFragment = new TubeStopRouteArrivalFragment();
                                            final Bundle bundle = new Bundle();
                                            section.setId(naptId);
                                            bundle.putSerializable("stoppoint", section);
                                            bundle.putString("lineName", legs.getRouteOptions().get(0).getName());
                                            bundle.putInt("position", 0);
                                            bundle.putBoolean("isOutbound", false);
                                            bundle.putString("mode", AppConstant.LONDON_TRANSIT_TFL_RAIL);
                                            arrivalFragment.setArguments(bundle);
                                            UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "tub_stop_route_arrival", false);
                                            return;
                                        }

                                    } else if (mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                                        BusStopRouteArrivalFragment arrivalFragment = new BusStopRouteArrivalFragment();
                                        final Bundle bundle = new Bundle();

                                        // On the first mode the stop point keeps its own id; at a
                                        // later index the id becomes the NaPTAN reference of its
                                        // first line group, which throws if there are no line
                                        // groups.
                                        if (i == 0) {
                                            section.setId(section.getId());
                                        } else {
                                            section.setId(section.getLineGroups().get(0).getNaptanIdReference());
                                        }
                                        bundle.putSerializable("stoppoint", section);
                                        // Bus screens take the stop's common name as lineName,
                                        // empty line and station ids, and isOutbound true; they do
                                        // not use the leg's route options.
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
                        e.printStackTrace();
                    }

                }

                @Override
                public void onStartLoading() {
                    NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS).eventNotify(EventTypes.EVENT_SHOW_PROGRESS, null);
                }

                @Override
                public void onFail(WebServiceError errorMsg) {
                    // Failure only hides the progress indicator; no message is shown.
                    NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS).eventNotify(EventTypes.EVENT_HIDE_PROGRESS, null);

                }


            });

        }
    };

}
