/*
 * Builds PayParams from Gson JSON whose deadlineTimeStamp holds seconds as a string. It checks the
 * derived millisecond deadline, the time-out flag and the minutes left. It also writes a reward
 * order to a Parcel and reads it back, as a dialog's arguments would carry it.
 */
package cn.calsaza.business.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pay dialog's countdown, time-out and give-up time come from the order's deadline, and the
 * order reaches the dialog through its arguments bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class PayParamsTest {

    private static PayParams orderWithDeadline(long deadlineSeconds) {
        // The deadline is written as a quoted string, and the getters convert it when asked.
        return new Gson().fromJson("{\"orderNum\":\"N1\",\"deadlineTimeStamp\":\"" + deadlineSeconds + "\"}", PayParams.class);
    }

    @Test
    public void openOrderCountsDownInWholeMinutesAndTimesOutAtItsDeadline() {
        long nowSeconds = System.currentTimeMillis() / 1000;
        PayParams open = orderWithDeadline(nowSeconds + 600);
        // The deadline in seconds times 1000 gives milliseconds, and a deadline 600 s ahead must
        // read as 10 minutes left.
        assertEquals((nowSeconds + 600) * 1000, open.getDeadlineTimeStampMillisValue());
        assertFalse(open.isTimeOut());
        assertEquals(10, open.getLeftGiveUpPayTime());

        PayParams expired = orderWithDeadline(nowSeconds - 1);
        assertTrue(expired.isTimeOut());
        // One second past the deadline counts as timed out and leaves 0 minutes, not a negative
        // count.
        assertEquals(0, expired.getLeftGiveUpPayTime());
    }

    @Test
    public void orderWithoutUsableDeadlineNeverTimesOut() {
        // An empty or non-numeric deadline converts to 0, and a 0 deadline is treated as no
        // deadline rather than one long past.
        for (String deadline : new String[]{"", "abc"}) {
            PayParams params = new Gson().fromJson("{\"deadlineTimeStamp\":\"" + deadline + "\"}", PayParams.class);
            assertEquals(0, params.getDeadlineTimeStampMillisValue());
            assertFalse(params.isTimeOut());
            assertEquals(0, params.getLeftGiveUpPayTime());
        }
        // A PayParams with no field set never times out either.
        assertFalse(new PayParams().isTimeOut());
    }

    @Test
    public void rewardOrderKeepsItsValuesThroughTheDialogArguments() {
        // The assertions expect circle back from both getService and getModule, and the true flag
        // back as isReward.
        PayParams reward = new PayParams("8.8", "打赏", "N2", "", "", "circle", true, "");
        Parcel parcel = Parcel.obtain();
        reward.writeToParcel(parcel, 0);
        // The read position goes back to the start before CREATOR reads; otherwise reading would
        // begin after the written data.
        parcel.setDataPosition(0);
        PayParams read = PayParams.CREATOR.createFromParcel(parcel);
        // The parcel is recycled after reading, since its values now live in read.
        parcel.recycle();

        assertEquals("N2", read.getOrderNum());
        assertEquals("8.8", read.getPayAmount());
        assertEquals("circle", read.getService());
        assertEquals("circle", read.getModule());
        assertTrue(read.isReward());
        assertFalse(read.isForGetPhone());
        assertFalse(read.isTimeOut());
    }
}
