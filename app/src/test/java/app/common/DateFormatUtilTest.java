/*
 * Pins DateFormatUtil's text output for numbers, prices, distances and timestamps. It also fixes
 * what empty, null and non-numeric input give.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Prices and areas drop trailing zeros (prices round to cents), distances in metres switch to
 * km at 1000, and second timestamps are shown in the site's time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class DateFormatUtilTest {

    @Test
    public void numbersAndPricesDropTrailingZeros() {
        assertEquals("120", DateFormatUtil.formatNumber("120.00"));
        assertEquals("85.5", DateFormatUtil.formatNumber("85.50"));
        // Empty input reads as "0", and a text that is not a number, such as 面议, comes back as
        // given.
        assertEquals("0", DateFormatUtil.formatNumber(""));
        assertEquals("面议", DateFormatUtil.formatNumber("面议"));

        assertEquals("20", DateFormatUtil.formatPrice("20.0"));
        assertEquals("9.9", DateFormatUtil.formatPrice("9.90"));
        // 9.995 rounds to cents as 10.00, then loses its zeros to become "10".
        assertEquals("10", DateFormatUtil.formatPrice("9.995"));
    }

    @Test
    public void distancesInMetresBecomeKilometresFromOneThousand() {
        assertEquals("850m", DateFormatUtil.formatDistance("850"));
        // 1000 m is the first value shown in km, and 1520 m becomes 1.5km.
        assertEquals("1km", DateFormatUtil.formatDistance("1000"));
        assertEquals("1.5km", DateFormatUtil.formatDistance("1520"));
        // A value that already carries a unit passes through unchanged, and null gives an empty
        // string.
        assertEquals("2.3km", DateFormatUtil.formatDistance("2.3km"));
        assertEquals("", DateFormatUtil.formatDistance(null));
    }

    @Test
    public void secondTimestampsAreShownInTheSiteTimeZone() {
        // 1700000000 s is 2023-11-14 22:13:20 UTC
        assertEquals("11-15 06:13", DateFormatUtil.formatTimestamp("1700000000", "MM-dd HH:mm", "Asia/Shanghai"));
        // The zone argument decides the clock time: the same second count reads 06:13 on the next
        // day in Asia/Shanghai and 22:13 in UTC.
        assertEquals("2023-11-14 22:13", DateFormatUtil.formatDate("1700000000", "yyyy-MM-dd HH:mm", "UTC"));
        assertEquals("2023", DateFormatUtil.formatDateString("1700000000", "yyyy", "Europe/Paris"));
        // Non-numeric and empty timestamps give "" instead of throwing.
        assertEquals("", DateFormatUtil.formatTimestamp("abc", "yyyy", "UTC"));
        assertEquals("", DateFormatUtil.formatTimestamp("", "yyyy", "UTC"));
    }
}
