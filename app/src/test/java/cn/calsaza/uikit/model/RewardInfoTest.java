/*
 * Builds RewardInfo from a Parcel written in the field order that its CREATOR reads, then checks
 * getMaxRewardAmountValue. A positive numeric limit is used as it stands, and an empty, null,
 * non-numeric or zero limit gives 2000.
 */
package cn.calsaza.uikit.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tip dialog caps a custom amount at the reward info's limit, and at 2000 when the limit is
 * missing or unusable.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardInfoTest {

    private static RewardInfo withLimit(String limit) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("info1");
        parcel.writeString("user1");
        parcel.writeString(limit);
        // A null list is written for the last field, which these checks don't read.
        parcel.writeStringList(null);
        // Rewinding to position 0 lets createFromParcel read from the first string; the parcel is
        // recycled only after it has been read.
        parcel.setDataPosition(0);
        RewardInfo info = RewardInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return info;
    }

    @Test
    public void limitFallsBackTo2000WhenMissingOrUnusable() {
        assertEquals(500f, withLimit("500").getMaxRewardAmountValue(), 0f);
        // Spaces around the number still parse, giving 99.5.
        assertEquals(99.5f, withLimit(" 99.5 ").getMaxRewardAmountValue(), 0f);
        assertEquals(2000f, withLimit("").getMaxRewardAmountValue(), 0f);
        assertEquals(2000f, withLimit(null).getMaxRewardAmountValue(), 0f);
        assertEquals(2000f, withLimit("abc").getMaxRewardAmountValue(), 0f);
        assertEquals(2000f, withLimit("0").getMaxRewardAmountValue(), 0f);
    }
}
