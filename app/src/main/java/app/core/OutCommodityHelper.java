package app.core;

import androidx.fragment.app.FragmentActivity;

import cn.calsaza.business.model.OutCommodityInfoModel;
import cn.calsaza.function.util.Logger;

/**
 * 打开站外商品详情（由第三方电商 SDK 打开）。本应用没有接入该 SDK，请求只记录日志，不打开任何页面。
 */
public class OutCommodityHelper {

    private OutCommodityHelper() {
    }

    public static void open(FragmentActivity activity, OutCommodityInfoModel model) {
        Logger.i("OutCommodityHelper, no commerce SDK: outside commodity not opened");
    }

    public static void openDetail(FragmentActivity activity, OutCommodityInfoModel model) {
        open(activity, model);
    }
}
