package com.app.london.communication;

import com.app.london.model.IModel;

import java.io.InputStream;

import org.json.JSONException;

/**
 * Request lifecycle hooks plus priority handling from MutablePriorityElement. Of these hooks,
 * CommunicationManagerNew.execute calls only onPreRequest and onResponseReceived.
 */
public interface IWebService<T extends IModel> extends MutablePriorityElement {
    /**
     * This is called before the request is made. Use
     * this to setup things like password authentication, cookies etc.
     *
     * @throws Exception
     */
    void onPreRequest() throws Exception;

    /**
     * This is called after connecting to the server successfully.
     *
     * @throws Exception
     */
    void onConnected() throws Exception;

    /**
     * This is called with the HTTP status code returned by the server. Throw an exception here
     * if the response is not the expected one.
     *
     * @param statusCode   HTTPStatusCode returned by the server
     * @param statusString Extra information if any provided by the wbservice
     * @throws HttpStatusException
     */
    void onCheckStatusCode(int statusCode, String statusString) throws HttpStatusException;

    /**
     * Returns the data to be posted to the server.
     *
     * @return InputStream containing the data to be posted to the service
     */
    InputStream onDataRequested();

    /**
     * This is called with the response received from the server, to parse it into a model.
     *
     * @param jsonString String of Data requested from the server
     * @throws Exception
     */
    IModel onResponseReceived(final String jsonString) throws JSONException, Exception;

    /**
     * This is called when an error has been encountered.
     *
     * @param t Unexpected / expected Error / Exception object
     * @return WebServiceError
     */
    WebServiceError onErrorReceived(final Throwable t);


    /**
     * Stores the requester object; getIdentifier returns the value set here.
     */
    void setIdentifier(final Object requester);

    Object getIdentifier();


    /**
     * Accessors for the parts of the request target and for header and cookie handling.
     */
    String getRequestMethod();

    String getProtocol();

    String getHost();

    String getPath();

    String getQuery();

    void addCookie(String domain, String cookie);

    void removeCookie(String domain, String cookie);

    void removeAllCookies();

    void setRequestHeaderField(String name, String value);

    String getResponseHeaderField(String name);
}
