/*
 * Lists journey options in a flat RecyclerView, drawing each one with the parent row layout: time
 * range, stations, inner-leg mode icons and summed walking time. Each row tap goes to the listener
 * passed in, with the row position as the tag. While binding, it also writes the journey's legs
 * and the last inner leg's path string into static fields of TripPlannerDetailFragment. Those
 * fields therefore hold values from whichever row was bound most recently.
 */
package com.app.london.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.london.Fragments.TripPlannerDetailFragment;
import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.DateTimeUtils;
import com.app.london.model.Journeys;
import com.app.london.model.Legs;
import com.app.london.model.Mode;

import java.util.List;

public class TripPlannerDetailAdapter extends RecyclerView.Adapter<TripPlannerDetailAdapter.ViewHolder> {

    /**
     * Holds the caller's list reference, so changes to that list appear after a notify call.
     */
    private List<Journeys> mRecipeList;
    View.OnClickListener onClickListener;
    Context context;

    public TripPlannerDetailAdapter(Context context, List<Journeys> mArrayList, View.OnClickListener onClickListener1) {
        this.context = context;
        mRecipeList = mArrayList;
        onClickListener = onClickListener1;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaced with the parent's context, which later binds use to fetch the inflater service
        // for icon views.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_trip_planer_parent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Journeys recipe = mRecipeList.get(position);

        String startDate = DateTimeUtils.convertFromStringToDate(recipe.getStartDateTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
        String endDate = DateTimeUtils.convertFromStringToDate(recipe.getArrivalDateTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
        // A null or non-numeric journey duration leaves the total out of the title.
        holder.title.setText(startDate + " - " + endDate + Common.formatJourneyDuration(recipe.getDuration()));


        holder.txt_from_time.setText("From:" + recipe.getFromStation());
        holder.txt_to_time.setText("To:" + recipe.getToStation());
        int duration = 0;
        try {
            List<Legs> lines = recipe.getLegses();
            TripPlannerDetailFragment.legses = lines;
            if (lines != null && lines.size() > 0) {

                holder.ll_route_icons.removeAllViewsInLayout();
                // Same inner-leg rule as the parent holder: the first and last legs get no icon,
                // and the dots after the final inner icon are hidden.
                for (int i = 1; i < lines.size() - 1; i++) {
                    Legs line = lines.get(i);

                    // A leg without a path throws here; the outer catch then ends the loop, so
                    // that row shows only the icons and walking time gathered before it.
                    Log.e("getPath", line.getPath().getTlineString());
                    TripPlannerDetailFragment.line = line.getPath().getTlineString();
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.layout_trip_planer_icons, null);
                    TextView txt_dots = (TextView) view.findViewById(R.id.txt_dots);
                    if (i == lines.size() - 2) {
                        txt_dots.setVisibility(View.GONE);
                    }
                    ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
                    Mode mode = line.getMode();
                    if (mode != null) {
                        try {
                            int id = Common.getModeDrawable(mode.getName());
                            if (id != -1) {
                                img_icon.setBackgroundResource(id);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        holder.ll_route_icons.addView(view);

                        // Walking legs' string durations are summed as integers; other modes add
                        // nothing.
                        if (mode.getId().equalsIgnoreCase(AppConstant.MODE_WALKING)) {
                            if (!TextUtils.isEmpty(line.getDuration())) {
                                duration = duration + Integer.parseInt(line.getDuration());
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("txt_duration", Common.formatHoursAndMinutes(duration));
        holder.txt_duration.setText(Common.formatHoursAndMinutes(duration));
        holder.ll_route_icons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.view_click.performClick();
            }
        });
        // The position tag lets the shared click listener know which journey was tapped.
        holder.main.setTag(position);
        holder.main.setOnClickListener(onClickListener);

    }

    @Override
    public int getItemCount() {
        return mRecipeList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LayoutInflater inflater;

        /**
         * These initializers run after super(view) has set itemView, so the lookups see the
         * inflated row.
         */
        TextView title = (TextView) itemView.findViewById(R.id.title);
        TextView txt_duration = (TextView) itemView.findViewById(R.id.txt_duration);
        TextView txt_from_time = (TextView) itemView.findViewById(R.id.txt_from_time);
        TextView txt_to_time = (TextView) itemView.findViewById(R.id.txt_to_time);
        LinearLayout ll_route_icons = (LinearLayout) itemView.findViewById(R.id.ll_route_icons);
        ImageView view_click = (ImageView) itemView.findViewById(R.id.view_click);
        LinearLayout main = (LinearLayout) itemView.findViewById(R.id.main);
        LinearLayout r_main = (LinearLayout) itemView.findViewById(R.id.r_main);

        public ViewHolder(View view) {
            super(view);

        }

    }
}
