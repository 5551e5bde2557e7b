package com.app.london.communication;

/**
 * An element that reports an integer priority used for ordering.
 */
public interface PriorityElement {
    /***
     * Gets the priority of the element.
     * @return priority of the element.
     */
    int getPriority();
}
