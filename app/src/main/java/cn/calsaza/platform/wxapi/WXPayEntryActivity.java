/*
 * Receives WeChat payment results and turns them into app events. As in the other WeChat callback,
 * the intent is handed to the WeChat API on create and on each new intent, and the API calls
 * onResp. A pay result is posted on the default EventBus either as a success or as a failure
 * carrying a code and a message.
 */
package cn.calsaza.platform.wxapi;

import pay.PayError;

import android.content.Intent;
import android.os.Bundle;

import cn.calsaza.WeChatConfig;
import cn.calsaza.nativeui.common.event.EventOnPayFailed;
import cn.calsaza.nativeui.common.event.EventOnPaySuccess;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.xfbk.app.R;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends WXCallbackActivity {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The API must exist before handleIntent, and onNewIntent uses the same instance.
        wxApi = WXAPIFactory.createWXAPI(this,
                WeChatConfig.getWxAppId(this), false);
        Intent intent = getIntent();
        wxApi.handleIntent(intent, WXPayEntryActivity.this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        wxApi.handleIntent(intent, this);
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5：微信支付结果
        if (baseResp.getType() == 5) {
            // errCode picks the message: ERR_OK and unknown codes keep WeChat's errStr, while user
            // cancel and the common error use the localized cancel or failed strings.
            int code = baseResp.errCode;
            String msg = "";
            if (code == BaseResp.ErrCode.ERR_OK) {
                // 支付成功
                msg = baseResp.errStr;
            } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // 支付取消
                msg = getString(R.string.pay_cancel);
            } else if (code == BaseResp.ErrCode.ERR_COMM) {
                // 支付失败
                msg = getString(R.string.pay_failed);
            } else {
                msg = baseResp.errStr;
            }
            // Only ERR_OK counts as success. Cancel, the common error and any other code all post
            // EventOnPayFailed tagged wechatPay, carrying a PayError built from code and msg.
            EventBus.getDefault().post(code == BaseResp.ErrCode.ERR_OK ?
                    new EventOnPaySuccess("wechatPay") :
                    new EventOnPayFailed("wechatPay", new PayError(code, msg)));
        }
        super.onResp(baseResp);
    }
}
