/*
 * Tests the pay dialog that a web page opens by calling "cashier" through WebPage.call.
 * cashierPage signs in, opens the order page and calls cashier with an order JSON built by
 * cashier. Its deadline is counted from the wall clock, and the dialog must be showing before it
 * returns. The tests then act on the dialog's window through payRoot. They check the requests sent
 * to the stub (shop/pay, then member/tradePayResult to confirm the order) and what follows: a
 * result page, a server page, a toast, the give-up dialog, or the phone-unlock notice.
 */
package cn.calsaza.uikit.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.awaitShown;
import static start.Screens.key;
import static start.Screens.shown;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.privacyPhone.PrivacyPhoneDialogFragment;
import res.R;
import server.StubServerRule;
import start.AppStart;
import start.WebPage;

/**
 * The page's "cashier" call opens the pay dialog over the web page (LoadActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPayDialogFragmentTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    /**
     * The order of rows in rv_pay_types follows this list: child 0 is balance (50, with a pay
     * password set) and child 1 is alipay.
     */
    static final String PAY_TYPES = "{\"state\":100,\"info\":["
            + "{\"code\":\"balance\",\"name\":\"余额\",\"balance\":\"50\",\"payPasswordConfigured\":true},"
            + "{\"code\":\"alipay\",\"name\":\"支付宝\"}]}";

    /**
     * deadlineSeconds is an epoch time in seconds. more is raw JSON added inside orderinfo after
     * the deadline, so it must be empty or start with a comma.
     */
    private static String cashier(String orderNum, String amount, long deadlineSeconds, String more) {
        return "{\"type\":\"shop\",\"ordertype\":\"\",\"module\":\"shop\",\"orderinfo\":{\"orderNum\":\"" + orderNum
                + "\",\"payAmount\":\"" + amount + "\",\"service\":\"shop\",\"url\":\"http://site.test/order.html\""
                + ",\"deadlineTimeStamp\":\"" + deadlineSeconds + "\"" + more + "}}";
    }

    /** Signs in, opens the order page, and the page calls "cashier" with secondsLeft to pay. */
    private LoadActivity cashierPage(String orderNum, String amount, int secondsLeft, String more) {
        WebPage.signIn("7");
        LoadActivity page = WebPage.open("http://site.test/order.html");
        // The deadline is computed in whole seconds. For example, a clock at 1,700,000,000,500 ms
        // with 600 seconds left gives 1,700,000,600.
        long deadline = System.currentTimeMillis() / 1000 + secondsLeft;
        WebPage.call(page, "cashier", cashier(orderNum, amount, deadline, more), "cb1");
        assertNotNull("pay dialog", shown(page.getSupportFragmentManager(), CommonPayDialogFragment.class));
        return page;
    }

    /** Balance with the pay password; the server confirms the order and its result page opens. */
    @Test
    public void paysWithBalanceAndPasswordThenOpensResultPage() throws Exception {
        stub.answer("siteConfig", "payment", PAY_TYPES);
        stub.answer("shop", "pay", "{\"state\":100,\"info\":\"ok\"}");
        stub.answer("member", "tradePayResult", "{\"state\":100,\"info\":\"http://site.test/paid.html\"}");
        LoadActivity page = cashierPage("N100", "20", 600, "");
        View root = payRoot(page);
        List<String> texts = AppStart.texts(root);
        // The amount string "20" is shown with the currency sign, and balance is one of the listed
        // types.
        assertTrue(texts.toString(), texts.contains("¥20") && texts.contains("余额"));

        enterPassword(root, "123456");

        // The six digits typed on the keypad become the paypwd parameter.
        assertEquals("123456", stub.last("shop", "pay").getParam("paypwd"));
        assertEquals("N100", stub.last("member", "tradePayResult").getParam("order"));
        // The URL that tradePayResult answers with is the page opened next.
        assertEquals("http://site.test/paid.html", WebPage.url(shadowOf(page).getNextStartedActivity()));
    }

    /**
     * A balance below the amount sends no payment; the Alipay stand-in answers unpaid,
     * the order stays unpaid on the server, so no result page opens.
     */
    @Test
    public void neverPaysWithoutMoney() throws Exception {
        stub.answer("siteConfig", "payment", PAY_TYPES);
        stub.answer("shop", "pay", "{\"state\":100,\"info\":\"alipay_sdk=test&out_trade_no=N200\"}");
        // 80 is more than the 50 balance, so the balance payment must not be sent even after the
        // password is typed.
        LoadActivity page = cashierPage("N200", "80", 600, "");
        View root = payRoot(page);

        enterPassword(root, "123456");
        assertNull("no payment above the balance", stub.server().lastRequest("shop", "pay"));

        ((ViewGroup) root.findViewById(R.id.rv_pay_types)).getChildAt(1).performClick();
        root.findViewById(R.id.tv_pay_button).performClick();
        AppStart.settle();
        // Child 1 is alipay, and its pay request names that type.
        assertEquals("alipay", stub.last("shop", "pay").getParam("paytype"));
        assertNotNull("the order is checked", stub.server().lastRequest("member", "tradePayResult"));
        assertNull("no result page", shadowOf(page).getNextStartedActivity());
        assertNotNull("still open", shown(page.getSupportFragmentManager(), CommonPayDialogFragment.class));
    }

    /** Balance without a pay password sets one first (entered twice), then pays with it. */
    @Test
    public void setsPayPasswordFirstThenPaysWithIt() throws Exception {
        // The balance type has no payPasswordConfigured flag, so paying first asks for a new
        // password.
        stub.answer("siteConfig", "payment", "{\"state\":100,\"info\":[{\"code\":\"balance\",\"name\":\"余额\",\"balance\":\"50\"}]}");
        stub.answer("member", "updateAccount", "{\"state\":100,\"info\":\"设置成功\"}");
        // The pay request is refused (state 101). This shows that setting a password does not by
        // itself lead to a result page.
        stub.answer("shop", "pay", "{\"state\":101,\"info\":\"支付密码错误\"}");
        LoadActivity page = cashierPage("N220", "20", 600, "");
        View root = payRoot(page);

        // Without a password, the pay tap shows the set-password keypad and hides the one for
        // entering a password.
        root.findViewById(R.id.tv_pay_button).performClick();
        View setPwd = root.findViewById(R.id.set_pwd);
        assertEquals(View.VISIBLE, setPwd.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.enter_pwd).getVisibility());
        // Twelve taps: the first six digits set the password and the next six repeat it. Both are
        // 654321.
        for (char digit : "654321654321".toCharArray()) {
            key(setPwd, String.valueOf(digit)).performClick();
        }
        AppStart.settle();

        assertEquals("paypwdAdd", stub.last("member", "updateAccount").getParam("do"));
        assertEquals("654321", stub.last("member", "updateAccount").getParam("pay1"));
        // The password just set is used at once for the payment.
        assertEquals("654321", stub.last("shop", "pay").getParam("paypwd"));
        assertNull("refused: no result page", shadowOf(page).getNextStartedActivity());
    }

    /**
     * The other pay types: a type the app does not handle is paid on the server's pay page;
     * the bonus is paid by the server and checked; WeChat needs its client, which is not here.
     */
    @Test
    public void paysOtherTypesOnServerPageBonusOrWechat() throws Exception {
        // Three types: child 0 unionpay, child 1 huoniao_bonus, child 2 wxpay. The first pay tap
        // uses unionpay without picking a row.
        stub.answer("siteConfig", "payment", "{\"state\":100,\"info\":[{\"code\":\"unionpay\",\"name\":\"银联\"},"
                + "{\"code\":\"huoniao_bonus\",\"name\":\"红包\"},{\"code\":\"wxpay\",\"name\":\"微信\"}]}");
        LoadActivity page = cashierPage("N230", "20", 600, "");
        payRoot(page).findViewById(R.id.tv_pay_button).performClick();
        AppStart.settle();
        String serverPage = WebPage.url(shadowOf(page).getNextStartedActivity());
        // A type the app does not handle is opened as the server's pay URL, built from the
        // service, the type and the order number, for example paytype=unionpay&ordernum=N230.
        assertTrue(serverPage, serverPage.startsWith("http") && serverPage.endsWith("/include/ajax.php?service=shop&action=pay&paytype=unionpay&ordernum=N230"));
        assertNull("pay dialog closed", shown(page.getSupportFragmentManager(), CommonPayDialogFragment.class));

        stub.answer("shop", "pay", "{\"state\":100,\"info\":\"ok\"}");
        stub.answer("member", "tradePayResult", "{\"state\":100,\"info\":\"http://site.test/paid.html\"}");
        // A new cashier call on the same page, with a new order and callback, opens a new dialog.
        WebPage.call(page, "cashier", cashier("N231", "20", System.currentTimeMillis() / 1000 + 600, ""), "cb2");
        ((ViewGroup) payRoot(page).findViewById(R.id.rv_pay_types)).getChildAt(1).performClick();
        payRoot(page).findViewById(R.id.tv_pay_button).performClick();
        AppStart.settle();
        assertEquals("huoniao_bonus", stub.last("shop", "pay").getParam("paytype"));
        assertEquals("N231", stub.last("member", "tradePayResult").getParam("order"));
        assertEquals("http://site.test/paid.html", WebPage.url(shadowOf(page).getNextStartedActivity()));

        // A wxpay answer with prepay data, and an order check that answers unpaid (state 200).
        stub.answer("shop", "pay", "{\"state\":100,\"info\":{\"appId\":\"wx0\",\"prepayId\":\"p1\"}}");
        stub.answer("member", "tradePayResult", "{\"state\":200,\"info\":\"未支付\"}");
        WebPage.call(page, "cashier", cashier("N232", "20", System.currentTimeMillis() / 1000 + 600, ""), "cb3");
        ((ViewGroup) payRoot(page).findViewById(R.id.rv_pay_types)).getChildAt(2).performClick();
        payRoot(page).findViewById(R.id.tv_pay_button).performClick();
        AppStart.settle();
        assertEquals("wxpay", stub.last("shop", "pay").getParam("paytype"));
        assertEquals("请先安装微信客户端", String.valueOf(((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText()));
        // The last order check is still the one for N231, so no check was sent for N232.
        assertEquals("N231", stub.last("member", "tradePayResult").getParam("order"));
        assertNull("no result page", shadowOf(page).getNextStartedActivity());
    }

    /** The order's countdown ends the payment with "end_countdown" to the page. */
    @Test
    public void endsWhenTheOrderTimesOut() throws Exception {
        stub.answer("siteConfig", "payment", PAY_TYPES);
        // With 3 seconds left, the clock shows a value such as 00:03 or 00:02, so the check looks
        // only for the "00:0" prefix.
        LoadActivity page = cashierPage("N210", "20", 3, "");
        assertTrue(AppStart.texts(payRoot(page)).toString(), AppStart.texts(payRoot(page)).stream().anyMatch(t -> t.contains("00:0")));

        // The deadline comes from the real clock, so real time must pass. idleFor then runs the
        // looper's delayed ticks, which see that the deadline has passed.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The timeout is reported to the page by a script that contains end_countdown.
        assertTrue(WebPage.lastScript(page), WebPage.lastScript(page).contains("end_countdown"));
        AppStart.settle();
        assertNull("pay dialog closed", shown(page.getSupportFragmentManager(), CommonPayDialogFragment.class));
    }

    /** Close asks first; "continue" keeps the payment, "give up" reopens the order page. */
    @Test
    public void closingAsksToGiveUpThenReopensOrderPage() throws Exception {
        stub.answer("siteConfig", "payment", PAY_TYPES);
        LoadActivity page = cashierPage("N300", "20", 600, "");
        CommonPayDialogFragment pay = shown(page.getSupportFragmentManager(), CommonPayDialogFragment.class);

        payRoot(page).findViewById(R.id.iv_pay_close).performClick();
        AppStart.settle();
        // The give-up dialog belongs to the pay dialog's child fragment manager, not to the
        // page's.
        GiveUpToPayDialogFragment ask = shown(pay.getChildFragmentManager(), GiveUpToPayDialogFragment.class);
        assertNotNull("give-up dialog", ask);
        View askRoot = ask.getDialog().getWindow().getDecorView();
        // The 600 seconds left appear as 10 minutes in the question.
        assertTrue(AppStart.texts(askRoot).toString(), AppStart.texts(askRoot).contains("剩余支付时间10分钟，确定要放弃支付吗？"));
        askRoot.findViewById(R.id.gr_continue_pay).performClick();
        AppStart.settle();
        assertNotNull("still paying", shown(page.getSupportFragmentManager(), CommonPayDialogFragment.class));

        payRoot(page).findViewById(R.id.iv_pay_close).performClick();
        AppStart.settle();
        shown(pay.getChildFragmentManager(), GiveUpToPayDialogFragment.class).getDialog().getWindow().getDecorView()
                .findViewById(R.id.gr_give_up).performClick();
        AppStart.settle();
        assertNull(shown(page.getSupportFragmentManager(), CommonPayDialogFragment.class));
        assertEquals("http://site.test/order.html", WebPage.url(shadowOf(page).getNextStartedActivity()));
    }

    /** A paid phone unlock shows its short notice, then the privacy-number dialog. */
    @Test
    public void phoneUnlockPaidShowsNoticeThenPrivacyPhone() throws Exception {
        stub.answer("siteConfig", "payment", PAY_TYPES);
        stub.answer("shop", "pay", "{\"state\":100,\"info\":\"ok\"}");
        stub.answer("member", "tradePayResult", "{\"state\":100,\"info\":\"\"}");
        // Adds forGetPhone and the info fields to orderinfo, which marks the payment as a phone
        // unlock.
        LoadActivity page = cashierPage("N400", "1", 600,
                ",\"forGetPhone\":true,\"infoId\":\"88\",\"pageModule\":\"info\",\"page\":\"detail\"");

        // Does not settle here: awaitShown waits for the notice, which is shown only briefly.
        typePassword(payRoot(page), "123456");

        PaySuccessWithGetPhoneDialogFragment notice = awaitShown(page.getSupportFragmentManager(), PaySuccessWithGetPhoneDialogFragment.class);
        // forGetPhone true is sent as getphone=1 with the payment.
        assertEquals("1", stub.last("shop", "pay").getParam("getphone"));
        assertEquals("[支付成功，已获取联系电话]", AppStart.texts(notice.getDialog().getWindow().getDecorView()).toString());
        // Advancing the clock by one second is longer than the notice's half second, so by then it
        // has given way to the privacy-phone dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("the notice shows half a second", shown(page.getSupportFragmentManager(), PaySuccessWithGetPhoneDialogFragment.class));
        assertNotNull("privacy phone", shown(page.getSupportFragmentManager(), PrivacyPhoneDialogFragment.class));
    }

    static View payRoot(LoadActivity page) {
        // Throws a NullPointerException if no pay dialog is shown, since shown then returns null.
        return shown(page.getSupportFragmentManager(), CommonPayDialogFragment.class).getDialog().getWindow().getDecorView();
    }

    /** Taps pay, then the six digits on the password keypad, and lets the app settle. */
    static void enterPassword(View payRoot, String password) {
        // Settling lets the pay request and the order check run before the caller reads the
        // recorded requests.
        typePassword(payRoot, password);
        AppStart.settle();
    }

    /** Taps pay, then the six digits on the password keypad. */
    static void typePassword(View payRoot, String password) {
        payRoot.findViewById(R.id.tv_pay_button).performClick();
        // Checks that the keypad for entering a password is showing. If the set-password keypad
        // showed instead, the digit taps below would not work.
        View enterPwd = payRoot.findViewById(R.id.enter_pwd);
        assertEquals(View.VISIBLE, enterPwd.getVisibility());
        for (char digit : password.toCharArray()) {
            key(enterPwd, String.valueOf(digit)).performClick();
        }
    }
}
