/*
 * Builds NewsInfo from a NewsInfoResp that Gson parses, with publishDate as a string of epoch
 * seconds. It compares getPublishDate in the default zone against SimpleDateFormat output for the
 * same Calendar.
 */
package cn.calsaza.uikit.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calsaza.nativeui.server.resp.NewsInfoResp;

/**
 * A news row shows its publish time by age: the time for today, month-day for this year, the full
 * date for other years, nothing when the server sent no usable time.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoTest {

    /**
     * Both sides use the default zone, so the expected and the actual text format the same
     * wall-clock time.
     */
    private static final String ZONE = TimeZone.getDefault().getID();

    private static String publishDateOf(String seconds) {
        NewsInfoResp resp = new Gson().fromJson("{\"publishDate\":\"" + seconds + "\"}", NewsInfoResp.class);
        return new NewsInfo(resp).getPublishDate(ZONE);
    }

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    @Test
    public void publishDateIsShownByAge() {
        Calendar now = Calendar.getInstance();
        // Dividing by 1000 drops only the milliseconds, so the HH:mm of now is unchanged.
        assertEquals(format(now, "HH:mm"), publishDateOf(String.valueOf(now.getTimeInMillis() / 1000)));

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        assertEquals(format(lastYear, "yyyy-MM-dd"), publishDateOf(String.valueOf(lastYear.getTimeInMillis() / 1000)));

        Calendar thisYear = Calendar.getInstance();
        // Moving to day 1, or to day 2 when today is day 1, gives a date in this year that is not
        // today; on day 200, for example, the date becomes January 1 and formats as MM-dd.
        int otherDay = thisYear.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1;
        thisYear.set(Calendar.DAY_OF_YEAR, otherDay);
        assertEquals(format(thisYear, "MM-dd"), publishDateOf(String.valueOf(thisYear.getTimeInMillis() / 1000)));

        // An empty string and a non-number both format as empty instead of throwing.
        assertEquals("", publishDateOf(""));
        assertEquals("", publishDateOf("abc"));
    }
}
