package com.app.london.AlarmManager.rule;

import android.content.res.Resources;

import com.app.london.AlarmManager.bean.DateRule;
import com.app.london.AlarmManager.bean.rule.DayOfWeekRule;
import com.app.london.R;

import java.util.List;

/**
 * Text for a rule's date rules.
 */
public class RuleDesc {

    /**
     * The rule's weekdays in week order from R.array.dayOfWeekNameShort, e.g. "Mon, Tue, Fri";
     * "" when there is no day.
     */
    public static String descSingleLine(Resources res, List<DateRule> ruleList) {
        StringBuilder desc = new StringBuilder();
        if (ruleList == null) return "";
        String[] names = res.getStringArray(R.array.dayOfWeekNameShort);
        for (DateRule rule : ruleList) {
            if (!(rule instanceof DayOfWeekRule)) continue;
            List<Integer> days = ((DayOfWeekRule) rule).getDayOfWeekList();
            for (int day = 1; day <= names.length; day++) {
                if (days.contains(day)) {
                    if (desc.length() > 0) desc.append(", ");
                    desc.append(names[day - 1]);
                }
            }
        }
        return desc.toString();
    }
}
