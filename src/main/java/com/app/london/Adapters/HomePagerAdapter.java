/*
 * Supplies the home screen pages, one per LondonTransitMode, titled by display name. getItem
 * builds a NearbyFragment for the mode named LONDON_TRANSIT_NEARBY and a LondonTransitFragment for
 * every other mode. Live pages are kept by position in a SparseArray through instantiateItem and
 * destroyItem, so getRegisteredFragment returns a page's fragment or null. releaseSparseArray
 * nulls the array; afterwards only destroyItem, which checks for null, may still run.
 */
package com.app.london.Adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.app.london.Fragments.LondonTransitFragment;
import com.app.london.Fragments.NearbyFragment;
import com.app.london.Utils.AppConstant;
import com.app.london.model.LondonTransitMode;

import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    SparseArray<Fragment> fragmentSparseArray = new SparseArray<Fragment>();
    List<LondonTransitMode> londonTransitModes;

    public HomePagerAdapter(FragmentManager fm, List<LondonTransitMode> londonTransitModes) {
        super(fm);
        this.londonTransitModes = londonTransitModes;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return londonTransitModes.get(position).getDisplayName();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (londonTransitModes.get(position).getModeName().equalsIgnoreCase(AppConstant.LONDON_TRANSIT_NEARBY)) {
            fragment = new NearbyFragment();
            Bundle b = new Bundle();
            // The Nearby page gets its mode object under the "mode" argument key rather than
            // through a factory method.
            b.putSerializable("mode", londonTransitModes.get(position));
            fragment.setArguments(b);
        } else {
            // The flag is true only at index 1, whatever mode sits there; e.g. if the mode list is
            // reordered, a different mode receives it.
            fragment = LondonTransitFragment.newInstance(londonTransitModes.get(position), (position == 1));
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentSparseArray.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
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
