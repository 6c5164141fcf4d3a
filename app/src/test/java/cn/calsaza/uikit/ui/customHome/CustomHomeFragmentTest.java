/*
 * Drives the custom home under Robolectric from end to end. Each test first puts a page structure
 * on the stub server as the siteConfig/indexDiy answer, either a sample JSON file or components
 * spliced into a template. It then starts HomeActivity from the intent its own launch method
 * builds and lets queued work finish with AppStart.settle. Finally it reads the texts, view sizes
 * and started intents of the hosted CustomHomeFragment. Every endpoint a card calls must be
 * answered before the home is opened, since the cards make their requests while the activity is
 * set up. Intents are popped from the activity shadow, which is cleared before each tap so the
 * popped intent is the one that tap started.
 */
package cn.calsaza.uikit.ui.customHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.common.AppPreferences;
import cn.calsaza.nativeui.server.resp.CustomHomePopupWindowResp;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.customHome.dialog.CustomHomePopupWindowDialogFragment;
import cn.calsaza.uikit.ui.home.HomeActivity;
import server.RecordedRequest;
import server.StubServer;
import server.StubServerRule;
import start.AppStart;

/**
 * The custom home (home skin "diy"): HomeActivity hosts CustomHomeFragment, which builds its cards
 * from the page structure that the server gives (siteConfig/indexDiy); its popup, list tabs,
 * preview and image search.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomHomeFragmentTest {

    /**
     * Search bar settings spliced verbatim into every structure this class builds: widget ids 1
     * and 2 on one line, white bar, grey box, box height 32.
     */
    private static final String SEARCH_BAR = "{\"showWidgetIds\":\"1,2\",\"layoutLineCount\":\"1\",\"bgColor\":\"#ffffff\",\"searchBoxBgColor\":\"#f0f0f0\",\"searchBoxHeight\":32}";

    /**
     * A fresh stub server for each test. An answer given with stub.answer stays until the same
     * service and action are answered again. stub.last returns the newest request to an endpoint,
     * so parameter checks always see the latest call.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    /**
     * Stores the privacy consent flag in the app preferences before every test, so each home opens
     * as it would for a user who has already agreed.
     */
    @Before
    public void consented() {
        AppPreferences.setShowPrivacyFlag(RuntimeEnvironment.getApplication(), true);
    }

    /** Puts the sample answer of stubs/data/service/action.json. */
    private void sample(String service, String action) throws IOException {
        // Resolves against the process working directory, one level up into stubs/data, so the
        // path only works when tests run from the module directory. A missing file throws
        // IOException before any screen starts. For example, sample("info", "ilist_v2") serves
        // ../stubs/data/info/ilist_v2.json.
        stub.answer(service, action, new String(Files.readAllBytes(
                Paths.get("../stubs/data", service, action + ".json")), StandardCharsets.UTF_8));
    }

    /** A page structure of the given components. */
    private void structure(String components) throws IOException {
        // Wraps the components in a full indexDiy answer with state 100, a light page background
        // and SEARCH_BAR. The argument is the inside of the JSON array, so an empty string gives a
        // page with no cards, and callers must join several cards with commas themselves.
        stub.answer("siteConfig", "indexDiy", "{\"state\":100,\"info\":{\"pageInfo\":{\"pageBgColor\":\"#f5f5f5\"},"
                + "\"searchBarInfo\":" + SEARCH_BAR + ",\"componentList\":[" + components + "]}}");
    }

    /** HomeActivity as HomeActivity.launch(activity, "", "diy") starts it. */
    private static FragmentActivity diyHome() {
        // Drops the controller; a test that must recreate the home calls diyHomeController
        // instead.
        return diyHomeController().get();
    }

    private static ActivityController<HomeActivity> diyHomeController() {
        // A plain Activity serves only as the caller, so the intent that HomeActivity.launch
        // builds can be captured rather than copied into the test.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.launch(caller, "", "diy");
        // Pops the launch intent, so the home is built from exactly those extras: an empty link
        // and the skin "diy".
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // setup runs create, start, resume and the first layout. settle then lets the fragment's
        // network calls and posted work finish, so the cards are filled by the time the controller
        // is returned.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        AppStart.settle();
        return home;
    }

    /**
     * Returns the first of the activity's top-level support fragments that is of the given type,
     * or null. Child fragments nested inside other fragments are not searched.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    private static boolean popupShown(FragmentActivity home) {
        CustomHomePopupWindowDialogFragment popup = fragment(home, CustomHomePopupWindowDialogFragment.class);
        // The popup counts as shown only if its dialog fragment is attached, has created its
        // dialog and that dialog is showing. An attached fragment whose dialog was never built
        // counts as not shown.
        return popup != null && popup.getDialog() != null && popup.getDialog().isShowing();
    }

    private static String loadedUrl(Intent intent) {
        // Fails unless the intent targets LoadActivity, then returns the address stored in the
        // LoadUrl parcelable. A null intent, meaning nothing was started, throws
        // NullPointerException here instead of failing the assert.
        assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
        return ((LoadUrl) intent.getParcelableExtra("LoadActivity.loadUrl")).getUrl();
    }

    @Test
    public void theDiyHomeShowsTheCardsOfThePageStructure() throws IOException {
        // The sample structure holds a notice card and a label card whose tabs read article/alist
        // and info/ilist_v2, so all three answers are set before the home opens.
        sample("siteConfig", "indexDiy");
        sample("article", "alist");
        sample("info", "ilist_v2");

        FragmentActivity home = diyHome();

        CustomHomeFragment fragment = fragment(home, CustomHomeFragment.class);
        assertTrue(fragment != null && fragment.isVisible());
        // A normal home asks for the published structure with preview "0"; the preview test checks
        // the "1" case.
        assertEquals("0", stub.last("siteConfig", "indexDiy").getParam("preview"));
        List<String> texts = AppStart.texts(fragment.getView());
        // the notice card ("msg", article titles) and the tabs of the "label" card
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("头条", "城区新建三座口袋公园", "资讯", "信息")));
    }

    @Test
    public void thePopupShowsOncePerDay() throws IOException {
        // A pop card limited to one show per day. The first open shows it and stores the show in
        // the popup config kept in AppPreferences.
        structure("{\"typename\":\"pop\",\"content\":{\"popupWindowImage\":\"" + stub.server().getBaseUrl()
                + "/static/images/pop.png\",\"width\":300,\"closeBtnPosition\":\"bottom\",\"showWithDayCount\":true,\"showCountPerDay\":1}}");

        // Each diyHome call builds a new HomeActivity. The second call is therefore a second visit
        // on the same day, and the stored count of one is already used.
        assertTrue("first visit", popupShown(diyHome()));
        assertFalse("second visit of the day", popupShown(diyHome()));

        // the day after the last show
        CustomHomePopupWindowResp seen = AppPreferences.getHomePopupConfig(RuntimeEnvironment.getApplication());
        // Moves the stored last show back by 24 hours (24 × 3600 × 1000 = 86,400,000 ms) from the
        // current time.
        seen.setLastDate(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        // Saved back through AppPreferences so the next home reads the earlier date, not the one
        // from the first visit.
        AppPreferences.saveHomePopupConfig(RuntimeEnvironment.getApplication(), seen);
        assertTrue("next day", popupShown(diyHome()));
    }

    @Test
    public void aListTabShowsItsSourcePageByPage() throws Exception {
        // a tall title card above, so that the list ends below the screen
        structure("{\"typename\":\"title\",\"content\":{\"titleText\":\"本地\",\"layoutHeight\":400}},"
                + "{\"typename\":\"label\",\"content\":{\"showTabItem\":true,\"gravity\":\"left\",\"tabList\":[{\"title\":\"资讯\",\"selected\":true,\"listDataConfig\":{\"dataObj\":"
                + "{\"interfaceService\":\"article\",\"interfaceAction\":\"alist\",\"listType\":\"2\",\"infiniteLoad\":true,\"pageSize\":2,"
                + "\"newsConfig\":{\"showExpressAd\":true,\"expressAdPositionId\":\"100\"}}}}]}}");
        // The answer claims 2 pages and 4 items but lists only 2 rows. With the tab's pageSize of
        // 2, the first request fills a page and leaves a second page to ask for.
        stub.answer("article", "alist", "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":1,\"totalPage\":2,\"totalCount\":4},\"infoList\":["
                + "{\"id\":\"101\",\"title\":\"城区新建三座口袋公园\",\"newsType\":22,\"url\":\"" + stub.server().getBaseUrl() + "/article/101.html\"},"
                + "{\"id\":\"102\",\"title\":\"周末夜市开放时间调整\",\"newsType\":22,\"url\":\"" + stub.server().getBaseUrl() + "/article/102.html\"}]}}");

        FragmentActivity home = diyHome();

        RecordedRequest first = stub.last("article", "alist");
        // The first request carries page 1 and, below, the pageSize of 2 taken from the tab's
        // listDataConfig.
        assertEquals("1", first.getParam("page"));
        assertEquals("2", first.getParam("pageSize"));
        CustomHomeFragment fragment = fragment(home, CustomHomeFragment.class);
        List<String> texts = AppStart.texts(fragment.getView());
        // the ad stand-in answers no ad: the list shows its items alone
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("资讯", "城区新建三座口袋公园", "周末夜市开放时间调整")));
        // Cleared so the intent read after the tap is the one the tap started, not one left over
        // from opening the home.
        shadowOf(home).clearNextStartedActivities();
        start.UserSteps.tap(fragment.getView(), "周末夜市开放时间调整");
        assertEquals(stub.server().getBaseUrl() + "/article/102.html", loadedUrl(shadowOf(home).getNextStartedActivity()));

        // scrolled to the end, the tab asks for its next page
        View scroller = fragment.getView().findViewById(res.R.id.scroller_layout);
        // A small step first, then a value far beyond the content height. Each call also fires the
        // window's scroll listeners after the move.
        scrollTo(scroller, 10);
        scrollTo(scroller, 100000);
        // The newest article/alist request now asks for page 2. The same answer serves it, so only
        // the page parameter is checked.
        assertEquals("2", stub.last("article", "alist").getParam("page"));
    }

    /** The system recreates the home (after a rotation, or a restored process): its list tab shows its rows again. */
    @Test
    public void aRecreatedHomeShowsItsListTabAgain() throws IOException {
        // One selected article tab with totalCount 10, and it is the only card on the page.
        structure("{\"typename\":\"label\",\"content\":{\"showTabItem\":true,\"gravity\":\"left\",\"tabList\":["
                + tab("资讯", true, "{\"interfaceService\":\"article\",\"interfaceAction\":\"alist\",\"totalCount\":10}") + "]}}");
        stub.answer("article", "alist", "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":1,\"totalPage\":1,\"totalCount\":1},"
                + "\"infoList\":[{\"id\":\"101\",\"title\":\"城区新建三座口袋公园\",\"newsType\":22}]}}");
        ActivityController<HomeActivity> home = diyHomeController();

        // recreate destroys the activity and builds a new one from its saved state. settle runs
        // again so the restored fragment can lay out its tab.
        home.recreate();
        AppStart.settle();
        // Looked up through home.get() after recreate, because the controller then holds the new
        // activity instance.
        List<String> texts = AppStart.texts(fragment(home.get(), CustomHomeFragment.class).getView());
        assertTrue(texts.toString(), texts.contains("城区新建三座口袋公园"));
    }

    /** Cards that stopped the home's loading: a label with no tabs, tabs after an empty group or a list of no known kind, a tagged notice card whose types can't be had. */
    @Test
    public void theCardsAfterAnEmptyLabelGroupOrUnknownListAndATaggedNoticeCardShow() throws IOException {
        // Three cards on one page. The first is a tagged notice limited to article type 22. The
        // second is a label with an empty tab list. The third is a label whose tabs are an empty
        // group, an unselected job/zgList tab and the selected info tab.
        structure("{\"typename\":\"msg\",\"content\":{\"msgType\":3,\"showTag\":true,\"articleTypeList\":[\"22\"],\"styleType\":1,\"titleText\":\"头条\"}},"
                + "{\"typename\":\"label\",\"content\":{\"showTabItem\":true,\"tabList\":[]}},"
                + "{\"typename\":\"label\",\"content\":{\"showTabItem\":true,\"gravity\":\"left\",\"tabList\":["
                + "{\"title\":\"分组\",\"type\":\"2\",\"childTabList\":[]},"
                + tab("零工", false, "{\"interfaceService\":\"job\",\"interfaceAction\":\"zgList\"}") + ","
                + tab("信息", true, "{\"interfaceService\":\"info\",\"interfaceAction\":\"ilist_v2\",\"listType\":\"1\",\"pageSize\":10,\"totalCount\":10}") + "]}}");
        // article/alist feeds the notice and info/ilist_v2 feeds the selected tab; job/zgList gets
        // no answer.
        sample("article", "alist");
        sample("info", "ilist_v2");

        List<String> texts = AppStart.texts(fragment(diyHome(), CustomHomeFragment.class).getView());
        // the notice shows its article without a tag; the label shows its info tab
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("城区新建三座口袋公园", "九成新自行车转让")));
    }

    /** The sample home's second tab, an info list that is the page's last card and loads its totalCount items. */
    @Test
    public void theInfoTabShowsItsRowsAndARowOpensItsPage() throws IOException {
        sample("siteConfig", "indexDiy");
        sample("article", "alist");
        sample("info", "ilist_v2");
        FragmentActivity home = diyHome();
        View view = fragment(home, CustomHomeFragment.class).getView();

        // The info tab is the second tab of the sample's label card, so it is tapped to select it
        // before its rows are read.
        start.UserSteps.tap(view, "信息");
        AppStart.settle();
        List<String> texts = AppStart.texts(view);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("九成新自行车转让", "家用书桌一张", "求购二手冰箱")));
        shadowOf(home).clearNextStartedActivities();
        start.UserSteps.tap(view, "家用书桌一张");
        // Compared with a literal, not with getBaseUrl, so this check holds only while the sample
        // data keeps that exact address for the row.
        assertEquals("http://127.0.0.1:8080/info/202.html", loadedUrl(shadowOf(home).getNextStartedActivity()));
    }

    /** Scrolls the view and tells the window's scroll listeners, as the device's next frame does. */
    private static void scrollTo(View view, int y) throws ReflectiveOperationException {
        // Moves only the view. The window's scroll listeners are not told, because the frame that
        // would tell them does not run in the test.
        view.scrollTo(0, y);
        AppStart.settle();
        // dispatchOnScrollChanged is not public on ViewTreeObserver, so it is reached by
        // reflection and made accessible. If the platform renames it, the lookup throws
        // NoSuchMethodException.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(view.getViewTreeObserver());
        // Settled again so work the listeners post, such as a next-page request, finishes before
        // the caller asserts.
        AppStart.settle();
    }

    @Test
    public void theNavCardsShowTheirButtonsAndTheMoreLinksOpen() throws IOException {
        // siteModule answers the sNav card, which lists no buttons in its own settings.
        sample("siteConfig", "siteModule");
        structure("{\"typename\":\"title\",\"content\":{\"titleText\":\"服务\",\"layoutHeight\":40,\"showMore\":true,"
                + "\"moreText\":\"全部服务\",\"moreLinkInfo\":{\"type\":\"1\"},\"moreLink\":\"" + stub.server().getBaseUrl() + "/services.html\"}},"
                + "{\"typename\":\"btns\",\"content\":{\"layoutLineCount\":\"1\",\"columnCount\":\"4\",\"btnSize\":40,"
                + "\"btnList\":[{\"text\":\"签到\",\"link\":\"" + stub.server().getBaseUrl() + "/sign.html\"}]}},"
                + "{\"typename\":\"sNav\",\"content\":{\"layoutLineCount\":\"1\",\"columnCount\":\"5\",\"btnSize\":40}},"
                + "{\"typename\":\"advLinks\",\"content\":{\"styleType\":2,\"title\":\"推荐\",\"showMore\":true,\"moreText\":\"查看更多\",\"moreLinkInfo\":{\"type\":\"1\"},"
                + "\"moreLink\":\"" + stub.server().getBaseUrl() + "/links.html\",\"showLinkList\":[{\"text\":\"活动\"}]}},"
                + "{\"typename\":\"topBtns\",\"content\":{\"height\":80,\"column\":4,\"btnList\":[{\"text\":\"外卖\",\"linkInfo\":{\"type\":\"1\"},"
                + "\"link\":\"" + stub.server().getBaseUrl() + "/waimai.html\"}]}}");
        FragmentActivity home = diyHome();
        View view = fragment(home, CustomHomeFragment.class).getView();

        // siteModule.json: six functions, two pages of five
        for (String text : Arrays.asList("签到", "新闻资讯", "全部服务", "外卖")) {
            // For each text, at least one view must match. Every view from that match up to the
            // fragment root must also have a height above zero, which catches a card laid out with
            // no height even though its text exists.
            ArrayList<View> views = new ArrayList<>();
            view.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
            assertFalse(text, views.isEmpty());
            // Walks parent links until it reaches the fragment's view, so the first match must sit
            // under that root.
            for (View v = views.get(0); v != view; v = (View) v.getParent()) {
                assertTrue(text + " in a view of no height", v.getHeight() > 0);
            }
        }
        // Cleared so the three taps below each leave exactly one started intent to pop, and taps
        // and reads stay in the same order.
        shadowOf(home).clearNextStartedActivities();
        // The links come from a title card, an advLinks card and a topBtns card. Each of these
        // cards gives its link type as "1".
        start.UserSteps.tap(view, "全部服务");
        assertEquals(stub.server().getBaseUrl() + "/services.html", loadedUrl(shadowOf(home).getNextStartedActivity()));
        start.UserSteps.tap(view, "查看更多");
        assertEquals(stub.server().getBaseUrl() + "/links.html", loadedUrl(shadowOf(home).getNextStartedActivity()));
        start.UserSteps.tap(view, "外卖");
        assertEquals(stub.server().getBaseUrl() + "/waimai.html", loadedUrl(shadowOf(home).getNextStartedActivity()));
    }

    /** A list tab of the label card: its title, whether it is selected, and its source. */
    private static String tab(String title, boolean selected, String dataObj) {
        // Builds one label tab as JSON. dataObj is inserted raw, so it must itself be a JSON
        // object. For example, tab("资讯", true, "{}") gives
        // {"title":"资讯","selected":true,"listDataConfig":{"dataObj":{}}}.
        return "{\"title\":\"" + title + "\",\"selected\":" + selected + ",\"listDataConfig\":{\"dataObj\":" + dataObj + "}}";
    }

    /** Circle and job tabs of a label card that is not the page's last: only the first tab is asked before it shows. */
    @Test
    public void theCircleRowsOpenTheirPagesAndTheJobTabsShowTheirTexts() throws IOException {
        // A title card follows the label card, so the label is not the page's last card. The
        // circle tab is selected, and the two job tabs share job/postList.
        structure("{\"typename\":\"label\",\"content\":{\"showTabItem\":true,\"gravity\":\"left\",\"tabList\":["
                + tab("圈子", true, "{\"interfaceService\":\"circle\",\"interfaceAction\":\"dlist\"}") + ","
                + tab("招聘", false, "{\"interfaceService\":\"job\",\"interfaceAction\":\"postList\"}") + ","
                + tab("兼职", false, "{\"interfaceService\":\"job\",\"interfaceAction\":\"postList\"}") + "]}},"
                + "{\"typename\":\"title\",\"content\":{\"titleText\":\"本地\",\"layoutHeight\":40}}");
        stub.answer("circle", "dlist", "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":1,\"totalPage\":1,\"totalCount\":1},"
                + "\"dynamicList\":[{\"id\":\"501\",\"url\":\"" + stub.server().getBaseUrl() + "/circle/501.html\"}]}}");
        // a job whose pay is negotiable (no salary)
        stub.answer("job", "postList", "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":1,\"totalPage\":1,\"totalCount\":1},"
                + "\"positionList\":[{\"id\":\"311\",\"positionName\":\"店长\",\"companyName\":\"老街面馆\"}]}}");
        FragmentActivity home = diyHome();
        View view = fragment(home, CustomHomeFragment.class).getView();

        // findViewById returns the first click_layout in the tree, and it must have a height for
        // the tap below to mean anything.
        View row = view.findViewById(res.R.id.click_layout);
        assertTrue("no circle row of any height", row != null && row.getHeight() > 0);
        shadowOf(home).clearNextStartedActivities();
        row.performClick();
        assertEquals(stub.server().getBaseUrl() + "/circle/501.html", loadedUrl(shadowOf(home).getNextStartedActivity()));

        // Selecting the first job tab shows the position and the text shown for a job with no
        // salary.
        start.UserSteps.tap(view, "招聘");
        AppStart.settle();
        List<String> texts = AppStart.texts(view);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("店长", "面议")));
        // the next tab finds no jobs
        stub.answer("job", "postList", "{\"state\":100,\"info\":{\"pageInfo\":{\"totalCount\":0},\"positionList\":[]}}");
        // The job answer was replaced just before this tap, so this tab's request gets the empty
        // list and its empty-state text.
        start.UserSteps.tap(view, "兼职");
        AppStart.settle();
        texts = AppStart.texts(view);
        assertTrue(texts.toString(), texts.contains("暂无数据"));
    }

    /** Settings that stopped the home from opening: a label card with no gravity, a circle tab as a grid, jobs greyed once read. */
    @Test
    public void aGridCircleTabAndReadJobsShowUnderLabelCardsWithOrWithoutGravity() throws IOException {
        // The first label has no gravity and a circle tab with listType "2". The second label has
        // gravity and a job tab set to grey read rows. A title card comes last, so neither label
        // is the page's last card.
        structure("{\"typename\":\"label\",\"content\":{\"showTabItem\":true,\"tabList\":["
                + tab("圈子", true, "{\"interfaceService\":\"circle\",\"interfaceAction\":\"dlist\",\"listType\":\"2\"}") + "]}},"
                + "{\"typename\":\"label\",\"content\":{\"showTabItem\":true,\"gravity\":\"left\",\"tabList\":["
                + tab("招聘", true, "{\"interfaceService\":\"job\",\"interfaceAction\":\"postList\",\"recruitConfig\":{\"setGreyAfterRead\":true}}") + "]}},"
                + "{\"typename\":\"title\",\"content\":{\"titleText\":\"本地\",\"layoutHeight\":40}}");
        stub.answer("circle", "dlist", "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":1,\"totalPage\":1,\"totalCount\":1},"
                + "\"dynamicList\":[{\"id\":\"501\",\"url\":\"" + stub.server().getBaseUrl() + "/circle/501.html\"}]}}");
        // a job the user has opened before
        stub.answer("job", "postList", "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":1,\"totalPage\":1,\"totalCount\":1},"
                + "\"positionList\":[{\"id\":\"311\",\"positionName\":\"店长\",\"companyName\":\"老街面馆\",\"clickViewDetail\":true}]}}");
        FragmentActivity home = diyHome();
        View view = fragment(home, CustomHomeFragment.class).getView();

        View row = view.findViewById(res.R.id.click_layout);
        assertTrue("no circle row of any height", row != null && row.getHeight() > 0);
        shadowOf(home).clearNextStartedActivities();
        row.performClick();
        assertEquals(stub.server().getBaseUrl() + "/circle/501.html", loadedUrl(shadowOf(home).getNextStartedActivity()));
        // The job row marked clickViewDetail still shows its position and pay text.
        List<String> texts = AppStart.texts(view);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("店长", "面议")));
    }

    /** A half-width flash-sale card when the shop has no sessions today, and when all of them have ended. */
    @Test
    public void aHalfFlashSaleCardWithNoLiveSessionAsksForTheSessionsOnce() throws IOException {
        // A half-width flash-sale card with an empty dataConfig. The first answer lists no
        // sessions at all.
        structure("{\"typename\":\"qianggou\",\"content\":{\"halfWidget\":true,\"titleText\":\"限时抢购\",\"dataConfig\":{}}}");
        stub.answer("shop", "qianggouSessions", "{\"state\":100,\"info\":[]}");
        assertTrue(fragment(diyHome(), CustomHomeFragment.class).isVisible());

        // Two sessions whose endTime values (1000 and 1500) both fall below nowTime 2000, so every
        // session has ended.
        stub.answer("shop", "qianggouSessions", "{\"state\":100,\"info\":["
                + "{\"changci\":\"8\",\"title\":\"08:00\",\"nowTime\":2000,\"startTime\":500,\"endTime\":1000},"
                + "{\"changci\":\"10\",\"title\":\"10:00\",\"nowTime\":2000,\"startTime\":1000,\"endTime\":1500}]}");
        // Cleared after the new answer is set, so the count below covers only the second home.
        stub.server().clearRequests();
        assertTrue(fragment(diyHome(), CustomHomeFragment.class).isVisible());
        // Exactly one qianggouSessions request while the second home opens, even though no session
        // is live.
        assertEquals(1, stub.server().getRequests().stream().filter(r -> "qianggouSessions".equals(r.getAction())).count());
    }

    /** A full-width banner over a page whose info gives neither a background colour nor a background image. */
    @Test
    public void aFullWidthBannerOnAPageWithNoBackgroundColourShowsTheCardsBelowIt() throws IOException {
        // pageBgColor is an empty string and there is no background image key. The swiper is type
        // 4 with a 150 banner height, and a title card sits under it.
        stub.answer("siteConfig", "indexDiy", "{\"state\":100,\"info\":{\"pageInfo\":{\"pageBgColor\":\"\"},\"searchBarInfo\":" + SEARCH_BAR
                + ",\"componentList\":[{\"typename\":\"swiper\",\"content\":{\"type\":4,\"bannerHeight\":150,\"cornerRadius\":8,\"bannerList\":["
                + "{\"image\":\"" + stub.server().getBaseUrl() + "/static/images/ad1.png\"}]}},"
                + "{\"typename\":\"title\",\"content\":{\"titleText\":\"本地\",\"layoutHeight\":40}}]}}");

        CustomHomeFragment fragment = fragment(diyHome(), CustomHomeFragment.class);

        assertTrue(fragment != null && fragment.isVisible());
        List<String> texts = AppStart.texts(fragment.getView());
        assertTrue(texts.toString(), texts.contains("本地"));
    }

    /** A style-2 business group card whose settings carry no default group, while the business list has shops. */
    @Test
    public void aStyleTwoBusinessCardWithoutItsDefaultGroupStaysHiddenWhileTheHomeScrolls() throws Exception {
        // a tall title card below, so that the page scrolls
        structure("{\"typename\":\"busis\",\"content\":{\"type\":4,\"marginTop\":10}},"
                + "{\"typename\":\"title\",\"content\":{\"titleText\":\"本地\",\"layoutHeight\":1000}}");
        // One shop with only a title; the busis card gives no default group.
        stub.answer("business", "blist", "{\"state\":100,\"info\":[{\"title\":\"老街面馆\"}]}");
        View view = fragment(diyHome(), CustomHomeFragment.class).getView();
        // The card asked for its shop list while the home opened.
        assertNotNull(stub.last("business", "blist"));

        // the user scrolls down the home
        scrollTo(view.findViewById(res.R.id.scroller_layout), 300);

        List<String> texts = AppStart.texts(view);
        assertTrue(texts.toString(), texts.contains("本地"));
        // isShown is false when the group layout or any of its ancestors is not visible, so the
        // card stays hidden after the scroll.
        assertFalse(view.findViewById(res.R.id.group_layout).isShown());
    }

    /**
     * A list tab as the page's last card with a quota of 40; the server holds more (48). Its rows
     * all lay out (the pager fits their height), so the tab asks its next pages of 16 by itself
     * (the stand-in answers each with the same 16 rows, made from rowFormat with 1-16) and cuts
     * the third to the 8 left; it splits each page for the ad at half the quota (20): past the
     * first page and past the length of the second and third. Returns how often rows 8 and 9 show.
     */
    private List<Integer> lastTabWithQuota(String title, String dataObj, String service, String action, String listKey,
                                           String rowFormat, String rowText) throws IOException {
        // One label with one selected tab, so the tab is the page's last card. totalCount 40 and
        // pageSize 16 come before dataObj, which must start with its own comma when it is not
        // empty.
        structure("{\"typename\":\"label\",\"content\":{\"showTabItem\":true,\"gravity\":\"left\",\"tabList\":[" + tab(title, true,
                "{\"interfaceService\":\"" + service + "\",\"interfaceAction\":\"" + action + "\",\"totalCount\":40,\"pageSize\":16" + dataObj + "}") + "]}}");
        StringBuilder rows = new StringBuilder();
        // Builds sixteen comma-joined rows by formatting rowFormat with 1 to 16. The %1$d form
        // lets one index appear twice in a row.
        for (int i = 1; i <= 16; i++) {
            rows.append(i > 1 ? "," : "").append(String.format(rowFormat, i));
        }
        // Claims three pages and 48 items. The same sixteen rows come back for every page the tab
        // asks for.
        stub.answer(service, action, "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":1,\"totalPage\":3,\"totalCount\":48},\""
                + listKey + "\":[" + rows + "]}}");

        List<String> texts = AppStart.texts(fragment(diyHome(), CustomHomeFragment.class).getView());

        // Counts how many texts read row 8 and row 9. Pages of 16, 16 and 8 rows (40 in all) show
        // row 8 three times, but row 9 only twice, because the third page is cut to rows 1 to 8.
        return Arrays.asList(Collections.frequency(texts, String.format(rowText, 8)), Collections.frequency(texts, String.format(rowText, 9)));
    }

    /** Each list tab as the last card with a quota shows its three pages (16, 16, 8) around the ad split. */
    @Test
    public void theLastListTabsShowTheirQuotaPageByPage() throws IOException {
        // Each call sets a new structure and answer before opening its own home, so no run reads
        // rows set up by another.
        List<Integer> threeAndTwo = Arrays.asList(3, 2);
        assertEquals("tieba", threeAndTwo, lastTabWithQuota("贴吧", ",\"postConfig\":{\"titleTextSize\":15}", "tieba", "tlist", "infoList",
                "{\"id\":\"%1$d\",\"title\":\"帖子%1$d\"}", "帖子%d"));
        assertEquals("recruit", threeAndTwo, lastTabWithQuota("招聘", "", "job", "postList", "positionList",
                "{\"id\":\"%1$d\",\"positionName\":\"职位%1$d\"}", "职位%d"));
        assertEquals("house", threeAndTwo, lastTabWithQuota("楼盘", ",\"houseConfig\":{\"titleTextSize\":15}", "house", "loupanList", "houseListJE",
                "{\"id\":\"%1$d\",\"title\":\"楼盘%1$d\",\"buildtype\":[\"住宅\"]}", "楼盘%d"));
        assertEquals("news", threeAndTwo, lastTabWithQuota("资讯", "", "article", "alist", "infoList",
                "{\"id\":\"%1$d\",\"title\":\"新闻%1$d\",\"newsType\":22}", "新闻%d"));
        // The ride row's text joins start and end with three spaces, so rowText keeps the same
        // spacing.
        assertEquals("sfcar", threeAndTwo, lastTabWithQuota("顺风车", "", "sfcar", "getList", "infoList",
                "{\"id\":\"%1$d\",\"startaddr\":\"起点%1$d\",\"endaddr\":\"终点\",\"usetype\":\"0\"}", "起点%d   终点"));
        assertEquals("labor", threeAndTwo, lastTabWithQuota("求职", "", "job", "qzList", "infoList",
                "{\"id\":\"%1$d\",\"title\":\"求职%1$d\"}", "求职%d"));
        assertEquals("business", threeAndTwo, lastTabWithQuota("商家", ",\"businessConfig\":{\"textSize\":14}", "business", "blist", "infoList",
                "{\"title\":\"商家%1$d\"}", "商家%d"));
        assertEquals("info", threeAndTwo, lastTabWithQuota("信息", "", "info", "ilist_v2", "infoList",
                "{\"id\":\"%1$d\",\"titleNew\":\"信息%1$d\"}", "信息%d"));
    }

    @Test
    public void thePreviewLinkOpensThePreviewWithItsBottomNavigationAndExits() throws IOException {
        sample("siteConfig", "appBottomNav");
        // An empty structure, because this test reads only the bottom navigation and the exit
        // button.
        structure("");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A diy link carrying preview=1 is routed by openUrl to the preview activity rather than
        // to a web page.
        LoadActivity.openUrl(caller, stub.server().getBaseUrl() + "/diy/index.html?preview=1");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(CustomHomePreviewActivity.class.getName(), intent.getComponent().getClassName());

        CustomHomePreviewActivity preview = Robolectric.buildActivity(CustomHomePreviewActivity.class, intent).setup().get();
        AppStart.settle();

        // The preview home asks for indexDiy with preview "1".
        assertEquals("1", stub.last("siteConfig", "indexDiy").getParam("preview"));
        List<String> texts = AppStart.texts(preview.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("首页", "我的")));
        preview.findViewById(res.R.id.exit_preview_btn).performClick();
        assertTrue(preview.isFinishing());
        // Exiting both finishes the preview and clears the stored preview mode.
        assertFalse(AppPreferences.isPreviewMode(preview));
    }

    @Test
    public void aPhotoFromTheSearchBarIsUploadedAndSearchedInTheShop() throws IOException {
        structure("");
        // getConfig answers with the shop's base address, which later prefixes the search page.
        stub.answer("siteConfig", "getConfig", "{\"state\":100,\"info\":\"" + stub.server().getBaseUrl() + "/shop\"}");
        FragmentActivity home = diyHome();
        CustomHomeFragment fragment = fragment(home, CustomHomeFragment.class);

        // The image button starts the chooser activity rather than the camera directly.
        fragment.getView().findViewById(res.R.id.iv_search_image).performClick();
        Intent choose = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomHomeCaptureChooseActivity.class.getName(), choose.getComponent().getClassName());

        // the chooser: camera permission granted, a photo taken
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registers an activity for ACTION_IMAGE_CAPTURE so the capture intent resolves in the
        // test package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp());
        CustomHomeCaptureChooseActivity chooser = Robolectric.buildActivity(CustomHomeCaptureChooseActivity.class, choose).setup().get();
        clickText(chooser.getWindow().getDecorView(), "拍照");
        Intent camera = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Returns a 40×40 bitmap under the "data" extra, the thumbnail form of a camera result.
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // The chooser finishes once it has the photo.
        assertTrue(chooser.isFinishing());

        // the chooser's result reaches the fragment that started it (request code 995)
        fragment.onActivityResult(995, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppStart.settle();

        // Keeps the last request to the upload path; the reduce returns the later of each pair.
        RecordedRequest upload = stub.server().getRequests().stream()
                .filter(r -> StubServer.UPLOAD_PATH.equals(r.getPath())).reduce((a, b) -> b).orElse(null);
        assertNotNull(stub.server().getRequests().toString(), upload);
        assertEquals("shop", upload.getParam("mod"));
        assertEquals("atlas", upload.getParam("type"));
        String url = loadedUrl(shadowOf(home).getNextStartedActivity());
        // The search page must start with the shop base, /shop/search_image.html and an image
        // parameter that points into the server's /uploads/ folder.
        assertTrue(url, url.startsWith(stub.server().getBaseUrl() + "/shop/search_image.html?image=" + stub.server().getBaseUrl() + "/uploads/"));
    }

    /** An installed camera app. */
    private static ResolveInfo cameraApp() {
        // A minimal ResolveInfo: package and activity names, plus an ApplicationInfo for the same
        // package.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.applicationInfo.packageName = "com.example.camera";
        return camera;
    }

    private static void clickText(View root, String text) {
        // Clicks the first view whose text contains the given text, and fails the test if none
        // matches.
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, views.isEmpty());
        views.get(0).performClick();
    }
}
