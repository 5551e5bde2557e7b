/*
 * Stores alarm rules in SQLite, one row per rule in alarm_rule and one row per date rule in the
 * second table, linked by the rule's id. Reads fill an AlarmRule from the row by column position
 * and attach its date rules, each rebuilt through BeanFactory from its stored type name. insert
 * and update write both tables in one transaction, so a failure part way leaves the stored rule as
 * it was. delete removes the date rules first, then the rule. RegularAlarmDataService opens a new
 * store for each operation and closes it afterwards.
 */
package com.app.london.AlarmManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.app.london.AlarmManager.bean.AlarmRule;
import com.app.london.AlarmManager.bean.DateRule;
import com.app.london.AlarmManager.bean.rule.DayOfWeekRule;
import com.app.london.AlarmManager.common.BeanFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules in SQLite file DB_NAME: table alarm_rule, and their date rules in DateRule.Columns.TABLE
 * (days as "2,3,4"). Ids come from AUTOINCREMENT, so they start at 1 and are never reused.
 */
class AlarmRuleStore extends SQLiteOpenHelper {
    static final String DB_NAME = "alarm_rules.db";
    private static final String TABLE = "alarm_rule";
    /**
     * query reads each field by its index in this array and values names each column by index, so
     * the array and both methods must change together.
     */
    private static final String[] COLUMNS = {"_id", "name", "hour", "minute", "enabled", "actived",
            "del_after_expired", "mode", "stop_name", "stop_id", "line_name", "line_id", "time_alert",
            "station_id", "drawable_id"};

    AlarmRuleStore(Context context) {
        // Version 1, so onCreate runs only when the database file does not exist yet.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " hour INTEGER, minute INTEGER, enabled INTEGER, actived INTEGER,"
                + " del_after_expired INTEGER, mode TEXT, stop_name TEXT, stop_id TEXT, line_name TEXT,"
                + " line_id TEXT, time_alert TEXT, station_id TEXT, drawable_id TEXT)");
        // Date rules refer to their rule only through alarm_rule_id, with no foreign key, so
        // update and delete remove them by that column themselves.
        db.execSQL("CREATE TABLE " + DateRule.Columns.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DateRule.Columns.ALARM_RULE_ID + " INTEGER, " + DateRule.Columns.RULE_TYPE + " TEXT, "
                + DateRule.Columns.DAYS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    List<AlarmRule> queryAll() {
        return query(null, null);
    }

    /**
     * The rule with this id, or null.
     */
    AlarmRule query(int id) {
        // _id is the primary key, so the list holds at most one rule.
        List<AlarmRule> rules = query("_id=?", new String[]{String.valueOf(id)});
        return rules.isEmpty() ? null : rules.get(0);
    }

    /**
     * Saves a new rule and its date rules; sets and returns its id.
     */
    int insert(AlarmRule rule) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // insertOrThrow throws rather than returning -1, so a failed row reaches
            // endTransaction without success and nothing is saved. The id must be set before
            // insertDateRules, which keys each date rule by it.
            rule.setId((int) db.insertOrThrow(TABLE, null, values(rule)));
            insertDateRules(db, rule);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rule.getId();
    }

    /**
     * Overwrites the stored rule with rule's id; false when there is none.
     */
    boolean update(AlarmRule rule) {
        SQLiteDatabase db = getWritableDatabase();
        String[] id = {String.valueOf(rule.getId())};
        db.beginTransaction();
        try {
            // No row with this id: returning here skips setTransactionSuccessful, so
            // endTransaction rolls back, and nothing had been written.
            if (db.update(TABLE, values(rule), "_id=?", id) == 0) return false;
            // Date rules are replaced as a whole: the old rows go and the current list is inserted
            // again, so days removed from the rule disappear.
            db.delete(DateRule.Columns.TABLE, DateRule.Columns.ALARM_RULE_ID + "=?", id);
            insertDateRules(db, rule);
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    boolean delete(int id) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(id)};
        // Date rules go first; the result only reports whether the rule row itself existed.
        db.delete(DateRule.Columns.TABLE, DateRule.Columns.ALARM_RULE_ID + "=?", args);
        return db.delete(TABLE, "_id=?", args) > 0;
    }

    boolean setEnabled(int id, boolean enabled) {
        ContentValues values = new ContentValues();
        // ContentValues stores the boolean as 1 or 0, which query reads back with getInt != 0.
        // Only this column changes; date rules are untouched.
        values.put("enabled", enabled);
        return getWritableDatabase().update(TABLE, values, "_id=?", new String[]{String.valueOf(id)}) > 0;
    }

    private List<AlarmRule> query(String selection, String[] args) {
        SQLiteDatabase db = getReadableDatabase();
        List<AlarmRule> rules = new ArrayList<AlarmRule>();
        // Sorted by _id, and AUTOINCREMENT ids only grow, so rules come back in the order they
        // were added.
        Cursor c = db.query(TABLE, COLUMNS, selection, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                AlarmRule rule = new AlarmRule();
                rule.setId(c.getInt(0));
                rule.setName(c.getString(1));
                rule.setHour(c.getInt(2));
                rule.setMinute(c.getInt(3));
                rule.setEnabled(c.getInt(4) != 0);
                rule.setActived(c.getInt(5) != 0);
                rule.setDelAfterExpired(c.getInt(6) != 0);
                rule.setMODE(c.getString(7));
                rule.setSTOP_NAME(c.getString(8));
                rule.setSTOP_ID(c.getString(9));
                rule.setLINE_NAME(c.getString(10));
                rule.setLINE_ID(c.getString(11));
                rule.setTIME_ALERT(c.getString(12));
                rule.setSTATION_ID(c.getString(13));
                rule.setDRAWABLE_ID(c.getString(14));
                // Runs a second query on the same database while this cursor is still open, once
                // for each rule.
                rule.setDateRuleList(queryDateRules(db, rule.getId()));
                rules.add(rule);
            }
        } finally {
            c.close();
        }
        return rules;
    }

    private List<DateRule> queryDateRules(SQLiteDatabase db, int alarmRuleId) {
        List<DateRule> dateRules = new ArrayList<DateRule>();
        Cursor c = db.query(DateRule.Columns.TABLE,
                new String[]{DateRule.Columns.RULE_TYPE, DateRule.Columns.DAYS},
                DateRule.Columns.ALARM_RULE_ID + "=?", new String[]{String.valueOf(alarmRuleId)},
                null, null, "_id");
        try {
            while (c.moveToNext()) {
                // valueOf throws IllegalArgumentException for a type name missing from the enum,
                // and Integer.valueOf below throws for a day that is not a number;
                // queryAllAlarmRules catches these as RuntimeException and returns FAILED.
                DateRule dateRule = BeanFactory.newDateRule(DateRule.Columns.RuleTypeEnum.valueOf(c.getString(0)));
                // An empty or null days column still keeps the rule, with an empty day list;
                // "2,3,4" adds 2, 3 and 4 in that order.
                if (dateRule instanceof DayOfWeekRule && !TextUtils.isEmpty(c.getString(1))) {
                    for (String day : c.getString(1).split(",")) {
                        ((DayOfWeekRule) dateRule).getDayOfWeekList().add(Integer.valueOf(day));
                    }
                }
                dateRules.add(dateRule);
            }
        } finally {
            c.close();
        }
        return dateRules;
    }

    private void insertDateRules(SQLiteDatabase db, AlarmRule rule) {
        // A null list saves no date rules, and the rule then reads back with an empty list.
        if (rule.getDateRuleList() == null) return;
        for (DateRule dateRule : rule.getDateRuleList()) {
            ContentValues values = new ContentValues();
            values.put(DateRule.Columns.ALARM_RULE_ID, rule.getId());
            values.put(DateRule.Columns.RULE_TYPE, dateRule.getType().name());
            if (dateRule instanceof DayOfWeekRule) {
                // Only day-of-week rules carry days, so [2, 3, 4] is stored as "2,3,4"; other rule
                // types leave the column null.
                values.put(DateRule.Columns.DAYS, TextUtils.join(",", ((DayOfWeekRule) dateRule).getDayOfWeekList()));
            }
            db.insertOrThrow(DateRule.Columns.TABLE, null, values);
        }
    }

    private static ContentValues values(AlarmRule rule) {
        ContentValues values = new ContentValues();
        // _id (COLUMNS[0]) is left out, so insert gets a new AUTOINCREMENT id and update keeps the
        // row's id. The ringtone has no column and is not saved.
        values.put(COLUMNS[1], rule.getName());
        values.put(COLUMNS[2], rule.getHour());
        values.put(COLUMNS[3], rule.getMinute());
        values.put(COLUMNS[4], rule.isEnabled());
        values.put(COLUMNS[5], rule.isActived());
        values.put(COLUMNS[6], rule.isDelAfterExpired());
        values.put(COLUMNS[7], rule.getMODE());
        values.put(COLUMNS[8], rule.getSTOP_NAME());
        values.put(COLUMNS[9], rule.getSTOP_ID());
        values.put(COLUMNS[10], rule.getLINE_NAME());
        values.put(COLUMNS[11], rule.getLINE_ID());
        values.put(COLUMNS[12], rule.getTIME_ALERT());
        values.put(COLUMNS[13], rule.getSTATION_ID());
        values.put(COLUMNS[14], rule.getDRAWABLE_ID());
        return values;
    }
}
