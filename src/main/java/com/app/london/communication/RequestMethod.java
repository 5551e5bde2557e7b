package com.app.london.communication;

/**
 * Enumeration for Request Methods.
 */
public enum RequestMethod {
    /**
     * Constant names equal REQUEST_METHOD_GET and REQUEST_METHOD_POST, so name() gives the same
     * strings.
     */
    GET,
    POST
}
