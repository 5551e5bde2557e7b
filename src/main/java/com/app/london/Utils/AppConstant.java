/*
 * Holds the app-wide keys, tags, mode names, colour resource tables and TfL and weather endpoint
 * templates that other classes read statically. The endpoint fields are built once, when the class
 * is first loaded, by joining a base URL to a path template, so their base comes from the system
 * property as it stood at that moment. Callers fill each template's markers before sending the
 * request. String keys here must match on both sides of an intent, bundle or preference that uses
 * them.
 */
package com.app.london.Utils;

import com.app.london.R;

/**
 * Shared constants used across the application.
 */
public class AppConstant {

    public static final String INITIALIZE_SCREEN = "initialize_screen";
    public static final String KEY_SCREEN_TYPE = "screen_type";
    public static final String KEY_LIVE_SHOWS_SCREEN_TITLE = "live_shows_home_title";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";       // broadcast receiver intent filters
    public static final String TOPIC_GLOBAL = "global";
    /**
     * Being final, this flag can only change by editing this line; every check that reads it sees
     * the same value.
     */
    public static final boolean SHOW_ANDROID_LOG = false;
    public static final String MoVIE_LEFT_MENU_API = "movie_left_menu_api";
    public static final String SERVICE_STATUS_OPEN = "service_screen";
    public static final String EXTRAS_CLASS_NAME = "fragment_class";
    /**
     * Kept apart from NOTIFICATION_ID_BIG_IMAGE so a plain and a big-image notification can be
     * shown together, since posting with an ID already on screen replaces that notification.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final boolean needStaticLoginIDandPass = false;


    public static final String TITLE_PROFILE = "Profile";



    public static final String START_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'+'SS:SS";
    public static final String ST_SECTION_ID = "section_id";
    /**
     * These sizes and zoom levels are static but not final, so any class may change them at
     * runtime and every later reader sees the new value.
     */
    public static int SIZE_LIST                     = 15;
    public static int MAP_ZOOM_VALUE_BUS                 = 13;
    public static int MAP_ZOOM_VALUE                 = 11;
    public static int MAP_ZOOM_VALUE_NEARBY                 = 15;

    /**
     * Eleven colour resource IDs, so valid indexes run from 0 to 10; any index a caller picks must
     * stay in that range.
     */
    public static int[] TUB_COLOR = { R.color.tub_color1, R.color.tub_color2, R.color.tub_color3,
            R.color.tub_color4, R.color.tub_color5 ,R.color.tub_color6 ,R.color.tub_color7 ,R.color.tub_color8 ,R.color.tub_color9 ,R.color.tub_color10 ,R.color.tub_color11  };

    /**
     * Seven entries, so valid indexes run from 0 to 6.
     */
    public static int[] RIVER_BUS_COLOR = { R.color.bus_color1, R.color.bus_color2, R.color.bus_color3,
            R.color.bus_color4, R.color.bus_color5 ,R.color.bus_color6 ,R.color.bus_color7 };

    public static String LONDON_TRANSIT_TRIP_PLANNER = "trip_planner";
    public static String LONDON_TRANSIT_NEARBY = "Nearby";
    public static String LONDON_TRANSIT_BUSES = "bus";
    public static String LONDON_TRANSIT_NATIONAL_RAIL = "national-rail";
    public static String LONDON_TRANSIT_TFL_RAIL       = "tflrail";
    public static String LONDON_TRANSIT_TUB         = "tube";
    /**
     * The SERVICE_STATUS names share their values with the LONDON_TRANSIT names ("tube",
     * "tflrail", "bus", "national-rail"), so either set compares equal against the same mode
     * string.
     */
    public static String SERVICE_STATUS_TUB         = "tube";
    public static String SERVICE_STATUS_RAIL        = "tflrail";
    public static String SERVICE_STATUS_BUSES       = "bus";
    public static String SERVICE_STATUS_RIVER_BUS        = "river-bus";
    /**
     * Same value as MODE_EMIRATE_AIRLINE, so a status screen and a mode filter agree on the
     * cable-car mode.
     */
    public static String SERVICE_STATUS_AIRLINES     = "cable-car";
    public static String SERVICE_STATUS_NATIONAL_RAIL     = "national-rail";
    public static String MODE_DLR     = "dlr";//Docklands Light Railway
    public static String MODE_TRAM     = "tram";
    public static String MODE_COACH     = "coach";
    public static String MODE_EMIRATE_AIRLINE     = "cable-car";//Emirates Airlines
    public static String MODE_OVERGROUND     = "overground";//London Overground
    public static String MODE_WALKING     = "walking";
    /**
     * The system property london.api, when set (e.g. http://127.0.0.1:8080), is the base of the TfL
     * and weather URLs below; else they go to the real services.
     */
    public static final String TFL_API = System.getProperty("london.api", "https://api.tfl.gov.uk");
    /**
     * Reads the same property as TFL_API, so setting it points both the TfL and the weather
     * requests at one base. Each is read once, when the class loads; changing the property
     * afterwards has no effect on these fields or on the URLs built from them.
     */
    public static final String WEATHER_API = System.getProperty("london.api", "https://query.yahooapis.com");
    public static String APPKEY                               = "YOUR_APP_KEY";
    public static String APPID                                    = "YOUR_APP_ID";
    /**
     * These URLs depend on TFL_API being set first, and static fields are initialized in textual
     * order, so they must stay below it.
     */
    public static String LONDON_TRANSIT_ALL_MODE = TFL_API + "/Line/Meta/Modes";
    /**
     * %s takes a mode name; with MODE_DLR the path becomes /Line/Mode/dlr/Route.
     */
    public static String LONDON_TRANSIT_ALL_MODE_DETAIL = TFL_API + "/Line/Mode/%s/Route";
    public static String SERVICE_STATUS_DETAIL = TFL_API + "/Line/Mode/%s/Status";
    /**
     * The query ends with an empty modes= parameter, so any modes must be appended after %s is
     * filled.
     */
    public static String SERVICE_STATUS_SEARCH_STOP = TFL_API + "/StopPoint/Search?query=%s&modes=";
    public static String SERVICE_STATUS_SEARCH_LINE = TFL_API + "/Line/Search/%s?modes=bus";
    /**
     * Only %s is a complete String.format conversion; %f1 and %t2 mark the fare target and the
     * passenger type and must be replaced as text, because String.format would reject them.
     */
    public static String FARE_FINDER                = TFL_API + "/StopPoint/%s/FareTo/%f1?passengerType=%t2";

    /**
     * %s and %t fill two path segments; the bus and tube route templates are identical text.
     */
    public static String SERVICE_BUS_STOP_ROUTE                          = TFL_API + "/Line/%s/Route/Sequence/%t";
    /**
     * The direction is fixed to outbound in the query, so only %s and %t vary.
     */
    public static String SERVICE_BUS_STOP_ARRIVAL_ROUTE                  = TFL_API + "/Line/%s/Arrivals/%t?direction=outbound";
    public static String SERVICE_TUBE_STOP_ROUTE                         = TFL_API + "/Line/%s/Route/Sequence/%t";
    /**
     * Here %t fills the stopPointId query value rather than a path segment.
     */
    public static String SERVICE_TUBE_STOP_ARRIVAL_ROUTE                 =  TFL_API + "/Line/%s/Arrivals?stopPointId=%t";
    public static String SERVICE_DISRUPTION = TFL_API + "/StopPoint/%s/Disruption?includeRouteBlockedStops=true";
    public static String SERVICE_TRIP_PLANER = TFL_API + "/journey/journeyresults/%s/to/%t";

    public static String SERVICE_STOP_POINT = TFL_API + "/StopPoint/%s";

    /**
     * Only %LOC is meant to be replaced; the rest is already percent-encoded, so the place text
     * must be encoded the same way before it goes in.
     */
    public static String SERVICE_YAHOOAPI = WEATHER_API + "/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22%LOC%22)&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";

    /**
     * The four markers are the box corners: %s and %t take the south-west latitude and longitude,
     * and %u and %v take the north-east ones.
     */
    public static String SERVICE_NEARBYE = TFL_API + "/StopPoint?swLat=%s&swLon=%t&neLat=%u&neLon=%v&stopTypes=TransportInterchange,NaptanMetroStation,NaptanRailStation,NaptanBusCoachStation,NaptanFerryPort,NaptanPublicBusCoachTram&modes=tube,bus,coach,overground,dlr,cable-car,national-rail,river-bus,river-tour,tram&includeChildren=false&returnLines=true&categories=Direction&useStopPointHierarchy=false";

    public static String  SERVICE_GET_LINE_STOP     = TFL_API + "/StopPoint/ServiceTypes?id=%s";
    public static String  SERVICE_GET_ARRIVAL_POINTS     = TFL_API + "/StopPoint/%s/Arrivals";

    public static String  SERVICE_GET_STATUS_ID     = TFL_API + "/Line/%s/Status";
    public static String  SERVICE_GET_STOP_POINTS     = TFL_API + "/Line/%s/StopPoints";
    public static String  SERVICE_GET_ROUTE_DETAIL     = TFL_API + "/Line/%s/Route";
    /**
     * %s takes the line, and %f and %t take the from and to stops in the path.
     */
    public static String TIMETABLE_STATION_TIMELIST      =TFL_API + "/Line/%s/Timetable/%f/to/%t";
    /**
     * Same path as the station timetable but without the to stop, so only %s and %f are filled.
     */
    public static String TIMETABLE_BUS_STATION_LIST       = TFL_API + "/Line/%s/Timetable/%f";

    /**
     * Both home keys hold the same text, so they compare equal and can be used interchangeably.
     */
    public static final String ST_HOME_CATEGORY_HOME = "defaulthome";
    public static final String ST_DEFAULT_HOME = "defaulthome";
    public static final String ST_MOVIES_CATEGORY_HOME = "moviescategoryhome";
    public static final String ST_TVSHOWS_CATEGORY_HOME = "tvshowscategoryhome";
    public static final String ST_SHORTFILMS_CATEGORY_HOME = "shortfilmscategoryhome";
    public static final String ST_MUSIC_VIDEO_CATEGORY_HOME = "musicvideocategoryHome";
    public static final String ST_LIVE_SHOW_CATEGORY_HOME = "liveshow";
    public static final String ST_KIDS_CATEGORY_HOME = "kidscategoryhome";

    public static final String ST_MY_PROFILE = "profileContainer";
    public static final String ST_MY_DOWNLOADS = "myDownloadsContainer";
    public static final String ST_LEFT_PANEL = "leftPanel";


    // Shared preferences file name
    public static final String SHARED_PREF = "ah_firebase";

    // Font Type variable
    public static final String TYPE_ROBOTO_CONDENSE = "Lato-Light.ttf";
    public static final String TYPE_ROBOTO_CONDENSE_BOLD = "Lato-Regular.ttf";

    /**
     * Request code for the voice search result; it must differ from any other request code the
     * same activity uses so the result can be told apart.
     */
    public static final int VOICE_SEARCH_REQUEST_CODE = 2;

    /**
     * NONE gives a value for having no ad network, so a field of this type need not be null.
     */
    public enum AdType {
        ADMOB, FB, UC, STARTAPP, INMOBI, NONE
    }




}
