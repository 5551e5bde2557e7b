/*
 * Shows live arrivals at a stop in a RecyclerView, each row giving the station name, the vehicle
 * id, a line-name badge and the minutes until arrival. The badge text shrinks for line names
 * longer than two characters. The minutes are derived from the seconds to the station and
 * colour-coded: 0 shows "Due", 1 to 5 uses the pager colour, and larger values use green.
 * destroyView clears the caller's list and drops the context, so no binding may follow it.
 */
package com.app.london.Adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.london.LondonApplication;
import com.app.london.R;
import com.app.london.Utils.Common;
import com.app.london.model.StopPointArrival;

import java.util.List;

public class BusStopRouteArrivalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Refers only to the most recently created holder.
	 */
	MyViewHolder myViewHolder;
	Activity context;
	List<StopPointArrival> stopPointses;

	public BusStopRouteArrivalAdapter(Activity context, List<StopPointArrival> londonTransitModeDetailses) {
		this.context = context;
		stopPointses = londonTransitModeDetailses;
	}

	public void destroyView() {
		try {

			stopPointses.clear();
			myViewHolder = null;
			context = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context)
				.inflate(R.layout.list_bus_stop_arrival_route, parent, false);
		myViewHolder = new MyViewHolder(itemView);
		return myViewHolder;
	}


	private static class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView title, sub_title, txt_time, txt_time_title;
		public TextView txt_logo_title;
		RelativeLayout rl_main;
		LinearLayout ll_info, rl_image;

		public MyViewHolder(View view) {
			super(view);
			txt_logo_title = (TextView) view.findViewById(R.id.txt_logo_title);
			title = (TextView) view.findViewById(R.id.title);
			sub_title = (TextView) view.findViewById(R.id.sub_title);
			txt_time = (TextView) view.findViewById(R.id.txt_time);
			txt_time_title = (TextView) view.findViewById(R.id.txt_time_title);
			rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_globle);
			ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
			rl_image = (LinearLayout) view.findViewById(R.id.rl_image);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final MyViewHolder holder = (MyViewHolder) viewHolder;
		final StopPointArrival m = stopPointses.get(position);
		String title_text = m.getStationName();
		holder.title.setText(title_text);

		holder.rl_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		holder.sub_title.setText(m.getVehicleId());


		holder.txt_logo_title.setVisibility(View.VISIBLE);

		// A line name such as "N207" (length 4) gets normal_text_size1, while "25" gets
		// large_text_size. getDimension returns pixels, so the value goes through
		// Common.pixelsToSp before setTextSize(float), which reads its argument in sp units.
		if (m.getLineName().length() > 2) {
			int textSize = (int) context.getResources().getDimension(R.dimen.normal_text_size1);
			holder.txt_logo_title.setTextSize(Common.pixelsToSp(textSize, context));
		} else {
			int textSize = (int) context.getResources().getDimension(R.dimen.large_text_size);
			holder.txt_logo_title.setTextSize(Common.pixelsToSp(textSize, context));
		}
		holder.txt_logo_title.setText(m.getLineName());
		// Falls back to "0" if formatting throws, and that value then shows as "Due".
		String min = "0";

		try {
			// For an integral time, the division truncates: 59 s gives 0, 119 s gives 1, and 330 s
			// gives 5.
			min = String.format("%d", m.getTimeToStation() / 60);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.txt_time.setText(min);

		// Every branch sets both visibility and colour, so a recycled row never keeps the styling
		// of its previous arrival.
		try {
			if (Integer.parseInt(min) == 0) {
				holder.txt_time.setText("Due");
				holder.txt_time_title.setVisibility(View.GONE);
				// This branch takes its colour from LondonApplication.sContext, while the other
				// branches use the adapter's context.
				holder.txt_time.setTextColor(LondonApplication.sContext.getResources().getColor(R.color.pager_color));
			} else if (Integer.parseInt(min) <= 5) {
				holder.txt_time_title.setVisibility(View.VISIBLE);
				holder.txt_time.setTextColor(context.getResources().getColor(R.color.pager_color));
				holder.txt_time_title.setTextColor(context.getResources().getColor(R.color.pager_color));
			} else {
				holder.txt_time_title.setVisibility(View.VISIBLE);
				holder.txt_time.setTextColor(context.getResources().getColor(R.color.green));
				holder.txt_time_title.setTextColor(context.getResources().getColor(R.color.green));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}


	@Override
	public int getItemCount() {
		return stopPointses.size();
	}


}
