/*
 * Checks how the alarm engine picks its next firing time, and how weekday rules are named and
 * described. The first test gives nextTime a fixed Monday and reads back the day and time through
 * a helper. The second compares the short day names with US-locale names and checks the
 * single-line rule description.
 */
package com.app.london;

import com.app.london.AlarmManager.RegularAlarmDataService;
import com.app.london.AlarmManager.bean.DateRule;
import com.app.london.AlarmManager.bean.rule.DayOfWeekRule;
import com.app.london.AlarmManager.common.RACContext;
import com.app.london.AlarmManager.rule.RuleDesc;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static java.util.Calendar.FRIDAY;
import static java.util.Calendar.MONDAY;
import static java.util.Calendar.SATURDAY;
import static java.util.Calendar.SUNDAY;
import static java.util.Calendar.TUESDAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The alert engine's next-time computation and day rules. */
public class AlarmRulesTest extends AppTest {

    /** Monday 1 January 2024 at 10:00. */
    private static Calendar monday10() {
        Calendar now = Calendar.getInstance();
        // Clearing first zeroes the seconds, milliseconds and other fields left over from the
        // current time, so every result is exact.
        now.clear();
        now.set(2024, Calendar.JANUARY, 1, 10, 0, 0);
        return now;
    }

    /** The next time as "day-of-month hour:minute", or "none". */
    private static String next(Calendar now, int hour, int minute, Integer... days) {
        // A negative result means no firing time was found, and the helper turns it into "none".
        long t = RegularAlarmDataService.nextTime(now, hour, minute, Arrays.asList(days));
        if (t < 0) {
            return "none";
        }
        Calendar c = (Calendar) now.clone();
        c.setTimeInMillis(t);
        return c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }

    @Test
    public void nextTimeIsTheFirstChosenDayAtTheTimeStrictlyAfterNow() {
        Calendar now = monday10();
        // At 10:00 on Monday the 1st, 11:30 today is still ahead. A time of 9:00, or 10:00 itself,
        // is not, so both move to Monday the 8th: a time equal to now counts as past.
        assertEquals("1 11:30", next(now, 11, 30, MONDAY));
        assertEquals("8 9:0", next(now, 9, 0, MONDAY));
        assertEquals("8 10:0", next(now, 10, 0, MONDAY));
        assertEquals("2 9:0", next(now, 9, 0, TUESDAY, SUNDAY));
        // SATURDAY + 1 is 8, outside Calendar's day numbers 1 to 7, and the expected result shows
        // it is skipped, leaving Sunday the 7th.
        assertEquals("7 9:0", next(now, 9, 0, SUNDAY, SATURDAY + 1));
        now.set(Calendar.DAY_OF_MONTH, 6);
        assertEquals("8 7:15", next(now, 7, 15, MONDAY, FRIDAY));
        // No weekday: the next such time, today or tomorrow.
        assertEquals("6 10:5", next(now, 10, 5));
        // With no weekday given, 9:59 is already past at 10:00 on the 6th, so the time falls on
        // the 7th.
        assertEquals("7 9:59", next(now, 9, 59));
        // Days 0 and 8 are both out of range and the list is not empty, so no time exists.
        assertEquals("none", next(now, 9, 0, 0, 8));
    }

    @Test
    public void daysAreNamedFromSundayAsTheChipsAreAndDescribedInWeekOrder() {
        // chips is indexed by DAY_OF_WEEK minus one, so index 0 must be Sunday.
        String[] chips = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.dayOfWeekNameShort);
        assertTrue(RACContext.isFirstDaySunday());
        assertEquals(7, chips.length);
        Calendar day = monday10();
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            int d = day.get(Calendar.DAY_OF_WEEK);
            assertEquals(new SimpleDateFormat("EEE", Locale.US).format(day.getTime()), chips[d - 1]);
        }

        DayOfWeekRule rule = new DayOfWeekRule();
        // Days given as Friday, Sunday, Tuesday must be described in week order, starting from
        // Sunday.
        rule.setDayOfWeekList(new ArrayList<>(Arrays.asList(FRIDAY, SUNDAY, TUESDAY)));
        List<DateRule> rules = Collections.singletonList(rule);
        assertEquals("Sun, Tue, Fri", RuleDesc.descSingleLine(RuntimeEnvironment.getApplication().getResources(), rules));
        // An empty day list and a null rule list both give an empty description.
        rule.setDayOfWeekList(new ArrayList<>());
        assertEquals("", RuleDesc.descSingleLine(RuntimeEnvironment.getApplication().getResources(), rules));
        assertEquals("", RuleDesc.descSingleLine(RuntimeEnvironment.getApplication().getResources(), null));
    }
}
