/*
 * True for null or length zero; a string of only spaces is not empty.
 */
package com.app.london.AlarmManager.util;

public class JavaUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
