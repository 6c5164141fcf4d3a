/*
 * Opens LoadActivity the way the app does: openUrl is called from a plain activity, and
 * LoadActivity is built from the intent that call started. The test then plays the page's side
 * through JsPage. loaded reports a finished load with a title, call invokes a bridge handler and
 * returns its answer, and lastCallToPage and lastAnswer read what the app sent back. The stub
 * server rule answers the app's requests, and AppStart.settle runs after each step whose effect
 * the next check reads. fragment and shareSheet find dialogs in the activity's fragment manager.
 */
package cn.calsaza.uikit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import java.util.List;

import app.common.AppPreferences;
import app.common.CityPrefs;
import app.common.UserSessionCache;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.LoginUserInfoResp;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.JsPage;
import cn.calsaza.uikit.ui.album.ViewLargeImagesDialogFragment;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.login.SignInActivity;
import cn.calsaza.uikit.ui.pay.CommonPayDialogFragment;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.share.ShareDialogFragment;
import config.HostConfig;
import res.R;
import server.StubServerRule;
import start.AppStart;
import start.UserSteps;

/**
 * The web page screen and what its page asks of the app through the JS bridge: each test opens
 * the page as the app does ({@link LoadActivity#openUrl}) and plays the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    private LoadActivity open(String path) {
        // A bare activity receives the openUrl start, so LoadActivity gets the intent that the app
        // builds rather than one made by hand.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.openUrl(caller, HostConfig.getInstance().getBaseUrl() + path);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        LoadActivity page = Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
        AppStart.settle();
        return page;
    }

    private static BridgeWebView web(LoadActivity page) {
        return (BridgeWebView) page.findViewById(R.id.web_view);
    }

    private static JsPage loaded(LoadActivity page, String title) {
        JsPage js = new JsPage(web(page));
        // The url reported is the one the web view last loaded, so the page reports completion for
        // the address it was really opened at.
        js.loaded(shadowOf(web(page)).getLastLoadedUrl(), title);
        return js;
    }

    private static List<String> texts(Activity activity) {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void webPageShowsItsTitleMoreMenuRefreshAndOfflineRetry() throws Exception {
        // The siteModule answer supplies the one entry that the more menu is expected to list.
        stub.answer("siteConfig", "siteModule", "{\"state\":100,\"info\":[{\"code\":\"article\",\"name\":\"新闻资讯\",\"url\":\"/article\"}]}");
        LoadActivity page = open("/article/list.html");
        String url = HostConfig.getInstance().getBaseUrl() + "/article/list.html";
        // The web view loads the base url plus the path, unchanged.
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());

        JsPage js = loaded(page, "新闻列表");
        assertTrue(texts(page).toString(), texts(page).contains("新闻列表"));

        page.findViewById(R.id.fl_title_more).performClick();
        AppStart.settle();
        assertTrue(texts(page).toString(), texts(page).contains("新闻资讯"));
        // A second tap on the more button closes the menu, so its entry leaves the visible texts.
        page.findViewById(R.id.fl_title_more).performClick();
        AppStart.settle();
        assertTrue(texts(page).toString(), !texts(page).contains("新闻资讯"));

        UserSteps.pullDown(page.findViewById(R.id.refresh_layout));
        // A pull on the refresh layout sends refresh to the page through the bridge.
        assertEquals("refresh", js.lastCallToPage());

        // A load error on the page's own url hides the web view and shows the offline view.
        shadowOf(web(page)).getWebViewClient().onReceivedError(web(page), -2, "net::ERR_INTERNET_DISCONNECTED", url);
        assertEquals(View.GONE, web(page).getVisibility());
        View offline = page.findViewById(R.id.offline_view);
        assertEquals(View.VISIBLE, offline.getVisibility());
        // Tapping the offline view retries; once the page reports loaded again the web view is
        // back and the offline view is gone.
        offline.performClick();
        js.loaded(url, "新闻列表");
        assertEquals(View.VISIBLE, web(page).getVisibility());
        assertEquals(View.GONE, offline.getVisibility());
    }

    @Test
    public void pageSharesThroughTheShareSheet() {
        LoadActivity page = open("/article/detail-1.html");
        JsPage js = loaded(page, "文章");

        // With platform all the call opens the share sheet as a fragment on the page.
        js.call("appShare", "{\"title\":\"好文\",\"url\":\"http://example.com/a\",\"platform\":\"all\"}");
        assertTrue(shareSheet(page) != null);

        // appShareImage returns success as the call's answer.
        assertEquals("success", js.call("appShareImage", "{\"title\":\"海报\",\"imageUrl\":\"http://example.com/p.png\"}"));
    }


    @Test
    public void pageSignsTheUserInAndOut() {
        Context app = RuntimeEnvironment.getApplication();
        LoadActivity page = open("/member/sso.html");
        JsPage js = loaded(page, "登录");
        js.call("oneKeyLogin", "");
        AppStart.settle();
        // the one-key login stand-in refuses: its message shows and the page stays
        assertEquals("一键登录不可用", ShadowToast.getTextOfLatestToast());
        // appLoginFinish takes the user and tokens from the page, stores them and closes the page.
        js.call("appLoginFinish", "{\"userId\":\"7\",\"accessToken\":\"at-7\",\"refreshToken\":\"rt-7\"}");
        AppStart.settle();
        assertEquals("7", UserSessionCache.getCurrentUserId(app));
        // The access token is stored apart from the session's user id, so both are checked.
        assertEquals("at-7", AppPreferences.getAccessTokenValue(app));
        assertTrue(page.isFinishing());

        // Logout runs on a second page, because the first one has finished.
        LoadActivity settings = open("/u/setting.html");
        loaded(settings, "设置").call("appLogout", "");
        AppStart.settle();
        assertEquals("", UserSessionCache.getCurrentUserId(app));
        // After logout the token reads as null while the user id reads as empty.
        assertEquals(null, AppPreferences.getAccessTokenValue(app));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cashierNeedsALoginThenOpensThePayDialogAndAlipayAnswersThePage() {
        LoadActivity page = open("/shop/confirm.html");
        JsPage js = loaded(page, "确认订单");
        // The order number and amount sit under orderinfo; the same payload is sent before and
        // after signing in.
        String cashier = "{\"type\":\"shop\",\"ordertype\":\"1\",\"module\":\"shop\","
                + "\"orderinfo\":{\"orderNum\":\"N100\",\"payAmount\":\"9.90\",\"service\":\"shop\"}}";
        js.call("cashier", cashier);
        AppStart.settle();
        // With no signed-in user the cashier call starts SignInActivity instead of opening the pay
        // dialog.
        assertEquals(SignInActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // signIn writes the session directly, so the second call sees a user without going through
        // SignInActivity.
        signIn();
        js.call("cashier", cashier);
        AppStart.settle();
        assertNotNull(fragment(page, CommonPayDialogFragment.class));

        js.call("aliPay", "app_id=1&biz_content=%7B%7D");
        AppStart.settle();
        // the Alipay stand-in answers unpaid
        assertEquals("fail", js.lastAnswer());
    }

    @Test
    public void pageRedirectsGoesHomeAndChangesTheCity() {
        String base = HostConfig.getInstance().getBaseUrl();
        LoadActivity page = open("/article/list.html");
        JsPage js = loaded(page, "新闻");

        // An empty module with a full url opens another LoadActivity, which carries that url in
        // its LoadUrl extra.
        js.call("redirectTo", "{\"module\":\"\",\"url\":\"" + base + "/article/detail-9.html\"}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(base + "/article/detail-9.html", ((LoadUrl) next.getParcelableExtra("LoadActivity.loadUrl")).getUrl());

        js.call("goToIndex", "");
        AppStart.settle();
        // goToIndex starts HomeActivity from the page.
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // changeCity answers ok and stores the city; the stored value is only checked to contain
        // the name, not to equal it.
        assertEquals("ok", js.call("changeCity", "{\"cityid\":\"12\",\"name\":\"南城\"}"));
        assertTrue(CityPrefs.getCurrentCity(), CityPrefs.getCurrentCity().contains("南城"));

        js.call("pageClose", "");
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageSetsItsTitleMenuPostButtonAndPullRefresh() {
        LoadActivity page = open("/huodong/detail-3.html");
        JsPage js = loaded(page, "活动");

        js.call("initAppConfig", "{\"value\":{\"pageTitle\":\"活动详情\",\"showShare\":true,\"showReport\":false}}");
        assertTrue(texts(page).toString(), texts(page).contains("活动详情"));

        // After initAppConfig the more button is visible, and hideAppMenu then hides it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_title_more).getVisibility());
        js.call("hideAppMenu", "");
        assertEquals(View.GONE, page.findViewById(R.id.fl_title_more).getVisibility());

        // value on shows the post button, and a click on it is sent to the page as
        // clickFabuCircleBtn.
        js.call("toggleFabuCircleBtn", "{\"value\":\"on\"}");
        View post = page.findViewById(R.id.tv_post_circle);
        assertEquals(View.VISIBLE, post.getVisibility());
        post.performClick();
        assertEquals("clickFabuCircleBtn", js.lastCallToPage());

        // With drag refresh off, a pull no longer sends refresh to the page.
        js.call("setDragRefresh", "{\"value\":\"off\"}");
        UserSteps.pullDown(page.findViewById(R.id.refresh_layout));
        assertTrue(!"refresh".equals(js.lastCallToPage()));
    }

    @Test
    public void pagePreviewsImagesAndGetsTheScannedCode() {
        LoadActivity page = open("/shop/detail-5.html");
        JsPage js = loaded(page, "商品");

        // currentPosition 1 points at the second of the two urls; the preview opens as a dialog
        // fragment on the page.
        js.call("previewImage", "{\"currentPosition\":1,\"urls\":[\"http://127.0.0.1/1.jpg\",\"http://127.0.0.1/2.jpg\"]}");
        AppStart.settle();
        assertNotNull(fragment(page, ViewLargeImagesDialogFragment.class));

        js.call("QRCodeScan", "");
        Intent scan = shadowOf(page).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result comes back through receiveResult with RESULT_OK and a result extra, and
        // the page gets the code as its answer.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ABC-123"));
        assertEquals("ABC-123", js.lastAnswer());
    }

    @Test
    public void pageReadsDeviceAndAppInfoAndNoLocationWithoutConsent() throws Exception {
        LoadActivity page = open("/u/setting.html");
        JsPage js = loaded(page, "设置");

        // getAppInfo answers a JSON string with device, the installed version name and a serial
        // key whose value is not checked.
        JSONObject info = new JSONObject(js.call("getAppInfo", ""));
        assertEquals("android", info.getString("device"));
        assertEquals(CommonUtil.getVersionName(page), info.getString("version"));
        assertTrue(info.has("serial"));

        // updateCacheSize answers with a non-empty text.
        assertTrue(js.call("updateCacheSize", "").length() > 0);
        // every update check the page asks for reaches the server, not only the process's first
        js.call("checkAppUpdate", "");
        AppStart.settle();
        // Clearing the recorded requests after the first check means stub.last can only find a
        // request made by the second call.
        stub.server().clearRequests();
        js.call("checkAppUpdate", "");
        AppStart.settle();
        stub.last("siteConfig", "appVersion");
        // no privacy consent yet: no location
        assertEquals("", js.call("getGeocoder", ""));
    }

    @Test
    public void downloadsOnlyFromSecureDomainsAfterConsentAndStoragePermission() {
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences.saveAppConfig(app, new Gson().fromJson("{\"secureDomainList\":[\"127.0.0.1\"]}", AppConfigModel.class));
        AppPreferences.setShowPrivacyFlag(app, true);
        LoadActivity page = open("/u/files.html");
        JsPage js = loaded(page, "文件");
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

        // A host outside the list gets the not-secure toast and no download request.
        js.call("downloadFile", "{\"url\":\"http://files.example.org/a.zip\",\"fileName\":\"a.zip\"}");
        assertEquals(page.getString(R.string.download_not_secure_url), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads).getRequestCount());

        js.call("downloadFile", "{\"url\":\"" + HostConfig.getInstance().getBaseUrl() + "/uploads/b.zip\",\"fileName\":\"b.zip\"}");
        // A url on the app's base host passes the domain check, but storage permission is asked
        // for first and nothing is queued yet.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric shows no permission prompt, so the grant is set on the application and the
        // result is delivered to the activity by hand; only then is the one download queued.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted(asked.requestedPermissions.length));
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    /**
     * One PERMISSION_GRANTED per requested permission, so the array matches the permissions passed
     * alongside it.
     */
    private static int[] granted(int n) {
        int[] results = new int[n];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        return results;
    }

    /** A user signed in as the app keeps one (UserSessionCache and the tokens). */
    private static void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        LoginUserInfoResp user = new Gson().fromJson("{\"userId\":\"7\",\"accessToken\":\"at-7\",\"refreshToken\":\"rt-7\"}", LoginUserInfoResp.class);
        // The tokens are saved from the same parsed user that setLoginUser then stores.
        AppPreferences.saveAccessToken(app, user.getAccessToken());
        AppPreferences.saveRefreshToken(app, user.getRefreshToken());
        UserSessionCache.setLoginUser(app, user);
        AppStart.settle();
    }

    /**
     * Returns the first fragment of the type held by the activity's manager, or null; child
     * fragments are not searched.
     */
    private static <T extends Fragment> T fragment(LoadActivity page, Class<T> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * The same search as fragment, fixed to ShareDialogFragment.
     */
    private static ShareDialogFragment shareSheet(LoadActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareDialogFragment) {
                return (ShareDialogFragment) f;
            }
        }
        return null;
    }
}
