/*
 * A plain id and name pair that StopPoints keeps in a list. The setters let it be built by hand as
 * well as parsed.
 */
package com.app.london.model;

import java.io.Serializable;

/**
 * A line serving a stop (id and name).
 */
public class Lines implements IModel, Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
