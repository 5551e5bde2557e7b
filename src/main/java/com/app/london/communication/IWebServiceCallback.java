package com.app.london.communication;

import com.app.london.model.IModel;

/**
 * Callback Interface on Success and on Error
 */
public interface IWebServiceCallback<T extends IModel> {
    /**
     * Triggered When API call is fail
     *
     * @param error details of failure
     */
    void onError(WebServiceError error);

    /**
     * Triggered when API is started
     */
    void onStartLoading();

    /**
     * Triggered when API response success
     */
    void onSuccess(T data, int operationCode);
}
