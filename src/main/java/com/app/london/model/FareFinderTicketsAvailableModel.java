/*
 * Serializable ticket entry with cost, mode and ticket time; only mode has a setter.
 */
package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FareFinderTicketsAvailableModel implements IModel, Serializable{

    private String cost;
    private String mode;

    public String getCost() {
        return cost;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Bound to the JSON key ticketTime; with no initialiser it stays null when the key is absent.
     */
    @SerializedName("ticketTime")
    private FareFinderTicketTime fareFinderTicketTime;

    public FareFinderTicketTime getFareFinderTicketTime() {
        return fareFinderTicketTime;
    }

}
