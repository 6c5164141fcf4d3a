/*
 * Uses Robolectric's controllable clock to check the per-view 500 ms window of isFastClick. It
 * also checks extractPhoneNumber on text with separators and with a country prefix.
 */
package cn.calsaza.function.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * A second tap on the same view within 500 ms is dropped, and a phone number is picked out of a
 * chat text.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void repeatedTapOnTheSameViewIsDropped() {
        View button = new View(RuntimeEnvironment.getApplication());
        View other = new View(RuntimeEnvironment.getApplication());

        assertFalse(CommonUtil.isFastClick(button));
        // A second tap on the same view with no time passed is a fast click. The other view keeps
        // its own record, so its first tap is not.
        assertTrue(CommonUtil.isFastClick(button));
        assertFalse(CommonUtil.isFastClick(other));

        // Advancing exactly 500 ms closes the window, so a tap 500 ms later already counts as new.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertFalse(CommonUtil.isFastClick(button));
    }

    @Test
    public void phoneNumberIsTakenOutOfText() {
        // Spaces and hyphens inside the number are dropped and the surrounding text is ignored. A
        // leading plus is kept, and a short digit run such as 123 yields the empty string rather
        // than null.
        assertEquals("13812345678", CommonUtil.extractPhoneNumber("电话：138 1234-5678，欢迎来电"));
        assertEquals("+8602112345678", CommonUtil.extractPhoneNumber("call +86 021 1234 5678"));
        assertEquals("", CommonUtil.extractPhoneNumber("没有号码 123"));
    }
}
