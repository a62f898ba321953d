package com.landanex.shop.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the shop's screens and the server write them.
 */
public class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String format(long millis) {
        return format(DEFAULT_PATTERN, new Date(millis));
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", new Date(millis));
    }

    /**
     * The date the text gives in this pattern, or null when it gives none.
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * The time the text gives in this pattern in milliseconds, or 0 when it gives none.
     */
    public static long parseToMillis(String text, String pattern) {
        Date date = parse(text, pattern);
        return date == null ? 0 : date.getTime();
    }
}
