package com.landanex.headline.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the app stores and sends them: times as "yyyy-MM-dd HH:mm:ss", days as "yyyy-MM-dd".
 * The code calls several jobs under more than one name; each extra name is a one-line alias.
 */
public class DateUtils {
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Reads the start of the text in the pattern; null when it does not fit.
     */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    // now, as a time

    public static String getCurrentTime() {
        return format(new Date(), TIME_PATTERN);
    }

    public static String currentTime() {
        return getCurrentTime();
    }

    public static String currentDateTime() {
        return getCurrentTime();
    }

    public static String now() {
        return getCurrentTime();
    }

    public static String getNow() {
        return getCurrentTime();
    }

    public static String getNowTime() {
        return getCurrentTime();
    }

    public static String getDefaultTime() {
        return getCurrentTime();
    }

    public static String getTimeString() {
        return getCurrentTime();
    }

    // today, as a day

    public static String getCurrentDate() {
        return format(new Date(), DATE_PATTERN);
    }

    public static String currentDate() {
        return getCurrentDate();
    }

    public static String today() {
        return getCurrentDate();
    }

    public static String getDateString() {
        return getCurrentDate();
    }

    /**
     * The start of today, in ms: log files last written before it are finished.
     */
    public static long getLogCutoffTime() {
        return parse(getCurrentDate(), DATE_PATTERN).getTime();
    }

    // comparisons

    /**
     * Whether time a comes before time b, both read in the pattern; false when either does not
     * fit it.
     */
    public static boolean isBefore(String a, String b, String pattern) {
        Date da = parse(a, pattern);
        Date db = parse(b, pattern);
        return da != null && db != null && da.before(db);
    }

    public static boolean isEarlier(String a, String b, String pattern) {
        return isBefore(a, b, pattern);
    }

    /**
     * Whether the day of a comes before the day of b; each is a day or a time.
     */
    public static boolean isBeforeDate(String a, String b) {
        return isBefore(a, b, DATE_PATTERN);
    }

    public static boolean isBeforeDay(String a, String b) {
        return isBeforeDate(a, b);
    }

    public static boolean isEarlierDay(String a, String b) {
        return isBeforeDate(a, b);
    }

    public static boolean isExpired(String a, String b) {
        return isBeforeDate(a, b);
    }

    public static boolean isSameTime(String a, String b, String pattern) {
        Date da = parse(a, pattern);
        Date db = parse(b, pattern);
        return da != null && db != null && da.equals(db);
    }

    public static boolean isSameDay(String a, String b) {
        return isSameTime(a, b, DATE_PATTERN);
    }

    public static boolean isToday(String time, String pattern) {
        Date date = parse(time, pattern);
        return date != null && format(date, DATE_PATTERN).equals(getCurrentDate());
    }

    public static boolean isThisYear(String time, String pattern) {
        Date date = parse(time, pattern);
        if (date == null) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    // formatting

    /**
     * The time, read and written in the pattern; the text as it is when it does not fit.
     */
    public static String formatDate(String time, String pattern) {
        Date date = parse(time, pattern);
        return date != null ? format(date, pattern) : StringUtils.nullToEmpty(time);
    }

    public static String formatTime(String time, String pattern) {
        return formatDate(time, pattern);
    }

    /**
     * The day of a time.
     */
    public static String formatDate(String time) {
        return formatDate(time, DATE_PATTERN);
    }
}
