/*
 * Holds one second-hand listing for the home page, with its publisher and images held in nested
 * types. ResoldImage and UserInfoResp are static, so they can exist without an outer instance, and
 * each exposes only getters.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 首页二手信息（带发布者和图片）
 */
public class ResoldInfoResp {

    private String id;

    private String url;

    // 分类名
    private String typename;

    private String title;

    // 标题颜色
    private String color;

    private boolean titleBold;

    // 发布者是商家
    private boolean shop;

    private String address;

    private UserInfoResp userInfo;

    private List<ResoldImage> resoldImages;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTypename() {
        return typename;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The color is returned as the raw string; parsing it and handling a null or bad value are up
     * to the caller.
     */
    public String getColor() {
        return color;
    }

    public boolean isTitleBold() {
        return titleBold;
    }

    public boolean isShop() {
        return shop;
    }

    public String getAddress() {
        return address;
    }

    /**
     * May be null when no publisher is present; nothing here supplies a default.
     */
    public UserInfoResp getUserInfo() {
        return userInfo;
    }

    /**
     * Returned as held, possibly null or empty; each element carries only an image link.
     */
    public List<ResoldImage> getResoldImages() {
        return resoldImages;
    }

    /**
     * 信息图片
     */
    public static class ResoldImage {

        private String image;

        public String getImage() {
            return image;
        }
    }

    /**
     * 发布者
     */
    public static class UserInfoResp {

        private String nickname;

        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
