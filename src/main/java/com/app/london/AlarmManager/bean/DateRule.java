package com.app.london.AlarmManager.bean;

import android.os.Parcelable;

/**
 * One date condition of an alarm rule, stored in table Columns.TABLE. Subclasses are Parcelable
 * with their own CREATOR, so a parcelled rule keeps their concrete type.
 */
public abstract class DateRule implements Parcelable {

    public interface Columns {
        String TABLE = "date_rule";
        String ALARM_RULE_ID = "alarm_rule_id";
        String RULE_TYPE = "rule_type";
        String DAYS = "days";

        enum RuleTypeEnum {
            DayOfWeek
        }
    }

    public abstract Columns.RuleTypeEnum getType();

    @Override
    public int describeContents() {
        return 0;
    }
}
