package cn.calsaza.uikit.ui.mine.adapter;

import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;

/**
 * The member figure a number option shows, by option id (as in MineMemberNumberInfoStyle1Adapter):
 * 1 points, 2 balance, 3 coupons, 4 favourites, 5 footprints, 6 fans, 7 posts, 8 follows; "0"
 * before the member info arrives.
 */
final class MineNumberValues {

    private MineNumberValues() {
    }

    static String valueOf(int optionId, MemberBasicInfoResp memberInfo) {
        if (memberInfo == null) {
            return "0";
        }
        switch (optionId) {
            case 1:
                return memberInfo.getPoint();
            case 2:
                return memberInfo.getMoney();
            case 3:
                return memberInfo.getQuanCount();
            case 4:
                return memberInfo.getCollectCount();
            case 5:
                return memberInfo.getFootPrintCount();
            case 6:
                return memberInfo.getFansCount();
            case 7:
                return memberInfo.getPublishCount();
            case 8:
                return memberInfo.getFollowCount();
            default:
                return "0";
        }
    }
}
