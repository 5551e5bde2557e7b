package com.app.london.communication;

/**
 * Interface for none WebServiceError Subcode.
 */
public interface WebServiceErrorSubCodes {
    /**
     * Subcode for every error except BAD_HTTP_STATUS, which carries the HTTP status.
     */
    public static final int NONE = 0;
}
