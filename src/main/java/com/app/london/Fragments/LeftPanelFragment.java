/*
 * Builds the side navigation panel: a weather header of four text views and a ListView of eight
 * fixed sections, each a Container with an id from ContainerIds, a title and an icon. onCreateView
 * inflates the layout itself and keeps the root. onViewCreated binds the views, builds the
 * sections and sets the adapter, and tapping a row hands that row's Container to the
 * UserActionManager singleton. updateTemprature fills the header from outside, and onDestroy drops
 * the sections and view references.
 */
package com.app.london.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.london.CustomView.ToolBarSettings;
import com.app.london.R;
import com.app.london.UserActionManager;
import com.app.london.model.Container;
import com.app.london.model.ContainerIds;

import java.util.ArrayList;
import java.util.List;

public class LeftPanelFragment extends HungamaBaseFragment {
    /**
     * Root kept from onCreateView; onViewCreated looks up its views through this field.
     */
    private View rootView;
    private ListView lv_leftmenu;
    /**
     * Menu rows in display order, rebuilt on each onViewCreated.
     */
    public List<Container> mSections;
    private TextView txt_temprature, txt_wind, txt_city, txt_w_type;
    /**
     * Groups the two views of one row; getView makes a new one for every row.
     */
    private static class Holder {
        TextView tv;
        ImageView img;
    }
    private CustomAdapter mCustomAdapter;

    public static LeftPanelFragment newInstance() {
        LeftPanelFragment fragment = new LeftPanelFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view.
        rootView = inflater.inflate(R.layout.fragment_left_panel, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lv_leftmenu = (ListView)rootView.findViewById(R.id.lv_leftmenu);
        txt_temprature = (TextView)rootView.findViewById(R.id.txt_temprature);
        txt_wind = (TextView)rootView.findViewById(R.id.txt_wind);
        txt_city = (TextView)rootView.findViewById(R.id.txt_city);
        txt_w_type = (TextView)rootView.findViewById(R.id.txt_w_type);
        // A fresh list each time the view is created, so the sections never pile up when the view
        // is made again.
        mSections = new ArrayList<>();
        Container container = new Container(ContainerIds.HOME.toString(), "London Transit", R.drawable.ic_home_london_transit);
        mSections.add(container);

        Container container1 = new Container(ContainerIds.TIMETABLE_SCHEDULE.toString(),"Timetable/Schedule",R.drawable.ic_home_timetable );
        mSections.add(container1);

        Container container2 = new Container(ContainerIds.MY_FAOVRITE.toString(),"My Favorites",R.drawable.ic_home_favortie );
        mSections.add(container2);

        Container container3 = new Container(ContainerIds.SERVICE_STATUS.toString(),"Service Status",R.drawable.ic_home_service_status );
        mSections.add(container3);

        Container container4 = new Container(ContainerIds.ALERTS.toString(),"Alerts",R.drawable.ic_home_alert );
        mSections.add(container4);

        Container container5 = new Container(ContainerIds.TRIP_PLANER.toString(),"Trip Planner",R.drawable.ic_home_trip_planer );
        mSections.add(container5);

        Container container6 = new Container(ContainerIds.FARE_PRICE_FINDER.toString(),"Fare Price Finder",R.drawable.ic_home_fare_finder );
        mSections.add(container6);

        Container container7 = new Container(ContainerIds.TRAVEL_GUIDE.toString(),"Travel guides",R.drawable.ic_home_travel_guid );
        mSections.add(container7);

        setLeftMenuAdapter();

    }

    /**
     * Skips when there is no activity or it is finishing, because the adapter needs an activity
     * context.
     */
    private void setLeftMenuAdapter() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A list view without an adapter (the first view, or one made again after the old view
        // was destroyed) gets a new adapter on the current sections. Later calls only notify it.
        if (mCustomAdapter == null || lv_leftmenu.getAdapter() == null) {
            mCustomAdapter = new CustomAdapter(getActivity(), mSections);
            lv_leftmenu.setAdapter(mCustomAdapter);
        } else {
            mCustomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the list it is given directly, so changes to that list followed by
     * notifyDataSetChanged show up.
     */
    private class CustomAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        List<Container> mContainers;
        Context context;
        /**
         * Prefers the passed context for the inflater and falls back to the fragment's activity
         * when it is null.
         */
        public CustomAdapter(Context mainActivity, List<Container> containers) {
            mContainers = containers;
            context = mainActivity;
            if(context != null)
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            else
                inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mContainers.size();
        }

        /**
         * Returns the position itself, not the Container; the row's Container is read from
         * mContainers.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call and ignores convertView, so no row is recycled. The
         * click listener captures this row's Container.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView;

            rowView = inflater.inflate(R.layout.single_leftmenu_item, null);
            holder.tv = (TextView) rowView.findViewById(R.id.textView1);
            holder.img = (ImageView) rowView.findViewById(R.id.imageView1);

            final Container container = mContainers.get(position);
            holder.tv.setText(container.getContainerTitle());
            holder.img.setBackgroundResource(container.getLeftImageurl());

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    UserActionManager.getInstance().onUserActionClick(container);
                }
            });

            return rowView;
        }

    }

    /**
     * Must run while the views bound in onViewCreated are still set. Wind gets Mi/h appended with
     * no space, so 12 becomes 12Mi/h, and is left unchanged when wind is null. The temperature
     * gets a fixed character and F appended; city and type are shown as given.
     */
    public void updateTemprature(String temprature, String city, String wind, String weatherType){
      try {
          txt_temprature.setText(temprature+(char) 0x00B0+"F");
          if(wind != null)
          txt_wind.setText(wind + "Mi/h");
          txt_city.setText(city);
          txt_w_type.setText(weatherType);
      }catch (NumberFormatException e){
          e.printStackTrace();
      }
    }

    @Override
    public boolean showAsADialog() {
        return false;
    }

    /**
     * The panel has no toolbar settings.
     */
    @Override
    public ToolBarSettings getToolBarSettings() {
        return null;
    }

    @Override
    public boolean onNavigationIconClick() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_left_panel;
    }

    /**
     * 0 means no menu resource.
     */
    @Override
    public int getToolBarMenu() {
        return 0;
    }

    @Override
    public void onCreateToolBarMenu(Toolbar toolbar, Menu menu) {

    }

    @Override
    public boolean onClickToolBarMenuItem(MenuItem item) {
        return false;
    }

    /**
     * Drops the sections and every view and adapter reference after super.onDestroy; any exception
     * here is caught and printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if (mSections != null) {
                mSections.clear();
                mSections = null;
            }
            txt_temprature = null;
            txt_wind = null;
            txt_city = null;
            txt_w_type = null;
            mCustomAdapter = null;
            lv_leftmenu = null;
            rootView = null;
            mCustomAdapter = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
