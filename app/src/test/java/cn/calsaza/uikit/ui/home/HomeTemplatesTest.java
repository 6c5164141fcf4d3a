package cn.calsaza.uikit.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.common.CityPrefs;
import app.common.DensityUtil;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import server.StubServerRule;
import start.AppStart;
import start.UserSteps;

/**
 * The home templates B, C, D, E and 6 (skin2..skin6), reached as a user reaches them: the site's
 * config names the skin, the splash hands on to HomeActivity, which adds the skin's fragment.
 * The server answers with the sample data (stubs/data).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTemplatesTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    /** Template B shows its sections and a flash-sale countdown that ticks down. */
    @Test
    public void templateBShowsItsSectionsWithATickingFlashSaleCountdown() throws IOException {
        stub.answer("system", "getSysTime", "{\"state\":100,\"info\":{\"currentTime\":1700000000,\"nextFlashTime\":1700003725}}");
        Activity home = home("skin2").get();
        HomeBFragment homeB = fragment(home, HomeBFragment.class);
        // the user scrolls down to the flash sale
        View flashSale = homeB.getView().findViewById(res.IdRes.afsl_home_b_flash_sale);
        homeB.getView().findViewById(res.IdRes.nsv_home_b_container).scrollTo(0, flashSale.getTop());
        AppStart.settle();
        List<String> texts = AppStart.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("示例市", "新闻资讯", "限时抢购", "推荐商家")));
        String shown = countdown(texts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String later = countdown(AppStart.texts(home.getWindow().getDecorView()));
        assertTrue(shown + " then " + later, shown.startsWith("01:02:") && later.compareTo(shown) < 0);
    }

    /** Template C shows the resold infos and the houses on sale of the site's modules. */
    @Test
    public void templateCShowsResoldInfosAndHousesOnSale() throws IOException {
        stub.answer("house", "saleList", SALE_HOUSES);
        Activity home = home("skin3").get();
        fragment(home, HomeCFragment.class);
        List<String> texts = AppStart.texts(home.getWindow().getDecorView());
        // info/ilist_v2 of the sample data, and the house on sale with the site's price texts
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("九成新自行车转让", "滨江花园南向三居", "120.5万", "12296元/㎡")));
    }

    /** Site texts without the houses' price texts: template C shows the prices in the app's own wording. */
    @Test
    public void templateCShowsTheHousePricesInTheAppsWordingWhenTheSiteTextsLackThem() throws IOException {
        // the site's texts have no textAveragePriceUnitEN and no textEstateTotalPrice
        stub.answer("siteConfig", "multiLanguage", sample("siteConfig", "multiLanguage")
                .replace("\"textAveragePriceUnitEN\": \"%1$s%2$s/㎡\",", "").replace("\"textEstateTotalPrice\": \"%1$s万\",", ""));
        stub.answer("house", "saleList", SALE_HOUSES);
        Activity home = home("skin3").get();
        fragment(home, HomeCFragment.class);
        List<String> texts = AppStart.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("滨江花园南向三居", "120.5万", "12296元/㎡")));
    }

    /** Pulled down when the site has one more resold info, template C overlaps each resold row with the next, all but the new last. */
    @Test
    public void templateCPulledDownWithOneMoreResoldInfoOverlapsEveryRowButTheLast() throws IOException {
        String infos = sample("info", "ilist_v2");
        // the site has two resold infos when the home opens, the third comes later
        stub.answer("info", "ilist_v2", infos.replaceFirst(",\\s*\\{\"id\": \"203\", \"title\"[^}]*}", ""));
        Activity home = home("skin3").get();
        View view = fragment(home, HomeCFragment.class).getView();
        stub.answer("info", "ilist_v2", infos);
        frames(home, 1000); // the banner ends its slide
        UserSteps.pullDown(view.findViewById(res.R.id.home_c_refresh_layout));
        AppStart.settle();
        RecyclerView rows = view.findViewById(res.R.id.home_c_resold_list);
        List<Integer> margins = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            margins.add(((ViewGroup.MarginLayoutParams) rows.getChildAt(i).getLayoutParams()).bottomMargin);
        }
        int overlap = DensityUtil.dpToPx(home, -20f);
        assertEquals(Arrays.asList(overlap, overlap, 0), margins);
    }

    /** Template D shows the hot keywords, functions and the group-buy rank list. */
    @Test
    public void templateDShowsHotKeywordsAndTheGroupBuyRankList() throws IOException {
        withModule("tuan", "团购");
        stub.answer("tuan", "tlist", TUAN_PAGE);
        Activity home = home("skin4").get();
        fragment(home, HomeDFragment.class);
        List<String> texts = AppStart.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("租房", "新闻资讯", "团购", "双人火锅套餐")));
        assertEquals("1", stub.last("tuan", "tlist").getParam("page"));
    }

    /** Template E shows the group-buy tabs; another tab asks for its own order. */
    @Test
    public void templateEShowsGroupBuyTabsEachInItsOrder() throws IOException {
        stub.answer("tuan", "tlist", TUAN_PAGE);
        Activity home = home("skin5").get();
        HomeEFragment homeE = fragment(home, HomeEFragment.class);
        List<String> texts = AppStart.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("精选", "附近", "热卖", "最新", "双人火锅套餐")));
        assertEquals("0", stub.last("tuan", "tlist").getParam("orderby"));

        RecyclerView tabs = homeE.getView().findViewById(res.IdRes.tab_list);
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        frames(home, 1000); // the pager slides to the tab
        AppStart.settle();
        assertEquals("5", stub.last("tuan", "tlist").getParam("orderby"));
    }

    /** Template 6 shows banners, functions and the news tab of the site. */
    @Test
    public void template6ShowsFunctionsAndTheNewsTab() throws IOException {
        Activity home = home("skin6").get();
        fragment(home, Home6Fragment.class);
        List<String> texts = AppStart.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("城市生活节", "新闻资讯", "本地资讯", "城区新建三座口袋公园")));
    }

    /**
     * A full first page of news, scrolled on as a user scrolls, asks for the page after it
     * (with the device's text metrics the page's tab row is shorter than the sticky tab row).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void template6NewsScrolledToItsEndAsksForThePageAfter() throws Exception {
        stub.answer("article", "alist", NEWS_PAGE.replace("\"totalPage\":1", "\"totalPage\":2"));
        Activity home = home("skin6").get();
        View scroller = fragment(home, Home6Fragment.class).getView().findViewById(res.IdRes.N);
        for (int i = 0; i < 12 && "1".equals(stub.last("article", "alist").getParam("page")); i++) {
            dragUp(scroller);
        }
        assertEquals("2", stub.last("article", "alist").getParam("page"));
    }

    /** After the first tab showed its last page, the second tab's first page, which has more, leads on to its next. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void template6SecondTabAsksForItsNextPageAfterTheFirstTabEnded() throws Exception {
        stub.answer("article", "alist", NEWS_PAGE);
        Activity home = home("skin6").get();
        View view = fragment(home, Home6Fragment.class).getView();
        dragUp(view.findViewById(res.IdRes.N)); // the tabs come into view
        stub.answer("article", "alist", NEWS_PAGE.replace("\"totalPage\":1", "\"totalPage\":2"));
        start.UserSteps.tap(view.findViewById(res.IdRes.p7), "本地资讯");
        frames(home, 1000); // the pager slides to the tab
        AppStart.settle();
        assertEquals("1", stub.last("article", "alist").getParam("cityid"));
        for (int i = 0; i < 12 && "1".equals(stub.last("article", "alist").getParam("page")); i++) {
            dragUp(view.findViewById(res.IdRes.N));
        }
        assertEquals("2", stub.last("article", "alist").getParam("page"));
    }

    /**
     * When the server no longer knows the saved city's domain, each template (B, C, D, E, 6)
     * forgets the city and opens the city picker when the home is shown again.
     */
    @Test
    public void aCityThatIsGoneIsForgottenAndPickedAgain() throws IOException {
        stub.answer("siteConfig", "verifyCityDomain", "{\"state\":101,\"info\":\"城市不存在\"}");
        Activity launcher = home("skin2").get();
        for (String skin : new String[]{"skin2", "skin3", "skin4", "skin5", "skin6"}) {
            chooseCity();
            stub.server().clearRequests();
            HomeActivity.launch(launcher, "", skin);
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                    shadowOf(launcher).getNextStartedActivity()).setup();
            AppStart.settle();
            controller.pause().resume();
            AppStart.settle();

            HomeActivity home = controller.get();
            assertEquals(skin, "demo", stub.last("siteConfig", "verifyCityDomain").getParam("domain"));
            assertEquals(skin, "", CityPrefs.getCityName(home));
            assertEquals(skin, "", CityPrefs.getDomain(home));
            List<String> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                started.add(String.valueOf(next.getComponent()));
            }
            assertTrue(skin + " " + started, started.toString().contains(CitySelectActivity.class.getName()));
        }
    }

    /** One house on sale, with a total price of 120.50 (in ten thousands). */
    private static final String SALE_HOUSES = "{\"state\":100,\"info\":[{\"title\":\"滨江花园南向三居\",\"room\":\"3室2厅\",\"area\":\"98\","
            + "\"totalPrice\":\"120.50\",\"averagePrice\":\"12296\",\"community\":\"滨江花园\",\"url\":\"http://127.0.0.1/house/sale-1.html\"}]}";

    private static final String TUAN_PAGE = "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":1,\"totalPage\":2,\"totalCount\":12},"
            + "\"rankTuanList\":[{\"id\":\"1\",\"title\":\"双人火锅套餐\",\"price\":\"88\",\"originalPrice\":\"128\",\"saleCount\":\"30\",\"url\":\"http://127.0.0.1/tuan/1.html\"}],"
            + "\"commodityList\":[{\"id\":\"1\",\"title\":\"双人火锅套餐\",\"price\":\"88\",\"originalPrice\":\"128\",\"saleCount\":\"30\",\"url\":\"http://127.0.0.1/tuan/1.html\"}]}}";

    /** A page of 10 news rows, the last page. */
    private static final String NEWS_PAGE = "{\"state\":100,\"info\":{\"pageInfo\":{\"currentPage\":1,\"totalPage\":1,\"totalCount\":10},\"infoList\":["
            + String.join(",", Collections.nCopies(10, "{\"id\":\"101\",\"title\":\"城区新建三座口袋公园\",\"url\":\"http://127.0.0.1/article/101.html\"}")) + "]}}";

    /** A finger drags the view up by 300 px, slowly; after each step the screen's next frame tells the scroll listeners. */
    private static void dragUp(View view) throws ReflectiveOperationException {
        View root = view.getRootView();
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int y = 320; y >= 20; y -= 20) {
            int action = y == 320 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 320 - y, action, at[0] + 160, at[1] + y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scrolled.invoke(root.getViewTreeObserver());
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, at[0] + 160, at[1] + 20, 0));
        AppStart.settle();
    }

    /** Draws the screen frame by frame for the given time, as the display does while a view animates. */
    private static void frames(Activity activity, int millis) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(bitmap));
        }
    }

    private static String countdown(List<String> texts) {
        for (String text : texts) {
            if (text.matches("\\d\\d:\\d\\d:\\d\\d")) {
                return text;
            }
        }
        throw new AssertionError("no countdown in " + texts);
    }

    /** Adds a function module to the site's modules (siteConfig/siteModule). */
    private void withModule(String code, String name) throws IOException {
        moduleExtra = ",{\"id\":\"90\",\"code\":\"" + code + "\",\"name\":\"" + name + "\",\"iconUrl\":\"\",\"url\":\"http://127.0.0.1/" + code + "\",\"showH5\":true,\"showFunc\":true}";
    }

    private String moduleExtra = "";

    /** The home that the splash opens when the site's config names the given skin, with a chosen city. */
    private ActivityController<HomeActivity> home(String skin) throws IOException {
        String modules = sample("siteConfig", "siteModule");
        int end = modules.lastIndexOf(']');
        stub.answer("siteConfig", "siteModule", modules.substring(0, end) + moduleExtra + modules.substring(end));
        stub.answer("siteConfig", "appConfig", sample("siteConfig", "appConfig").replace("\"skin1\"", "\"" + skin + "\""));
        chooseCity();
        Activity splash = AppStart.launch();
        AppStart.agreePrivacy(splash);
        AppStart.settle();
        Intent intent = null;
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            intent = started.getComponent() != null ? started : intent;
        }
        assertNotNull(intent);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        AppStart.settle();
        return home;
    }

    /** The city the user picked earlier (the sample site's city), as the city picker saves it. */
    private static void chooseCity() {
        CityPrefs.saveCityId(RuntimeEnvironment.getApplication(), "1");
        CityPrefs.saveCityName(RuntimeEnvironment.getApplication(), "示例市");
        CityPrefs.saveDomain(RuntimeEnvironment.getApplication(), "demo");
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity home, Class<T> type) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + ((FragmentActivity) home).getSupportFragmentManager().getFragments());
    }

    /** Puts every answer of the sample data (stubs/data) into this test's server. */
    @Before
    public void sampleData() throws IOException {
        File root = new File("../stubs/data");
        for (File service : root.listFiles(File::isDirectory)) {
            for (File action : service.listFiles((d, n) -> n.endsWith(".json"))) {
                stub.answer(service.getName(), action.getName().replace(".json", ""), sample(service.getName(), action.getName().replace(".json", "")));
            }
        }
    }

    private static String sample(String service, String action) throws IOException {
        return new String(Files.readAllBytes(new File("../stubs/data/" + service + "/" + action + ".json").toPath()), StandardCharsets.UTF_8);
    }
}
