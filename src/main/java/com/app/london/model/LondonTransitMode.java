/*
 * Serializable pair of a mode name and a display name, each with its own getter and setter;
 * neither field has a default, so both are null until set.
 */
package com.app.london.model;

import java.io.Serializable;

/**
 * Model class for mode detail.
 */
public class LondonTransitMode  implements IModel, Serializable {

    private String modeName;
    private String displayName;


    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getModeName() {
        return modeName;
    }
}
