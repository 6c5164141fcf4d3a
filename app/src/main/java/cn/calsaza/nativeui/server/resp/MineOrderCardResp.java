/*
 * Carries the my-orders card configuration parsed from a component's content: styling fields plus
 * the full list of order entries. getShowOrderItemInfoWithAllList filters that list by the
 * comma-separated showOrderItemIds string, which splitIds turns into trimmed tokens. Each
 * OrderItemInfo also carries a badge count that is not read from JSON but is set later through
 * setBadgeCount.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心我的订单卡片
 */
public class MineOrderCardResp {

    private boolean showOrderTitle;

    private String orderTitle;

    private String orderTitleColor;

    // 0：显示“更多”
    private int moreShowType;

    private String moreText;

    private String moreTextColor;

    private boolean showMoreArrow;

    private String moreLink;

    // sp
    private float orderInfoItemTextSize;

    private String orderInfoItemTextColor;

    private String numberBadgeBgColor;

    // 显示数量角标的订单项 id，逗号分隔
    private String showNumberBadgeItemsIds;

    // 显示的订单项 id，逗号分隔
    private String showOrderItemIds;

    // 全部订单项
    private List<OrderItemInfo> orderItemInfoList;

    private float layoutCornerRadius;

    private float layoutHorizontalMargin;

    private float layoutMarginTop;

    public boolean isShowOrderTitle() {
        return showOrderTitle;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getOrderTitleColor() {
        return orderTitleColor;
    }

    public int getMoreShowType() {
        return moreShowType;
    }

    public String getMoreText() {
        return moreText;
    }

    public String getMoreTextColor() {
        return moreTextColor;
    }

    public boolean isShowMoreArrow() {
        return showMoreArrow;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public float getOrderInfoItemTextSize() {
        return orderInfoItemTextSize;
    }

    public String getOrderInfoItemTextColor() {
        return orderInfoItemTextColor;
    }

    public String getNumberBadgeBgColor() {
        return numberBadgeBgColor;
    }

    public String getShowNumberBadgeItemsIds() {
        return showNumberBadgeItemsIds;
    }

    public float getLayoutCornerRadius() {
        return layoutCornerRadius;
    }

    public float getLayoutHorizontalMargin() {
        return layoutHorizontalMargin;
    }

    public float getLayoutMarginTop() {
        return layoutMarginTop;
    }

    /**
     * 从全部订单项中取出要显示的项（按 showOrderItemIds，保持全部订单项的顺序）；
     * 没有配置显示项时显示全部
     */
    public List<OrderItemInfo> getShowOrderItemInfoWithAllList() {
        // A missing list gives null rather than an empty list, so callers must check for null; an
        // empty list gives an empty result.
        if (orderItemInfoList == null) {
            return null;
        }
        // An empty or blank id string yields no ids, and the loop below treats no ids as show
        // every item.
        List<String> showIds = splitIds(showOrderItemIds);
        List<OrderItemInfo> showList = new ArrayList<>();
        for (OrderItemInfo item : orderItemInfoList) {
            // Ids are compared as strings after trimming, so item id 3 matches the token in "1,
            // 3". Null items are skipped. The output keeps the server order, not the order in
            // showOrderItemIds; for example, ids "3,1" over items 1, 2, 3 give 1, 3.
            if (item != null && (showIds.isEmpty() || showIds.contains(String.valueOf(item.getId())))) {
                showList.add(item);
            }
        }
        return showList;
    }

    private static List<String> splitIds(String ids) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return list;
        }
        // Empty tokens from ",," or a trailing comma are dropped, so "1,,2," gives [1, 2];
        // duplicate ids are kept but only affect contains.
        for (String id : ids.split(",")) {
            String trimmed = id.trim();
            if (!trimmed.isEmpty()) {
                list.add(trimmed);
            }
        }
        return list;
    }

    /**
     * 一个订单项（待付款、待发货等）
     */
    public static class OrderItemInfo {

        private int id;

        // 订单状态代码，与订单数量接口的字段对应，例如 daifukuan
        private String code;

        private String icon;

        private String text;

        private String link;

        // 数量角标，由订单数量接口填入
        private transient int badgeCount;

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public String getLink() {
            return link;
        }

        public int getBadgeCount() {
            return badgeCount;
        }

        /**
         * badgeCount is transient, so Gson neither reads nor writes it; it stays 0 until this is
         * called.
         */
        public void setBadgeCount(int badgeCount) {
            this.badgeCount = badgeCount;
        }
    }
}
