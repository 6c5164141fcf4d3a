package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What a tip goes to: the post id, its author, the preset amounts and the largest amount allowed.
 */
public class RewardInfo implements Parcelable {

    /**
     * 未设置或无法解析时的打赏上限
     */
    private static final float DEFAULT_MAX_REWARD_AMOUNT = 2000;

    private String infoId;

    private String userId;

    private String maxRewardAmount;

    private List<String> presetRewardAmountList;

    protected RewardInfo(Parcel in) {
        infoId = in.readString();
        userId = in.readString();
        maxRewardAmount = in.readString();
        presetRewardAmountList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(infoId);
        dest.writeString(userId);
        dest.writeString(maxRewardAmount);
        dest.writeStringList(presetRewardAmountList == null ? null : new ArrayList<>(presetRewardAmountList));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RewardInfo> CREATOR = new Creator<RewardInfo>() {
        @Override
        public RewardInfo createFromParcel(Parcel in) {
            return new RewardInfo(in);
        }

        @Override
        public RewardInfo[] newArray(int size) {
            return new RewardInfo[size];
        }
    };

    public String getInfoId() {
        return infoId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMaxRewardAmount() {
        return maxRewardAmount;
    }

    /**
     * The limit as a number; an empty, non-numeric or non-positive limit gives 2000, the limit the
     * dialog uses without reward info.
     */
    public float getMaxRewardAmountValue() {
        if (TextUtils.isEmpty(maxRewardAmount)) {
            return DEFAULT_MAX_REWARD_AMOUNT;
        }
        try {
            float value = Float.parseFloat(maxRewardAmount.trim());
            return value > 0 ? value : DEFAULT_MAX_REWARD_AMOUNT;
        } catch (NumberFormatException e) {
            return DEFAULT_MAX_REWARD_AMOUNT;
        }
    }

    public List<String> getPresetRewardAmountList() {
        return presetRewardAmountList;
    }
}
