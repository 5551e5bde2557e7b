/*
 * Supplies one FaovoriteListingFragment page per LondonTransitMode, titled by its display name.
 * instantiateItem and destroyItem keep a position-to-fragment SparseArray of live pages, so
 * getRegisteredFragment returns the fragment at a position, or null when none is attached.
 * releaseSparseArray nulls that array, so after it only destroyItem, which checks for null, may
 * still run.
 */
package com.app.london.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.app.london.Fragments.FaovoriteListingFragment;
import com.app.london.model.LondonTransitMode;

import java.util.List;

public class FavoritePagerAdapter extends FragmentStatePagerAdapter {
    SparseArray<Fragment> fragmentSparseArray;
    List<LondonTransitMode> londonTransitModes;
    private int currentSelection;

    public FavoritePagerAdapter(FragmentManager fm, List<LondonTransitMode> londonTransitModes, int currentSelection) {
        super(fm);
        this.currentSelection = currentSelection;
        fragmentSparseArray = new SparseArray<>();
        this.londonTransitModes = londonTransitModes;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return londonTransitModes.get(position).getDisplayName();
    }

    @Override
    public Fragment getItem(int position) {
        // The flag is true only for the page whose index equals currentSelection from the
        // constructor; e.g. currentSelection 2 marks page 2, including each time that page is
        // recreated.
        FaovoriteListingFragment fragment = FaovoriteListingFragment.newInstance(londonTransitModes.get(position), (currentSelection == position));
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
        // This null check lets pages still be torn down after releaseSparseArray has run.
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
