/*
 * Serializable model of one container with a string id, a string title and an int image value, all
 * set by the constructor and each replaceable through its own setter.
 */
package com.app.london.model;

import java.io.Serializable;

public class Container implements IModel, Serializable {

    private String mContainerId;
    private String mContainerTitle;
    /**
     * Kept as an int, so whatever the constructor or setLeftImageurl receives is stored and
     * returned unchanged.
     */
    private int mLeftImageurl;

    public Container(final String containerId, final String containerTitle, final int leftImageUrl) {
        mContainerId = containerId;
        mContainerTitle = containerTitle;
        mLeftImageurl = leftImageUrl;
    }

    public String getContainerId() {
        return this.mContainerId;
    }

    public void setContainerId(final String containerid) {
        this.mContainerId = containerid;
    }

    public String getContainerTitle() {
        return this.mContainerTitle;
    }

    public void setContainerTitle(final String containertitle) {
        this.mContainerTitle = containertitle;
    }

    public void setLeftImageurl(int leftImageurl) {
        this.mLeftImageurl = leftImageurl;
    }

    public int getLeftImageurl() {
        return this.mLeftImageurl;
    }

}
