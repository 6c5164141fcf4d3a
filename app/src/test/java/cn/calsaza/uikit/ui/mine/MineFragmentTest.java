/*
 * Each test drives the app as a user would: it fills the stub server with sample answers, opens a
 * home through the splash or as a signed-in member, and taps the "mine" tab. It then checks the
 * texts in the views, the dialogs, the started activities and the requests the stub recorded.
 * Tests that shape the user centre call userCentre after UserSteps.sampleData and before any home
 * is opened.
 */
package cn.calsaza.uikit.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.uikit.ui.mine.widget.MineAdvCardView;
import res.R;
import server.StubServerRule;
import start.AppStart;
import start.UserSteps;

/**
 * The home's "mine" tab builds the user centre that the server describes, with the signed-in
 * member's data; its public-account card opens the sheet with the site's WeChat QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own stub server
     * rule.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    /** A user centre with the theme-1 member card and the given components. */
    private void userCentre(String components) throws IOException {
        // The components text is placed as is between the brackets of mineComponentList, so it
        // must be zero or more JSON objects separated by commas; an empty string gives an empty
        // component list.
        stub.answer("siteConfig", "userCenterDiy", "{\"state\":100,\"info\":{"
                + "\"mineMemberCenterCard\":{\"theme\":1,\"bgColor\":\"#3377FF\"},\"mineComponentList\":[" + components + "]}}");
    }

    private View mineTab(Activity home) {
        UserSteps.tap(home.getWindow().getDecorView(), "我的");
        AppStart.settle();
        // Only a visible MineFragment counts, so a MineFragment that exists but is hidden does not
        // pass.
        MineFragment mine = (MineFragment) ((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment && f.isVisible()).findFirst().orElse(null);
        // This check comes before getView, so a missing tab fails with a clear message instead of
        // a NullPointerException.
        assertTrue("mine tab shown", mine != null);
        return mine.getView();
    }

    @Test
    public void theMineTabShowsTheConfiguredCardsWithTheMembersData() throws Exception {
        UserSteps.sampleData(stub);
        View mine = mineTab(UserSteps.homeOf("1001"));

        List<String> texts = AppStart.texts(mine);
        // siteConfig/userCenterDiy.json (list card) and member/detail.json
        assertTrue(texts.toString(), texts.contains("示例用户") && texts.contains("我的订单")
                && texts.contains("我的收藏") && texts.contains("设置"));
        // The member detail request must carry the signed-in member's token in its header and the
        // member's id as a parameter.
        assertEquals("access-1001", stub.last("member", "detail").getHeader("access_token"));
        assertEquals("1001", stub.last("member", "detail").getParam("id"));
    }

    @Test
    public void thePublicAccountCardOpensTheQrCodeSheet() throws Exception {
        UserSteps.sampleData(stub);
        userCentre("{\"typename\":\"wechat\",\"content\":{\"title\":\"关注公众号\","
                + "\"hint\":\"获取最新活动\",\"showIcon\":true}}");
        Activity home = UserSteps.homeOf("1001");
        View mine = mineTab(home);

        UserSteps.tap(mine, "关注公众号");
        AppStart.settle();
        List<Dialog> dialogs = AppStart.dialogs(home);
        // The |= keeps the result over every open dialog, so the check passes if any one dialog
        // shows a text starting with the WeChat name.
        boolean shown = false;
        for (Dialog dialog : dialogs) {
            // siteConfig/appConfig.json: wechatName
            shown |= AppStart.texts(dialog.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("同城生活"));
        }
        assertTrue("QR sheet with the WeChat name", shown);
    }

    @Test
    public void aSignedOutUserTapsLoginInTheMemberCard() throws Exception {
        UserSteps.sampleData(stub);
        Activity splash = AppStart.launch();
        AppStart.agreePrivacy(splash);
        AppStart.settle();
        Activity home = AppStart.nextActivity(splash);

        UserSteps.tap(mineTab(home), "登录/注册");
        // Nobody is signed in here, so tapping the login entry must start some activity; the test
        // does not check which one.
        assertTrue("login opened", shadowOf(home).getNextStartedActivity() != null);
    }

    @Test
    public void aSignedOutUserKeepsThreeCardsAfterTwoReloadsAtOnce() throws Exception {
        UserSteps.sampleData(stub);
        StringBuilder cards = new StringBuilder();
        for (String text : List.of("我的订单", "我的收藏", "设置", "客服")) {
            // The number in each link is the builder's length at that moment, which grows with
            // every card, so the four links differ.
            cards.append(cards.length() == 0 ? "" : ",").append("{\"typename\":\"list\",\"content\":{\"listNavInfoList\":[{\"text\":\"")
                    .append(text).append("\",\"link\":\"http://127.0.0.1:8080/u/").append(cards.length()).append(".html\"}]}}");
        }
        userCentre(cards.toString());
        Activity splash = AppStart.launch();
        AppStart.agreePrivacy(splash);
        AppStart.settle();
        View mine = mineTab(AppStart.nextActivity(splash));

        // a forced reload while another is still under way
        EventBus.getDefault().post(new EventOnForcePageReload(false));
        // Both events are posted before settle runs, so the second reload is requested while the
        // first is still pending.
        EventBus.getDefault().post(new EventOnForcePageReload(false));
        AppStart.settle();
        List<String> texts = AppStart.texts(mine);
        assertTrue(texts.toString(), texts.containsAll(List.of("我的订单", "我的收藏", "设置")));
        // For a signed-out user only the first three cards may show; the fourth text must stay
        // absent even after the double reload.
        assertFalse(texts.toString(), texts.contains("客服"));
    }

    @Test
    public void aPullDownRebuildStopsTheReplacedAdvertBanner() throws Exception {
        UserSteps.sampleData(stub);
        userCentre("{\"typename\":\"adv\",\"content\":{\"column\":1,\"advHeight\":80,\"advList\":["
                + "{\"image\":\"http://127.0.0.1:8080/static/images/mine_order.png\",\"link\":\"http://127.0.0.1:8080/u/order.html\"},"
                + "{\"image\":\"http://127.0.0.1:8080/static/images/mine_fav.png\",\"link\":\"http://127.0.0.1:8080/u/collect.html\"}]}}");
        View mine = mineTab(UserSteps.homeOf("1001"));
        // The old pager is kept so that the test can compare its identity after the rebuild and
        // watch it later.
        ViewPager oldBanner = advertPager(mine);

        UserSteps.pullDown(mine.findViewById(R.id.refresh_layout));
        AppStart.settle();
        assertNotSame("the page was rebuilt", oldBanner, advertPager(mine));
        // the removed card's banner stays where it is
        int page = oldBanner.getCurrentItem();
        // If the replaced banner were still turning pages on its own, twelve idle seconds would
        // change its current item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(page, oldBanner.getCurrentItem());
    }

    /** The pager of the banner in the advert card shown on the mine page. */
    private static ViewPager advertPager(View mine) {
        MineAdvCardView card = first(mine, MineAdvCardView.class);
        assertTrue("advert card shown", card != null);
        // The pager is searched only inside the banner_adv view of the first advert card that was
        // found.
        return first(card.findViewById(R.id.banner_adv), ViewPager.class);
    }

    /**
     * A depth-first search in which the view itself comes before its children; it returns null
     * when nothing in the subtree has the type.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test is part of the loop condition, so a plain view skips the loop and
        // falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
