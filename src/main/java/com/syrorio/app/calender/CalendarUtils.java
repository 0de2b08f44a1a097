package com.syrorio.app.calender;

import java.util.Calendar;

/**
 * 日期工具
 */
public class CalendarUtils {

    public static Calendar getToDay() {
        return Calendar.getInstance();
    }

    /**
     * month is 0-based, as in Calendar.MONTH; the time is midnight.
     */
    public static Calendar getCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the time fields; without it, the current time of day would remain.
        calendar.clear();
        // The Calendar is lenient, so out-of-range values roll over: day 30 of a 29-day February
        // becomes March 1.
        calendar.set(year, month, day);
        return calendar;
    }
}
