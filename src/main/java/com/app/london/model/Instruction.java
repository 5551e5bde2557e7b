package com.app.london.model;

import java.io.Serializable;

/**
 * Instruction text of a journey leg.
 */
public class Instruction implements IModel, Serializable {

    private String summary;

    public String getSummary() {
        return summary;
    }
}
