/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone. utcToDate
 * tries a fixed list of server layouts in turn, and utcToString reformats its result. A new
 * formatter is made on every call, so no formatter is shared between threads.
 */
package com.ixletia.manage.beauty.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting. Server datetimes come as "yyyy-MM-dd'T'HH:mm:ss.SSS" (optionally with a
 * trailing Z) or "yyyy-MM-dd HH:mm:ss"; they are read as local time, like getdate().
 */
public final class DateUtils {
    public static final String HHMM = "HH:mm";
    public static final String YYYYMMDD = "yyyy-MM-dd";
    private static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

    /**
     * utcToDate tries these in this order, and the first layout that reads the whole text wins.
     */
    private static final String[] SERVER_PATTERNS = {"yyyy-MM-dd HH:mm:ss.SSS", YYYYMMDDHHMMSS,
            "yyyy-MM-dd HH:mm", YYYYMMDD, "HH:mm:ss", HHMM};

    private DateUtils() {
    }

    public static String getDateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss" (xgsj columns).
     */
    public static String getCurrentDateFormat() {
        return getDateFormat(new Date(), YYYYMMDDHHMMSS);
    }

    /**
     * Parses text with pattern; null if it does not match.
     */
    public static Date stringToDate(String text, String pattern) {
        try {
            // A null text or pattern makes SimpleDateFormat throw NullPointerException, which is
            // caught here so callers get null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * A server datetime (or an "HH:mm" text) as a Date; null for null or unreadable text.
     */
    public static Date utcToDate(String text) {
        if (StringUtil.isNull(text)) {
            return null;
        }
        // Turning 'T' into a space and dropping one trailing Z lets an ISO-style text match the
        // first layout. The Z is discarded, so the time is read as local time.
        String s = text.trim().replace('T', ' ');
        if (s.endsWith("Z")) {
            s = s.substring(0, s.length() - 1);
        }
        for (String pattern : SERVER_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Non-lenient parsing rejects out-of-range fields such as minute 75 instead of rolling
            // them over.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(s, position);
            // The position form of parse may stop early: "yyyy-MM-dd" would read only the date
            // part of a text that also has a time. Requiring the index to reach the end rejects
            // such partial reads.
            if (date != null && position.getIndex() == s.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * A server datetime re-formatted with pattern; "" for null or unreadable text.
     */
    public static String utcToString(String text, String pattern) {
        Date date = utcToDate(text);
        return date == null ? "" : getDateFormat(date, pattern);
    }
}
