/*
 * Displays the stops of one line in a RecyclerView, each row showing the stop name, an optional
 * "Towards" subtitle and a round badge holding either the stop letter or a blank icon. The line
 * name, line id and mode are fixed at construction, and the station id and direction are set later
 * through setters. All of these are read when a row is tapped and packed into a Bundle. A tap
 * opens a tube-style arrival fragment when the mode matches the TfL Rail constant and a bus
 * arrival fragment otherwise, both shown through the UserActionManager singleton.
 */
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

import com.app.london.AlarmManager.common.RACContext;
import com.app.london.Fragments.BusStopRouteArrivalFragment;
import com.app.london.Fragments.TubeStopRouteArrivalFragment;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.Utils.AppConstant;
import com.app.london.model.StopPoints;

import java.util.List;

public class BusStopRouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity context;
	private List<StopPoints> stopPointses;
	private String lineName,mode,lineId;
	private String station_id;
	/**
	 * Holds only the holder made by the latest onCreateViewHolder call; each new holder overwrites
	 * it.
	 */
	private MyViewHolder myViewHolder;
	/**
	 * Stays false until setOutbound is called, and is read at tap time rather than at bind time.
	 */
	private boolean isOutbound;

	/**
	 * The click handler reads this field when tapped, so a value set after rows are bound still
	 * reaches the arrival fragment.
	 */
	public void setStation_id(String station_id) {
		this.station_id = station_id;
	}

	public void setOutbound(boolean outbound) {
		isOutbound = outbound;
	}

	public BusStopRouteAdapter(Activity context, List<StopPoints> londonTransitModeDetailses, String lineName, String lineId, String mode) {
		this.context = context;
		stopPointses = londonTransitModeDetailses;
		this.lineName = lineName;
		this.lineId = lineId;
		this.mode = mode;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context)
				.inflate(R.layout.list_bus_stop_route, parent, false);
		myViewHolder = new MyViewHolder(itemView);
		return myViewHolder;
	}

	/**
	 * Clears the list passed to the constructor, which is the caller's own list object, and nulls
	 * mode and context. Call this only once the list is no longer shown, because binding and click
	 * handling both dereference mode and context.
	 */
	public void destroyView() {
		try {
			stopPointses.clear();
			lineName = null;
			lineId = null;
			context = null;
			station_id = null;
			mode = null;
			myViewHolder = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView title, sub_title;
		ImageView thumbNail,img_blank;
		public TextView txt_logo_title;
		RelativeLayout rl_main;
		LinearLayout ll_info, rl_image;

		public MyViewHolder(View view) {
			super(view);
			thumbNail = (ImageView) view.findViewById(R.id.thumbnail);
			img_blank = (ImageView) view.findViewById(R.id.img_blank);
			txt_logo_title = (TextView) view.findViewById(R.id.txt_logo_title);
			title = (TextView) view.findViewById(R.id.title);
			sub_title = (TextView) view.findViewById(R.id.sub_title);
			rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_globle);
			ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
			rl_image = (LinearLayout) view.findViewById(R.id.rl_image);
		}
	}

	/**
	 * The rail path passes a fixed position of 1 and sends neither lineId nor station_id, unlike
	 * the bus path in onBindViewHolder.
	 */
	private void openDetail(StopPoints m) {
		TubeStopRouteArrivalFragment arrivalFragment = new TubeStopRouteArrivalFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("stoppoint", m);
		bundle.putString("lineName", lineName);
		bundle.putInt("position", 1);
		bundle.putBoolean("isOutbound", isOutbound);
		bundle.putString("mode", mode);
		arrivalFragment.setArguments(bundle);
		UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "tub_stop_route_arrival", false);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final MyViewHolder holder = (MyViewHolder) viewHolder;
		// The position must lie within the list; after destroyView the count is 0, so no rows are
		// requested.
		final StopPoints m = stopPointses.get(position);
		String title_text = m.getName();
		holder.title.setText(title_text);

		holder.rl_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode is compared ignoring case, so "TFL-RAIL"-style casing differences still
				// take the rail path.
				if (mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
					openDetail(m);
				} else {
					BusStopRouteArrivalFragment arrivalFragment = new BusStopRouteArrivalFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("stoppoint", m);
					bundle.putString("lineName", lineName);
					bundle.putString("lineId", lineId);
					bundle.putString("station_id", station_id);
					bundle.putBoolean("isOutbound", isOutbound);
					bundle.putString("mode", mode);
					arrivalFragment.setArguments(bundle);
					UserActionManager.getInstance().showFragment(arrivalFragment, null, true, "bus_stop_route_arrival", false);
				}
			}
		});

		// TextUtils.isEmpty treats both null and "" as empty. The explicit GONE is needed because
		// recycled rows keep the visibility from their previous stop.
		if (!TextUtils.isEmpty(m.getTowards())) {

			holder.sub_title.setText("Towards " + m.getTowards());
			holder.sub_title.setVisibility(View.VISIBLE);
		} else {
			holder.sub_title.setVisibility(View.GONE);
		}


		// This visibility is then overridden by the stop-letter check below.
		holder.txt_logo_title.setVisibility(View.VISIBLE);
		if (mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TFL_RAIL)) {
			holder.img_blank.setBackgroundResource(R.drawable.ic_nearby_tfltrain);
			GradientDrawable drawable = (GradientDrawable) holder.thumbNail.getBackground();
			drawable.setColor(RACContext.getResources().getColor(R.color.tfl_rail_color_circle));


		} else {
			GradientDrawable drawable = (GradientDrawable) holder.thumbNail.getBackground();
			drawable.setColor(RACContext.getResources().getColor(R.color.pager_color));

		}
		// A stop letter of "K", for example, shows the letter and hides the blank icon. A null or
		// empty letter hides the text and shows the icon instead.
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


	@Override
	public int getItemCount() {
		return stopPointses.size();
	}


}
