package com.app.london.model;

import java.io.Serializable;

/**
 * Transport mode of a journey leg, e.g. id "walking", "tube" or "bus".
 */
public class Mode implements IModel, Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
