/*
 * Keeps string tags for back-stack entries and a static map from a tag to the tags of its
 * up-navigation parents. init fills the map, clearUp drops it, and readers look a tag up to find
 * its parents; any tag init does not add yields null. The order is fixed: init must run before any
 * lookup and never after clearUp, because the map is then null.
 */
package com.app.london.Utils;

import java.util.HashMap;

public class BackstackFragmentNameConstants {
	/**
	 * A capacity of 30 rounds up to a table of 32 with a resize threshold of 24 at the default
	 * load factor, so the eleven entries init adds never trigger a resize.
	 */
	public static HashMap<String, String[]> upNavigationHashmap = new HashMap<String, String[]>(
			30);

	public static final String HOME = "home";
	public static final String SEARCH = "search";
	/**
	 * Tag values need not match the constant names; TRAVEL_GUIDE is "collection_details", and
	 * lookups go by the value.
	 */
	public static final String TRAVEL_GUIDE = "collection_details";
	public static final String MY_FAOVRITE = "theme_details";
	public static final String RAIL_AND_TUBMAP = "rail_tube_maps";

	public static final String SERVICE_STATUS = "artist_details";
	public static final String LONDON_TRANSIT_DETAILS = "london_transit_details";
	public static final String TRIP_PLANER = "about";

	public static final String TIMETABLE_SCHEDULE = "movie_details";
	public static final String TIMETABLE_SHOW = "timetable_show";

	public static final String FARE_FINDER_DETAILS = "fare_finder_details";
	public static final String FARE_PRICE_FINDER = "feedback";

	public static final String  TRIP_PLANNER_DETAIL = "trip_planner_detail";

	public static final String  SETTINGS = "help";

	public static final String  TIMETABLE_STATION_TIMESHOW = "timetable_station_timeshow";
	public static final String  TIMETABLE_STATION_BUS = "timetable_station_bus";

	public static final String  TIMETABLE_BUS_STATION_FILTER = "timetable_bus_station_filter";

	public static final String  TUBE_STOP_ROUTE = "tub_stop_route";
	public static final String  BUS_STOP_ROUTE = "bus_stop_route";
	public static final String  BUS_STOP_ROUTE_ARRIVAL = "bus_stop_route_arrival";
	public static final String  TUBE_STOP_ROUTE_ARRIVAL = "tub_stop_route_arrival";

	public static final String  TIMETABLE_BUS_STATION_TIME = "timetable_bus_station_time";
	public static final String  TIMETABLE_STATION = "timetable_station";
	public static final String  ALERTS = "alerts";
	/**
	 * Like HOME and several other tags, this one is never a key in init, so looking it up returns
	 * null.
	 */
	public static final String  ALARM_ADD = "ALARM_ADD";


	/**
	 * This method will initialize the hash map so that it contains all the key
	 * value pair of UP navigation pages.
	 */
	public static void init() {
		// LONDON TRANSIT hierarichy
		String[] londonTransitDetailsHierarichalParent = { HOME, SEARCH };
		// Only this entry and TRAVEL_GUIDE list a parent other than the key itself; here the
		// parents are HOME and then SEARCH, in that order.
		upNavigationHashmap.put(LONDON_TRANSIT_DETAILS,
				londonTransitDetailsHierarichalParent);

		// RALL and TUBE hierarichy
		String[] railAndTubeMapHierarchichalParent = { RAIL_AND_TUBMAP };
		// Most entries map a tag to a one-element array holding the tag itself, so looking one up
		// yields the page as its own parent.
		upNavigationHashmap.put(RAIL_AND_TUBMAP,
				railAndTubeMapHierarchichalParent);
		// TimeTable Filter hierarichay
		String[] timetableHierarchichalParent = { TIMETABLE_SCHEDULE };
		upNavigationHashmap.put(TIMETABLE_SCHEDULE,
				timetableHierarchichalParent);
		// Travel Guid hierarichay
		String[] travelGuideHierarchichalParent = {
				HOME, TRAVEL_GUIDE };
		upNavigationHashmap.put(TRAVEL_GUIDE,
				travelGuideHierarchichalParent);
		String[] myFavoriteHierarchichalParent = { MY_FAOVRITE };
		upNavigationHashmap.put(MY_FAOVRITE, myFavoriteHierarchichalParent);


		String[] serviceStatusHierarchichalParent = { SERVICE_STATUS };
		upNavigationHashmap.put(SERVICE_STATUS,
				serviceStatusHierarchichalParent);

		String[] alertsHierarchichalParent = {ALERTS };
		upNavigationHashmap.put(ALERTS,
				alertsHierarchichalParent);

		String[] tripPlannerHierarchichalParent = {TRIP_PLANER };
		upNavigationHashmap.put(TRIP_PLANER,
				tripPlannerHierarchichalParent);
		String[] farePriceFinderHierarchichalParent = { FARE_PRICE_FINDER };
		upNavigationHashmap.put(FARE_PRICE_FINDER,
				farePriceFinderHierarchichalParent);

		String[] settingsHierarchichalParent = { SETTINGS };
		upNavigationHashmap.put(SETTINGS,
				settingsHierarchichalParent);

		String[] searchHierarchichalParent = { SEARCH };
		// Running init again only replaces the same eleven keys with new arrays, so repeated calls
		// do not grow the map.
		upNavigationHashmap.put(SEARCH,
				searchHierarchichalParent);

	}

	/**
	 * Releases the up navigation map by setting it to null.
	 */
	public static void clearUp() {
		// After this, init throws NullPointerException on its first put, and any lookup fails the
		// same way, since nothing here creates the map again.
		upNavigationHashmap = null;
	}

}
