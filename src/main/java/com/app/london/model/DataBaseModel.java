/*
 * Holds one favourite row as plain fields with getters and setters, and contains no logic. Setters
 * store their value without checks, so unset text fields stay null and sr_no stays 0. Implementing
 * Serializable means every field must stay a serializable type such as String or int.
 */
package com.app.london.model;

import java.io.Serializable;

/**
 * A row of the favourites table tbl_favorite; the fields follow its columns.
 */
public class DataBaseModel implements Serializable {

    /**
     * sr_no is the only numeric field and defaults to 0 until setSr_no is called; every other
     * field is text.
     */
    private int sr_no;
    /**
     * The station and stop ids are kept as separate strings, and either may be null when the row
     * sets only one.
     */
    private String station_id;
    private String stop_id;
    private String title;
    /**
     * The line name and id are separate values, so the shown text can change without altering the
     * id.
     */
    private String lineName;
    private String lineId;
    /**
     * The origin and destination names are stored as given, with no trimming or validation.
     */
    private String originationName;
    private String destinationName;
    /**
     * Type and mode are free text; nothing here limits them to a fixed set of values.
     */
    private String type;
    private String mode;
    /**
     * The timestamp is stored as text, with no parsing or format check.
     */
    private String timestamp;
    private String direction;
    /**
     * The drawable id is kept as a String even if it holds a number.
     */
    private String drawable_id;

    public int getSr_no() {
        return sr_no;
    }

    public void setSr_no(int sr_no) {
        this.sr_no = sr_no;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getStop_id() {
        return stop_id;
    }

    public void setStop_id(String stop_id) {
        this.stop_id = stop_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getOriginationName() {
        return originationName;
    }

    public void setOriginationName(String originationName) {
        this.originationName = originationName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDrawable_id() {
        return drawable_id;
    }

    public void setDrawable_id(String drawable_id) {
        this.drawable_id = drawable_id;
    }
}
