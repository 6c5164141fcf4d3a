package receiver;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 登录后把用户 id 登记到友盟统计（退出时由 {@code handler.UmengUserHandler} 结束）。
 */
public class UserIdUpdater {

    /**
     * @param userId 登录用户的 id，为空时不登记
     */
    public void update(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        MobclickAgent.onProfileSignIn(userId);
    }
}
