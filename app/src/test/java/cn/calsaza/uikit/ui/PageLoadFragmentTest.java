/*
 * Drives the app from the splash, through privacy consent, to the home, then taps the bottom-nav
 * item labelled 资讯 and finds the PageLoadFragment it shows. It checks that the fragment's
 * BridgeWebView loaded the article page from the local stub server, and that the JS bridge answers
 * getAppInfo once the page has reported itself loaded. A touch on the web view is sent before a
 * link loads, so the link counts as one the user tapped; the web view client must then take over
 * that navigation and start LoadActivity with the link.
 */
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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.JsPage;
import cn.calsaza.uikit.model.LoadUrl;
import res.IdRes;
import server.StubServerRule;
import start.AppStart;

/**
 * The embedded web tab: the home's bottom-nav item that is a web page shows its page in a
 * PageLoadFragment, with the JS bridge wired, and a link the user taps there opens in LoadActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLoadFragmentTest {

    @Rule
    public final StubServerRule stub = new StubServerRule(new File("../stubs/data"));

    @Test
    public void webTabOfTheHomeShowsItsPageAnswersTheBridgeAndOpensLinksInAWebPage() throws Exception {
        Activity splash = AppStart.launch();
        AppStart.agreePrivacy(splash);
        AppStart.settle();
        FragmentActivity home = (FragmentActivity) AppStart.nextActivity(splash);

        // siteConfig/appBottomNav.json: "资讯" is the article module, shown as H5 (siteModule.json)
        clickable(home.getWindow().getDecorView(), "资讯").performClick();
        AppStart.settle();
        // Hidden tabs may stay in the fragment manager, so only a visible PageLoadFragment is
        // taken; if several match, the last one found wins.
        PageLoadFragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PageLoadFragment && f.isVisible()) {
                tab = (PageLoadFragment) f;
            }
        }
        assertNotNull(tab);
        BridgeWebView web = tab.getView().findViewById(IdRes.webView);
        // startsWith is used because more query parameters may follow appIndex=1. The message
        // argument shows the URL actually loaded when the check fails.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8080/article?appIndex=1"));

        JsPage js = new JsPage(web);
        // Reports the page as loaded, with its URL and title, before any bridge call is made.
        js.loaded(shadowOf(web).getLastLoadedUrl(), "资讯");
        assertEquals("android", new JSONObject(js.call("getAppInfo", "")).getString("device"));

        long t = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (50, 50) just before the link marks the coming load as one the user
        // started.
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        String link = "http://127.0.0.1:8080/article/detail-1.html";
        // A true result means the client kept the web view from loading the link and handled it
        // itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries a LoadUrl parcelable under the key LoadActivity.loadUrl.
        assertEquals(link, ((LoadUrl) next.getParcelableExtra("LoadActivity.loadUrl")).getUrl());
    }

    /**
     * Searches depth-first for the first TextView whose text equals the given string, then climbs
     * to the nearest clickable ancestor, which may be the TextView itself. If that match has no
     * clickable ancestor, the search goes on with the remaining siblings, and it returns null only
     * when nothing at all is found. contentEquals compares the characters, so styled text still
     * matches.
     */
    private static View clickable(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            while (v != null && !v.isClickable()) {
                // At the top of the tree the parent is not a View, so the climb stops there with
                // null.
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
