/*
 * Holds the member data shown in the personal centre and works out renewal state from two expiry
 * strings. Expiry values arrive as millisecond strings. parseMillis turns them into longs and maps
 * anything unusable to 0. effectiveExpiredTimeMillis falls back from the current expiry to the
 * previous one. isNeedRenewal and getExpirationDays both build on that fallback, while the
 * formatted date uses only the current expiry. Counts and balances stay strings and are returned
 * exactly as received.
 */
package cn.calsaza.nativeui.server.resp;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import app.common.DateFormatUtil;

/**
 * 会员基础信息（个人中心）
 */
public class MemberBasicInfoResp {

    private String nickname;

    private String avatar;

    // 会员等级，0 为非会员
    private int level;

    private String levelName;

    private String levelIcon;

    // 是否开启了会员功能
    private boolean openMembership;

    // 会员到期时间（毫秒）
    private String expiredTimeMillis;

    // 上次会员到期时间（毫秒），会员已过期时有值
    private String lastExpiredTimeMillis;

    // 是否为商家员工
    private boolean staff;

    // 是否已关注公众号
    private boolean followPublicAccount;

    // 签到提示
    private String checkHint;

    // 积分
    private String point;

    // 余额
    private String money;

    // 优惠券数量
    private String quanCount;

    // 共享金
    private String bonus;

    // 收藏数
    private String collectCount;

    // 足迹数
    private String footPrintCount;

    // 粉丝数
    private String fansCount;

    // 发布数
    private String publishCount;

    // 关注数
    private String followCount;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public boolean isOpenMembership() {
        return openMembership;
    }

    public boolean isStaff() {
        return staff;
    }

    public boolean isFollowPublicAccount() {
        return followPublicAccount;
    }

    public String getCheckHint() {
        return checkHint;
    }

    public String getPoint() {
        return point;
    }

    public String getMoney() {
        return money;
    }

    public String getQuanCount() {
        return quanCount;
    }

    public String getBonus() {
        return bonus;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public String getFootPrintCount() {
        return footPrintCount;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getPublishCount() {
        return publishCount;
    }

    public String getFollowCount() {
        return followCount;
    }

    /**
     * Returns 0 when the string is missing or is not a plain non-negative number.
     */
    public long getExpiredTimeMillisValue() {
        return parseMillis(expiredTimeMillis);
    }

    public long getLastExpiredTimeMillisValue() {
        return parseMillis(lastExpiredTimeMillis);
    }

    /**
     * 会员是否已过期需要续费：到期时间（没有时取上次到期时间）已过
     */
    public boolean isNeedRenewal() {
        // Example: with no current expiry and a last expiry one hour ago, the fallback gives a
        // past time, so renewal is needed. When both strings yield 0, there is no expiry at all
        // and the result is false.
        long expired = effectiveExpiredTimeMillis();
        return expired > 0 && expired <= System.currentTimeMillis();
    }

    /**
     * 已过期的天数（不足一天为 0）；未过期时为 0
     */
    public int getExpirationDays() {
        if (!isNeedRenewal()) {
            return 0;
        }
        // Integer division drops partial days, so 36 hours past expiry gives 1 and 23 hours gives
        // 0. The clock is read again here rather than reused from isNeedRenewal.
        return (int) ((System.currentTimeMillis() - effectiveExpiredTimeMillis()) / (24L * 60 * 60 * 1000));
    }

    /**
     * 到期时间，格式 yyyy-MM-dd；没有到期时间时为空字符串
     */
    public String getFormatExpiredTimeMillis(Context context) {
        // Uses only the current expiry. A lapsed member who has only a last expiry therefore gets
        // an empty string.
        long expired = getExpiredTimeMillisValue();
        if (expired <= 0) {
            return "";
        }
        return DateFormatUtil.formatDate(context, new Date(expired), "yyyy-MM-dd");
    }

    private long effectiveExpiredTimeMillis() {
        long expired = getExpiredTimeMillisValue();
        // Zero or negative values count as missing, which is why the last expiry is used instead.
        return expired > 0 ? expired : getLastExpiredTimeMillisValue();
    }

    private static long parseMillis(String value) {
        // The value is trimmed before the digit check, so " 1700 " parses to 1700. A minus sign or
        // a decimal point fails the check and gives 0.
        if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value.trim())) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            // Catches digit-only strings too long for a long, such as twenty nines, and returns 0
            // instead of throwing.
            return 0;
        }
    }
}
