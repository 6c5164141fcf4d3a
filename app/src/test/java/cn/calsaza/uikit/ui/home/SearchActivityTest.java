/*
 * Opens SearchActivity through its launch helper from a bare Activity, then acts out the WebView's
 * side by hand. The test fires onPageFinished, checks that the evaluated script reads the history
 * key, and feeds back a JSON-encoded string result as evaluateJavascript would. After a keyword
 * search, it answers the next script with "null" and checks two things: the rewritten history
 * script and the LoadActivity intent with the site search URL. The WebView is reached by
 * reflection because the activity does not expose it.
 */
package cn.calsaza.uikit.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.List;

import app.common.AppPreferences;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.LoadActivity;
import config.HostConfig;
import server.StubServerRule;
import start.AppStart;

/**
 * The search screen as the home templates open it (SearchActivity.launch): hot keywords from the
 * server, the history kept in the site's localStorage, and a keyword search on the site.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Before
    public void consented() {
        // The privacy flag is set before each test so the screens start as after the user's
        // consent.
        AppPreferences.setShowPrivacyFlag(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void searchShowsHotAndHistoryKeywordsAndOpensTheSiteSearch() throws Exception {
        stub.answer("siteConfig", "hotkeywords", "{\"state\":100,\"info\":[{\"keyword\":\"租房\"},{\"keyword\":\"二手车\"}]}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.launch(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        AppStart.settle();

        // the page's localStorage answers the history (as the WebView returns a string value)
        WebView webView = webView(search);
        ShadowWebView web = shadowOf(webView);
        // onPageFinished is called directly because Robolectric's WebView loads no page. That call
        // is what starts the history read.
        web.getWebViewClient().onPageFinished(webView, HostConfig.getInstance().getBaseUrl() + "/static/images/blank.gif");
        assertTrue(web.getLastEvaluatedJavascript().contains("getItem('index_history_search')"));
        // The callback gets a JSON string literal whose content is the JSON array ["美食"]. That is
        // why there are outer quotes and escaped inner ones.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"[\\\"美食\\\"]\"");
        AppStart.settle();

        List<String> texts = AppStart.texts(search.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("租房") && texts.contains("二手车") && texts.contains("美食"));

        ((EditText) search.findViewById(res.R.id.et_search)).setText("家政");
        search.findViewById(res.R.id.tv_search).performClick();

        // the keyword joins the history after the old value is removed
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        // The new keyword is expected after the existing one in the rewritten array.
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().contains("[\\\"美食\\\",\\\"家政\\\"]"));
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), page.getComponent().getClassName());
        LoadUrl url = page.getParcelableExtra("LoadActivity.loadUrl");
        // The expected URL carries the keyword unencoded after the fixed query flags.
        assertEquals(HostConfig.getInstance().getBaseUrl() + "/siteSearch.html?appFullScreen&currentPageOpen=1&keywords=家政", url.getUrl());
    }

    /** The screen's WebView, which is never attached to the layout: it only reaches localStorage. */
    private static WebView webView(SearchActivity search) throws ReflectiveOperationException {
        // The field is looked up by its name "webView", so renaming it breaks this test.
        Field field = SearchActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(search);
    }
}
