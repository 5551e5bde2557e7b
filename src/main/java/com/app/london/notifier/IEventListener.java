package com.app.london.notifier;

/**
 * Interface of Event Listeners
 * 
 * 
 */
public interface IEventListener {

	/**
	 * Expected to return one of the EventState constants; data has no fixed type and depends on
	 * eventType.
	 */
	public int eventNotify(int eventType, Object data);
}
