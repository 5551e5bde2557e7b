/*
 * Holds one stop alert as a bean that AlarmRuleStore stores, RegularAlarmDataService schedules and
 * components pass to each other as a Parcelable. Its date rules give the repeat days, hour and
 * minute the time of day, and the stop and line fields what AlarmReceiver looks up. writeToParcel
 * and CREATOR must handle the fields in the same order, since a Parcel is read back by position.
 */
package com.app.london.AlarmManager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.london.AlarmManager.bean.other.RingtoneConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A stop alert: at hour:minute on the days of its date rules, watch the arrivals of line
 * LINE_NAME at stop STOP_ID and alert TIME_ALERT minutes before the next one. Stored ids start
 * at 1; -1 is kept for AlertsFragment's group headers.
 */
public class AlarmRule implements Parcelable {

    /**
     * 0 until AlarmRuleStore.insert sets the new row id; it is also the request code of the rule's
     * alarm and the id of its notification.
     */
    private int id;
    private String name;
    /**
     * Used as Calendar.HOUR_OF_DAY by getTimeAsCalendar and nextTime; minute is used likewise as
     * Calendar.MINUTE.
     */
    private int hour;
    private int minute;
    /**
     * Starts empty rather than null, and createFromParcel relies on this, because readList appends
     * into it. setDateRuleList can still store null, which getDays and insertDateRules treat as
     * having no date rules.
     */
    private List<DateRule> dateRuleList = new ArrayList<DateRule>();
    /**
     * Parcelled but not stored in SQLite, so a rule read from the store has none.
     */
    private RingtoneConfig ringtone;
    /**
     * Matters only for a rule without days: when its occurrence ends, AlarmReceiver.expire deletes
     * the rule if this is true and otherwise disables it.
     */
    private boolean delAfterExpired;
    /**
     * When false, schedule cancels the rule's alarm and AlarmReceiver ignores the alarm if it
     * fires.
     */
    private boolean enabled;
    private boolean actived;
    private String MODE;
    private String STOP_NAME;
    /**
     * Used as the stop in the arrivals request; addAlarmRule refuses a rule where this is empty.
     */
    private String STOP_ID;
    private String LINE_NAME;
    private String LINE_ID;
    /**
     * Whole minutes as text; AlarmReceiver.check parses it with Integer.parseInt and alerts once
     * the next arrival is at most this many minutes away.
     */
    private String TIME_ALERT;
    private String STATION_ID;
    private String DRAWABLE_ID;

    public AlarmRule() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Today at hour:minute.
     */
    public Calendar getTimeAsCalendar() {
        // Unlike RegularAlarmDataService.nextTime, this never moves to a later day: at 18:00, a
        // rule for 08:30 gives today's 08:30, which has already passed.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    public List<DateRule> getDateRuleList() {
        return dateRuleList;
    }

    public void setDateRuleList(List<DateRule> dateRuleList) {
        this.dateRuleList = dateRuleList;
    }

    public void setRingtone(RingtoneConfig ringtone) {
        this.ringtone = ringtone;
    }

    public boolean isDelAfterExpired() {
        return delAfterExpired;
    }

    public void setDelAfterExpired(boolean delAfterExpired) {
        this.delAfterExpired = delAfterExpired;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActived() {
        return actived;
    }

    public void setActived(boolean actived) {
        this.actived = actived;
    }

    public String getMODE() {
        return MODE;
    }

    public void setMODE(String MODE) {
        this.MODE = MODE;
    }

    public String getSTOP_NAME() {
        return STOP_NAME;
    }

    public void setSTOP_NAME(String STOP_NAME) {
        this.STOP_NAME = STOP_NAME;
    }

    public String getSTOP_ID() {
        return STOP_ID;
    }

    public void setSTOP_ID(String STOP_ID) {
        this.STOP_ID = STOP_ID;
    }

    public String getLINE_NAME() {
        return LINE_NAME;
    }

    public void setLINE_NAME(String LINE_NAME) {
        this.LINE_NAME = LINE_NAME;
    }

    public String getLINE_ID() {
        return LINE_ID;
    }

    public void setLINE_ID(String LINE_ID) {
        this.LINE_ID = LINE_ID;
    }

    public String getTIME_ALERT() {
        return TIME_ALERT;
    }

    public void setTIME_ALERT(String TIME_ALERT) {
        this.TIME_ALERT = TIME_ALERT;
    }

    public String getSTATION_ID() {
        return STATION_ID;
    }

    public void setSTATION_ID(String STATION_ID) {
        this.STATION_ID = STATION_ID;
    }

    public String getDRAWABLE_ID() {
        return DRAWABLE_ID;
    }

    public void setDRAWABLE_ID(String DRAWABLE_ID) {
        this.DRAWABLE_ID = DRAWABLE_ID;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // writeString accepts null and readString gives it back as null, so unset text fields come
        // through unchanged.
        dest.writeString(name);
        dest.writeInt(hour);
        dest.writeInt(minute);
        // writeList keeps each date rule's class, so a DayOfWeekRule comes back as one.
        dest.writeList(dateRuleList);
        dest.writeSerializable(ringtone);
        // Booleans travel as the ints 1 or 0 and are read back with != 0.
        dest.writeInt(delAfterExpired ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(actived ? 1 : 0);
        dest.writeString(MODE);
        dest.writeString(STOP_NAME);
        dest.writeString(STOP_ID);
        dest.writeString(LINE_NAME);
        dest.writeString(LINE_ID);
        dest.writeString(TIME_ALERT);
        dest.writeString(STATION_ID);
        dest.writeString(DRAWABLE_ID);
    }

    public static final Parcelable.Creator<AlarmRule> CREATOR = new Parcelable.Creator<AlarmRule>() {
        @Override
        public AlarmRule createFromParcel(Parcel in) {
            AlarmRule rule = new AlarmRule();
            rule.id = in.readInt();
            rule.name = in.readString();
            rule.hour = in.readInt();
            rule.minute = in.readInt();
            // The class loader lets readList find the DateRule subclasses that writeList recorded.
            in.readList(rule.dateRuleList, DateRule.class.getClassLoader());
            // A null ringtone is written as null and comes back as null.
            rule.ringtone = (RingtoneConfig) in.readSerializable();
            rule.delAfterExpired = in.readInt() != 0;
            rule.enabled = in.readInt() != 0;
            rule.actived = in.readInt() != 0;
            rule.MODE = in.readString();
            rule.STOP_NAME = in.readString();
            rule.STOP_ID = in.readString();
            rule.LINE_NAME = in.readString();
            rule.LINE_ID = in.readString();
            rule.TIME_ALERT = in.readString();
            rule.STATION_ID = in.readString();
            rule.DRAWABLE_ID = in.readString();
            return rule;
        }

        @Override
        public AlarmRule[] newArray(int size) {
            return new AlarmRule[size];
        }
    };
}
