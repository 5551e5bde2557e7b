package com.app.london.Adapters;

import android.app.Activity;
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

import com.app.london.Fragments.BusStopRouteFragment;
import com.app.london.Fragments.LondonTransitFragment;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.Logger;
import com.app.london.model.Container;
import com.app.london.model.ContainerIds;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.LondonTransitModeDetail;
import com.app.london.model.LondonTransitRouteSections;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show the London Transit list.
 *
 */
public class LondonTransitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Activity context;

    private List<LondonTransitModeDetail> londonTransitModeDetails;
    private LondonTransitMode londonTransitMode;
    /**
     * Number of rows exposed to the RecyclerView. initializeSize and notifyData keep it at most
     * filterList.size() and grow it one page of AppConstant.SIZE_LIST at a time.
     */
    private int sizeToDisplay;
    /**
     * These are the rows that are actually bound. londonTransitModeDetails is the unfiltered
     * source that filter() rebuilds this list from.
     */
    private List<LondonTransitModeDetail> filterList;
    private LondonTransitFragment londonTransitFragment;
    private MyViewHolder myViewHolder;

    /**
     * This method used get LondonTransitMode
     *
     * @return the LondonTransitMode instance
     */
    public LondonTransitMode getLondonTransitMode() {
        return londonTransitMode;
    }

    /**
     * This method used set LondonTransitMode
     *
     * @param londonTransitMode the LondonTransitMode instance
     */
    public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
        this.londonTransitMode = londonTransitMode;
    }

    /**
     * This method used set instance of LondonTransitFragment
     *
     * @param londonTransitFragment the LondonTransitFragment instance
     */
    public void setLondonTransitFragment(LondonTransitFragment londonTransitFragment) {
        this.londonTransitFragment = londonTransitFragment;
    }

    /**
     * This method used destroy current resources
     */
    public void destroyView() {
        // londonTransitModeDetails is the constructor's list, so clearing it also empties the
        // caller's list. Call this only once the view is gone, because a later bind, filter or
        // notifyData would reach the nulled fields.
        try {
            context =null;
            myViewHolder = null;
            if(   londonTransitModeDetails != null){
                 londonTransitModeDetails.clear();
            }
            if(filterList != null){
                filterList.clear();
            }
            londonTransitModeDetails = null;
            filterList = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parameterize constructor
     *
     * @param context                instance of activity
     * @param londonTransitModeDetails instance of {@link LondonTransitModeDetail}
     */
    public LondonTransitAdapter(Activity context, List<LondonTransitModeDetail> londonTransitModeDetails) {
        this.context = context;
        this.londonTransitModeDetails = londonTransitModeDetails;
        // filterList is a separate copy, so filter() can replace it without touching the source
        // list. initializeSize must run after the copy because it reads filterList.size().
        filterList = new ArrayList<>();
        filterList.addAll(this.londonTransitModeDetails);
        initializeSize();
        Logger.e("filterList", "" + filterList.size());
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

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_london_transit, parent, false);
        // The last created holder is kept in a field, and destroyView clears it.
        myViewHolder = new MyViewHolder(itemView);
        return   myViewHolder;
    }

    /**
     * This method used set size to initialize
     */
    private void initializeSize() {
        // Example: if SIZE_LIST were 20, a 45-row list would first show 20 rows.
        if (filterList.size() >= AppConstant.SIZE_LIST) {
            sizeToDisplay = AppConstant.SIZE_LIST;
        } else {
            sizeToDisplay = filterList.size();

        }
    }

    /**
     * This method called to notify to current view
     */
    public void notifyData() {

        // Continuing that example, the first call grows 20 to 40 and inserts 20 rows at position
        // 20. The next call grows 40 to 45 and inserts 5 rows at position 40. Later calls do
        // nothing.
        if (filterList.size() > sizeToDisplay) {
            if (filterList.size() > sizeToDisplay + AppConstant.SIZE_LIST) {
                sizeToDisplay = sizeToDisplay + AppConstant.SIZE_LIST;
                notifyItemRangeInserted(sizeToDisplay - (AppConstant.SIZE_LIST),
                        AppConstant.SIZE_LIST);
            } else {
                int startPost = sizeToDisplay;
                // This amounts to sizeToDisplay = filterList.size(). The inserted range starts at
                // the old size.
                sizeToDisplay = sizeToDisplay + (filterList.size() - sizeToDisplay);

                notifyItemRangeInserted(startPost, filterList.size() - startPost);
                Logger.e("startPost", sizeToDisplay + " caount " + (filterList.size() - startPost));

            }
        }
        Logger.e("sizeToDisplay", "" + sizeToDisplay);
    }

    /**
     * This method called when binding of view holder is done
     *
     * @param viewHolder instance of {@link RecyclerView.ViewHolder}
     * @param position   position of list
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The position is below sizeToDisplay, so it indexes the filtered list, not the source
        // list.
        final LondonTransitModeDetail m = filterList.get(position);
        final MyViewHolder holder = (MyViewHolder) viewHolder;

        if (m != null) {
            ArrayList<LondonTransitRouteSections> londonTransitRouteSectionses = m.getLondonTransitRouteSectionses();
            // "N/A" is shown in every mode when the item has no route sections.
            String title_text = "N/A";
            if (londonTransitRouteSectionses != null && londonTransitRouteSectionses.size() > 0) {

                // londonTransitMode must be set before the first bind, because it is dereferenced
                // without a null check.
                if (londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                    title_text = londonTransitRouteSectionses.get(0).getName();
                } else {
                    title_text = m.getName();
                }
            }

            holder.title.setText(title_text);

            // The listener is recreated on every bind so the captured item and position match the
            // row currently shown. The position is the index in the filtered list.
            holder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BusStopRouteFragment busStopRouteFragment = new BusStopRouteFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("station_id", m.getId());
                    bundle.putSerializable("LondonTransitModeDetail", m);
                    bundle.putInt("position", position);
                    busStopRouteFragment.setArguments(bundle);
                    UserActionManager.getInstance().showFragment(busStopRouteFragment, null, true, "bus_stop_route", false);
                }
            });

            holder.thumbNail.setBackgroundResource(R.drawable.london_transit_adapter);

            holder.ll_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Container container = new Container(ContainerIds.SERVICE_STATUS.toString(), "Service Status", R.drawable.ic_home_service_status);
                    Bundle bundle=new Bundle();
                    // For modes other than these two, the bundle is sent empty.
                    if(londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)){
                        bundle.putInt("service_screen",5);
                    }else if(londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)){
                        bundle.putInt("service_screen",4);
                    }
                    UserActionManager.getInstance().onUserActionClick(container, bundle);
                }
            });
            if (londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                holder.txt_logo_title.setVisibility(View.VISIBLE);
                holder.txt_logo_title.setText(m.getName());

                GradientDrawable drawable = (GradientDrawable) holder.thumbNail.getBackground();
                drawable.setColor(context.getResources().getColor(R.color.pager_color));

                holder.ll_info.setVisibility(View.GONE);
            } else if (londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {


                holder.rl_image.setVisibility(View.GONE);
            } else if (londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
                holder.txt_logo_title.setVisibility(View.GONE);
                // The colour is picked from the row position, so after filtering it follows the
                // row's place in the list, not the item.
                Common.setTubColor(context, position, holder.thumbNail);
            } else {
                holder.txt_logo_title.setVisibility(View.GONE);
                GradientDrawable drawable = (GradientDrawable) holder.thumbNail.getBackground();
                drawable.setColor(context.getResources().getColor(R.color.pager_color));
            }
        }
    }

    /**
     * This method used filter out relevant data on given search text
     *
     * @param text text to show relevant records.
     */
    public void filter(final String text) {


        // Matching runs on a worker thread into a list of its own; the UI thread then takes it
        // as filterList and recounts, so a bind never sees a list being refilled. That post needs
        // context, so it must not have been nulled by destroyView. The fragment callbacks below
        // run on the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LondonTransitModeDetail> result = new ArrayList<>();
                try {


                    // Null or empty text restores the full list.
                    if (TextUtils.isEmpty(text)) {

                        result.addAll(londonTransitModeDetails);
                    } else {
                        for (LondonTransitModeDetail item : londonTransitModeDetails) {
                            ArrayList<LondonTransitRouteSections> londonTransitRouteSectionses = item.getLondonTransitRouteSectionses();

                            String title_text = "";
                            // The first route section name is matched only in bus mode. In every
                            // mode the item name is also matched, ignoring case.
                            if (londonTransitRouteSectionses != null && londonTransitRouteSectionses.size() > 0 &&
                                    londonTransitMode.getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
                                title_text = londonTransitRouteSectionses.get(0).getName();

                            }

                            if (title_text.toLowerCase().contains(text.toLowerCase()) || title_text.toLowerCase().contains(text.toLowerCase()) ||
                                    item.getName().toLowerCase().contains(text.toLowerCase())) {
                                result.add(item);

                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (result.size()==0){
                    if (londonTransitFragment!=null)
                        londonTransitFragment.noDataAvailable();
                }else{
                    if (londonTransitFragment!=null)
                        londonTransitFragment.dataAvailable();
                }


                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterList = result;
                        // sizeToDisplay is recomputed so paging restarts at the first page after
                        // every filter.
                        initializeSize();
                        notifyDataSetChanged();
                    }
                });

            }
        }).start();

    }

    /**
     * This method called to get total items in current view
     *
     * @return number of items currently visible
     */
    @Override
    public int getItemCount() {

        // Returns the paged count, not the list size. Further rows appear through notifyData.
        return sizeToDisplay;
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbNail;
        private TextView title;
        private TextView txt_logo_title;
        private RelativeLayout rl_main;
        private LinearLayout ll_info;
        private RelativeLayout rl_image;

        private MyViewHolder(View view) {
            super(view);
            thumbNail = (ImageView) view.findViewById(R.id.thumbnail);
            txt_logo_title = (TextView) view.findViewById(R.id.txt_logo_title);
            title = (TextView) view.findViewById(R.id.title);
            rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_globle);
            ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
            rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
        }
    }
}
