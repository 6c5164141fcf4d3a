package cn.calsaza.uikit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.JsPage;
import cn.calsaza.uikit.ui.share.ShareDialogFragment;
import config.HostConfig;
import res.R;
import server.StubServerRule;
import start.AppStart;

/**
 * The web page screen (J38) and what its page asks of the app through the JS bridge (J40-J46,
 * J57): each test opens the page as the app does ({@link LoadActivity#openUrl}) and plays the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    private LoadActivity open(String path) {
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
        js.loaded(shadowOf(web(page)).getLastLoadedUrl(), title);
        return js;
    }

    private static List<String> texts(Activity activity) {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 420; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
    }

    @Test
    public void webPageShowsItsTitleMoreMenuRefreshAndOfflineRetry() throws Exception {
        stub.answer("siteConfig", "siteModule", "{\"state\":100,\"info\":[{\"code\":\"article\",\"name\":\"新闻资讯\",\"url\":\"/article\"}]}");
        LoadActivity page = open("/article/list.html");
        String url = HostConfig.getInstance().getBaseUrl() + "/article/list.html";
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());

        JsPage js = loaded(page, "新闻列表");
        assertTrue(texts(page).toString(), texts(page).contains("新闻列表"));

        page.findViewById(R.id.fl_title_more).performClick();
        AppStart.settle();
        assertTrue(texts(page).toString(), texts(page).contains("新闻资讯"));
        page.findViewById(R.id.fl_title_more).performClick();
        AppStart.settle();
        assertTrue(texts(page).toString(), !texts(page).contains("新闻资讯"));

        pullDown(page.findViewById(R.id.refresh_layout));
        assertEquals("refresh", js.lastCallToPage());

        shadowOf(web(page)).getWebViewClient().onReceivedError(web(page), -2, "net::ERR_INTERNET_DISCONNECTED", url);
        assertEquals(View.GONE, web(page).getVisibility());
        View offline = page.findViewById(R.id.offline_view);
        assertEquals(View.VISIBLE, offline.getVisibility());
        offline.performClick();
        js.loaded(url, "新闻列表");
        assertEquals(View.VISIBLE, web(page).getVisibility());
        assertEquals(View.GONE, offline.getVisibility());
    }

    @Test
    public void pageSharesThroughTheShareSheet() {
        LoadActivity page = open("/article/detail-1.html");
        JsPage js = loaded(page, "文章");

        js.call("appShare", "{\"title\":\"好文\",\"url\":\"http://example.com/a\",\"platform\":\"all\"}");
        assertTrue(shareSheet(page) != null);

        assertEquals("success", js.call("appShareImage", "{\"title\":\"海报\",\"imageUrl\":\"http://example.com/p.png\"}"));
    }

    private static ShareDialogFragment shareSheet(LoadActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareDialogFragment) {
                return (ShareDialogFragment) f;
            }
        }
        return null;
    }
}
