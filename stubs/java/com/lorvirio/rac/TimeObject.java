// Small replacement for TimeObject of an outside time-slider library that no registry serves:
// the values a com.lorvirio.rac.timeview.TimeView shows.
package com.lorvirio.rac;

/**
 * A labelled time span in epoch milliseconds.
 */
public class TimeObject {
    public final String text;
    public final long startTime;
    public final long endTime;

    public TimeObject(String text, long startTime, long endTime) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
