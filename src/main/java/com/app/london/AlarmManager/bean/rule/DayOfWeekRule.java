/*
 * Carries a date rule's weekday list through a Parcel. writeToParcel writes only the list, and
 * CREATOR reads it back into a new instance's own list, so both sides must keep the same single
 * field in the same order.
 */
package com.app.london.AlarmManager.bean.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.london.AlarmManager.bean.DateRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekdays a rule runs on, as Calendar.DAY_OF_WEEK values (1 = Sunday ... 7 = Saturday).
 * An empty list means the rule does not repeat.
 */
public class DayOfWeekRule extends DateRule {

    /**
     * Starts as an empty list so that createFromParcel can read straight into it.
     */
    private List<Integer> dayOfWeekList = new ArrayList<Integer>();

    public DayOfWeekRule() {
    }

    public List<Integer> getDayOfWeekList() {
        // Returns the field itself, not a copy, so changes made through it show in this rule.
        return dayOfWeekList;
    }

    public void setDayOfWeekList(List<Integer> dayOfWeekList) {
        this.dayOfWeekList = dayOfWeekList;
    }

    @Override
    public Columns.RuleTypeEnum getType() {
        return Columns.RuleTypeEnum.DayOfWeek;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(dayOfWeekList);
    }

    public static final Parcelable.Creator<DayOfWeekRule> CREATOR = new Parcelable.Creator<DayOfWeekRule>() {
        @Override
        public DayOfWeekRule createFromParcel(Parcel in) {
            DayOfWeekRule rule = new DayOfWeekRule();
            // readList appends to the list it is given; a new instance's list is empty, so the
            // result holds exactly the days that were written.
            in.readList(rule.dayOfWeekList, Integer.class.getClassLoader());
            return rule;
        }

        @Override
        public DayOfWeekRule[] newArray(int size) {
            return new DayOfWeekRule[size];
        }
    };
}
