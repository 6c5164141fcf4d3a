package receiver;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import badge.BadgeHelper;
import listener.ResultListener;

/**
 * 接收者：把页面给出的角标数（"badgeCount"，数字文本）设到桌面图标上。
 */
public class BadgeArgs {

    /**
     * @param params   "activity"：当前页面；"badgeCount"：角标数，不是数字时不更新
     * @param callback 不使用
     */
    public void updateBadge(Map<String, Object> params, ResultListener<Object> callback) {
        Object context = params == null ? null : params.get("activity");
        Object value = params == null ? null : params.get("badgeCount");
        if (!(context instanceof Context) || value == null || TextUtils.isEmpty(value.toString())) {
            return;
        }
        int count;
        try {
            count = Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        BadgeHelper.updateBadge((Context) context, null, -1, Math.max(count, 0));
    }
}
