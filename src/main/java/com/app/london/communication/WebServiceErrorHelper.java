/*
 * Turns a connection failure into a WebServiceError made of a code, a subcode and a message.
 * Unrecognised or null throwables give UNKNOWN with subcode NONE, and the message is the
 * throwable's toString, or an empty string for null.
 */
package com.app.london.communication;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Helper class for Web Service Errors.
 */
class WebServiceErrorHelper {
    public static WebServiceError getError(Throwable connectionException) {
        int errorCode = WebServiceErrorCodes.UNKNOWN;
        int errorSubCode = WebServiceErrorSubCodes.NONE;
        String exceptionMessage = "";
        if (connectionException != null) {
            exceptionMessage = connectionException.toString();
        }
        if (exceptionMessage != null) {
            if (connectionException instanceof MalformedURLException) {
                errorCode = WebServiceErrorCodes.INVALID_URL;
            } else if (connectionException instanceof UnknownHostException) {
                errorCode = WebServiceErrorCodes.UNKNOWN_HOST;
            } else if (connectionException instanceof SocketTimeoutException) {
                errorCode = WebServiceErrorCodes.TIMED_OUT;
            } else if (connectionException instanceof HttpStatusException) {
                HttpStatusException httpStatusException = (HttpStatusException) connectionException;
                errorCode = WebServiceErrorCodes.BAD_HTTP_STATUS;
                errorSubCode = httpStatusException.getStatusCode();
                exceptionMessage = httpStatusException.getMessage();
            }
        }
        return new WebServiceError(errorCode, errorSubCode, exceptionMessage);
    }
}
