/*
 * Gives a ViewPager one status listing page for each transit mode, titled with the mode's display
 * name. Each page is created with a flag telling whether it is the selection given at
 * construction. Pages are recorded by position in a sparse array when instantiated and dropped
 * when destroyed. getRegisteredFragment can therefore return only pages that currently exist.
 */
package com.app.london.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.app.london.Fragments.ServiceStatusListingFragment;
import com.app.london.model.LondonTransitMode;

import java.util.List;

@SuppressWarnings("ALL")
public class ServiceStatusPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Position-to-page map of live fragments, filled by instantiateItem and emptied by
	 * destroyItem.
	 */
	SparseArray<Fragment> fragmentSparseArray;
	List<LondonTransitMode> londonTransitModes;
	private int currentSelection;

	public ServiceStatusPagerAdapter(FragmentManager fm, List<LondonTransitMode> londonTransitModes, int currentSelection) {
		super(fm);
		this.currentSelection = currentSelection;
		fragmentSparseArray = new SparseArray<Fragment>();
		this.londonTransitModes = londonTransitModes;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return londonTransitModes.get(position).getDisplayName();
	}

	@Override
	public Fragment getItem(int position) {
		// The selected flag compares the position with the fixed constructor value, so it does not
		// follow later page changes.
		ServiceStatusListingFragment fragment = ServiceStatusListingFragment.newInstance(londonTransitModes.get(position)
		,currentSelection == position);
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return a restored fragment rather than call getItem, so registering
		// here covers both cases.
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

	
	/**
	 * get fragment from register list 
	 */
	public Fragment getRegisteredFragment(int position) {
		// Returns null for a position whose page is not currently instantiated.
		return fragmentSparseArray.get(position);
	}

	@Override
	public int getCount() {
		return londonTransitModes.size();
	}

	/**
	 * release the fragment sparse array and the mode list
	 */
	public void releaseSparseArray() {
		// Also clears the caller's mode list. After this, getCount and getRegisteredFragment would
		// fail on null fields.
		fragmentSparseArray.clear();
		fragmentSparseArray = null;
		londonTransitModes.clear();
		londonTransitModes = null;
	}
}
