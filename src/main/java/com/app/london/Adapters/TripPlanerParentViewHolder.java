/*
 * Binds one planned journey into the parent row of an expandable list. The row shows a time range
 * title with total duration, the start and end stations, one mode icon per inner leg, and the
 * summed walking time. Tapping the arrow or the icon strip expands or collapses the row's child
 * legs. The arrow turns with a short rotation whenever the library reports a toggle.
 */
package com.app.london.Adapters;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.london.R;
import com.app.london.Utils.AppConstant;
import com.app.london.Utils.Common;
import com.app.london.Utils.DateTimeUtils;
import com.app.london.model.Journeys;
import com.app.london.model.Legs;
import com.app.london.model.Mode;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import java.util.List;

/**
 * ViewHolder for a journey parent row
 */
public class TripPlanerParentViewHolder extends ParentViewHolder {

    /**
     * Arrow angles in degrees; each rotation ends at the initial position, starting from plus or
     * minus 180 depending on direction.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;
    @NonNull
    private TextView title;
    private ImageView view_click;
    @NonNull
    private TextView txt_duration;
    @NonNull
    private TextView txt_from_time;
    @NonNull
    private TextView txt_to_time;
    /**
     * Supplied by the caller and used to inflate one icon view per inner leg.
     */
    LayoutInflater inflater;
    private LinearLayout ll_route_icons;


    public TripPlanerParentViewHolder(@NonNull final View itemView, LayoutInflater inflater) {
        super(itemView);
        this.inflater = inflater;
        title = (TextView) itemView.findViewById(R.id.title);
        txt_duration = (TextView) itemView.findViewById(R.id.txt_duration);
        txt_from_time = (TextView) itemView.findViewById(R.id.txt_from_time);
        txt_to_time = (TextView) itemView.findViewById(R.id.txt_to_time);
        ll_route_icons = (LinearLayout) itemView.findViewById(R.id.ll_route_icons);
        view_click = (ImageView) itemView.findViewById(R.id.view_click);
    }

    public void bind(@NonNull Journeys recipe) {

        String startDate = DateTimeUtils.convertFromStringToDate(recipe.getStartDateTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
        String endDate = DateTimeUtils.convertFromStringToDate(recipe.getArrivalDateTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
        // A null or non-numeric journey duration leaves the total out of the title.
        title.setText(startDate + " - " + endDate + Common.formatJourneyDuration(recipe.getDuration()));
        txt_from_time.setText("From:" + recipe.getFromStation());
        txt_to_time.setText("To:" + recipe.getToStation());
        int duration = 0;
        try {
            List<Legs> lines = recipe.getLegses();
            // Cleared on every bind because the holder is recycled and would otherwise append
            // icons to those of an earlier journey.
            ll_route_icons.removeAllViewsInLayout();
            if (lines != null && lines.size() > 0) {

                // Skips the first and last legs, so only inner legs get icons. For five legs,
                // indices 1, 2 and 3 are drawn and the dots after index 3 are hidden, so no
                // separator trails the last icon. With two or fewer legs no icon is drawn.
                for (int i = 1; i < lines.size() - 1; i++) {
                    Legs line = lines.get(i);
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
                        ll_route_icons.addView(view);

                        // Only walking legs count toward the total, so walking legs of "5" and
                        // "12" add up to 17. A non-numeric duration throws and the outer catch
                        // ends the loop, keeping whatever was summed so far.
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
        txt_duration.setText(Common.formatHoursAndMinutes(duration));
        // Taps on the icon strip are forwarded to the arrow so both share one toggle.
        ll_route_icons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_click.performClick();
            }
        });
        view_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the library's current state; the arrow itself is animated in
                // onExpansionToggled, not here.
                if (isExpanded()) {
                    collapseView();
                } else {
                    expandView();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        }
    }

    /**
     * Expanding turns the arrow from 180 to 0 degrees and collapsing turns it from -180 to 0,
     * about the view's centre over 200 ms; fillAfter keeps the end angle once the animation stops.
     */
    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            RotateAnimation rotateAnimation;
            if (expanded) {
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }

            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
            view_click.startAnimation(rotateAnimation);
        }
    }
}
