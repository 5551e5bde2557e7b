package com.app.london.model;

import java.io.Serializable;

/**
 * One status of a line, e.g. "Good Service".
 */
public class LineStatuses implements IModel, Serializable {

    private String statusSeverityDescription;

    public String getStatusSeverityDescription() {
        return statusSeverityDescription;
    }
}
