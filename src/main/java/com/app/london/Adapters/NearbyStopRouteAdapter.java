/*
 * Renders a flat list of stop points that mixes heading rows and stop rows: an entry whose id is
 * "-1" becomes a coloured mode heading, and any other entry becomes a stop row with its common
 * name and stop letter. The first element of each entry's mode array chooses the colours, the
 * icons and the tap action. A tube stop first calls the line-name web service and opens the tube
 * arrival screen once a Lines response arrives, while bus and rail stops open the bus arrival
 * screen directly. The progress notifier is shown and hidden around that call, and destroyView
 * releases the list and the activity.
 */
package com.app.london.Adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.london.Controller.APIManager;
import com.app.london.Fragments.BusStopRouteArrivalFragment;
import com.app.london.Fragments.TubeStopRouteArrivalFragment;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.WebServiceError;
import com.app.london.model.IModel;
import com.app.london.model.Lines;
import com.app.london.model.StopPoints;
import com.app.london.notifier.EventTypes;
import com.app.london.notifier.NotifierFactory;

import java.util.List;

/**
 * Adapter for nearby stop route.
 *
 */
public class NearbyStopRouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned to each holder that onCreateViewHolder makes, and set to null by destroyView.
     */
    MyViewHolder myViewHolder;
    /**
     * Used to inflate rows, read colour resources and build the APIManager for a tube tap;
     * destroyView sets it to null.
     */
    private Activity context;
    /**
     * Rows in display order, headings included; this is the caller's list itself, so destroyView's
     * clear() also empties the list the caller passed in.
     */
    private List<StopPoints> stopPointses;

    /**
     * This method used destroy current resources
     */
    public void destroyView() {
        try {
            stopPointses.clear();
            stopPointses = null;
            context = null;
            myViewHolder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parameterize constructor
     *
     * @param context                instance of activity
     * @param londonTransitModeDetails list of {@link StopPoints}
     */
    public NearbyStopRouteAdapter(Activity context, List<StopPoints> londonTransitModeDetails) {
        this.context = context;
        // The list is kept by reference, not copied, so changes the caller makes later show up
        // after a notify call.
        this.stopPointses = londonTransitModeDetails;

    }

    /**
     * This method called when instance of view holder is created
     *
     * @param parent   instance of parent {@link ViewGroup}
     * @param viewType type of view to represent
     * @for more info {@link RecyclerView.ViewHolder}
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with attachToRoot false leaves it to RecyclerView to add the row, while the
        // parent's layout params are still used.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_nearby, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    /**
     * This method called when binding of view holder is done
     *
     * @param viewHolder instance of {@link RecyclerView.ViewHolder}
     * @param position   position of list
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        // position indexes straight into stopPointses, so the list must not change without the
        // adapter being notified.
        final StopPoints m = stopPointses.get(position);

        // Any exception while binding, such as a null id or an empty mode array, is printed, and
        // the row keeps whatever parts of a previous bind it had not yet been reset from.
        try {
            // an id of "-1" marks a section header row
            if (m.getId().equalsIgnoreCase("-1")) {
                holder.ll_content.setVisibility(View.GONE);
                holder.rl_title.setVisibility(View.VISIBLE);
                holder.txt_mode.setText(m.getName());
                // Only the first mode decides the heading colour; a mode other than tube, bus or
                // rail leaves the colour set by an earlier bind of this recycled holder.
                if (m.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                    holder.rl_title.setBackgroundColor(context.getResources().getColor(R.color.nearby_tube_color));
                } else if (m.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                    holder.rl_title.setBackgroundColor(context.getResources().getColor(R.color.pager_color));
                } else if (m.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                    holder.rl_title.setBackgroundColor(context.getResources().getColor(R.color.nearby_rail));
                }

            } else {

                // For stop rows, tube and rail show the rl_tube area with a mode icon, while bus
                // shows rl_image instead; other modes leave both areas as they were last bound.
                if (m.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                    holder.rl_title.setBackgroundColor(context.getResources().getColor(R.color.nearby_tube_color));

                    holder.rl_image.setVisibility(View.GONE);
                    holder.rl_tube.setVisibility(View.VISIBLE);
                    holder.img_tube.setBackgroundResource(R.drawable.tub_stop_big_drawable);
                } else if (m.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                    holder.rl_image.setVisibility(View.VISIBLE);
                    holder.rl_tube.setVisibility(View.GONE);
                } else if (m.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                    holder.rl_title.setBackgroundColor(context.getResources().getColor(R.color.nearby_rail));
                    holder.rl_image.setVisibility(View.GONE);
                    holder.rl_tube.setVisibility(View.VISIBLE);
                    holder.img_tube.setBackgroundResource(R.drawable.ic_nearby_rail);
                }
                // Both visibilities are set on every bind because a holder can be reused for
                // heading rows and stop rows alike.
                holder.ll_content.setVisibility(View.VISIBLE);
                holder.rl_title.setVisibility(View.GONE);
                String title_text = m.getCommonName();
                holder.title.setText(title_text);
                // The listener captures m, so a tap acts on the stop bound at that time; a new
                // listener replaces it on each rebind.
                holder.rl_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (m.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {

                            // Builds the request key by putting the stop's naptan id in place of
                            // every "%s" in the path.
                            String apiKey = AppConstant.SERVICE_GET_LINE_STOP.replace("%s", m.getNaptanId());
                            APIManager apiManager = new APIManager(context);
                            // onStartLoading shows the progress indicator, and both onSuccess and
                            // onFail hide it, so it is cleared whether the lookup succeeds or
                            // fails.
                            apiManager.getLineNameWebService(apiKey, new CommunicationManagerNew.CommunicationListnerNew() {
                                @Override
                                public void onSuccess(IModel response, int operationCode) {
                                    NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS).eventNotify(EventTypes.EVENT_HIDE_PROGRESS, null);
                                    // Only a Lines response opens the tube arrival screen, with
                                    // the returned line name, position 0 and isOutbound false; any
                                    // other response just ends the progress.
                                    if (response != null && response instanceof Lines) {
                                        Lines section = (Lines) response;
                                        TubeStopRouteArrivalFragment arrivalFragment = new TubeStopRouteArrivalFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("stoppoint", m);
                                        bundle.putString("lineName", section.getName());
                                        bundle.putInt("position", 0);
                                        bundle.putBoolean("isOutbound", false);
                                        arrivalFragment.setArguments(bundle);
                                        UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "tub_stop_route_arrival", false);
                                    }
                                }

                                @Override
                                public void onStartLoading() {
                                    NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS).eventNotify(EventTypes.EVENT_SHOW_PROGRESS, null);

                                }

                                @Override
                                public void onFail(WebServiceError errorMsg) {
                                    // A failed lookup only hides progress; no screen opens and no
                                    // message is shown here.
                                    NotifierFactory.getInstance().getNotifier(NotifierFactory.EVENT_NOTIFIER_PROGRESS).eventNotify(EventTypes.EVENT_HIDE_PROGRESS, null);

                                }
                            });


                        } else if (m.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {

                            // Bus stops need no lookup: the stop's common name stands in as
                            // lineName, lineId and station_id are empty, and the direction is
                            // outbound.
                            BusStopRouteArrivalFragment arrivalFragment = new BusStopRouteArrivalFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("stoppoint", m);
                            bundle.putString("lineName", m.getCommonName());
                            bundle.putString("lineId", "");
                            bundle.putString("station_id", "");
                            bundle.putBoolean("isOutbound", true);
                            bundle.putString("mode", AppConstant.LONDON_TRANSIT_BUSES);
                            arrivalFragment.setArguments(bundle);
                            UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "bus_stop_route_arrival", false);

                        } else if (m.getMode()[0].equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                            // These are the same arguments as in the bus branch except for the
                            // mode, so one fragment class serves both and tells them apart by
                            // "mode".
                            BusStopRouteArrivalFragment arrivalFragment = new BusStopRouteArrivalFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("stoppoint", m);
                            bundle.putString("lineName", m.getCommonName());
                            bundle.putString("lineId", "");
                            bundle.putString("station_id", "");
                            bundle.putBoolean("isOutbound", true);
                            bundle.putString("mode", AppConstant.LONDON_TRANSIT_TFL_RAIL);
                            arrivalFragment.setArguments(bundle);
                            UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "bus_stop_route_arrival", false);
                        }

                    }
                });

                holder.txt_logo_title.setVisibility(View.VISIBLE);

                // TextUtils.isEmpty is true for null as well as "", so a stop without a letter
                // shows the blank image instead of the letter badge.
                if (TextUtils.isEmpty(m.getStopLetter())) {
                    holder.txt_logo_title.setText("");
                    holder.txt_logo_title.setVisibility(View.GONE);
                    holder.img_blank.setVisibility(View.VISIBLE);
                } else {
                    holder.txt_logo_title.setText(m.getStopLetter());
                    holder.txt_logo_title.setVisibility(View.VISIBLE);
                    holder.img_blank.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * This method called to get total items in current view
     *
     * @return number of items currently visible
     */
    @Override
    public int getItemCount() {

        // Counts heading rows too, since they are entries of the same list.
        return stopPointses.size();
    }

    /**
     * Finds every row view once at creation, so binds only set text, colours and visibility.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbNail, img_blank, img_tube;
        public TextView title, txt_logo_title, txt_mode;
        RelativeLayout rl_main, rl_title, rl_tube, rl_image;
        LinearLayout ll_info, ll_content;

        public MyViewHolder(View view) {
            super(view);
            thumbNail = (ImageView) view.findViewById(R.id.thumbnail);
            img_blank = (ImageView) view.findViewById(R.id.img_blank);
            img_tube = (ImageView) view.findViewById(R.id.img_tube);
            txt_logo_title = (TextView) view.findViewById(R.id.txt_logo_title);
            title = (TextView) view.findViewById(R.id.title);
            rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_globle);
            ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
            rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
            txt_mode = (TextView) view.findViewById(R.id.txt_mode);
            rl_tube = (RelativeLayout) view.findViewById(R.id.rl_tube);
        }
    }

}
