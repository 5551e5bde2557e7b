/*
 * Lists the lines of one transit mode with their current service status and shows them a page at a
 * time. The constructor and setLondonTransitModeDetails cap the visible count at
 * AppConstant.SIZE_LIST. Each notifyData call reveals up to one more page and reports the inserted
 * range. onBindViewHolder styles each row's logo by the mode name set through
 * setLondonTransitMode. It then takes the status text from the first line status. releaseMemory
 * drops every reference and must come after the list is no longer shown.
 */
package com.app.london.Adapters;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Logger;
import com.app.london.model.LineStatuses;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.LondonTransitModeDetail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ServiceStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private List<LondonTransitModeDetail> londonTransitModeDetails;
    /**
     * Number of rows reported to the RecyclerView. It never exceeds the list size and grows only
     * through notifyData or a new list.
     */
    private int sizeToDisplay;
    private LondonTransitMode londonTransitMode;
    /**
     * Holds only the most recently created holder; binding uses the holder passed in.
     */
    private MyViewHolder myViewHolder;

    public LondonTransitMode getLondonTransitMode() {
        return londonTransitMode;
    }

    public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
        this.londonTransitMode = londonTransitMode;
    }

    /**
     * The new list replaces the old one, and the count resets to the first page before a full
     * refresh.
     */
    public void setLondonTransitModeDetails(List<LondonTransitModeDetail> londonTransitModeDetails) {
        this.londonTransitModeDetails = londonTransitModeDetails;
        initializeSize();
        notifyDataSetChanged();
    }

    public ServiceStatusAdapter(Activity context, List<LondonTransitModeDetail> londonTransitModeDetails) {
        this.context = context;
        this.londonTransitModeDetails = londonTransitModeDetails;
        initializeSize();
    }

    /**
     * With SIZE_LIST 10, a list of 25 gives 10 and a list of 4 gives 4. An empty list gives 0.
     */
    private void initializeSize() {
        if (londonTransitModeDetails.size() >= AppConstant.SIZE_LIST) {
            sizeToDisplay = AppConstant.SIZE_LIST;
        } else {
            sizeToDisplay = londonTransitModeDetails.size();
        }
    }

    /**
     * Worked example with SIZE_LIST 10 and 25 items. From 10, 25 > 20, so the count becomes 20 and
     * rows 10 to 19 are announced as inserted. From 20, 25 is not > 30, so the remaining 5 rows
     * (20 to 24) are added and the count is 25. At 25, nothing happens.
     */
    public void notifyData() {
        if (londonTransitModeDetails.size() > sizeToDisplay) {
            if (londonTransitModeDetails.size() > sizeToDisplay + AppConstant.SIZE_LIST) {
                sizeToDisplay += AppConstant.SIZE_LIST;
                // The start position is the old count, rebuilt by subtracting the page just added.
                notifyItemRangeInserted(sizeToDisplay - AppConstant.SIZE_LIST, AppConstant.SIZE_LIST);
            } else {
                int startPost = sizeToDisplay;
                sizeToDisplay += (londonTransitModeDetails.size() - sizeToDisplay);
                notifyItemRangeInserted(startPost, (londonTransitModeDetails.size() - startPost));
                Logger.e("startPost", sizeToDisplay + " caount " + (londonTransitModeDetails.size() - startPost));
            }
        }
        Logger.e("sizeToDisplay", "" + sizeToDisplay);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_service_status, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        final LondonTransitModeDetail m = londonTransitModeDetails.get(position);
        String title_text = m.getName();
        holder.title.setText(title_text);
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Recycled holders may carry an earlier mode's icon or empty background, so the shape
        // background is put back before each branch recolours it.
        holder.thumbNail.setBackgroundResource(R.drawable.london_transit_adapter);
        // The mode's name picks the style, ignoring case. A null mode falls through to the default
        // branch.
        if (londonTransitMode != null && londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_BUSES)) {
            holder.txt_logo_title.setVisibility(View.GONE);
            holder.txt_logo_title.setText(m.getName());
            GradientDrawable drawable = (GradientDrawable) holder.thumbNail.getBackground();
            drawable.setColor(context.getResources().getColor(R.color.pager_color));
            holder.rl_image.setVisibility(View.VISIBLE);
            // Bus rows end with the bus icon as the image and no background shape.
            holder.thumbNail.setBackgroundResource(0);
            holder.thumbNail.setImageResource(R.drawable.ic_bus);
        } else if (londonTransitMode != null && londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_AIRLINES)) {
            holder.txt_logo_title.setVisibility(View.VISIBLE);
            // The logo shows the first character of the line name, so this branch needs a
            // non-empty name.
            holder.txt_logo_title.setText(title_text.substring(0, 1));
            GradientDrawable drawable = (GradientDrawable) holder.thumbNail.getBackground();
            drawable.setColor(context.getResources().getColor(R.color.pager_color));
        } else if (londonTransitMode != null && londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_NATIONAL_RAIL)) {
            holder.rl_image.setVisibility(View.GONE);
        } else if (londonTransitMode != null && londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_TUB)) {
            holder.txt_logo_title.setVisibility(View.GONE);
            GradientDrawable drawable = (GradientDrawable) holder.thumbNail.getBackground();
            int pos_color;
            // Cycles through the colour array. If it held 5 colours, position 7 would use index 7
            // % 5 = 2, and positions 0 to 4 use their own index.
            if (position > AppConstant.TUB_COLOR.length - 1) {
                pos_color = position % AppConstant.TUB_COLOR.length;
            } else {
                pos_color = position;
            }
            Logger.e("position", position + "");
            Logger.e("pos_color", pos_color + "");
            Logger.e("length", AppConstant.TUB_COLOR.length + "");
            int color = AppConstant.TUB_COLOR[pos_color];
            drawable.setColor(context.getResources().getColor(color));
        } else if (londonTransitMode != null && londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_RIVER_BUS)) {
            holder.txt_logo_title.setVisibility(View.GONE);
            GradientDrawable drawable = (GradientDrawable) holder.thumbNail.getBackground();
            int pos_color;
            // Same cycling as the tube branch, over the river bus colours.
            if (position > AppConstant.RIVER_BUS_COLOR.length - 1) {
                pos_color = position % AppConstant.RIVER_BUS_COLOR.length;
            } else {
                pos_color = position;
            }
            Logger.e("position", position + "");
            Logger.e("pos_color", pos_color + "");
            Logger.e("length", AppConstant.RIVER_BUS_COLOR.length + "");
            int color = AppConstant.RIVER_BUS_COLOR[pos_color];
            drawable.setColor(context.getResources().getColor(color));
        } else {
            holder.txt_logo_title.setVisibility(View.GONE);
            GradientDrawable drawable = (GradientDrawable) holder.thumbNail.getBackground();
            drawable.setColor(context.getResources().getColor(R.color.pager_color));
        }
        try {
            ArrayList<LineStatuses> lineStatuses = m.getLineStatuses();
            // Only the first line status is shown. "Special Service" and "Part Closure" get the
            // warning colour, and any other text gets the good colour.
            if (lineStatuses != null && lineStatuses.size() > 0) {
                holder.txt_info.setText(lineStatuses.get(0).getStatusSeverityDescription());
                if (lineStatuses.get(0).getStatusSeverityDescription().equalsIgnoreCase("Special Service") ||
                        lineStatuses.get(0).getStatusSeverityDescription().equalsIgnoreCase("Part Closure")) {
                    holder.txt_info.setTextColor(context.getResources().getColor(R.color.tub_color2));
                } else {
                    holder.txt_info.setTextColor(context.getResources().getColor(R.color.service_status_good));
                }
            } else {
                // A missing or empty status list is shown as "Good".
                holder.txt_info.setText("Good");
                holder.txt_info.setTextColor(context.getResources().getColor(R.color.service_status_good));
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.txt_info.setTextColor(context.getResources().getColor(R.color.service_status_good));
        }
    }

    /**
     * Clears the list object itself, which is the same one passed to the constructor or setter.
     * After this, binding a row would fail on the null list.
     */
    public void releaseMemory() {
        if (londonTransitModeDetails != null) {
            londonTransitModeDetails.clear();
            londonTransitModeDetails = null;
        }
        londonTransitMode = null;
        context = null;
        myViewHolder = null;
    }

    @Override
    public int getItemCount() {
        // Returns the paged count, not the list size.
        return sizeToDisplay;
    }

    /**
     * Caches the row's views so binding does not search the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_logo_title;
        public TextView title;
        public TextView txt_info;
        RelativeLayout rl_main, rl_image;
        LinearLayout ll_info;
        ImageView thumbNail;

        private MyViewHolder(View view) {
            super(view);
            thumbNail = view.findViewById(R.id.thumbnail);
            txt_logo_title = view.findViewById(R.id.txt_logo_title);
            title = view.findViewById(R.id.title);
            rl_main = view.findViewById(R.id.rl_main_globle);
            ll_info = view.findViewById(R.id.ll_info);
            txt_info = view.findViewById(R.id.txt_info);
            rl_image = view.findViewById(R.id.rl_image);
        }
    }
}
