/*
 * Checks DateUtils formatting and day counting in a fixed time zone. The @Before method saves the
 * JVM default and sets Asia/Shanghai, and the @After method restores it, so later tests keep their
 * own zone.
 */
package link.zhidou.free.talk.utils;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    private TimeZone saved;

    @Before
    public void shanghai() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void formatsInLocalTime() {
        // 2024-03-05T06:30:07Z is 14:30:07 in Shanghai
        assertEquals("20240305_143007", DateUtils.longToString(1709620207000L));
        // Input with a trailing Z and input with a space separator are both read as UTC and
        // shifted eight hours to local time.
        assertEquals("2024-03-05 14:30:07", DateUtils.utcToString("2024-03-05T06:30:07Z"));
        assertEquals("2024-03-05 14:30:07", DateUtils.utcToString("2024-03-05 06:30:07"));
        // Text that cannot be parsed comes back unchanged.
        assertEquals("not a date", DateUtils.utcToString("not a date"));
        // Only the length is checked, since the current time changes.
        assertEquals(14, DateUtils.getCurrent().length());
    }

    @Test
    public void daysCountCalendarDays() {
        long lateEvening = 1709650800000L; // 2024-03-05 23:00 Shanghai
        // From 23:00, two hours later is past midnight, giving 1 day in under 24 hours; 20 hours
        // earlier is 03:00 of the same day, giving 0. The last pair passes the later time first
        // and still gets 30, so the count does not depend on argument order.
        assertEquals(1, DateUtils.getDaysBetweenTimestamps(lateEvening, lateEvening + 2 * 3600_000L));
        assertEquals(0, DateUtils.getDaysBetweenTimestamps(lateEvening, lateEvening - 20 * 3600_000L));
        assertEquals(30, DateUtils.getDaysBetweenTimestamps(lateEvening + 30 * 86400_000L, lateEvening));
    }
}
