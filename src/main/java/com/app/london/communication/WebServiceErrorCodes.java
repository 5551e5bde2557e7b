package com.app.london.communication;

/**
 * Interface for most common Web Service Error codes.
 */
public interface WebServiceErrorCodes {
    /**
     * Fallback code when an exception matches none of the others, including null.
     */
    public static final int UNKNOWN = 0;
    public static final int INVALID_URL = 1;
    public static final int UNKNOWN_HOST = 2;
    public static final int TIMED_OUT = 3;
    public static final int BAD_HTTP_STATUS = 4;
}
