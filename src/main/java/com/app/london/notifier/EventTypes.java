package com.app.london.notifier;

/**
 * Values are plain ints compared by number. The app tour values reuse 7 and 8, so a check on the
 * number alone also matches EVENT_SIGNUP_SUCCESS and EVENT_LOGIN_FAIL.
 */
public class EventTypes {

    /**
     * Raised once all the needed application's data will be loaded.
     */
    public static final int EVENT_DATA_INITIALIZED = 1;

    /**
     * Raised if data initialization failed for any reason.
     */
    public static final int EVENT_DATA_INIT_FAILED = 2;

    /*
     * Raised when the preferences update request return success
     */
    public static final int EVENT_PREFERENCES_UPDATE_SUCCESS = 3;
    /*
     *
     * Raised when user fails to set their preferences
     */
    public static final int EVENT_PREFERENCES_UPDATE_FAILED = 4;

    /**
     * Login, logout, signup and forgot-password results take 5 to 12, with successes grouped
     * before failures rather than in pairs.
     */
    public static final int EVENT_LOGIN_SUCCESS = 5;
    public static final int EVENT_LOGOUT_SUCCESS = 6;
    public static final int EVENT_SIGNUP_SUCCESS = 7;
    public static final int EVENT_LOGIN_FAIL = 8;
    public static final int EVENT_LOGOUT_FAIL = 9;
    public static final int EVENT_SIGNUP_FAIL = 10;
    public static final int EVENT_FORGOT_PASSWORD_SUCCESS = 11;
    public static final int EVENT_FORGOT_PASSWORD_FAIL = 12;

    /*
     * Server api: connecting to server successfully
     */
    public static final int EVENT_CONNECT_SUCCESS = 13;

    /*
     * Server api: connecting to server failed
     */
    public static final int EVENT_CONNECT_FAIL = 14;


    /*
     * Server api: disconnecting from server successfully
     *
     */
    public static final int EVENT_DISCONNECT_SUCCESS = 15;

    /*
     * Server api: disconnecting from server failed
     *
     */
    public static final int EVENT_DISCONNECT_FAIL = 16;

    /*
     * Update Home Fragment Ui based on response fetched include continue watching
     */
    public static final int EVENT_UPDATE_HOME_DATA = 17;

    /*
     * Server api: login succeeded with an active device
     *
     */
    public static final int EVENT_LOGIN_SUCCESS_DEVICE_ACTIVE = 18;


    /*
     * Raised By App tour this is sent when the app skip button is pressed
     */
    public static final int EVENT_APP_TOUR_SKIPED = 7;

    /*
     * Raised By App tour this is sent when the app complete button is pressed
	 */
    public static final int EVENT_APP_TOUR_COMPLETED = 8;

    /**
     * Fetching Similar Movies success
     */
    public static final int EVENT_DISCOVERY_SIMILAR_MOVIES_SUCCESSFUL = 21;

    /**
     * Fetching Similar Movies failed
     */
    public static final int EVENT_DISCOVERY_SIMILAR_MOVIES_FAILED = 22;

    /**
     * Watch list fetch successful
     */
    public static final int EVENT_FETCH_WATCHLIST_SUCCESSFUL = 23;

    /**
     * Watch list fetch failed
     */
    public static final int EVENT_FETCH_WATCHLIST_FAILED = 24;

    /**
     * Add Clicked
     */
    public static final int EVENT_ADD_WATCHLIST_CLICKED = 25;

    /**
     * Remove Clicked
     */
    public static final int EVENT_REMOVE_WATCHLIST_CLICKED = 26;

    /**
     * Watch list Updated
     */
    public static final int EVENT_WATCHLIST_UPDATED = 27;
    /**
     * Continue watch list Item added
     */
    public static final int EVENT_CONTINUE_WATCHING_ADDED = 28;

    /**
     * Continue watch list Item removed
     */
    public static final int EVENT_CONTINUE_WATCHING_REMOVED = 29;

    /**
     * Gamification values start at 31, and 30 is not assigned to any constant.
     */
    public static final int EVENT_GAMIFICATION_ALERT_RECEIVED = 31;

    public static final int EVENT_GAMIFICATION_INFO_UPDATED = 32;

    /**
     * Thumbnail download takes 33, next to the gamification values.
     */
    public static final int EVENT_THUMBNAIL_DOWNLOADED = 33;

    /**
     * Event Resolved
     */
    public static final int EVENT_ACTION_RESOLVED=34;

    /*
     * Invalidate Session because of other user has logged In.
     */
    public static final int EVENT_SESSION_EXPIRED = 41;

    /**
     * Invalidate My location Preferences.
     */
    public static final int EVENT_SESSION_UPDATE_LOCATION = 42;

    /**
     * Session and device values continue from 41, after the gap from 35 to 40.
     */
    public static final int EVENT_DEVICE_DEACTIVATED =43;

    /**
     * Show and hide progress are a pair, 44 and 45, and need matching calls to keep a progress
     * view in step.
     */
    public static final int EVENT_SHOW_PROGRESS = 44;

    public static final int EVENT_HIDE_PROGRESS = 45;

    public static final int EVENT_UPDATE_ALERT = 46;

    /**
     * Continue watching list events start at 51, apart from EVENT_CONTINUE_WATCHING_ADDED and
     * REMOVED at 28 and 29.
     */
    public static final int EVENT_CONTINUE_WATCHING_LIST_UPDATED = 51;

    public static final int EVENT_CONTINUE_WATCHING_VIEW_CREATED = 52;



}
