package cn.calsaza.uikit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.HomeModuleActivity;
import cn.calsaza.uikit.ui.home.HomeShellTest;
import server.StubServerRule;
import start.AppStart;

/**
 * A module opens in its own shell with the module's bottom navigation (as the home when the site's
 * home skin is a module code, or from a link), and links are routed to the native module when the
 * site turns it on, else to the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleShellTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    private void answerModuleNav() throws IOException {
        String base = stub.server().getBaseUrl();
        stub.answer("siteConfig", "appBottomNav", "{\"state\":100,\"info\":["
                + "{\"code\":\"info\",\"name\":\"信息首页\",\"pageUrl\":\"" + base + "/info\"},"
                + "{\"code\":\"info_list\",\"name\":\"信息列表\",\"pageUrl\":\"" + base + "/info/list.html\"},"
                + "{\"code\":\"user_center\",\"name\":\"我的\",\"pageUrl\":\"" + base + "/u\"}]}");
    }

    @Test
    public void aModuleOpensInItsOwnShellWithTheModuleBottomNav() throws IOException {
        answerModuleNav();
        // the site's home is the "info" module: the splash hands on to the module-as-home shell
        Activity moduleHome = HomeShellTest.openHome(stub, "\"homeSkin\":\"info\"");
        assertTrue(String.valueOf(moduleHome), moduleHome instanceof HomeModuleActivity);
        List<String> texts = AppStart.texts(moduleHome.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("信息首页", "信息列表", "我的")));
        assertEquals("info", stub.last("siteConfig", "appBottomNav").getParam("module"));
        // the module's native home is not in this build: its tab is the module's web page
        assertEquals(stub.server().getBaseUrl() + "/info?appIndex=1", shownPage(moduleHome));

        // from a screen, a module link opens the module shell
        String url = stub.server().getBaseUrl() + "/info";
        ModuleActivity.start(moduleHome, "info", url);
        Activity module = AppStart.nextActivity(moduleHome);
        assertTrue(String.valueOf(module), module instanceof ModuleActivity);
        texts = AppStart.texts(module.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("信息首页", "信息列表", "我的")));
        assertEquals(stub.server().getBaseUrl() + "/info?appIndex=1", shownPage(module));
    }

    @Test
    public void aLinkOpenedWithAModuleAsTheHomeLeavesTheModuleHomeAlone() throws IOException {
        answerModuleNav();
        Activity moduleHome = HomeShellTest.openHome(stub, "\"homeSkin\":\"info\"");
        // as the splash opens the home for a pushed link
        String url = stub.server().getBaseUrl() + "/info/list.html";
        HomeActivity.startWithSkin(moduleHome, url, "info");
        Activity home = AppStart.nextActivity(moduleHome);
        assertTrue("the skin's home does not stay under the module's", home.isFinishing());
    }

    @Test
    public void theMediaAndTopicTabsOfAModuleWithoutArticleOrCircleTabsShowTheirPages() throws IOException {
        String base = stub.server().getBaseUrl();
        stub.answer("article", "config", "{\"state\":100,\"info\":{\"showMediaArticle\":true}}");
        stub.answer("siteConfig", "appBottomNav", "{\"state\":100,\"info\":["
                + "{\"code\":\"article_list\",\"name\":\"资讯列表\",\"pageUrl\":\"" + base + "/article/list.html\"},"
                + "{\"code\":\"article_media\",\"name\":\"自媒体\",\"pageUrl\":\"" + base + "/article/media.html\"},"
                + "{\"code\":\"circle_topic\",\"name\":\"话题\",\"pageUrl\":\"" + base + "/circle/topic.html\"}]}");
        // the article module is the home and native (with the circle module); its nav has neither
        // an article nor a circle tab, so the media and topic tabs get pages of their own
        Activity moduleHome = HomeShellTest.openHome(stub, "\"homeSkin\":\"article\",\"nativeModules\":[\"article\",\"circle\"]");
        assertTrue(String.valueOf(moduleHome), moduleHome instanceof HomeModuleActivity);
        View root = moduleHome.getWindow().getDecorView();
        assertEquals(base + "/article/list.html?appIndex=1", shownPage(moduleHome));

        HomeShellTest.tap(root, "自媒体");
        AppStart.settle();
        assertNotNull("the media tab shows a page", shownPage(moduleHome));

        HomeShellTest.tap(root, "话题");
        AppStart.settle();
        assertNotNull("the topic tab shows a page", shownPage(moduleHome));
    }

    /** The address of the web page in the visible tab. */
    private static String shownPage(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageLoadFragment && fragment.isVisible()) {
                return fragment.getArguments().getString("PageLoadFragment.LoadUrl");
            }
        }
        return null;
    }

    @Test
    public void aLinkOpensTheNativeModuleWhenTheSiteTurnsItOnElseTheWebPage() throws IOException {
        Activity home = HomeShellTest.openHome(stub,
                "\"homeSkin\":\"skin1\",\"nativeModules\":[\"article\",\"shop\"],\"currentMapType\":\"google\"");
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        HomeShellTest.lastStarted(home);
        String base = stub.server().getBaseUrl();

        LoadActivity.openUrl(home, base + "/article/index.html?appPage=article");
        Intent nativeModule = HomeShellTest.lastStarted(home);
        assertEquals(ModuleActivity.class.getName(), nativeModule.getComponent().getClassName());
        assertEquals("article", nativeModule.getStringExtra("moduleCode"));

        String house = base + "/house/index.html?appPage=house";
        LoadActivity.openUrl(home, house);
        Intent page = HomeShellTest.lastStarted(home);
        assertEquals(LoadActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(house, ((LoadUrl) page.getParcelableExtra("LoadActivity.loadUrl")).getUrl());

        // the native article detail is not in this build: its web page opens
        String detail = base + "/news/d.html?appPage=article&appPath=detail&appPathId=321";
        LoadActivity.openUrl(home, detail);
        page = HomeShellTest.lastStarted(home);
        assertEquals(LoadActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(detail, ((LoadUrl) page.getParcelableExtra("LoadActivity.loadUrl")).getUrl());

        // a shop's map on a Google-maps site is the shop's web page
        String mapToStore = base + "/shop/store.html?appPage=shop&appPath=mapToStore&storeid=73";
        LoadActivity.openUrl(home, mapToStore);
        page = HomeShellTest.lastStarted(home);
        assertEquals(LoadActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(mapToStore, ((LoadUrl) page.getParcelableExtra("LoadActivity.loadUrl")).getUrl());
    }
}
