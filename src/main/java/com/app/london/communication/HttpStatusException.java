package com.app.london.communication;

/**
 * Thrown for an unexpected HTTP status; getStatusCode gives the status.
 */
public class HttpStatusException extends Exception {
    private final int statusCode;

    public HttpStatusException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
