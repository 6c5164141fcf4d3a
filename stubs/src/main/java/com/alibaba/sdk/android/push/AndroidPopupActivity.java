/*
 * Stand-in for com.alibaba.sdk.android.push.AndroidPopupActivity of the Aliyun mobile push SDK,
 * which no registry serves. There is no push service here (no device token, no notices), so no
 * notice is ever opened through this screen and onSysNoticeOpened is never called by the
 * stand-in.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only calls super, where the SDK's version reads the opened notice's extras from the
        // starting intent.
        super.onCreate(savedInstanceState);
    }

    /** Called by the push SDK when the user opens a system notice of a push. */
    protected abstract void onSysNoticeOpened(String title, String content, Map<String, String> extraMap);
}
