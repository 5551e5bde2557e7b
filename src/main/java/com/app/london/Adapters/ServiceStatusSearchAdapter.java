/*
 * Lists search results for transit lines and stops, revealing them a page at a time as
 * ServiceStatusAdapter does. A match with a line id is titled "<line> towards <destination>" and
 * shows the line name as its logo. Any other match shows only its name. Tapping a row hides the
 * soft keyboard, then opens the bus stations timetable for that line and direction through
 * UserActionManager.
 */
package com.app.london.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.london.Fragments.TimeTableBusesStationFragment;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Logger;
import com.app.london.model.LondonTransitMode;
import com.app.london.model.SearchMatches;

import java.util.List;

public class ServiceStatusSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity context;
    List<SearchMatches> londonTransitModeDetails;
    /**
     * Visible row count, capped at AppConstant.SIZE_LIST at construction and raised page by page
     * in notifyData.
     */
    private int sizeToDisplay;
    private LondonTransitMode londonTransitMode;
    private MyViewHolder myViewHolder;
    private CallStatusAPI callStatusAPI;

    public LondonTransitMode getLondonTransitMode() {
        return londonTransitMode;
    }

    public void setLondonTransitMode(LondonTransitMode londonTransitMode) {
        this.londonTransitMode = londonTransitMode;
    }

    public void setCallStatusAPI(CallStatusAPI callStatusAPI) {
        this.callStatusAPI = callStatusAPI;
    }

    public void releaseMemory() {
        if (londonTransitModeDetails != null) {
            londonTransitModeDetails.clear();
            londonTransitModeDetails = null;
        }
        londonTransitMode = null;
        context = null;
        callStatusAPI = null;
        myViewHolder = null;
    }

    /**
     * Same first-page rule as the status list: at most SIZE_LIST rows, fewer for a shorter list,
     * and 0 when empty.
     */
    private void initializeSize() {
        if (londonTransitModeDetails.size() >= AppConstant.SIZE_LIST) {
            sizeToDisplay = AppConstant.SIZE_LIST;
        } else {
            sizeToDisplay = londonTransitModeDetails.size();
        }
    }

    /**
     * Each call adds one page or, if less than a page is left, the rest. With SIZE_LIST 10 and 14
     * matches, a call from 10 inserts rows 10 to 13 and the count becomes 14.
     */
    public void notifyData() {
        if (londonTransitModeDetails.size() > sizeToDisplay) {
            if (londonTransitModeDetails.size() > sizeToDisplay + AppConstant.SIZE_LIST) {
                sizeToDisplay += AppConstant.SIZE_LIST;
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

    public ServiceStatusSearchAdapter(Activity context, List<SearchMatches> londonTransitModeDetails) {
        this.context = context;
        this.londonTransitModeDetails = londonTransitModeDetails;
        initializeSize();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_service_status_search, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        final SearchMatches m = londonTransitModeDetails.get(position);
        String title_text;
        // A match without a line id is a plain named result, so the logo text is cleared for
        // recycled holders.
        if (TextUtils.isEmpty(m.getLineId())) {
            holder.txt_logo_title.setText("");
            title_text = m.getName();
        } else {
            holder.txt_logo_title.setText(m.getLineName());
            title_text = m.getLineName() + " towards " + m.getVehicleDestinationText();
        }
        // The info row is always hidden in search results.
        holder.ll_info.setVisibility(View.GONE);
        holder.title.setText(title_text);
        // The match is also stored as the row's tag.
        holder.rl_main.setTag(m);
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the screen changes. The new fragment gets the line
                // id and direction; no transit mode comes with a search match.
                checkKeyboard();
                TimeTableBusesStationFragment openFrag = TimeTableBusesStationFragment.newInstance(null, m.getLineId(), m.getDirection());
                UserActionManager.getInstance().showFragment(openFrag, null, true, "timetable_station_bus",
                        false);
            }
        });
		holder.txt_info.setTextColor(context.getResources().getColor(R.color.service_status_good));
    }

    /**
     * Hides the keyboard only while an input is accepting text. A focused view must exist, since
     * its window token is used.
     */
    private void checkKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public int getItemCount() {
        // Paged count, not the full list size.
        return sizeToDisplay;
    }

    public interface CallStatusAPI {
        void updateStatus(String lineId);
    }

    /**
     * Caches the views of one search result row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_logo_title;
        public TextView title;
        public TextView txt_info;
        ImageView thumbNail;
        RelativeLayout rl_main;
        LinearLayout ll_info;

        public MyViewHolder(View view) {
            super(view);
            thumbNail = view.findViewById(R.id.thumbnail);
            txt_logo_title = view.findViewById(R.id.txt_logo_title);
            title = view.findViewById(R.id.title);
            rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_globle);
            ll_info = view.findViewById(R.id.ll_info);
            txt_info = view.findViewById(R.id.txt_info);
        }
    }
}
