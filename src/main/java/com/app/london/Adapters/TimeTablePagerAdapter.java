/*
 * Supplies one timetable page per transit mode to a view pager, choosing the fragment type from
 * each mode's name and titling each tab with the mode's display name. Pages go into a
 * position-keyed sparse array as the pager attaches them and leave it as the pager detaches them,
 * so callers can reach the live fragment for a page through getRegisteredFragment.
 * releaseSparseArray ends that tracking by clearing the array and nulling the field.
 */
package com.app.london.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.app.london.Fragments.TimeTableBusesFragment;
import com.app.london.Fragments.TimeTableRiverFragment;
import com.app.london.Fragments.TimeTableTubesFragment;
import com.app.london.Utils.AppConstant;
import com.app.london.model.LondonTransitMode;

import java.util.List;

public class TimeTablePagerAdapter extends FragmentStatePagerAdapter {
    SparseArray<Fragment> fragmentSparseArray = new SparseArray<Fragment>();
    List<LondonTransitMode> londonTransitModes;

    public TimeTablePagerAdapter(FragmentManager fm, List<LondonTransitMode> londonTransitModes) {
        super(fm);
        this.londonTransitModes = londonTransitModes;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return londonTransitModes.get(position).getDisplayName();
    }

    @Override
    public Fragment getItem(int position) {
        // A mode named as the buses constant gets a bus fragment built without the mode. The
        // river-bus constant gets a river fragment. Every other name, tubes included, falls
        // through to a tube fragment. Both comparisons ignore case.
        return londonTransitModes.get(position).getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES) ? new TimeTableBusesFragment()
                : londonTransitModes.get(position).getModeName().equalsIgnoreCase(AppConstant.SERVICE_STATUS_RIVER_BUS) ? TimeTableRiverFragment.newInstance(londonTransitModes.get(position))
                : TimeTableTubesFragment.newInstance(londonTransitModes.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The array is filled here rather than in getItem because the superclass may return a
        // fragment restored from saved state without calling getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentSparseArray.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The null check lets pages still be detached after releaseSparseArray has nulled the
        // field.
        if (fragmentSparseArray != null) {
            fragmentSparseArray.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return fragmentSparseArray.get(position);
    }

    @Override
    public int getCount() {
        return londonTransitModes.size();
    }

    public void releaseSparseArray() {
        fragmentSparseArray.clear();
        fragmentSparseArray = null;
    }

}
