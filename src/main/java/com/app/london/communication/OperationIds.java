/*
 * Integer ids that tag each kind of web service operation, among them mode lists and details,
 * status searches, fare finding, bus and tube routes and arrivals, disruptions, trip planning,
 * weather, nearby stops and timetables. The values run from 100 to 117 with no gaps or repeats, so
 * each id names exactly one operation.
 */
package com.app.london.communication;

public class OperationIds {

    public static final int LONDON_ALL_MODE_OPERATION_ID = 100;
    public static final int LONDON_ALL_MODE_DETAIL_OPERATION_ID = 101;
    public static final int STATUS_SEARCH_STOP_OPERATION_ID = 102;
    public static final int STATUS_SEARCH_LINE_OPERATION_ID = 103;
    public static final int FARE_FINDER_OPERATION_ID = 104;
    public static final int BUS_ROUTE_OPERATION_ID = 105;
    public static final int BUS_ROUTE_ARRIVAL_OPERATION_ID = 106;
    public static final int TUBE_ROUTE_OPERATION_ID = 107;
    public static final int TUBE_ROUTE_ARRIVAL_OPERATION_ID = 108;
    public static final int DISRUPTION_OPERATION_ID = 109;
    public static final int TRIP_PLANNER_OPERATION_ID = 110;
    public static final int WEATHER_OPERATION_ID = 111;
    public static final int NEARBY_STOP_OPERATION_ID = 112;
    public static final int LINE_NAME_STOP_OPERATION_ID = 113;
    public static final int GET_STOP_OPERATION_ID = 114;
    public static final int TIMETABLE__STATION_TIMELIST = 115;
    public static final int TIMETABLE_BUS_STATION = 116;
    public static final int TIMETABLE_BUS_STATION_LIST = 117;

}
