package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the database stores them ("yyyy-MM-dd HH:mm:ss", UTC, the form of SQLite's
 * CURRENT_TIMESTAMP) and as the screens show them (local time, to the minute).
 */
public final class DateFormatter {
    private static final String STORED_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    private DateFormatter() {
    }

    public static Date now() {
        return new Date();
    }

    /**
     * Reads a stored date; null when the text is null or not in the stored form.
     */
    public static Date parse(String stored) {
        if (stored == null) {
            return null;
        }
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(STORED_PATTERN, Locale.US);
        // Parsing in UTC matches how the text is stored; the default zone would shift every
        // instant read.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(stored);
        } catch (ParseException e) {
            // Text that does not start in the stored form gives null instead of throwing.
            return null;
        }
    }

    /**
     * The stored form of date.
     */
    public static String toStored(Date date) {
        // Same pattern, locale and zone as parse, so the two round-trip to the second;
        // 12:00:00.750 is stored as 12:00:00.
        SimpleDateFormat format = new SimpleDateFormat(STORED_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public static String format(Date date) {
        if (date == null) {
            return null;
        }
        // Uses the device's zone and locale, so one stored instant can show differently per
        // device.
        return new SimpleDateFormat(SHOWN_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * Formats stored text for display; text that is not a stored date is returned as it is.
     */
    public static String format(String stored) {
        Date date = parse(stored);
        // Unparseable text is shown unchanged, and null stays null.
        return date == null ? stored : format(date);
    }
}
