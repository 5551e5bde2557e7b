/*
 * Request priority bounds: range MIN 0 to MAX 10000, DEFAULT 1000, IMMEDIATE -1000 below MIN.
 */
package com.app.london.communication;

/**
 * Interface for WebService priority limits.
 */
public interface WebServicePriorities {
    public static final int DEFAULT = 1000;
    public static final int IMMEDIATE = -1000;
    public static final int MIN = 0;
    public static final int MAX = 10000;
}
