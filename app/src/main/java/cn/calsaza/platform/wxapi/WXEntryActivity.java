/*
 * Receives callbacks from WeChat through its open SDK. On create and on each new intent, the
 * intent is handed to the WeChat API, which calls back onReq or onResp on this activity. A launch
 * from WeChat carrying a message and a return from a mini program both start the splash screen
 * with the passed extra text, and every response closes this activity.
 */
package cn.calsaza.platform.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.calsaza.WeChatConfig;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.ui.splash.SplashActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    private final String tag = WXEntryActivity.class.getSimpleName();

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The API object is built before handleIntent and before super.onCreate, so the incoming
        // intent can be dispatched to onReq or onResp right away; onNewIntent relies on it
        // existing.
        wxApi = WXAPIFactory.createWXAPI(this,
                WeChatConfig.getWxAppId(this), false);
        Intent intent = getIntent();
        wxApi.handleIntent(intent, WXEntryActivity.this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-dispatches intents delivered while the activity is already running.
        wxApi.handleIntent(intent, this);
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 4：从微信打开 App 并携带消息
        if (baseReq.getType() == 4) {
            // Only the message request carries messageExt; other requests of this type are passed
            // on unchanged.
            if (baseReq instanceof ShowMessageFromWX.Req) {
                ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;

                String extInfo = showReq.message.messageExt;
                Logger.i(tag + ", onReq lauchApp extInfo=" + extInfo);
                // A null extra text becomes an empty string before it reaches the splash screen.
                SplashActivity.start(this, extInfo == null ? "" : extInfo);
            }
        }
        super.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 19：小程序返回 App
        if (baseResp.getType() == 19) {
            // The cast is unchecked and assumes that type 19 is always the mini program response.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extMsg = launchMiniProResp.extMsg;
            SplashActivity.start(this, extMsg == null ? "" : extMsg);
        }
        // finish runs for every response type, not only for mini program returns.
        finish();
        super.onResp(baseResp);
    }
}
