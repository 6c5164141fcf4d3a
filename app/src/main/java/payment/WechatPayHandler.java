package payment;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import cn.calsaza.business.model.PayInfoModel;
import cn.calsaza.nativeui.common.event.EventOnPayFailed;
import listener.ResultListener;
import pay.PayError;
import res.R;

/**
 * 接收者：用服务端给出的微信支付参数（"wxPayInfo"）调起微信支付。支付结果由
 * {@code WXPayEntryActivity} 发出；未能调起时在这里发出 {@link EventOnPayFailed}（事件名 "wechatPay"）。
 */
public class WechatPayHandler {

    private static final String EVENT_NAME = "wechatPay";

    /**
     * @param params   "activity"：当前页面；"wxPayInfo"：{@link PayInfoModel}
     * @param callback 不使用（结果以事件发出）
     */
    public void pay(Map<String, Object> params, ResultListener<Object> callback) {
        Object target = params == null ? null : params.get("activity");
        if (!(target instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) target;
        Object info = params.get("wxPayInfo");
        if (!(info instanceof PayInfoModel)) {
            postFailed(activity);
            return;
        }
        PayInfoModel payInfo = (PayInfoModel) info;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, payInfo.getAppId());
        api.registerApp(payInfo.getAppId());
        PayReq req = new PayReq();
        req.appId = payInfo.getAppId();
        req.partnerId = payInfo.getPartnerId();
        req.prepayId = payInfo.getPrepayId();
        req.nonceStr = payInfo.getNonceStr();
        req.timeStamp = payInfo.getTimeStamp();
        req.packageValue = payInfo.getPackageValue();
        req.sign = payInfo.getSign();
        if (!api.sendReq(req)) {
            postFailed(activity);
        }
    }

    private static void postFailed(Activity activity) {
        EventBus.getDefault().post(new EventOnPayFailed(EVENT_NAME,
                new PayError(BaseResp.ErrCode.ERR_COMM, activity.getString(R.string.pay_failed))));
    }
}
