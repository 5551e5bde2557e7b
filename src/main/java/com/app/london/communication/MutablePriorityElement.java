package com.app.london.communication;

import java.util.Observable;

/**
 * A PriorityElement whose priority can change, with changes reported through
 * getPriorityObservable.
 */
public interface MutablePriorityElement extends PriorityElement {

	/**
	 * The object that will notify observers of the priority has changed.
	 * 
	 * @return observable object
	 */
	Observable getPriorityObservable();

	/**
	 * Change priority
	 * 
	 * @param priority new priority
	 */
	void setPriority(final int priority);
}
