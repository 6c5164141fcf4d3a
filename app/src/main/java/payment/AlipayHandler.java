package payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import cn.calsaza.nativeui.common.event.EventOnPayFailed;
import cn.calsaza.nativeui.common.event.EventOnPaySuccess;
import listener.ResultListener;
import pay.PayError;
import res.R;

/**
 * 接收者：用服务端给出的订单串（"orderInfo"）调起支付宝支付。支付在后台线程进行，
 * 结果在主线程以 {@link EventOnPaySuccess} / {@link EventOnPayFailed}（事件名 "aliPay"）发出。
 */
public class AlipayHandler {

    /** 支付宝返回的支付成功状态码 */
    private static final String STATUS_SUCCESS = "9000";
    /** 支付宝返回的用户取消状态码 */
    private static final String STATUS_CANCEL = "6001";
    private static final String EVENT_NAME = "aliPay";

    /**
     * @param params   "activity"：当前页面；"orderInfo"：订单串
     * @param callback 不使用（结果以事件发出）
     */
    public void pay(Map<String, Object> params, ResultListener<Object> callback) {
        Object target = params == null ? null : params.get("activity");
        if (!(target instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) target;
        Object orderInfo = params.get("orderInfo");
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.toString())) {
            EventBus.getDefault().post(new EventOnPayFailed(EVENT_NAME,
                    new PayError(-1, activity.getString(R.string.pay_failed))));
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo.toString(), true);
            mainHandler.post(() -> postResult(activity, result));
        }).start();
    }

    private static void postResult(Activity activity, Map<String, String> result) {
        String status = result == null ? null : result.get("resultStatus");
        if (STATUS_SUCCESS.equals(status)) {
            EventBus.getDefault().post(new EventOnPaySuccess(EVENT_NAME));
            return;
        }
        int code;
        try {
            code = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            code = -1;
        }
        String memo = result == null ? null : result.get("memo");
        String msg;
        if (STATUS_CANCEL.equals(status)) {
            msg = activity.getString(R.string.pay_cancel);
        } else {
            msg = TextUtils.isEmpty(memo) ? activity.getString(R.string.pay_failed) : memo;
        }
        EventBus.getDefault().post(new EventOnPayFailed(EVENT_NAME, new PayError(code, msg)));
    }
}
