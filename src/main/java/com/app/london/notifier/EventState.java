package com.app.london.notifier;

/**
 * Plain int constants rather than an enum, so any int compiles as a listener result; only 1 to 4
 * are defined.
 */
public class EventState {

	/**
	 * If listener consumed the given event, then it shouldn't be a processed
	 * by others listeners.
	 * 
	 */
	public static final int EVENT_CONSUMED = 1;

	/**
	 * If listener processed the given event, then it should be a processed by
	 * others listeners.
	 */
	public static final int EVENT_PROCESSED = 2;

	/**
	 * If listener ignored the given event, then it should be a processed by
	 * others listeners.
	 */
	public static final int EVENT_IGNORED = 3;

	/**
	 * Listener failed to handle the given event.
	 */
	public static final int EVENT_ERROR = 4;
}
