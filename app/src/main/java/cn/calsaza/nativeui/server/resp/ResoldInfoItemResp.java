/*
 * Holds one classified listing and derives two display values from raw fields: an address joined
 * with spaces from the region array, and an integer share-reward count from its string form. Every
 * other field is returned as stored.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import java.util.List;

/**
 * 分类信息列表项
 */
public class ResoldInfoItemResp {

    private String id;

    private String url;

    // 标题
    private String titleNew;

    // 分类名
    private String type;

    private String memberName;

    private String memberAvatar;

    private boolean top;

    private String publishDate;

    // 地址，各级区域
    private String[] addrArr;

    private String distance;

    private String cover;

    private List<String> multiImages;

    private String phone;

    private List<String> tags;

    // 有红包
    private boolean showRed;

    // 阅读领红包
    private boolean configReadRed;

    // 分享领红包
    private boolean configShareRed;

    // 剩余分享红包数
    private String shareLeftCount;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitleNew() {
        return titleNew;
    }

    public String getType() {
        return type;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public boolean isTop() {
        return top;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getDistance() {
        return distance;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getMultiImages() {
        return multiImages;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isConfigReadRed() {
        return configReadRed;
    }

    public boolean isConfigShareRed() {
        return configShareRed;
    }

    /**
     * 地址各级以空格连接，例如 "广东省 湛江市 霞山区"
     */
    public String getAddrArr() {
        // A null or empty array gives an empty string, never null, so callers can put the result
        // straight into a view.
        if (addrArr == null || addrArr.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String part : addrArr) {
            // Null and empty parts are skipped without leaving double spaces, e.g. ["A", "", "B"]
            // gives "A B"; a part of only spaces is not skipped.
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            // The separator goes only before each kept part after the first, so there is no
            // leading or trailing space.
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * This getter has no is prefix; the method and the field share the name showRed.
     */
    public boolean showRed() {
        return showRed;
    }

    /**
     * 剩余分享红包数；为空或不是整数时为 0
     */
    public int getShareLeftCountValue() {
        // Null or empty gives 0. Otherwise the trimmed text must be a whole int: " 3 " gives 3,
        // while "3.0" or a value past the int range throws and falls back to 0. Negative numbers
        // pass through unchanged.
        if (TextUtils.isEmpty(shareLeftCount)) {
            return 0;
        }
        try {
            return Integer.parseInt(shareLeftCount.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
