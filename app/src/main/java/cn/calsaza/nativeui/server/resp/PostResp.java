/*
 * Holds one forum post for list display: author, flags, category, time, location, media and
 * counts. The counts arrive as strings, and each has a raw getter and a numeric getter that goes
 * through toInt. isVideo derives the post kind from whether a video address is present.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import java.util.List;

/**
 * 贴吧帖子
 */
public class PostResp {

    private String id;

    private String title;

    private String username;

    private String avatarUrl;

    // 置顶
    private boolean top;

    // 精华
    private boolean essence;

    // 分类名
    private String customHomeType;

    // 发布时间（显示用）
    private String publishDate1;

    // IP 属地
    private String ipAddress;

    private String videoUrl;

    /**
     * Null when the JSON has no image list.
     */
    private List<String> imageList;

    // 阅读数
    private String click;

    // 评论数
    private String replyCount;

    // 点赞数
    private String upCount;

    private String link;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isEssence() {
        return essence;
    }

    public String getCustomHomeType() {
        return customHomeType;
    }

    public String getPublishDate1() {
        return publishDate1;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getLink() {
        return link;
    }

    /**
     * 有视频地址时为视频帖
     */
    public boolean isVideo() {
        // Any non-empty videoUrl makes this a video post, even if imageList is also filled.
        return !TextUtils.isEmpty(videoUrl);
    }

    public String getClick() {
        return click;
    }

    /**
     * Non-numeric text such as "1.2w" gives 0, so use getClick when the raw value must be shown.
     */
    public int getClickCount() {
        return toInt(click);
    }

    public String getReplyCount() {
        return replyCount;
    }

    public int getReplyCountValue() {
        return toInt(replyCount);
    }

    public String getUpCount() {
        return upCount;
    }

    public int getUpCountValue() {
        return toInt(upCount);
    }

    /**
     * 为空或不是整数时为 0
     */
    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Trims before parsing, so " 15 " gives 15. Decimals such as "3.0" and values above
            // Integer.MAX_VALUE throw and fall back to 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
