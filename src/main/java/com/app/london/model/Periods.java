/*
 * Describes one period by a type string, from and to times and a Frequency; Gson binds the three
 * objects from the JSON keys fromTime, toTime and frequency.
 */
package com.app.london.model;

import com.google.gson.annotations.SerializedName;

public class Periods {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @SerializedName("fromTime")
    FromTime fromTime;
    @SerializedName("toTime")
    ToTime toTime;
    @SerializedName("frequency")
    Frequency frequency;

    public FromTime getFromTime() {
        return fromTime;
    }

    public ToTime getToTime() {
        return toTime;
    }

    public Frequency getFrequency() {
        return frequency;
    }

}
