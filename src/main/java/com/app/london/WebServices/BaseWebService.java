/*
 * Supplies default answers for all the request hooks and settings, so a subclass only has to parse
 * the response body in onResponseReceived. The lifecycle hooks and cookie calls do nothing. The
 * URL parts, response header, priority observable and request body stream are null, and the method
 * is GET. Errors become an UNKNOWN WebServiceError carrying the throwable's text, and request
 * headers are handed to the inherited addHeaders. Identifier and priority are plain per-instance
 * fields that the caller sets and reads back.
 */
package com.app.london.WebServices;

import android.content.Context;

import com.app.london.communication.CommunicationManagerNew;
import com.app.london.communication.HttpStatusException;
import com.app.london.communication.IWebServiceCallback;
import com.app.london.communication.RequestMethod;
import com.app.london.communication.WebServiceError;
import com.app.london.communication.WebServiceErrorCodes;
import com.app.london.communication.WebServiceErrorSubCodes;
import com.app.london.communication.WebServicePriorities;
import com.app.london.model.IModel;

import java.io.InputStream;
import java.util.Observable;

/**
 * The IWebService members every GET web service of this package shares; each subclass parses its
 * answer in onResponseReceived.
 */
public abstract class BaseWebService<T extends IModel> extends CommunicationManagerNew<T> {
    /**
     * Holds whatever the requester passed to setIdentifier; it stays null until that call.
     */
    private Object identifier;
    /**
     * Starts at WebServicePriorities.DEFAULT and changes only through setPriority.
     */
    private int priority = WebServicePriorities.DEFAULT;

    public BaseWebService(Context context, String url, IWebServiceCallback callback) {
        super(context, url, callback);
    }

    @Override
    public void onPreRequest() throws Exception {
    }

    @Override
    public void onConnected() throws Exception {
    }

    @Override
    public void onCheckStatusCode(int statusCode, String statusString) throws HttpStatusException {
    }

    /**
     * Null, so no request body is written, which fits the GET method returned by getRequestMethod.
     */
    @Override
    public InputStream onDataRequested() {
        return null;
    }

    /**
     * Every throwable gets the same code and sub-code, so only the message tells failures apart; a
     * timeout, for example, carries its exception's toString text. String.valueOf turns a null
     * throwable into "null" instead of throwing.
     */
    @Override
    public WebServiceError onErrorReceived(Throwable t) {
        return new WebServiceError(WebServiceErrorCodes.UNKNOWN, WebServiceErrorSubCodes.NONE, String.valueOf(t));
    }

    @Override
    public void setIdentifier(Object requester) {
        identifier = requester;
    }

    @Override
    public Object getIdentifier() {
        return identifier;
    }

    @Override
    public String getRequestMethod() {
        return RequestMethod.GET.name();
    }

    @Override
    public String getProtocol() {
        return null;
    }

    @Override
    public String getHost() {
        return null;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getQuery() {
        return null;
    }

    /**
     * Cookie calls are accepted and ignored, like the two that follow.
     */
    @Override
    public void addCookie(String domain, String cookie) {
    }

    @Override
    public void removeCookie(String domain, String cookie) {
    }

    @Override
    public void removeAllCookies() {
    }

    /**
     * Hands the pair to the inherited addHeaders instead of storing it here.
     */
    @Override
    public void setRequestHeaderField(String name, String value) {
        addHeaders(name, value);
    }

    @Override
    public String getResponseHeaderField(String name) {
        return null;
    }

    @Override
    public Observable getPriorityObservable() {
        return null;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }
}
