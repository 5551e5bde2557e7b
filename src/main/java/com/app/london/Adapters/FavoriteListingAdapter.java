/*
 * Shows a flat list of saved favourites in three row layouts: section headers, route rows and stop
 * rows. getItemViewType reads each DataBaseModel's type string to pick the layout,
 * onCreateViewHolder inflates that layout into its holder, and onBindViewHolder fills the views,
 * colours the thumbnail by transit mode and installs a click listener. Each click packs the row's
 * saved fields into a Bundle, sets it on a new fragment and passes that to
 * UserActionManager.getInstance().showFragment. The two SearchMatches fields are shared by every
 * trip-planner click. destroyView empties the list and nulls the context and those fields, so it
 * must be the last call made on the adapter.
 */
package com.app.london.Adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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

import com.app.london.Fragments.BusStopRouteArrivalFragment;
import com.app.london.Fragments.BusStopRouteFragment;
import com.app.london.Fragments.TripPlannerDetailFragment;
import com.app.london.Fragments.TubeStopRouteArrivalFragment;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.model.DataBaseModel;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.LondonTransitRouteSections;
import com.app.london.model.SearchMatches;
import com.app.london.model.StopPoints;

import java.util.ArrayList;

public class FavoriteListingAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType; FAVORITE_TITLE (0) is also the fallback for any
     * type string other than "1" or "2".
     */
    private static final int FAVORITE_TITLE = 0;
    private static final int FAVORITE_ROUTE = 1;
    private static final int FAVORITE_STOPE = 2;
    /**
     * Held by reference, not copied, so destroyView's clear also empties the list the caller
     * passed in, and getItemCount then returns 0.
     */
    private ArrayList<DataBaseModel> data_tracker;
    Context mContext;
    /**
     * These record only the most recently created holder of each kind; onBindViewHolder works on
     * the holder it is given, through locals that shadow two of these fields.
     */
    AudioTypeViewHolder audioTypeViewHolder;
    ImageTypeViewHolder imageTypeViewHolder;
    TextTypeViewHolder textTypeViewHolder;
    /**
     * One pair is reused across clicks: each trip-planner click overwrites their id and name
     * before putting them in the bundle.
     */
    private SearchMatches member_selected = new SearchMatches();
    private SearchMatches member_to_selected = new SearchMatches();

    public FavoriteListingAdapter(ArrayList<DataBaseModel> data_tracker, Context mContext) {
        this.data_tracker = data_tracker;
        this.mContext = mContext;
    }

    /**
     * Releases references when the owning screen goes away; after it mContext and the
     * SearchMatches fields are null, so no row may be bound or clicked again.
     */
    public void destroyView() {
        // Exceptions are only printed; if data_tracker is null, clear throws at once and none of
        // the fields below are nulled.
        try {
            data_tracker.clear();
            textTypeViewHolder = null;
            imageTypeViewHolder = null;
            audioTypeViewHolder = null;
            mContext = null;
            member_selected = null;
            member_to_selected = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside 0 to 2, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case FAVORITE_ROUTE:
                View imageRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_london_transit, parent, false);
                imageTypeViewHolder = new ImageTypeViewHolder(imageRow);
                holder = imageTypeViewHolder;
                break;
            case FAVORITE_TITLE:
                View textRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_listing_title, parent, false);
                textTypeViewHolder = new TextTypeViewHolder(textRow);
                holder = textTypeViewHolder;
                break;

            case FAVORITE_STOPE:
                View audioRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bus_stop_route, parent, false);
                audioTypeViewHolder = new AudioTypeViewHolder(audioRow);
                holder = audioTypeViewHolder;
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Case-insensitive match on the stored type: "1" gives a route row, "2" a stop row, and
        // anything else, such as "0" or "", a header; a null type throws NullPointerException.
        if (data_tracker.get(position).getType().equalsIgnoreCase("1"))
            return FAVORITE_ROUTE;
        else if (data_tracker.get(position).getType().equalsIgnoreCase("2"))
            return FAVORITE_STOPE;
        else
            return FAVORITE_TITLE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {

        final DataBaseModel dataBaseModel = data_tracker.get(listPosition);
        // A null entry binds nothing, so a recycled holder keeps the content of whatever row it
        // showed before.
        if (dataBaseModel != null) {
            switch (holder.getItemViewType()) {

                case FAVORITE_ROUTE:
                    ImageTypeViewHolder imageTypeViewHolder = (ImageTypeViewHolder) holder;
                    imageTypeViewHolder.title.setText(dataBaseModel.getTitle());
                    // The GradientDrawable casts below depend on this background being a shape
                    // drawable, mutated so its colour is this row's alone.
                    imageTypeViewHolder.thumbNail.setBackgroundResource(R.drawable.london_transit_adapter);
                    imageTypeViewHolder.thumbNail.getBackground().mutate();
                    // Clears any icon left by a recycled trip-planner row; only the trip-planner
                    // branch below sets one again.
                    imageTypeViewHolder.thumbNail.setImageDrawable(null);
                    imageTypeViewHolder.rl_main.setTag(dataBaseModel);
                    // The listener is replaced on every bind so a recycled row opens the model it
                    // now shows, captured through the final local rather than the view tag.
                    imageTypeViewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dataBaseModel.getType().equalsIgnoreCase("1")) {
                                if (dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TRIP_PLANNER)) {
                                    // For trip-planner favourites station_id holds the origin id
                                    // and stop_id the destination id, and the Direction field
                                    // carries the value sent as "transport".
                                    member_selected.setIcsId(dataBaseModel.getStation_id());
                                    member_selected.setName(dataBaseModel.getOriginationName());
                                    member_to_selected.setIcsId(dataBaseModel.getStop_id());
                                    member_to_selected.setName(dataBaseModel.getDestinationName());
                                    TripPlannerDetailFragment tripPlannerDetailFragment = new TripPlannerDetailFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("from", member_selected);
                                    bundle.putSerializable("to", member_to_selected);
                                    bundle.putString("transport", dataBaseModel.getDirection());
                                    bundle.putBoolean("timerOn", false);
                                    tripPlannerDetailFragment.setArguments(bundle);
                                    UserActionManager.getInstance().showFragment(tripPlannerDetailFragment, null, true, "trip_planner_detail", false);
                                } else {
                                    // Other route modes rebuild a LondonTransitModeDetail with
                                    // exactly one route section from the saved fields, then open
                                    // BusStopRouteFragment with the row's station id.
                                    LondonTransitModeDetail londonTransitModeDetail = new LondonTransitModeDetail();
                                    londonTransitModeDetail.setId(dataBaseModel.getLineId());
                                    londonTransitModeDetail.setName(dataBaseModel.getLineName());
                                    londonTransitModeDetail.setModeName(dataBaseModel.getMode());
                                    ArrayList<LondonTransitRouteSections> londonTransitRouteSectionses = new ArrayList<>();
                                    LondonTransitRouteSections londonTransitRoute = new LondonTransitRouteSections();
                                    // fromName
                                    londonTransitRoute.setOriginationName(dataBaseModel.getOriginationName());
                                    // toName
                                    londonTransitRoute.setDestinationName(dataBaseModel.getDestinationName());

                                    londonTransitRoute.setDirection(dataBaseModel.getDirection());
                                    londonTransitRoute.setName(dataBaseModel.getTitle());
                                    londonTransitRouteSectionses.add(londonTransitRoute);
                                    londonTransitModeDetail.setLondonTransitRouteSectionses(londonTransitRouteSectionses);
                                    BusStopRouteFragment busStopRouteFragment = new BusStopRouteFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("station_id", dataBaseModel.getStation_id());
                                    bundle.putSerializable("LondonTransitModeDetail", londonTransitModeDetail);
                                    // If drawable_id is null or not an integer, for example "abc",
                                    // the "position" key is left out of the bundle and the
                                    // exception is only printed.
                                    try {
                                        bundle.putInt("position", Integer.parseInt(dataBaseModel.getDrawable_id()));
                                    } catch (NumberFormatException numberEx) {
                                        System.out.print(numberEx);
                                    }
                                    busStopRouteFragment.setArguments(bundle);
                                    UserActionManager.getInstance().showFragment(busStopRouteFragment, null, true, "bus_stop_route", false);
                                }
                            }
                        }
                    });
                    // Visibility is reset on each bind because holders are recycled; the TFL rail
                    // branch then hides rl_image again.
                    imageTypeViewHolder.ll_info.setVisibility(View.GONE);
                    imageTypeViewHolder.rl_image.setVisibility(View.VISIBLE);
                    /*BusStop Rout*/
                    if (dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                        imageTypeViewHolder.txt_logo_title.setVisibility(View.VISIBLE);
                        imageTypeViewHolder.txt_logo_title.setText(dataBaseModel.getLineName());
                        GradientDrawable drawable = (GradientDrawable) imageTypeViewHolder.thumbNail.getBackground();
                        drawable.setColor(mContext.getResources().getColor(R.color.pager_color));
                    }
                    /*Rail Route*/
                    else if (dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                        imageTypeViewHolder.rl_image.setVisibility(View.GONE);
                        GradientDrawable drawable = (GradientDrawable) imageTypeViewHolder.thumbNail.getBackground();
                        drawable.setColor(mContext.getResources().getColor(R.color.pager_color));
                    }
                    /*Rail Tub*/
                    else if (dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                        imageTypeViewHolder.txt_logo_title.setVisibility(View.GONE);
                        // Tube rows must store an integer drawable_id: unlike the click path, this
                        // parse has no catch around it.
                        int pos_color = Integer.parseInt(dataBaseModel.getDrawable_id());
                        Common.setTubColor(mContext, pos_color, imageTypeViewHolder.thumbNail);
                    } else if (dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TRIP_PLANNER)) {
                        imageTypeViewHolder.txt_logo_title.setVisibility(View.GONE);
                        GradientDrawable drawable = (GradientDrawable) imageTypeViewHolder.thumbNail.getBackground();
                        drawable.setColor(mContext.getResources().getColor(R.color.white));
                        // This is the only branch that sets an image, which is why the image is
                        // cleared earlier in every route bind.
                        imageTypeViewHolder.thumbNail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_home_trip_planer));
                    } else {
                        imageTypeViewHolder.txt_logo_title.setVisibility(View.GONE);
                        GradientDrawable drawable = (GradientDrawable) imageTypeViewHolder.thumbNail.getBackground();
                        drawable.setColor(mContext.getResources().getColor(R.color.pager_color));
                    }
                    break;
                case FAVORITE_TITLE:
                    // Header text comes from sr_no: -1 gives "Routes", and any other value,
                    // including 0, gives "Stops".
                    if (dataBaseModel.getSr_no() == -1)
                        ((TextTypeViewHolder) holder).txtType.setText("Routes");
                    else
                        ((TextTypeViewHolder) holder).txtType.setText("Stops");

                    break;
                case FAVORITE_STOPE:
                    AudioTypeViewHolder audioTypeViewHolder = (AudioTypeViewHolder) holder;
                    audioTypeViewHolder.title.setText(dataBaseModel.getTitle());
                    audioTypeViewHolder.rl_main.setTag(dataBaseModel);
                    // Buses open the bus arrival screen, tube and TFL rail open the tube arrival
                    // screen, and any other mode, such as trip planner, does nothing on click.
                    audioTypeViewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                                BusStopRouteArrivalFragment arrivalFragment = new BusStopRouteArrivalFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("lineName", dataBaseModel.getLineName());
                                // isOutbound is true only for a direction equal to "outbound"
                                // ignoring case; "Inbound" or any other text gives false, and a
                                // null direction throws.
                                if (dataBaseModel.getDirection().equalsIgnoreCase("outbound"))
                                    bundle.putBoolean("isOutbound", true);
                                else
                                    bundle.putBoolean("isOutbound", false);
                                bundle.putSerializable("database", dataBaseModel);
                                bundle.putString("station_id", dataBaseModel.getStation_id());
                                bundle.putString("mode", dataBaseModel.getMode());
                                arrivalFragment.setArguments(bundle);
                                UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "bus_stop_route_arrival", false);
                            } else if (dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)
                                    || dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                                StopPoints stopPoints = new StopPoints();
                                stopPoints.setId(dataBaseModel.getStop_id());
                                stopPoints.setName(dataBaseModel.getOriginationName());
                                TubeStopRouteArrivalFragment arrivalFragment = new TubeStopRouteArrivalFragment();
                                Bundle bundle = new Bundle();
                                // lineName is put before the parse, so it is always in the bundle
                                // even when a bad drawable_id leaves "position" out.
                                try {
                                    bundle.putString("lineName", dataBaseModel.getLineName());
                                    bundle.putInt("position", Integer.parseInt(dataBaseModel.getDrawable_id()));
                                } catch (NumberFormatException numberEx) {
                                    System.out.print(numberEx);
                                }

                                if (dataBaseModel.getDirection().equalsIgnoreCase("outbound"))
                                    bundle.putBoolean("isOutbound", true);
                                else
                                    bundle.putBoolean("isOutbound", false);
                                bundle.putSerializable("database", dataBaseModel);
                                bundle.putString("mode", dataBaseModel.getMode());
                                arrivalFragment.setArguments(bundle);
                                UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "tub_stop_route_arrival", false);

                            }
                        }
                    });
                    // The subtitle and the mode-specific thumbnail are set only when an
                    // origination name exists; e.g. "Bank" shows as "Towards Bank", while null or
                    // "" hides the subtitle.
                    if (!TextUtils.isEmpty(dataBaseModel.getOriginationName())) {
                        audioTypeViewHolder.sub_title.setVisibility(View.VISIBLE);
                        if (dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                            // Tube stops reuse the route shape drawable, mutated so the colour
                            // applied by setTubColor stays on this row.
                            audioTypeViewHolder.thumbNail.setBackgroundResource(R.drawable.london_transit_adapter);
                            audioTypeViewHolder.thumbNail.getBackground().mutate();
                            audioTypeViewHolder.sub_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tube, 0, 0, 0);
                            int pos_color = Integer.parseInt(dataBaseModel.getDrawable_id());
                            Common.setTubColor(mContext, pos_color, audioTypeViewHolder.thumbNail);
                        } else if (dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                            // Bus and TFL rail stops share bus_stop_image_drawable, mutated and
                            // tinted pager_color for buses or tfl_rail_color_circle for rail; TFL
                            // rail takes the tube icon.
                            audioTypeViewHolder.thumbNail.setBackgroundResource(R.drawable.bus_stop_image_drawable);
                            audioTypeViewHolder.sub_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bus, 0, 0, 0);
                            GradientDrawable drawable = (GradientDrawable) audioTypeViewHolder.thumbNail.getBackground().mutate();
                            drawable.setColor(mContext.getResources().getColor(R.color.pager_color));
                        } else if (dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
                            audioTypeViewHolder.thumbNail.setBackgroundResource(R.drawable.bus_stop_image_drawable);
                            audioTypeViewHolder.sub_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tube, 0, 0, 0);
                            GradientDrawable drawable = (GradientDrawable) audioTypeViewHolder.thumbNail.getBackground().mutate();
                            drawable.setColor(mContext.getResources().getColor(R.color.tfl_rail_color_circle));
                        } else if (dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TRIP_PLANNER)) {
                            // Trip planner only swaps the subtitle icon; the thumbnail background
                            // is left as it was.
                            audioTypeViewHolder.sub_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_trip_planer, 0, 0, 0);

                        }
                        audioTypeViewHolder.sub_title.setText("Towards " + dataBaseModel.getOriginationName());
                    } else
                        audioTypeViewHolder.sub_title.setVisibility(View.GONE);
                    /*BusStop Rout*/
                    if (dataBaseModel.getMode().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                        audioTypeViewHolder.txt_logo_title.setVisibility(View.VISIBLE);
                        audioTypeViewHolder.txt_logo_title.setText(dataBaseModel.getLineName());
                    } else
                        audioTypeViewHolder.txt_logo_title.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data_tracker.size();
    }

    /**
     * Holds the views of a list_london_transit row; rl_main (view id rl_main_globle) is the click
     * target and carries the model as its tag.
     */
    private static class ImageTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbNail;
        TextView title;
        TextView txt_logo_title;
        RelativeLayout rl_main;
        LinearLayout ll_info;
        RelativeLayout rl_image;

        public ImageTypeViewHolder(View itemView) {
            super(itemView);
            thumbNail = (ImageView) itemView.findViewById(R.id.thumbnail);
            txt_logo_title = (TextView) itemView.findViewById(R.id.txt_logo_title);
            title = (TextView) itemView.findViewById(R.id.title);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main_globle);
            ll_info = (LinearLayout) itemView.findViewById(R.id.ll_info);
            rl_image = (RelativeLayout) itemView.findViewById(R.id.rl_image);
        }
    }

    private static class TextTypeViewHolder extends RecyclerView.ViewHolder {
        TextView txtType;

        public TextTypeViewHolder(View itemView) {
            super(itemView);
            this.txtType = (TextView) itemView.findViewById(R.id.txt_title);
        }
    }

    /**
     * Holds the views of a list_bus_stop_route row, used for stop favourites.
     */
    private static class AudioTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbNail;
        TextView title;
        TextView sub_title;
        TextView txt_logo_title;
        RelativeLayout rl_main;

        public AudioTypeViewHolder(View itemView) {
            super(itemView);
            // Done once at creation because binding never touches these: the top and bottom views
            // become INVISIBLE, keeping their space, and ll_info becomes GONE.
            itemView.findViewById(R.id.view_top).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.view_bottom).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.ll_info).setVisibility(View.GONE);
            thumbNail = (ImageView) itemView.findViewById(R.id.thumbnail);
            txt_logo_title = (TextView) itemView.findViewById(R.id.txt_logo_title);
            title = (TextView) itemView.findViewById(R.id.title);
            sub_title = (TextView) itemView.findViewById(R.id.sub_title);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main_globle);
        }
    }

}
