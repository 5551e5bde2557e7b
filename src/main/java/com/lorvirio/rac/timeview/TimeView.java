/*
 * A view of a time range: start and end times, display text and an out-of-bounds flag, with values
 * copied from another view or a TimeObject.
 */
package com.lorvirio.rac.timeview;

import com.lorvirio.rac.TimeObject;

public interface TimeView {

    boolean isOutOfBounds();

    void setOutOfBounds(boolean isOutOfBounds);

    String getTimeText();

    long getStartTime();

    long getEndTime();

    void setVals(TimeView timeView);

    void setVals(TimeObject startTimeCursor);
}
