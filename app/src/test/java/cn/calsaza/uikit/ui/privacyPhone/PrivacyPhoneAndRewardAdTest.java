package cn.calsaza.uikit.ui.privacyPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.shown;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.calsaza.business.model.PayParams;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.login.SignInActivity;
import cn.calsaza.uikit.ui.pay.CommonPayDialogFragment;
import cn.calsaza.uikit.ui.pay.RewardFailActivity;
import res.R;
import server.StubServerRule;
import start.AppStart;
import start.WebPage;

/**
 * Privacy phone number and reward video ad: both are asked for by the web page's JS bridge
 * in LoadActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPhoneAndRewardAdTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    /**
     * "privacyCall" asks for the caller's number, the server gives a privacy number and the
     * dialer opens with it; a number the server refuses gives its reason, no call; asked again, one to
     * be paid for first (state 102) is ordered (payPhoneDeal) and the pay dialog opens for it. Signed
     * out, the sign-in screen opens instead.
     */
    @Test
    public void callsThroughPrivacyNumberOrShowsWhyNot() throws Exception {
        stub.answer("siteConfig", "createPrivateNumber", "{\"state\":100,\"info\":{\"number\":\"17000000001\"}}");
        LoadActivity page = WebPage.open("http://site.test/info/detail.html");
        WebPage.call(page, "privacyCall", "{\"module\":\"info\",\"temp\":\"detail\",\"aid\":\"88\"}", "cb0");
        assertNull(shown(page.getSupportFragmentManager(), PrivacyPhoneDialogFragment.class));
        assertEquals(SignInActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        WebPage.signIn("7");

        askNumber(page, "88", "cb1");

        assertEquals("88", stub.last("siteConfig", "createPrivateNumber").getParam("aid"));
        assertEquals("info", stub.last("siteConfig", "createPrivateNumber").getParam("module"));
        assertEquals("13800000000", stub.last("siteConfig", "createPrivateNumber").getParam("phone"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:17000000001", dial.getDataString());
        assertNull(shown(page.getSupportFragmentManager(), PrivacyPhoneDialogFragment.class));

        stub.answer("siteConfig", "createPrivateNumber", "{\"state\":101,\"info\":\"号码暂不可用\"}");
        askNumber(page, "89", "cb2");
        assertEquals("号码暂不可用", ShadowToast.getTextOfLatestToast());
        assertNull("no call", shadowOf(page).getNextStartedActivity());

        stub.answer("siteConfig", "createPrivateNumber", "{\"state\":102,\"info\":\"请先付费查看电话\"}");
        stub.answer("siteConfig", "payPhoneDeal", "{\"state\":100,\"info\":{\"orderNum\":\"T9\",\"payAmount\":\"1\",\"service\":\"info\"}}");
        shown(page.getSupportFragmentManager(), PrivacyPhoneDialogFragment.class).getDialog().findViewById(R.id.tv_privacy_phone_call).performClick();
        AppStart.settle();
        assertEquals("89", stub.last("siteConfig", "payPhoneDeal").getParam("aid"));
        assertNull(shown(page.getSupportFragmentManager(), PrivacyPhoneDialogFragment.class));
        View pay = shown(page.getSupportFragmentManager(), CommonPayDialogFragment.class).getDialog().getWindow().getDecorView();
        assertTrue(AppStart.texts(pay).toString(), AppStart.texts(pay).contains("支付后查看电话"));
    }

    /** The page asks for the number of info aid; the caller's number is typed and "call" tapped. */
    private void askNumber(LoadActivity page, String aid, String callbackId) {
        tapCall(page, aid, callbackId);
        AppStart.settle();
    }

    /** As askNumber, but the answer is not in yet; gives the dialog's view. */
    private View tapCall(LoadActivity page, String aid, String callbackId) {
        WebPage.call(page, "privacyCall", "{\"module\":\"info\",\"temp\":\"detail\",\"aid\":\"" + aid + "\"}", callbackId);
        View dialog = shown(page.getSupportFragmentManager(), PrivacyPhoneDialogFragment.class).getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_privacy_phone_mine)).setText("13800000000");
        dialog.findViewById(R.id.tv_privacy_phone_call).performClick();
        return dialog;
    }

    /** "call" is tapped, then the dialog is closed with "cancel" before the server's answer arrives. */
    private LoadActivity closeWhileAsking(String aid) {
        LoadActivity page = WebPage.open("http://site.test/info/detail.html");
        WebPage.signIn("7");
        View dialog = tapCall(page, aid, "cb1");
        dialog.findViewById(R.id.tv_privacy_phone_cancel).performClick();
        // the close is done before the answer's callback gets its turn on the main looper
        page.getSupportFragmentManager().executePendingTransactions();
        AppStart.settle();
        assertNull(shown(page.getSupportFragmentManager(), PrivacyPhoneDialogFragment.class));
        return page;
    }

    @Test
    public void anAnswerWithoutNumberAfterTheDialogIsClosedIsIgnored() throws Exception {
        // a success answer that lacks the number
        stub.answer("siteConfig", "createPrivateNumber", "{\"state\":100,\"info\":{}}");
        LoadActivity page = closeWhileAsking("90");

        assertEquals("90", stub.last("siteConfig", "createPrivateNumber").getParam("aid"));
        assertNull("no call", shadowOf(page).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPayFirstAnswerAfterTheDialogIsClosedOrdersNothing() throws Exception {
        stub.answer("siteConfig", "createPrivateNumber", "{\"state\":102,\"info\":\"请先付费查看电话\"}");
        stub.answer("siteConfig", "payPhoneDeal", "{\"state\":100,\"info\":{\"orderNum\":\"T9\",\"payAmount\":\"1\",\"service\":\"info\"}}");
        LoadActivity page = closeWhileAsking("91");

        assertEquals("91", stub.last("siteConfig", "createPrivateNumber").getParam("aid"));
        assertNull("no order", stub.server().lastRequest("siteConfig", "payPhoneDeal"));
        assertNull(shown(page.getSupportFragmentManager(), CommonPayDialogFragment.class));
    }

    /**
     * "playRewardAd" starts the reward video; the ad stand-in has no ad, so
     * the failure screen opens; its retry asks once more, still no ad, and the page hears "fail".
     * Leaving the failure screen by back also ends the (see-through) video screen with "fail".
     */
    @Test
    public void rewardAdWithoutAdShowsFailureThenReportsFail() throws Exception {
        LoadActivity page = WebPage.open("http://site.test/lottery.html");

        WebPage.call(page, "playRewardAd", "{\"value\":\"L100\"}", "cb9");
        ActivityController<RewardVideoAdActivity> video = started(page, RewardVideoAdActivity.class);
        ActivityController<RewardFailActivity> fail = started(video.get(), RewardFailActivity.class);
        video.pause().stop();
        assertTrue(AppStart.texts(fail.get().getWindow().getDecorView()).toString(),
                AppStart.texts(fail.get().getWindow().getDecorView()).contains("抽奖结果"));
        fail.get().findViewById(R.id.retryButton).performClick();
        AppStart.settle();
        assertTrue(fail.get().isFinishing());
        assertTrue(video.get().isFinishing());
        assertTrue(WebPage.lastScript(page), WebPage.lastScript(page).contains("\"responseId\":\"cb9\",\"responseData\":\"fail\""));

        WebPage.call(page, "playRewardAd", "{\"value\":\"L101\"}", "cb10");
        video = started(page, RewardVideoAdActivity.class);
        fail = started(video.get(), RewardFailActivity.class);
        video.pause().stop();
        fail.get().onBackPressed();
        video.restart().resume();
        AppStart.settle();
        assertTrue(video.get().isFinishing());
        assertTrue(WebPage.lastScript(page), WebPage.lastScript(page).contains("\"responseId\":\"cb10\",\"responseData\":\"fail\""));
    }

    /** The reward video from its start method: the ad SDK is asked with the call's position id; it has no ad. */
    @Test
    public void rewardAdAsksTheAdSdkWithThePositionId() {
        LoadActivity page = WebPage.open("http://site.test/lottery.html");
        RewardVideoAdActivity.start(page, new PayParams(), null, "R200", null);
        started(started(page, RewardVideoAdActivity.class).get(), RewardFailActivity.class);
        assertTrue(ShadowLog.getLogsForTag("CityPortal").stream().anyMatch(log -> log.msg.contains("posId=R200")));
    }

    /** The activity that from started last, created and resumed. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppStart.settle();
        return controller;
    }
}
