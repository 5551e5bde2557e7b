package com.app.london.notifier;

import java.util.Vector;

/**
 * Class of notifier factory. This class is singleton class and provides a
 * generic interface to obtain the instance of the notifiers for various
 * modules.
 * 
 * 
 */
public class NotifierFactory {

    /**
     * Notifier category for the whole sub system.
     */
    public static final int EVENT_NOTIFIER_INITIALIZATION = 1;

    /**
     * Notifier category for the User preference sub system.
     */
    public static final int EVENT_NOTIFIER_PREFERENCES = 2;

    /**
     * Notifier category for the login/signup sub system.
     */
    public static final int EVENT_NOTIFIER_LOGIN_SIGNUP = 3;


    /**
     * Notifier category for the Discovery tile.
     */
    public static final int EVENT_NOTIFIER_DISCOVERY = 4;


    /**
     * Notifier category server connect and disconnect.
     */
    public static final int EVENT_NOTIFIER_CONNECT_DICONNECT = 5;

    /**
     * Notifier category for app tour
     */
    public static final int EVENT_NOTIFIER_APP_TOUR = 6;

    /**
     * Notifier category for watch list
     */
    public static final int EVENT_NOTIFIER_WATCHLIST = 7;

    /**
     * Notifier for Gamification
     */
    public static final int EVENT_NOTIFIER_GAMIFICATION = 8;

    /**
     * Notifier for GCM
     */
    public static final int EVENT_NOTIFIER_GCM = 9;

    /**
     * Category ids serve only as lookup keys in getNotifier. They are numbered apart from
     * EventTypes, and 18 is unused.
     */
    public static final int EVENT_NOTIFIER_NOTIFICATION_DETAILS_RECEIVED = 10;

    public static final int EVENT_NOTIFIER_CONTINUE_WATCHING = 11;

    public static final int EVENT_NOTIFIER_INVALID_SESSION = 12;

    public static final int EVENT_NOTIFIER_LOCATION_UPDATE = 13;

    public static final int EVENT_NOTIFIER_PROGRESS = 14;

    public static final int EVENT_NOTIFIER_UPDATE_ALERT = 15;

    public static final int EVENT_NOTIFIER_WATCHLIST_CHANGED = 16;

    public static final int EVENT_NOTIFIER_CONTINUE_WATCHING_CHANGE = 17;

    public static final int EVENT_NOTIFIER_MY_LIBRARY_CONTINUE_WATCHING_CHANGED =19 ;

    /**
     * Singleton instance of this class.
     */
    private static NotifierFactory _notifierFactoryInstance = null;

    /**
     * Event notifier
     */
    private static Vector<EventNotifier> _eventNotifiers = null;

    /**
     * Notifier Factory
     */
    private NotifierFactory() {
        // The list is static but only created here, so findNotifier depends on getInstance having
        // built the factory first.
        _eventNotifiers = new Vector<EventNotifier>();
    }

    /**
     * To retrieve instance of singleton Notifier.
     * 
     * @return Instance of it self.
     */
    public static NotifierFactory getInstance() {
        // Built on first call; every later call returns the same instance and the same notifier
        // list.
        if (_notifierFactoryInstance == null) {
            _notifierFactoryInstance = new NotifierFactory();
        }

        return _notifierFactoryInstance;
    }

    /**
     * API to retrieve specific instance of notifier.
     * 
     * @param eventCategory
     *            - Notifier category.
     * @return Instance of given notifier category.
     */
    public EventNotifier getNotifier(int eventCategory) {

        // search for specific notifier in the list
        EventNotifier notifier = findNotifier(eventCategory);

        // Any int is accepted, including undefined categories. Each category gets exactly one
        // notifier, shared by all callers asking for it.
        if (notifier == null) { // notifier has not yet been created
            EventNotifier objEventNotifier = new EventNotifier(eventCategory);
            _eventNotifiers.addElement(objEventNotifier);
            notifier = objEventNotifier;
        }

        return notifier;
    }

    /**
     * API to find instance of notifier from list of notifiers.
     * 
     * @param eventCategory
     *            - Notifier category.
     * @return Instance of given notifier category.
     */
    private static EventNotifier findNotifier(int eventCategory) {
        // Linear scan over the list; returns null when the list is empty or nothing matches.
        EventNotifier eventNotifierObject = null;

        int length = _eventNotifiers.size();

        for (int index = 0; index < length; index++) {
            eventNotifierObject = _eventNotifiers.elementAt(index);
            int category = eventNotifierObject.getEventCategory();

            if (eventCategory == category) {
                break;
            } else {
                // Reset so that finishing the loop without a match returns null, not the last
                // element checked.
                eventNotifierObject = null;
            }
        }

        return eventNotifierObject;
    }
}
