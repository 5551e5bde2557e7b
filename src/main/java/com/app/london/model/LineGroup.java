/*
 * Serializable model holding one naptanIdReference string, read and replaced through its getter
 * and setter.
 */
package com.app.london.model;

import java.io.Serializable;

public class LineGroup implements IModel, Serializable {


    private String naptanIdReference;


    public String getNaptanIdReference() {
        return naptanIdReference;
    }

    public void setNaptanIdReference(String naptanIdReference) {
        this.naptanIdReference = naptanIdReference;
    }
  
}
