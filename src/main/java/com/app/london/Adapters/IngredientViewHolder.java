/*
 * Binds one StopPointArrival into a child row of an expandable list: destination as title, current
 * location in brackets when present, and the wait in whole minutes or "Due".
 */
package com.app.london.Adapters;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.london.LondonApplication;
import com.app.london.R;
import com.app.london.model.StopPointArrival;
import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

public class IngredientViewHolder extends ChildViewHolder {

    private TextView title,sub_title,txt_time,txt_time_title;

    public IngredientViewHolder(@NonNull View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        sub_title = (TextView) itemView.findViewById(R.id.sub_title);
        txt_time=(TextView) itemView.findViewById(R.id.txt_time);
        txt_time_title=(TextView) itemView.findViewById(R.id.txt_time_title);
    }

    public void bind(@NonNull StopPointArrival ingredient) {
        title.setText(ingredient.getDestinationName());
        // Visibility is set on every bind so a recycled row does not keep an old location.
        if(!TextUtils.isEmpty(ingredient.getCurrentLocation())){
            sub_title.setVisibility(View.VISIBLE);
            sub_title.setText("(" + ingredient.getCurrentLocation()+ ")");
        }else
            sub_title.setVisibility(View.GONE);
        String min="0";
        try {
            // Whole minutes from seconds: 119 gives "1" and 59 gives "0"; if formatting throws,
            // min stays "0" and the row shows "Due".
            min=String.format("%d",ingredient.getTimeToStation()/60);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // "0" minutes shows "Due" in pager_color with the minutes label hidden; any other
            // value shows the number with the label, in txt_color_all. Colours come from the
            // application-wide LondonApplication.sContext.
            if(min.equalsIgnoreCase("0")){
                txt_time.setText("Due");
                txt_time_title.setVisibility(View.GONE);
                txt_time.setTextColor(LondonApplication.sContext.getResources().getColor(R.color.pager_color));
            }else{
                txt_time.setText(min);
                txt_time_title.setVisibility(View.VISIBLE);
                txt_time.setTextColor(LondonApplication.sContext.getResources().getColor(R.color.txt_color_all));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
