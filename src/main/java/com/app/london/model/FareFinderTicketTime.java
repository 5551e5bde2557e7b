package com.app.london.model;

import java.io.Serializable;

/**
 * Ticket time of a fare: type is "Peak", "Off Peak" or "Anytime".
 */
public class FareFinderTicketTime implements IModel, Serializable {

    private String type;
    private String description;

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
