/*
 * Tests the screen shown when a rewarded video brings no ad. The site's module list comes from a
 * stub answer. The test starts the reward video from a web page with an order and share info, and
 * follows the two activities it opens to reach RewardFailActivity. From there it opens the title
 * menu, checks the module names and taps share. It then checks that the share sheet's copy-link
 * button puts the caller's page URL on the clipboard.
 */
package cn.calsaza.uikit.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static start.Screens.shown;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.calsaza.business.model.PayParams;
import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.privacyPhone.RewardVideoAdActivity;
import cn.calsaza.uikit.ui.share.ShareDialogFragment;
import res.R;
import server.StubServerRule;
import start.AppStart;
import start.WebPage;

/**
 * The reward-ad failure screen, opened by the reward video when no ad comes, with the share
 * info its caller gave; its menu lists the site's modules and shares that page. (Its retry
 * is tested in PrivacyPhoneAndRewardAdTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class RewardFailActivityTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void failureScreenMenuListsModulesAndSharesCallersPage() throws Exception {
        // Two modules. Their names are what the failure screen's menu must list.
        stub.answer("siteConfig", "siteModule", "{\"state\":100,\"info\":["
                + "{\"code\":\"article\",\"name\":\"新闻资讯\",\"url\":\"http://site.test/article\"},"
                + "{\"code\":\"info\",\"name\":\"分类信息\",\"url\":\"http://site.test/info\"}]}");
        LoadActivity page = WebPage.open("http://site.test/lottery.html");
        PayParams order = new PayParams();
        order.setOrderNum("L200");
        // The share info holds a title, a description, the caller's page URL and an empty image.
        // The null argument and the empty callback leave nothing to do when the ad finishes.
        RewardVideoAdActivity.start(page, order,
                new ShareInfoModel("抽奖", "来抽奖", "http://site.test/lottery.html", ""), null, data -> { });
        // Two hops: the page opens the reward video, which opens the failure screen.
        Activity fail = AppStart.nextActivity(AppStart.nextActivity(page));
        assertTrue(String.valueOf(fail), fail instanceof RewardFailActivity);

        fail.findViewById(R.id.fl_title_more).performClick();
        AppStart.settle();
        List<String> menu = AppStart.texts(fail.getWindow().getDecorView());
        assertTrue(menu.toString(), menu.contains("新闻资讯") && menu.contains("分类信息"));
        fail.findViewById(R.id.tv_menu_share).performClick();
        AppStart.settle();

        // The share sheet is a fragment of the failure screen itself, not of the web page.
        ShareDialogFragment share = shown(((RewardFailActivity) fail).getSupportFragmentManager(), ShareDialogFragment.class);
        assertNotNull("share sheet", share);
        View copy = share.getDialog().getWindow().getDecorView().findViewById(R.id.tv_share_copy_link);
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) fail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the URL in the share info given to RewardVideoAdActivity.start, so it
        // has passed through both screens unchanged.
        assertEquals("http://site.test/lottery.html", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }
}
