/*
 * Serializable model pairing a mode name with an array of line identifiers, which Gson binds from
 * the JSON key lineIdentifier; the getter returns that array itself.
 */
package com.app.london.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LineModeGroups implements IModel, Serializable {

    private String modeName;

    @SerializedName("lineIdentifier")
    private String[] lineIdentifier;

    public String getModeName() {
        return modeName;
    }

    public String[] getLineIdentifier() {
        return lineIdentifier;
    }

    public void setLineIdentifier(String[] lineIdentifier) {
        this.lineIdentifier = lineIdentifier;
    }
  
}
