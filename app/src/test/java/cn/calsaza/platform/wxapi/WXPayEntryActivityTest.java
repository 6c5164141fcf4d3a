/*
 * Registers the test on the default EventBus for each test, feeds WXPayEntryActivity three PayResp
 * results through onResp and checks the pay events it posts, in posting order. A success gives
 * EventOnPaySuccess. A cancel or failure gives EventOnPayFailed with a message: a fixed cancel
 * text when no errStr was sent, otherwise the errStr itself.
 */
package cn.calsaza.platform.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.calsaza.nativeui.common.event.EventOnPayFailed;
import cn.calsaza.nativeui.common.event.EventOnPaySuccess;

/**
 * WeChat answers a payment on the screen that its SDK opens (WXPayEntryActivity); the screen
 * hands the result on as pay events to the pay dialog and the web pages that wait for it.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Filled by the two subscribers in posting order; the assertions index into it, so the order
     * of the onResp calls matters.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onPaySuccess(EventOnPaySuccess event) {
        events.add(event);
    }

    @Subscribe
    public void onPayFailed(EventOnPayFailed event) {
        events.add(event);
    }

    @Before
    public void listen() {
        // Registering before and unregistering after each test keeps this instance off the shared
        // default bus between tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aWeChatPayResultBecomesAPayEvent() {
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // onResp is called directly, without an intent from WeChat; the three codes cover success,
        // a user cancel and a failure with a text.
        screen.onResp(payResp(BaseResp.ErrCode.ERR_OK, null));
        screen.onResp(payResp(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        screen.onResp(payResp(BaseResp.ErrCode.ERR_SENT_FAILED, "网络错误"));

        assertEquals(3, events.size());
        assertEquals("wechatPay", ((EventOnPaySuccess) events.get(0)).getEventName());
        EventOnPayFailed cancelled = (EventOnPayFailed) events.get(1);
        assertEquals("wechatPay", cancelled.getEventName());
        // The cancel response carries no errStr, so this message comes from the activity itself.
        assertEquals("支付已取消", cancelled.getErrMsg());
        assertEquals("网络错误", ((EventOnPayFailed) events.get(2)).getErrMsg());
        // Once it has handled the responses, the screen has finished itself.
        assertTrue(screen.isFinishing());
    }

    private static PayResp payResp(int code, String text) {
        PayResp resp = new PayResp();
        resp.errCode = code;
        resp.errStr = text;
        return resp;
    }
}
