package com.app.london.model;

import java.io.Serializable;

/**
 * A route option of a journey leg; its name is the line name.
 */
public class RouteOption implements IModel, Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
