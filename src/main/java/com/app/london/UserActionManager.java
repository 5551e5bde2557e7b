/*
 * Routes navigation requests to the MainActivity registered through setBaseActivity, acting as a
 * lazily created shared instance. Menu containers are resolved by id to fragment class names from
 * a fixed map. handleUserActionClick clears the fragment stack, loads an ad and instantiates the
 * mapped class by name with a per-section back-stack name, while ready-made fragments go through
 * the public showFragment. Both showFragment paths first ask the application to show an
 * interstitial. Several methods dereference mBaseActivity without a null check, so setBaseActivity
 * must run before any navigation.
 */
package com.app.london;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.london.Fragments.AlertsFragment;
import com.app.london.Fragments.FareFinderFragment;
import com.app.london.Fragments.FavoriteFragment;
import com.app.london.Fragments.ServiceStatusFragment;
import com.app.london.Fragments.SettingFragment;
import com.app.london.Fragments.TimeTableFragment;
import com.app.london.Fragments.TravelGuideFragment;
import com.app.london.Fragments.TripPlanerFragment;
import com.app.london.Fragments.WebViewFragment;
import com.app.london.model.Container;
import com.app.london.model.ContainerIds;

import java.util.HashMap;

public class UserActionManager {
	private static UserActionManager mUserActionManager;
	private MainActivity mBaseActivity;
	private String mFragmentNameToShow;
	private HashMap<String, String> mIdToFragmentMap;
	private String mBackstackFragmentName;
	/**
	 * Creates the instance on the first call, and later calls return that same object.
	 */
	public static UserActionManager getInstance() {
		if (mUserActionManager == null) {
			mUserActionManager = new UserActionManager();
		}
		return mUserActionManager;
	}

	/**
	 * The constructor is public, so an instance built directly has its own map and no base
	 * activity, separate from the one getInstance returns.
	 */
	public UserActionManager() {
		initIdToFragmentMapping();
	}

	/**
	 * Keys are the enum constants' toString values. HOME and RAIL_AND_TUBMAP both map to
	 * WebViewFragment.
	 */
	private void initIdToFragmentMapping() {
		mIdToFragmentMap = new HashMap<String, String>();
		mIdToFragmentMap.put(ContainerIds.HOME.toString(), WebViewFragment.class.getName());
		mIdToFragmentMap.put(ContainerIds.RAIL_AND_TUBMAP.toString(), WebViewFragment.class.getName());
		mIdToFragmentMap.put(ContainerIds.TIMETABLE_SCHEDULE.toString(), TimeTableFragment.class.getName());
		mIdToFragmentMap.put(ContainerIds.TRAVEL_GUIDE.toString(), TravelGuideFragment.class.getName());
		mIdToFragmentMap.put(ContainerIds.MY_FAOVRITE.toString(), FavoriteFragment.class.getName());
		mIdToFragmentMap.put(ContainerIds.SERVICE_STATUS.toString(), ServiceStatusFragment.class.getName());
		mIdToFragmentMap.put(ContainerIds.ALERTS.toString(), AlertsFragment.class.getName());
		mIdToFragmentMap.put(ContainerIds.TRIP_PLANER.toString(), TripPlanerFragment.class.getName());
		mIdToFragmentMap.put(ContainerIds.FARE_PRICE_FINDER.toString(), FareFinderFragment.class.getName());
		mIdToFragmentMap.put(ContainerIds.SETTINGS.toString(), SettingFragment.class.getName());
	}

	public MainActivity getBaseActivity() {
		return mBaseActivity;
	}

	public void setBaseActivity(MainActivity baseActivity) {
		mBaseActivity = baseActivity;
	}
	public void handleUserActionClick(Container container, Bundle notificationData) {
		  ContainerIds containerId = ContainerIds.parse(container.getContainerId());
		// HOME returns to the home screen without popping fragments. Every other id first empties
		// the fragment stack.
		if(containerId == ContainerIds.HOME)
		{
			mBaseActivity.showHomeScreen();
		}
		else
		{
			if (mBaseActivity != null) {
				mBaseActivity.popAllFragments();
			}
			// This is reset so that a name left over from an earlier section never leaks into the
			// current one.
			mBackstackFragmentName=null;
			// Each named section loads an ad, looks up its class, sets a fixed back-stack name and
			// adds the fragment to the back stack without clearing it.
			switch (containerId) {
				case HOME:
					mBaseActivity.loadAd();
					break;
				case RAIL_AND_TUBMAP:

					break;
				case TIMETABLE_SCHEDULE:
					mBaseActivity.loadAd();
					mFragmentNameToShow = mIdToFragmentMap.get(ContainerIds.TIMETABLE_SCHEDULE.toString());
					mBackstackFragmentName= "movie_details";
					showFragment(mFragmentNameToShow, null, container.getContainerTitle(), true, mBackstackFragmentName, false, notificationData);
					break;
					case TRAVEL_GUIDE:
						mBaseActivity.loadAd();
						mFragmentNameToShow = mIdToFragmentMap.get(ContainerIds.TRAVEL_GUIDE.toString());
						mBackstackFragmentName= "collection_details";
						showFragment(mFragmentNameToShow, null, container.getContainerTitle(), true, mBackstackFragmentName, false, notificationData);

						break;
				case MY_FAOVRITE:
					mBaseActivity.loadAd();
					mFragmentNameToShow = mIdToFragmentMap.get(ContainerIds.MY_FAOVRITE.toString());
					mBackstackFragmentName="theme_details";
					showFragment(mFragmentNameToShow, null, container.getContainerTitle(), true, mBackstackFragmentName, false, notificationData);
					break;
				case SERVICE_STATUS:
					mBaseActivity.loadAd();
					mFragmentNameToShow = mIdToFragmentMap.get(ContainerIds.SERVICE_STATUS.toString());
					mBackstackFragmentName="artist_details";
					showFragment(mFragmentNameToShow, null, container.getContainerTitle(), true, mBackstackFragmentName, false, notificationData);
					break;
				case  ALERTS:
					mBaseActivity.loadAd();
					mFragmentNameToShow = mIdToFragmentMap.get(ContainerIds.ALERTS.toString());
					mBackstackFragmentName="alerts";
					showFragment(mFragmentNameToShow, null, container.getContainerTitle(), true, mBackstackFragmentName, false, notificationData);
					break;
				case   TRIP_PLANER:
					mBaseActivity.loadAd();
					mFragmentNameToShow = mIdToFragmentMap.get(ContainerIds.TRIP_PLANER.toString());
					mBackstackFragmentName="about";
					showFragment(mFragmentNameToShow, null, container.getContainerTitle(), true, mBackstackFragmentName, false, notificationData);
					break;
				case    FARE_PRICE_FINDER:
					mBaseActivity.loadAd();
					mFragmentNameToShow = mIdToFragmentMap.get(ContainerIds.FARE_PRICE_FINDER.toString());
					mBackstackFragmentName="feedback";
					showFragment(mFragmentNameToShow, null, container.getContainerTitle(), true, mBackstackFragmentName, false, notificationData);
					break;
				case    SETTINGS:
					mBaseActivity.loadAd();
					mFragmentNameToShow = mIdToFragmentMap.get(ContainerIds.SETTINGS.toString());
					mBackstackFragmentName="help";
					showFragment(mFragmentNameToShow, null, container.getContainerTitle(), true, mBackstackFragmentName, false, notificationData);
					break;

				// Any other id is shown only if the map has a class for it. That fragment gets an
				// empty back-stack name, clears the back stack and loads no ad.
				default:
					mFragmentNameToShow = mIdToFragmentMap.get(containerId.toString());
					if (!TextUtils.isEmpty(mFragmentNameToShow)) {
						showFragment(mFragmentNameToShow, null, container.getContainerTitle(), true,"", true, notificationData);
					}
					break;
			}
		}
	}

	/**
	 * Both overloads delegate to handleUserActionClick, and the one-argument form passes no
	 * notification data.
	 */
	public void onUserActionClick(Container container, Bundle bundle) {
		handleUserActionClick(container, bundle);
	}

	public void onUserActionClick(Container container) {
		handleUserActionClick(container, null);
	}

	public void openLeftDrawer() {
		mBaseActivity.openLeftDrawer();
		}


	/**
	 * Fragment.instantiate builds the fragment from its class name using its public no-argument
	 * constructor. The bundle, possibly null, becomes its arguments.
	 */
	private void showFragment(String fragmentNameToShow, String tag, String title, boolean addToBackstack, String fragmentBackstackName, boolean clearBackstack, Bundle bundle) {
		LondonApplication.getLondonApplication().showInterstitial();
		Fragment fragmentToShow = Fragment.instantiate(mBaseActivity, fragmentNameToShow);
		fragmentToShow.setArguments(bundle);
		mBaseActivity.showFragment(fragmentToShow, tag, addToBackstack, fragmentBackstackName, clearBackstack);
	}
	/**
	 * The toast is posted to the main looper, so this method can be called from any thread.
	 * mBaseActivity is read when the Runnable runs, and a null message shows nothing.
	 */
	public void showToast(final String toastMessage, final  int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run() {
				if (toastMessage != null) {
			Toast.makeText(mBaseActivity, toastMessage, duration).show();
						}
					}
				});
	}

	/**
	 * The interstitial is requested even when no activity is registered. Clearing
	 * mFragmentNameToShow stops a stale class name from the menu path lingering.
	 */
	public void showFragment(Fragment fragment, String tag, boolean addToBackstack, String backstackFragmentName, boolean clearBackstack) {
		LondonApplication.getLondonApplication().showInterstitial();
		if (mBaseActivity != null) {
			mFragmentNameToShow = null;
			mBaseActivity.showFragment(fragment, tag, addToBackstack, backstackFragmentName, clearBackstack);
		}
	}

	/**
	 * Does nothing when no activity is registered or it is finishing. With popFragment set, the
	 * top fragment is popped before the dialog is shown.
	 */
	public void postDialogFragment(Fragment fragment, String backstackFragmentName, boolean popFragment) {
		if (mBaseActivity != null && !mBaseActivity.isFinishing()) {
			if (popFragment) {
				mBaseActivity.popFragment();
			}
			mBaseActivity.showDialogFragment(fragment, backstackFragmentName, true);
		}
	}

	public void startActivity(Intent intent) {
		mBaseActivity.startActivity(intent);
	}
}
