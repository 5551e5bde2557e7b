/*
 * Shows a list of search matches, one row per match, each row displaying the match's name. One
 * click listener from the caller is attached to every row, and the row's adapter position is
 * stored as that view's tag so the listener can tell which match was tapped.
 */
package com.app.london.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.london.R;
import com.app.london.model.SearchMatches;

import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    List<SearchMatches> searchMatches;
    View.OnClickListener onClickListener;

    public LocationListAdapter(Context context, List<SearchMatches> searchMatches,View.OnClickListener onClickListener) {
        this.context = context;
        this.searchMatches=searchMatches;
        this.onClickListener =onClickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves it to RecyclerView to add the row, while the
        // parent still supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.search_location_list, parent, false);
        return new MyViewHolder(itemView);
    }


    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,final int position) {

        MyViewHolder holder = (MyViewHolder)viewHolder;

        final SearchMatches searchMatche = searchMatches.get(position);

        holder.tvLocation.setText(searchMatche.getName());

        // position is read back by the click listener
        holder.llLoc.setTag(position);
        // The same listener instance is shared by all rows; nothing position-specific is captured
        // here beyond the tag set just above.
        holder.llLoc.setOnClickListener(onClickListener);



    }

    @Override
    public int getItemCount() {
        // Counts every match in the list; no paging or filtering applies.
        return searchMatches.size();
    }

    private static  class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView tvLocation;
        public LinearLayout llLoc;



        public MyViewHolder(View view) {
            super(view);
            tvLocation = (TextView) view.findViewById(R.id.txtLocation);
            llLoc = (LinearLayout) view.findViewById(R.id.llLoc);


        }
    }

}
