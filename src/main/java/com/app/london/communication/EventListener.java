/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.app.london.communication;

public class EventListener {

}
