/*
 * Lists stop points by name, each with a round logo that shows the stop letter or, without a
 * letter, a blank image. Every row shares the click listener given to the constructor. Each row's
 * clickable layout is tagged with its position, so the listener can look the stop up in the same
 * list. releaseMemory drops the list, context and listener.
 */
package com.app.london.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.london.AlarmManager.common.RACContext;
import com.app.london.R;
import com.app.london.model.StopPoints;

import java.util.List;

public class StopsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<StopPoints> searchMatches;
    private View.OnClickListener onClickListener;
    private MyViewHolder myViewHolder;

    public StopsListAdapter(Context context, List<StopPoints> searchMatches, View.OnClickListener onClickListener) {
        this.context = context;
        this.searchMatches = searchMatches;
        this.onClickListener = onClickListener;
    }

    public void releaseMemory() {
        if (searchMatches != null) {
            searchMatches.clear();
            searchMatches = null;
        }
        context = null;
        onClickListener = null;
        myViewHolder = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor context, not the parent's.
        View itemView = LayoutInflater.from(context).inflate(R.layout.search_stops_list, parent, false);
        myViewHolder = new MyViewHolder(itemView);

        return myViewHolder;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        MyViewHolder holder = (MyViewHolder) viewHolder;
        StopPoints searchMatche = searchMatches.get(position);
        holder.txtStops.setText(searchMatche.getName());
        // The logo shape is recoloured through RACContext resources rather than the context field.
        GradientDrawable drawable = (GradientDrawable) holder.thumbNail.getBackground();
        drawable.setColor(RACContext.getResources().getColor(R.color.pager_color));
        // Both branches set text and visibility, so recycled holders never keep another stop's
        // letter or blank image.
        if (TextUtils.isEmpty(searchMatche.getStopLetter())) {
            holder.txt_logo_title.setText("");
            holder.txt_logo_title.setVisibility(View.GONE);
            holder.img_blank.setVisibility(View.VISIBLE);
        } else {
            holder.txt_logo_title.setText(searchMatche.getStopLetter());
            holder.txt_logo_title.setVisibility(View.VISIBLE);
            holder.img_blank.setVisibility(View.GONE);
        }
        // The tag is the adapter position at bind time. The shared listener reads it from the
        // clicked view to find the stop.
        holder.llLoc.setTag(position);
        holder.llLoc.setOnClickListener(onClickListener);

    }

    @Override
    public int getItemCount() {
        // Shows the whole list with no paging, so after releaseMemory this would fail on the null
        // list.
        return searchMatches.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtStops;
        public TextView txt_logo_title;
        public LinearLayout llLoc;
        private ImageView thumbNail;
        private ImageView img_blank;

        public MyViewHolder(View view) {
            super(view);
            txtStops = (TextView) view.findViewById(R.id.txtStops);
            txt_logo_title = view.findViewById(R.id.txt_logo_title);
            llLoc = (LinearLayout) view.findViewById(R.id.llLoc);
            thumbNail = view.findViewById(R.id.thumbnail);
            img_blank = view.findViewById(R.id.img_blank);
        }
    }
}
