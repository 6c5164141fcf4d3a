/*
 * Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity of the UMeng share SDK (the
 * screen WeChat answers to), which no registry serves. The UMeng share handler it would pass
 * WeChat's requests and answers to is not here, so once a request or an answer has reached the
 * subclass the screen closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the UMeng screen, the launching intent is not passed to WeChat's API here, so
        // nothing calls onReq or onResp.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
