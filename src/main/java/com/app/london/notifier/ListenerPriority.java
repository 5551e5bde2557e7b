package com.app.london.notifier;

/**
 * Class of listener's priorities.
 * 
 * 
 */
public class ListenerPriority {

	/**
	 * High Priority
	 */
	public static final int PRIORITY_HIGH = 1000;

	/**
	 * Medium Priority
	 */
	public static final int PRIORITY_MEDIUM = 500;

	/**
	 * Low Priority
	 */
	public static final int PRIORITY_LOW = 100;

}
