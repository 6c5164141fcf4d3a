/*
 * Starts the app through its splash into the home activity with canned configuration answers, then
 * checks what the home shows on top of its tabs. The static helpers are shared. sample reads
 * answers from JSON files and rewrites their host to the rule's server URL, startSplash seeds
 * preferences and config before launching, and openHome follows the splash to the home. tap clicks
 * visible text, and lastStarted drains started intents. The location test passes coordinates and
 * place names through system properties, which clearLocation removes after every test.
 */
package cn.calsaza.uikit.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.common.AppPreferences;
import app.common.CityPrefs;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.home.dialog.SystemAnnounceDialogFragment;
import cn.calsaza.uikit.ui.home.dialog.ToggleCityDialogFragment;
import cn.calsaza.uikit.ui.login.SignInActivity;
import server.StubServerRule;
import start.AppStart;

/**
 * What the home shell adds over its tabs: the quick-publish menu behind the "+" of the bottom
 * navigation, the system announcement (once a day) and the prompt to switch to the located city.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    /**
     * Each test gets a fresh rule, so answers registered in one test never reach another.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearLocation() {
        // System properties belong to the whole JVM, so they are cleared after every test,
        // including a failed one, to keep later tests free of the location.
        System.clearProperty("stubs.location");
        System.clearProperty("stubs.location.province");
        System.clearProperty("stubs.location.city");
    }

    /** Puts a sample-data answer (stubs/data) with its addresses pointed at the server stand-in. */
    public static void sample(StubServerRule stub, String service, String action) throws IOException {
        // The path is resolved against the test run's working directory, one level up; a missing
        // file throws IOException and fails the caller.
        String json = new String(Files.readAllBytes(Paths.get("../stubs/data", service, action + ".json")), StandardCharsets.UTF_8);
        // Every occurrence of the fixed local host is replaced, so links inside sample answers
        // lead to the rule's running server.
        stub.answer(service, action, json.replace("http://127.0.0.1:8080", stub.server().getBaseUrl()));
    }

    /**
     * A returning user (privacy agreed, this version run before) starts the app: the splash loads
     * the config (the given fields added) and hands on to the home, which is returned.
     */
    public static Activity openHome(StubServerRule stub, String configFields) throws IOException {
        return AppStart.nextActivity(startSplash(stub, configFields));
    }

    /** The splash of {@link #openHome}, before it hands on to the home. */
    public static Activity startSplash(StubServerRule stub, String configFields) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The privacy flag and the current version name are stored before launch, so the splash
        // reads them on its first check.
        AppPreferences.setShowPrivacyFlag(context, true);
        AppPreferences.setVersionName(context, CommonUtil.getVersionName(context));
        sample(stub, "siteConfig", "siteModule");
        sample(stub, "siteConfig", "quickPublish");
        // configFields is spliced in as extra members of info. For example, "homeSkin":"skin1"
        // gives ...,"appStarted":{"time":0},"homeSkin":"skin1"}}, so an empty value would leave a
        // trailing comma.
        stub.answer("siteConfig", "appConfig", "{\"state\":100,\"info\":{\"basHost\":\"" + stub.server().getBaseUrl()
                + "\",\"language\":\"zh-CN\",\"appStarted\":{\"time\":0}," + configFields + "}}");
        return AppStart.launch();
    }

    /** Taps the visible text as a user would: the nearest clickable view that holds it. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no visible \"" + text + "\" in " + AppStart.texts(root), view);
        // Climbs from the matched text to its nearest clickable ancestor; if none is clickable, it
        // stops at the top view and clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // isShown is false when this view or any ancestor is hidden, so the whole branch is
        // skipped and text on hidden tabs never matches.
        if (!view.isShown()) {
            return null;
        }
        // The view's text is trimmed before comparing, and the first match in depth-first child
        // order wins.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Intent lastStarted(Activity activity) {
        Intent last = null;
        // Empties the queue of started intents and returns the last one that names a component,
        // skipping implicit ones. Because it drains the queue, the tests call it to discard
        // launch-time intents before a tap.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) {
                last = started;
            }
        }
        return last;
    }

    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only a fragment whose dialog exists and is showing counts; type must be a
            // DialogFragment subtype or the cast fails.
            if (type.isInstance(fragment) && ((androidx.fragment.app.DialogFragment) fragment).getDialog() != null
                    && ((androidx.fragment.app.DialogFragment) fragment).getDialog().isShowing()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void thePlusOfTheBottomNavOpensTheQuickPublishMenuWhoseEntriesNeedALogin() throws IOException {
        String base = stub.server().getBaseUrl();
        // Three tabs, where the middle entry fabu has an empty page URL and shows the 发布 text
        // tapped below.
        stub.answer("siteConfig", "appBottomNav", "{\"state\":100,\"info\":["
                + "{\"code\":\"index\",\"name\":\"首页\",\"pageUrl\":\"" + base + "/?appIndex=1\"},"
                + "{\"code\":\"fabu\",\"name\":\"发布\",\"pageUrl\":\"\"},"
                + "{\"code\":\"user_center\",\"name\":\"我的\",\"pageUrl\":\"" + base + "/u\"}]}");
        Activity home = openHome(stub, "\"homeSkin\":\"skin1\"");
        View root = home.getWindow().getDecorView();
        // Drops the intents started while launching, so the next call sees only what the tap
        // starts.
        lastStarted(home);

        tap(root, "发布");
        AppStart.settle();
        List<String> texts = AppStart.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("发布信息", "发布职位", "投稿")));

        tap(root, "发布职位");
        Intent next = lastStarted(home);
        // No user is signed in here, so the publish entry leads to SignInActivity.
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theSystemAnnouncementShowsOnceADayAndItsDetailOpensTheLink() throws IOException {
        String link = stub.server().getBaseUrl() + "/notice/1.html";
        stub.answer("siteConfig", "systemAnnounce", "{\"state\":100,\"info\":{\"title\":\"停水通知\","
                + "\"content\":\"<p>明日停水</p>\",\"link\":\"" + link + "\"}}");
        Activity home = openHome(stub, "\"homeSkin\":\"skin1\"");
        // The announcement is expected straight after opening home, with no tap.
        SystemAnnounceDialogFragment announce = shown(home, SystemAnnounceDialogFragment.class);
        assertNotNull("announcement shows", announce);
        View dialog = announce.getDialog().getWindow().getDecorView();
        assertTrue(AppStart.texts(dialog).toString(), AppStart.texts(dialog).contains("系统公告"));
        lastStarted(home);

        // Intents queued up to this point were drained just above, so the detail tap's intent is
        // the last one.
        dialog.findViewById(res.IdRes.tv_detail).performClick();
        Intent page = lastStarted(home);
        assertEquals(LoadActivity.class.getName(), page.getComponent().getClassName());
        // The link of the announcement answer is carried as the LoadUrl extra of the opened page.
        assertEquals(link, ((LoadUrl) page.getParcelableExtra("LoadActivity.loadUrl")).getUrl());

        // A second start in the same test keeps the stored preferences and the same answer; no
        // announcement is expected this time.
        Activity again = openHome(stub, "\"homeSkin\":\"skin1\"");
        assertEquals("not again within 24 h", null, shown(again, SystemAnnounceDialogFragment.class));
    }

    @Test
    public void theHomeTurnedWhileTheAnnouncementShowsIsRecreatedWithOneAnnouncement() throws IOException {
        stub.answer("siteConfig", "systemAnnounce", "{\"state\":100,\"info\":{\"title\":\"停水通知\","
                + "\"content\":\"<p>明日停水</p>\",\"link\":\"\"}}");
        Activity splash = startSplash(stub, "\"homeSkin\":\"skin1\"");
        // Building the home from the intent the splash started gives a controller that can
        // recreate it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, lastStarted(splash)).setup();
        AppStart.settle();
        assertNotNull("announcement shows", shown(controller.get(), SystemAnnounceDialogFragment.class));

        // the screen turns: the activity is recreated and asks for the announcement again (not yet
        // seen); the dialog that the system restores has no announcement and closes
        controller.recreate();
        AppStart.settle();
        // Every announcement fragment is counted, showing or not, so a restored dialog that stayed
        // would make the count 2.
        List<Fragment> announces = new ArrayList<>();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SystemAnnounceDialogFragment) {
                announces.add(fragment);
            }
        }
        assertEquals(announces.toString(), 1, announces.size());
        View dialog = shown(controller.get(), SystemAnnounceDialogFragment.class).getDialog().getWindow().getDecorView();
        assertTrue(AppStart.texts(dialog).toString(), AppStart.texts(dialog).contains("系统公告"));
    }

    @Test
    public void aLocationInAnotherSiteCityOffersToSwitchToIt() throws IOException {
        // The saved city 1 differs from the city 2 that verifyCity returns, which is the case that
        // should bring up the prompt.
        CityPrefs.saveSiteCity(context, new Gson().fromJson(
                "{\"cityId\":\"1\",\"domain\":\"demo\",\"chineseName\":\"示例市\"}", SiteCityResp.class));
        // Without both location permissions granted, the home would not reach the location step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("stubs.location", "30.2741,120.1551");
        System.setProperty("stubs.location.province", "浙江省");
        System.setProperty("stubs.location.city", "杭州市");
        stub.answer("siteConfig", "verifyCity", "{\"state\":100,\"info\":{\"cityId\":\"2\",\"domain\":\"hz\",\"chineseName\":\"杭州\"}}");
        // The extra config fields select the map type and turn on city locating.
        Activity home = openHome(stub, "\"homeSkin\":\"skin1\",\"currentMapType\":\"amap\",\"openSiteCityLocate\":true");

        ToggleCityDialogFragment prompt = shown(home, ToggleCityDialogFragment.class);
        assertNotNull("switch prompt shows", prompt);
        Dialog dialog = prompt.getDialog();
        assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).contains("杭州"));
        // The province from the system property is sent as the province parameter of the verify
        // request.
        assertEquals("浙江省", stub.last("siteConfig", "verifyCity").getParam("province"));

        dialog.findViewById(res.IdRes.tv_confirm).performClick();
        // Confirming stores the verified city's id 2 as the current city.
        assertEquals("2", CityPrefs.getCityId(context));
    }
}
