/*
 * Lists the stop points of one tube line. Each row shows the stop name, a stroke colour picked
 * from the line position, and a strip of circle badges for the tube lines serving that stop.
 * Tapping the row, the badge strip or the click icon opens TubeStopRouteArrivalFragment with the
 * stop, line name, position and current direction. Badge strips are built once per adapter
 * position, cached in a map and moved into new wrappers on later binds. The context must be a
 * MainActivity because its getTube_line() list filters and colours the badges. destroyView clears
 * the cache and the list.
 */
package com.app.london.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.london.Fragments.TubeStopRouteArrivalFragment;
import com.app.london.MainActivity;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.Common;
import com.app.london.model.Lines;
import com.app.london.model.StopPoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TubeStopRouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity context;
    private List<StopPoints> stopPointses;
    private String lineName;
    private int position;
    private boolean isOutbound;
    /**
     * Badge strips keyed by adapter position. Each one is built on first bind and reused
     * afterwards.
     */
    private HashMap<Integer, View> linearLayouts;
    private MyViewHolder myViewHolder;

    /**
     * openDetail reads this flag at click time, so rows already on screen pick up a new value
     * without rebinding.
     */
    public void setOutbound(boolean outbound) {
        isOutbound = outbound;
    }

    /**
     * pos selects the stroke colour and is also passed to the arrival fragment as "position".
     */
    public TubeStopRouteAdapter(Activity context, List<StopPoints> londonTransitModeDetails, String lineName, int pos) {
        this.context = context;
        this.stopPointses = londonTransitModeDetails;
        this.lineName = lineName;
        this.position = pos;
        linearLayouts = new HashMap<>();
    }

    /**
     * stopPointses is the caller's own list, so clearing it empties that list too and
     * getItemCount() becomes 0.
     */
    public void destroyView() {
        try {
            linearLayouts.clear();
            stopPointses.clear();
            context = null;
            lineName = null;
            myViewHolder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.list_tube_stop_route, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }


    /**
     * Builds the arguments the arrival fragment reads: the stop, line name, line position and
     * direction. The fragment is shown under the tag "tub_stop_route_arrival".
     */
    private void openDetail(StopPoints m) {
        TubeStopRouteArrivalFragment arrivalFragment = new TubeStopRouteArrivalFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stoppoint", m);
        bundle.putString("lineName", this.lineName);
        bundle.putInt("position", this.position);
        bundle.putBoolean("isOutbound", this.isOutbound);
        arrivalFragment.setArguments(bundle);
        UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "tub_stop_route_arrival", false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final StopPoints m = stopPointses.get(position);

        String title_text = m.getName();
        myViewHolder.title.setText(title_text);

        myViewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(m);
            }
        });
        // The stroke colour depends on the adapter's line position, not on the stop, so every row
        // gets the same stroke colour.
        Common.setTubStrokeColor(context, this.position, myViewHolder.thumbNail);

        myViewHolder.ll_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(m);
            }
        });
        myViewHolder.view_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(m);
            }
        });


        try {
            myViewHolder.ll_list.setVisibility(View.VISIBLE);
            // Cached strip: it is detached from the wrapper it got on an earlier bind first,
            // because a view can have only one parent and addView would otherwise throw
            // IllegalStateException.
            if (linearLayouts.containsKey(position)) {
                View linearLayoutStored = linearLayouts.get(position);
                // Clears badges left in a recycled holder from a different position.
                myViewHolder.ll_list.removeAllViewsInLayout();

                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams lpInfo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(lpInfo);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                if (linearLayoutStored.getParent() != null) {
                    ((ViewGroup) linearLayoutStored.getParent()).removeView(linearLayoutStored);
                }
                linearLayout.addView(linearLayoutStored);
                myViewHolder.ll_list.addView(linearLayout);
            } else {
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams lpInfo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(lpInfo);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                ArrayList<Lines> lines = m.getLines();
                if (lines != null && lines.size() > 0) {
                    myViewHolder.ll_list.removeAllViewsInLayout();
                    for (int i = 0; i < lines.size(); i++) {
                        Lines line = lines.get(i);
                        // Only lines whose id appears in the activity's tube line list get a
                        // badge. The index in that list picks the badge colour, and the badge text
                        // is the first character of the name, so "Abc" shows "A".
                        if (((MainActivity) context).getTube_line().contains(line.getId())) {
                            View view = inflater.inflate(R.layout.layout_circle, null);
                            TextView txt_logo_title = (TextView) view.findViewById(R.id.txt_logo_title);
                            txt_logo_title.setText(line.getName().substring(0, 1));
                            ImageView thumbNail = (ImageView) view.findViewById(R.id.thumbnail);
                            int pos = ((MainActivity) context).getTube_line().indexOf(line.getId());
                            Common.setTubColor(context, pos, thumbNail);
                            linearLayout.addView(view);
                        }
                    }
                    // Caches the strip so later binds of this position reuse it instead of
                    // inflating badges again.
                    linearLayouts.put(position, linearLayout);
                    myViewHolder.ll_list.addView(linearLayout);
                } else {
                    // A stop with no lines caches an empty strip, and ll_list is made INVISIBLE so
                    // the row keeps its height. On a later cached bind, the list is left VISIBLE
                    // with the empty strip.
                    myViewHolder.ll_list.removeAllViewsInLayout();
                    linearLayouts.put(position, linearLayout);
                    myViewHolder.ll_list.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            // A failure here leaves the badge area partly built, but the name and click handlers
            // are already set.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return stopPointses.size();
    }


    /**
     * Looks up each row view once per holder, so binding only sets content and listeners.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        ImageView thumbNail;
        RelativeLayout rl_main;
        LinearLayout ll_info;
        LinearLayout rl_image;
        LinearLayout ll_list;
        ImageView view_click;

        public MyViewHolder(View view) {
            super(view);
            thumbNail = (ImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.title);
            rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_globle);
            ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
            rl_image = (LinearLayout) view.findViewById(R.id.rl_image);
            ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
            view_click = (ImageView) view.findViewById(R.id.view_click);
        }
    }


}
