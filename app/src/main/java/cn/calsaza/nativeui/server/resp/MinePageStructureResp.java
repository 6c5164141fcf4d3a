/*
 * Holds the personal center page as parsed from the server: a member card, page settings and an
 * ordered list of components whose content stays raw JSON until a typed getter parses it. It also
 * builds the fixed finance and counter option lists, each entry starting at value "0". optionLink
 * is shared by both builders and points to the login page when logged out, otherwise to a page
 * under userIndex.
 */
package cn.calsaza.nativeui.server.resp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import app.common.UserSessionCache;
import config.HostConfig;

/**
 * 个人中心 DIY 页面结构：会员卡片、页面信息和各组件
 */
public class MinePageStructureResp {

    private MineMemberCenterCardResp mineMemberCenterCard;

    private MinePageScrollInfoResp minePageInfo;

    private List<MineComponentInfo> mineComponentList;

    public MineMemberCenterCardResp getMineMemberCenterCard() {
        return mineMemberCenterCard;
    }

    public MinePageScrollInfoResp getMinePageInfo() {
        return minePageInfo;
    }

    public List<MineComponentInfo> getMineComponentList() {
        return mineComponentList;
    }

    /**
     * 全部资金项（积分、余额、优惠券、共享金），数值先为 "0"。
     * 链接为个人中心下的对应页面；未登录时为登录页。
     *
     * @param userIndex 个人中心地址，例如 https://www.example.com/u
     */
    public List<MineFinanceOption> getAllFinanceOptionList(Context context, String userIndex) {
        // Login state comes from the cached current user id here, whereas the number list takes
        // the id as an argument.
        boolean login = !TextUtils.isEmpty(UserSessionCache.getCurrentUserId(context));
        List<MineFinanceOption> list = new ArrayList<>();
        list.add(new MineFinanceOption(1, "积分", "0", "point", optionLink(login, userIndex, "point")));
        list.add(new MineFinanceOption(2, "余额", "0", "money", optionLink(login, userIndex, "money")));
        list.add(new MineFinanceOption(3, "优惠券", "0", "quan", optionLink(login, userIndex, "quan")));
        list.add(new MineFinanceOption(4, "共享金", "0", "bonus", optionLink(login, userIndex, "bonus")));
        return list;
    }

    /**
     * 全部计数项，id 与会员信息的字段对应（见 {@link MineNumberOption}），数值先为 "0"。
     * 关注、粉丝为用户主页下的页面，其它为个人中心下的页面；未登录时为登录页，获赞没有链接。
     */
    public List<MineNumberOption> getAllNumberOptionList(Context context, String userId, String userIndex) {
        // A null or empty userId counts as logged out, so every link except zan becomes the login
        // page.
        boolean login = !TextUtils.isEmpty(userId);
        String host = HostConfig.getInstance().getHost();
        List<MineNumberOption> list = new ArrayList<>();
        list.add(new MineNumberOption(1, "积分", "0", "point", optionLink(login, userIndex, "point")));
        list.add(new MineNumberOption(2, "余额", "0", "money", optionLink(login, userIndex, "money")));
        list.add(new MineNumberOption(3, "优惠券", "0", "quan", optionLink(login, userIndex, "quan")));
        list.add(new MineNumberOption(4, "收藏", "0", "collect", optionLink(login, userIndex, "collect")));
        list.add(new MineNumberOption(5, "足迹", "0", "footprint", optionLink(login, userIndex, "footprint")));
        // Fans and follow links are built from the host and userId, e.g. host/user/42/fans.html,
        // not from userIndex.
        list.add(new MineNumberOption(6, "粉丝", "0", "fans",
                login ? host + "/user/" + userId + "/fans.html" : host + "/login.html"));
        list.add(new MineNumberOption(7, "发布", "0", "publish", optionLink(login, userIndex, "publish")));
        list.add(new MineNumberOption(8, "关注", "0", "follow",
                login ? host + "/user/" + userId + "/follow.html" : host + "/login.html"));
        // zan always gets an empty link, whether or not the user is logged in.
        list.add(new MineNumberOption(9, "获赞", "0", "zan", ""));
        return list;
    }

    private static String optionLink(boolean login, String userIndex, String key) {
        if (!login) {
            return HostConfig.getInstance().getHost() + "/login.html";
        }
        return (userIndex == null ? "" : userIndex) + "/" + key + ".html";
    }

    /**
     * 页面上的一个组件：typename 决定 content 的结构
     */
    public static class MineComponentInfo {

        // order、wechat、title、adv、list、icons、finance
        private String typename;

        // 组件配置，按 typename 解析
        private JsonElement content;

        public String getTypename() {
            return typename;
        }

        public MineOrderCardResp getMineOrderCardResp() {
            return parse("order", MineOrderCardResp.class);
        }

        public MinePublicAccountCardResp getMinePublicAccountCardResp() {
            return parse("wechat", MinePublicAccountCardResp.class);
        }

        public MineSeparateTitleCardResp getMineSeparateTitleCardResp() {
            return parse("title", MineSeparateTitleCardResp.class);
        }

        public MineAdvCardResp getMineAdvCardResp() {
            return parse("adv", MineAdvCardResp.class);
        }

        public MineListNavCardResp getMineListNavCardResp() {
            return parse("list", MineListNavCardResp.class);
        }

        public MineIconsCardResp getMineIconsCardResp() {
            return parse("icons", MineIconsCardResp.class);
        }

        public MineFinanceCardResp getMineFinanceCardResp() {
            return parse("finance", MineFinanceCardResp.class);
        }

        /**
         * 组件类型相符且有配置时解析 content，否则为 null
         */
        private <T> T parse(String type, Class<T> clazz) {
            // A different typename gives null, so calling getMineOrderCardResp on a wechat
            // component returns null; content that is an array or primitive also gives null. Each
            // call parses again with a new Gson, so repeated calls return new instances and edits
            // to one are not seen by the next.
            if (!type.equals(typename) || content == null || !content.isJsonObject()) {
                return null;
            }
            return new Gson().fromJson(content, clazz);
        }
    }
}
