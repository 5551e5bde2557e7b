package com.app.london.Utils;

import java.text.SimpleDateFormat;

/**
 * Date text helpers.
 */
public class DateTimeUtils {

    /**
     * Reformats date from fromFormat to toFormat, e.g. "2024-01-01T09:05:00" with
     * "yyyy-MM-dd'T'HH:mm:ss" and "HH:mm" gives "09:05". Returns date unchanged if it does not parse.
     */
    public static String convertFromStringToDate(String date, String fromFormat, String toFormat) {
        try {
            return new SimpleDateFormat(toFormat).format(new SimpleDateFormat(fromFormat).parse(date));
        } catch (Exception e) {
            return date;
        }
    }
}
