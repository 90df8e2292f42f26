/*
 * Formats and parses the app's dates with a new SimpleDateFormat on every call, since that class
 * is not thread-safe and none is shared. Every pattern uses Locale.US, so digits stay ASCII
 * whatever the device language, and output is in the device's default time zone.
 */
package link.zhidou.free.talk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date texts of the app. Stamps that go into record names (getCurrent, longToString) use digits
 * and underscores only, so a name stays a valid file name.
 */
public class DateUtils {

    private static final String STAMP = "yyyyMMddHHmmss";
    private static final String NAME_TIME = "yyyyMMdd_HHmmss";
    private static final String DISPLAY = "yyyy-MM-dd HH:mm:ss";
    /** Forms the backend writes UTC times in. */
    private static final String[] UTC_FORMS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};

    /** The current local time as yyyyMMddHHmmss, for example 20240305143007. */
    public static String getCurrent() {
        // Digits only, so it also sorts in time order as plain text.
        return new SimpleDateFormat(STAMP, Locale.US).format(new Date());
    }

    /** A time in milliseconds as local yyyyMMdd_HHmmss, for example 20240305_143007. */
    public static String longToString(long millis) {
        return new SimpleDateFormat(NAME_TIME, Locale.US).format(new Date(millis));
    }

    /**
     * A UTC time from the backend ("2024-03-05T06:30:07Z", "2024-03-05 06:30:07" ...) as local
     * yyyy-MM-dd HH:mm:ss; a text in none of those forms comes back as it is, null as "".
     */
    public static String utcToString(String utc) {
        // Null becomes "" so callers can show the result without a null check.
        if (utc == null) return "";
        // Order matters: parse(String) ignores trailing text, so forms with an offset come first;
        // otherwise "2024-03-05T06:30:07+08:00" would match the plain form, drop "+08:00" and be
        // read as UTC.
        for (String form : UTC_FORMS) {
            SimpleDateFormat parser = new SimpleDateFormat(form, Locale.US);
            // Forms without an offset are read as UTC because of this zone; forms with X use the
            // offset written in the text.
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Non-lenient parsing rejects values such as month 13 instead of rolling them into the
            // next year, so such text falls through to the next form.
            parser.setLenient(false);
            try {
                Date date = parser.parse(utc.trim());
                // The result is in the device zone: "2024-03-05T06:30:07Z" on a device at UTC+8
                // gives "2024-03-05 14:30:07".
                return new SimpleDateFormat(DISPLAY, Locale.US).format(date);
            } catch (ParseException | IllegalArgumentException e) {
                // try the next form
            }
        }
        return utc;
    }

    /**
     * Whole calendar days between the local dates of two times, whichever comes first: 23:00 and
     * 01:00 the next morning are 1 day apart, 01:00 and 23:00 the same day 0.
     */
    public static long getDaysBetweenTimestamps(long first, long second) {
        // Sorting the two arguments makes the result independent of their order and never
        // negative.
        long a = startOfDay(Math.min(first, second));
        long b = startOfDay(Math.max(first, second));
        // rounding absorbs a daylight-saving hour
        return Math.round((b - a) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Zeroing the time fields in the default zone gives that day's local midnight.
     */
    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
