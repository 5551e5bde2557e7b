package com.app.london.AlarmManager.common;

import com.app.london.AlarmManager.bean.AlarmRule;
import com.app.london.AlarmManager.bean.DateRule;
import com.app.london.AlarmManager.bean.rule.DayOfWeekRule;

import java.util.Calendar;

/**
 * Makes new, unsaved beans.
 */
public class BeanFactory {

    /**
     * An enabled rule at the current hour and minute, with no date rule yet.
     */
    public static AlarmRule newAlarmRule() {
        Calendar now = Calendar.getInstance();
        AlarmRule rule = new AlarmRule();
        rule.setHour(now.get(Calendar.HOUR_OF_DAY));
        rule.setMinute(now.get(Calendar.MINUTE));
        rule.setEnabled(true);
        rule.setActived(true);
        rule.setDelAfterExpired(true);
        return rule;
    }

    /**
     * An empty date rule of the given type (a DayOfWeekRule with no day for DayOfWeek).
     */
    public static DateRule newDateRule(DateRule.Columns.RuleTypeEnum type) {
        if (type == DateRule.Columns.RuleTypeEnum.DayOfWeek) {
            return new DayOfWeekRule();
        }
        return null;
    }
}
