/*
 * Handles a tapped push notification. The push SDK's popup activity calls onSysNoticeOpened with
 * the notice's extra map, and the map's type entry decides whether to open an instant-messaging
 * chat or to load a URL on the home screen.
 */
package cn.calsaza.platform;

import android.os.Bundle;
import android.text.TextUtils;

import app.core.AppUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.uikit.ui.home.HomeActivity;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extraMap) {
        Logger.i("PopupPushActivity, onSysNoticeOpened title: " + title +
                ", content: " + content
                + ", extMap: " + extraMap);

        // 判断是否是即时通讯消息
        String type = extraMap.get("type");
        // For an im type, the to and from entries become the two chat users with empty other
        // fields. Any other or missing type opens the url entry with the app's current skin.
        if (!TextUtils.isEmpty(type) && "im".equals(type)) {
            HomeActivity.startForChat(this,
                    new KMUserInfo(extraMap.get("to"), "", ""),
                    new KMUserInfo(extraMap.get("from"), "", ""));
        } else {
            HomeActivity.startWithSkin(this,
                    extraMap.get("url"),
                    AppUtil.getSkin(getApplicationContext()));
        }
    }

}
