// Small replacement for SliderContainer of an outside time-slider library that no registry
// serves: two SeekBars, hour (child 0) and minute step (child 1).
package com.lorvirio.rac;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.Calendar;

/**
 * Lets the user pick an hour and a minute in steps of the minute interval.
 */
public class SliderContainer extends LinearLayout {

    /**
     * Told of every change of the picked time.
     */
    public interface OnTimeChangeListener {
        void onTimeChange(Calendar time);
    }

    private final SeekBar hourBar;
    private final SeekBar minuteBar;
    private Calendar time = Calendar.getInstance();
    private int minuteInterval = 1;
    private OnTimeChangeListener onTimeChangeListener;

    public SliderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        hourBar = new SeekBar(context);
        hourBar.setMax(23);
        minuteBar = new SeekBar(context);
        minuteBar.setMax(59);
        addView(hourBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(minuteBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setTime(time);
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar == hourBar) {
                    time.set(Calendar.HOUR_OF_DAY, progress);
                } else {
                    time.set(Calendar.MINUTE, progress * minuteInterval);
                }
                if (onTimeChangeListener != null) {
                    onTimeChangeListener.onTimeChange(getTime());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        hourBar.setOnSeekBarChangeListener(barListener);
        minuteBar.setOnSeekBarChangeListener(barListener);
    }

    /** Sets the minute step (a divisor of 60); the picked minute is rounded down to it. */
    public void setMinuteInterval(int minutes) {
        Calendar kept = getTime();
        minuteInterval = minutes;
        minuteBar.setMax(59 / minutes);
        setTime(kept);
    }

    /** Shows the hour and minute of the given time; its date is kept. */
    public void setTime(Calendar time) {
        this.time = (Calendar) time.clone();
        int step = this.time.get(Calendar.MINUTE) / minuteInterval;
        this.time.set(Calendar.MINUTE, step * minuteInterval);
        hourBar.setProgress(this.time.get(Calendar.HOUR_OF_DAY));
        minuteBar.setProgress(step);
    }

    /** The picked time: a copy, on the date last given to {@link #setTime}. */
    public Calendar getTime() {
        return (Calendar) time.clone();
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        onTimeChangeListener = listener;
    }
}
