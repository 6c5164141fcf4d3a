/*
 * Drives the in-app web page under Robolectric, whose WebView loads nothing. open starts
 * LoadActivity through LoadActivity.openUrl, builds it with AppStart.nextActivity and calls the
 * WebView client's onPageFinished by hand. call feeds a bridge message into the JavaScript
 * interface object that the page would use, and lastScript reads back what the native side
 * evaluated in reply. Each step ends with AppStart.settle, so work the app posted has run before
 * the test looks.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import app.common.AppPreferences;
import app.common.UserSessionCache;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uiplatform.webview.BridgeWebView;

/**
 * Test support for jobs that a web page starts: opens a page in LoadActivity as the app opens it
 * (LoadActivity.openUrl from a running activity), lets the page "finish loading" as the WebView
 * reports it, and sends the page's JS bridge calls through the bridge's JavaScript interface.
 */
public final class WebPage {

    private WebPage() {
    }

    /**
     * Records a signed-in user as the page's "appLoginFinish" does: tokens in AppPreferences, the
     * user in UserSessionCache (the Realm row is written on the main looper's next turns).
     */
    public static void signIn(String userId) {
        // The application context is used, so no activity needs to exist yet; settle then runs
        // what the session cache posted.
        UserSteps.signIn(RuntimeEnvironment.getApplication(), userId);
        AppStart.settle();
    }

    /**
     * Opens url in LoadActivity the way BaseActivity.openLoadPage does, from the given activity,
     * and lets the page finish loading.
     */
    public static LoadActivity open(Activity from, String url) {
        LoadActivity.openUrl(from, url);
        // The cast throws when openUrl started another activity class, and nextActivity gives null
        // when it started none.
        LoadActivity page = (LoadActivity) AppStart.nextActivity(from);
        BridgeWebView webView = webView(page);
        // The shadow returns the client that the page installed, and calling onPageFinished on it
        // takes the place of the load that Robolectric's WebView never does.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        AppStart.settle();
        return page;
    }

    /** Opens url from an activity of its own (as a link tapped in another screen). */
    public static LoadActivity open(String url) {
        // A bare android.app.Activity, not a screen of the app, starts the page, so only
        // LoadActivity's own handling of the intent is exercised.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        return open(from, url);
    }

    /**
     * The page calls the native handler: the message goes through the bridge's JavaScript
     * interface, as the page's bridge script sends it.
     */
    public static void call(Activity page, String handler, String data, String callbackId) {
        // The message has the form {"handlerName":…,"data":…,"callbackId":…}; data is added as a
        // string, so a JSON payload arrives as escaped text inside it.
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        message.addProperty("data", data);
        // Without callbackId the message carries no key for a reply.
        if (callbackId != null) {
            message.addProperty("callbackId", callbackId);
        }
        Object bridge = shadowOf(webView(page)).getJavascriptInterface(BridgeWebView.JS_INTERFACE);
        try {
            // send(String) is looked up on the interface object's runtime class; setAccessible
            // lets the call through even when that class is not public.
            Method send = bridge.getClass().getMethod("send", String.class);
            send.setAccessible(true);
            send.invoke(bridge, message.toString());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppStart.settle();
    }

    /** The address that an intent of LoadActivity.openUrl opens. */
    public static String url(android.content.Intent intent) {
        // A null intent, or one without the LoadActivity.loadUrl extra, gives null rather than
        // throwing.
        cn.calsaza.uikit.model.LoadUrl loadUrl = intent == null ? null : intent.getParcelableExtra("LoadActivity.loadUrl");
        return loadUrl == null ? null : loadUrl.getUrl();
    }

    /** The script that the native side ran in the page last (a reply to the page is one). */
    public static String lastScript(Activity page) {
        // Only the latest evaluated script is kept, so read it right after the call whose reply is
        // wanted.
        return shadowOf(webView(page)).getLastEvaluatedJavascript();
    }

    public static BridgeWebView webView(Activity page) {
        // Searches the whole window depth first and returns the first BridgeWebView, hidden or
        // not.
        BridgeWebView found = find(page.getWindow().getDecorView());
        if (found == null) {
            throw new IllegalStateException("no BridgeWebView in " + page);
        }
        return found;
    }

    private static BridgeWebView find(View view) {
        if (view instanceof BridgeWebView) {
            return (BridgeWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BridgeWebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
