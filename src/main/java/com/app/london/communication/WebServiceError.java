package com.app.london.communication;

/**
 * Failure of one request, handed to IWebServiceCallback.onError. The description is the text
 * meant for the user; errorCode becomes the HTTP status (0 when no response came).
 */
public class WebServiceError {
    private int errorCode;
    private int errorSubCode;
    private String message;
    private String description;
    private int mOperationCode;

    public WebServiceError(int errorCode, int errorSubCode, String message) {
        this.errorCode = errorCode;
        this.errorSubCode = errorSubCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getmOperationCode() {
        return mOperationCode;
    }

    public void setmOperationCode(int mOperationCode) {
        this.mOperationCode = mOperationCode;
    }

    @Override
    public String toString() {
        return "WebServiceError{op=" + mOperationCode + ", code=" + errorCode + ", subCode=" + errorSubCode
                + ", description=" + description + ", message=" + message + "}";
    }
}
