/*
 * Drives the tip and report dialogs end to end under Robolectric. Each test registers canned JSON
 * answers on the stub server rule and shows a dialog over a signed-in page through pageWith. It
 * then clicks views inside the dialog's window and lets queued main-thread work run with
 * AppStart.settle. Finally it checks the parameters the server recorded and the texts or toasts
 * that followed. The parcel helpers build RewardInfo and ReportInfo by writing strings in the
 * order their CREATOR reads them back, and dialog lookups only search the page's support fragment
 * manager.
 */
package cn.calsaza.uikit.ui.friendcircle.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.calsaza.uikit.model.ReportInfo;
import cn.calsaza.uikit.model.RewardInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.friendcircle.ShortVideoActivity;
import cn.calsaza.uikit.ui.pay.CommonPayDialogFragment;
import cn.calsaza.uikit.ui.pay.PayRewardSuccessDialogFragment;
import res.R;
import server.StubServerRule;
import start.AppStart;
import start.UserSteps;
import start.WebPage;

/**
 * Tip an author and report a post: both dialogs are orphans (their screens are missing);
 * they are shown over a web page as a detail screen would show them.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleDialogsTest {

    /**
     * JUnit makes a new test-class instance per test, so each test gets its own rule; answers must
     * be registered before the click that sends the matching request.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    /** A preset amount makes a reward order, paid in the pay dialog. */
    @Test
    public void tipsAuthorThroughPayDialogThenThanks() throws Exception {
        // Four answers cover the whole chain in call order: the reward order (its orderNum R1 must
        // come back as ordernum on pay), a payment list with one balance entry, the payment itself
        // and the trade result.
        stub.answer("circle", "reward", "{\"state\":100,\"info\":{\"orderNum\":\"R1\",\"deadlineTimeStamp\":\"\"}}");
        stub.answer("siteConfig", "payment", "{\"state\":100,\"info\":[{\"code\":\"balance\",\"name\":\"余额\",\"balance\":\"50\",\"payPasswordConfigured\":true}]}");
        stub.answer("circle", "pay", "{\"state\":100,\"info\":\"ok\"}");
        stub.answer("member", "tradePayResult", "{\"state\":100,\"info\":\"\"}");
        // Author 9 differs from the user 7 that pageWith signs in, so the self-tip refusal does
        // not fire; presets 6, 8.8 and 68 fill the preset amount buttons.
        LoadActivity page = pageWith(RewardsDialogFragment.newInstance(rewardInfo("9", "100", "6", "8.8", "68"), true, "circle"));

        // The second preset button carries 8.8, which the reward request must send as amount; aid
        // 55 is the first string rewardInfo writes.
        dialogRoot(page, RewardsDialogFragment.class).findViewById(R.id.amount_second).performClick();
        AppStart.settle();

        assertEquals("55", stub.last("circle", "reward").getParam("aid"));
        assertEquals("8.8", stub.last("circle", "reward").getParam("amount"));
        View pay = dialogRoot(page, CommonPayDialogFragment.class);
        assertTrue(AppStart.texts(pay).toString(), AppStart.texts(pay).containsAll(Arrays.asList("打赏", "¥8.8")));
        pay.findViewById(R.id.tv_pay_button).performClick();
        // Six digit keys are pressed and no confirm follows, so the test expects the last digit
        // alone to trigger the pay request.
        for (char digit : "123456".toCharArray()) {
            key(pay.findViewById(R.id.enter_pwd), String.valueOf(digit)).performClick();
        }
        // This waits rather than looking once, because the thanks dialog appears only after the
        // pay and result requests have been answered.
        PayRewardSuccessDialogFragment thanks = awaitShown(page, PayRewardSuccessDialogFragment.class);
        assertEquals("R1", stub.last("circle", "pay").getParam("ordernum"));
        assertEquals(Arrays.asList("打赏成功", "感谢您的打赏"), AppStart.texts(thanks.getDialog().getWindow().getDecorView()));
        // Advancing the main looper by two seconds runs the delayed work that is expected to
        // dismiss the thanks dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("thanks last a second", shown(page, PayRewardSuccessDialogFragment.class));
    }

    /** No tip to oneself; a custom amount above the maximum is wiped, so none is ordered. */
    @Test
    public void noSelfTipAndNothingAboveTheMaximum() throws Exception {
        // Author id 7 equals the signed-in user, and with no presets the preset list is written as
        // null.
        LoadActivity page = pageWith(RewardsDialogFragment.newInstance(rewardInfo("7", "100"), true, "circle"));
        dialogRoot(page, RewardsDialogFragment.class).findViewById(R.id.amount_first).performClick();
        AppStart.settle();
        assertEquals("自己不可以给自己打赏！", ShadowToast.getTextOfLatestToast());
        // The refusal toast must come without any reward order being requested.
        assertNull(stub.server().lastRequest("circle", "reward"));

        // The first dialog is still in the manager, so the second one, for author 9, gets its own
        // tag and is fetched by that tag instead of by type.
        page.getSupportFragmentManager().beginTransaction()
                .add(RewardsDialogFragment.newInstance(rewardInfo("9", "100"), true, "circle"), "other").commitNow();
        AppStart.settle();
        View tip = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("other")).getDialog().getWindow().getDecorView();
        tip.findViewById(R.id.amount_other).performClick();
        View keyboard = tip.findViewById(R.id.keyboard);
        // Typing 1, 5, 0 enters 150, which is above the maximum of 100 and brings up the maximum
        // hint.
        for (String digit : new String[]{"1", "5", "0"}) {
            key(keyboard, digit).performClick();
        }
        assertTrue(AppStart.texts(tip).toString(), AppStart.texts(tip).contains("最多可打赏100元"));
        // These 300 ms of delayed work are expected to wipe the over-limit entry, so the confirm
        // below has no amount and sends nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        keyboard.findViewById(R.id.tv_keyboard_confirm).performClick();
        AppStart.settle();
        assertNull(stub.server().lastRequest("circle", "reward"));
    }

    /** From the short-video screen: the tip dialog states the maximum, 2000 when the post gives none. */
    @Test
    public void shortVideoTipStatesTheMaximum() throws Exception {
        // The detail answer names author 9, who differs from signed-in user 7, and it gives no
        // maximum.
        stub.answer("circle", "detail", "{\"state\":100,\"info\":{\"userid\":\"9\",\"username\":\"Tom\"}}");
        WebPage.signIn("7");
        LoadActivity page = WebPage.open("http://site.test/circle/detail.html");
        // The video screen is started from the page for post 55, and the activity it launched is
        // taken.
        ShortVideoActivity.start(page, "55");
        ShortVideoActivity video = (ShortVideoActivity) AppStart.nextActivity(page);
        video.findViewById(R.id.tv_short_video_reward).performClick();
        AppStart.settle();
        View tip = start.Screens.shown(video.getSupportFragmentManager(), RewardsDialogFragment.class).getDialog().getWindow().getDecorView();
        // The detail answer has no maximum, so the hint falls back to 2000.
        assertEquals("最多可打赏2000元", ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
    }

    /** Submit waits for a category; then the report goes to the server and its answer shows. */
    @Test
    public void reportsPostOnceCategoryChosen() throws Exception {
        // The sample answers must be registered before the launch that reads them.
        UserSteps.sampleData(stub);
        AppStart.launch(); // the splash stores the site's texts
        stub.answer("siteConfig", "complain", "{\"state\":100,\"info\":\"举报成功\"}");
        // reportInfo writes id 55, name Tom, then the content, and the header must show the name.
        LoadActivity page = pageWith(ReportDialogFragment.newInstance("circle", reportInfo("55", "Tom", "a post"), true));
        View report = dialogRoot(page, ReportDialogFragment.class);
        assertTrue(AppStart.texts(report).toString(), AppStart.texts(report).contains("举报 Tom"));
        ((EditText) report.findViewById(R.id.et_content)).setText("spam links");
        ((EditText) report.findViewById(R.id.et_contact)).setText("13800000000");

        // Content and contact are filled but no category is chosen, so submit must send nothing
        // and leave the category hint in place.
        report.findViewById(R.id.tv_submit).performClick();
        AppStart.settle();
        assertNull("no category, no report", stub.server().lastRequest("siteConfig", "complain"));
        assertEquals("请选择举报类型", String.valueOf(((TextView) report.findViewById(R.id.tv_category)).getHint()));

        report.findViewById(R.id.tv_category).performClick();
        // Robolectric's application shadow keeps the most recently shown popup window, which here
        // is the category picker.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        ListView list = (ListView) picker.getContentView();
        // A click at position 0 with no view picks the first category, expected to read 垃圾广告.
        list.performItemClick(null, 0, 0);
        assertTrue(AppStart.texts(report).contains("垃圾广告"));
        report.findViewById(R.id.tv_submit).performClick();
        AppStart.settle();

        // All four form fields reach the complain request: the category text as type, the post id
        // as aid, plus content and contact.
        assertEquals("垃圾广告", stub.last("siteConfig", "complain").getParam("type"));
        assertEquals("55", stub.last("siteConfig", "complain").getParam("aid"));
        assertEquals("spam links", stub.last("siteConfig", "complain").getParam("content"));
        assertEquals("13800000000", stub.last("siteConfig", "complain").getParam("contact"));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // After the answer the report dialog is no longer showing.
        assertNull(shown(page, ReportDialogFragment.class));
    }

    /** Signs in as user 7, opens a page and shows the dialog over it. */
    private LoadActivity pageWith(DialogFragment dialog) {
        // Signing in before opening lets the page and the dialog see user 7 as current, which the
        // self-tip check relies on.
        WebPage.signIn("7");
        LoadActivity page = WebPage.open("http://site.test/circle/detail.html");
        // commitNow adds the dialog synchronously under an empty tag, so later lookups go by type.
        page.getSupportFragmentManager().beginTransaction().add(dialog, "").commitNow();
        AppStart.settle();
        return page;
    }

    /**
     * Writes post id 55, author id, maximum and then the preset list (null when no presets are
     * given), in the order RewardInfo.CREATOR reads them. setDataPosition(0) rewinds the parcel
     * before reading, since reading from the end would find no data; the parcel is recycled once
     * the object is built.
     */
    private static RewardInfo rewardInfo(String authorId, String max, String... presets) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("55");
        parcel.writeString(authorId);
        parcel.writeString(max);
        parcel.writeStringList(presets.length == 0 ? null : Arrays.asList(presets));
        parcel.setDataPosition(0);
        RewardInfo info = RewardInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return info;
    }

    /**
     * Writes id, username and content in the order ReportInfo.CREATOR reads them, then rewinds
     * before reading.
     */
    private static ReportInfo reportInfo(String infoId, String username, String content) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(infoId);
        parcel.writeString(username);
        parcel.writeString(content);
        parcel.setDataPosition(0);
        ReportInfo info = ReportInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return info;
    }

    /**
     * Fails with the dialog's class name when none is showing, instead of a NullPointerException
     * on getDialog.
     */
    private static View dialogRoot(LoadActivity page, Class<? extends DialogFragment> type) {
        DialogFragment dialog = shown(page, type);
        assertNotNull(type.getSimpleName(), dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static <T extends DialogFragment> T shown(LoadActivity page, Class<T> type) {
        return start.Screens.shown(page.getSupportFragmentManager(), type);
    }

    private static <T extends DialogFragment> T awaitShown(LoadActivity page, Class<T> type) throws InterruptedException {
        return start.Screens.awaitShown(page.getSupportFragmentManager(), type);
    }

    /**
     * Returns the key inside the panel that the shared helper matches to the given text.
     */
    private static View key(View panel, String text) {
        return start.Screens.key(panel, text);
    }
}
