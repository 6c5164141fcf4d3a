/*
 * Checks the map chooser that a web page opens by sending a skipAppMap message through the
 * JavaScript bridge of LoadActivity. Before anything opens, installAmap registers one map package,
 * together with an activity that handles its view links, in the shadow package manager. This is
 * what makes the sheet tell an installed app from a missing one. pageSends plays the page's part
 * by calling the bridge's send method directly and returns the sheet's view. The test then checks
 * the intent that each choice starts: a direct link into the installed app, or a LoadActivity with
 * a download page for the missing one.
 */
package cn.calsaza.uikit.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.util.List;

import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import res.IdRes;
import server.StubServerRule;
import start.AppStart;

/**
 * A web page asks for navigation to a place (JS "skipAppMap"); the sheet offers the map apps,
 * an installed one (AMap) opens at the place, a missing one (Baidu) opens its download page.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDialogFragmentTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void aPageNavigatesWithTheInstalledMapAppOrOffersTheDownload() throws Exception {
        // Must run before the page sends its message, because the sheet labels each app by whether
        // its package is installed when the sheet is built.
        installAmap();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page URL is built on the stub server's base URL, so the page's requests go to the
        // stub.
        LoadActivity.openUrl(host, stub.server().getBaseUrl() + "/business/detail.html");
        LoadActivity page = (LoadActivity) AppStart.nextActivity(host);
        // The message names the handler and carries the place's name, latitude, longitude and a
        // platform. The checks on the link below read these same values back.
        String place = "{\"handlerName\":\"skipAppMap\",\"data\":{\"locationName\":\"市政府\","
                + "\"latitude\":\"30.5\",\"longitude\":\"114.3\",\"platform\":\"amap\"}}";

        View sheet = pageSends(page, place);
        List<String> texts = AppStart.texts(sheet);
        // The missing app still appears in the list, but its label carries a suffix saying it is
        // not installed.
        assertTrue(texts.toString(), texts.contains("高德地图") && texts.contains("百度地图(未安装该地图应用)"));
        sheet.findViewById(IdRes.f_choice_nav_map_gaode_tv).performClick();
        Intent amap = shadowOf(page).getNextStartedActivity();
        // The intent is bound to the installed package, so it opens that app instead of a chooser.
        assertEquals("com.autonavi.minimap", amap.getPackage());
        Uri uri = amap.getData();
        assertEquals("androidamap", uri.getScheme());
        assertEquals("市政府", uri.getQueryParameter("poiname"));
        assertEquals("30.5", uri.getQueryParameter("lat"));
        assertEquals("114.3", uri.getQueryParameter("lon"));

        // The place is sent again so that a map sheet is shown for the second choice.
        sheet = pageSends(page, place);
        sheet.findViewById(IdRes.f_choice_nav_map_baidu_tv).performClick();
        Intent download = shadowOf(page).getNextStartedActivity();
        // The missing app does not fail the tap: the app opens a download page inside its own web
        // screen, passed as a LoadUrl extra.
        assertEquals(LoadActivity.class.getName(), download.getComponent().getClassName());
        assertTrue(((LoadUrl) download.getParcelableExtra("LoadActivity.loadUrl")).getUrl().startsWith("https://map.baidu.com/"));
    }

    /** The page sends a message through the bridge; returns the map sheet that it opens. */
    private static View pageSends(Activity page, String message) throws Exception {
        // The bridge object is the one the web view registered under BridgeWebView.JS_INTERFACE,
        // the same object that page scripts call.
        BridgeWebView webView = page.findViewById(res.R.id.web_view);
        Object bridge = shadowOf(webView).getJavascriptInterface(BridgeWebView.JS_INTERFACE);
        // The object's type is not known to the test, so send is looked up by reflection.
        // setAccessible lets the call go through even if the class itself is not public.
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, message);
        AppStart.settle();
        // Other dialogs may be open on the page. The map sheet is the first one whose view holds
        // the AMap choice, and the error lists every dialog if none does.
        for (Dialog dialog : AppStart.dialogs(page)) {
            View sheet = dialog.getWindow().getDecorView();
            TextView amap = sheet.findViewById(IdRes.f_choice_nav_map_gaode_tv);
            if (amap != null) {
                return sheet;
            }
        }
        throw new AssertionError("no map sheet in " + AppStart.dialogs(page));
    }

    /** AMap as the device has it installed: its package and the activity that views its links. */
    private static void installAmap() throws Exception {
        // Packages registered here are what the app sees through the application's package manager
        // during this test.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.autonavi.minimap";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        packages.installPackage(info);
        // An activity with a VIEW filter on the androidamap scheme lets an implicit view intent
        // for that scheme resolve to the package.
        ComponentName viewer = new ComponentName(info.packageName, "com.autonavi.map.activity.NewMapActivity");
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("androidamap");
        packages.addIntentFilterForActivity(viewer, filter);
        // Checks that the install took effect, so that a later failure points at the app and not
        // at this setup.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(info.packageName, 0));
    }
}
