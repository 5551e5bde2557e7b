/*
 * Serializable model holding a disruption's description and common name, with getters only and no
 * setters.
 */
package com.app.london.model;

import java.io.Serializable;

public class Disruption implements IModel, Serializable{

    private String description;
    private String commonName;

    public String getDescription() {
        return description;
    }

    public String getCommonName() {
        return commonName;
    }
}
