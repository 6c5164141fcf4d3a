/*
 * Builds the intents that WeChat's SDK delivers to WXEntryActivity and starts the activity with
 * each one under Robolectric. It then checks through the activity's shadow that the next started
 * activity is SplashActivity, carrying the sent URL as its url query parameter. fromWeChat wraps a
 * request or response bundle in the SDK's message extras and a command type, and assertSplashWith
 * reads the started intent back.
 */
package cn.calsaza.platform.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calsaza.uikit.ui.splash.SplashActivity;

/**
 * WeChat hands the app a mini-program's return (extMsg) or an "open the app" message
 * (messageExt); the entry screen starts the splash with that as its url and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatReturnsAndOpenRequestsStartTheSplashWithTheirUrl() {
        // The response is written into a Bundle with the SDK's own toBundle, so the extras carry
        // the keys that the SDK reads back on the activity side.
        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp();
        back.extMsg = "https://example.invalid/mini.html";
        Bundle backBundle = new Bundle();
        back.toBundle(backBundle);
        // setup() takes the activity through create, start and resume, so the intent has been
        // handled before get() returns; command type 19 is the one sent with this response bundle.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(19, backBundle)).setup().get();
        assertSplashWith(entry, "https://example.invalid/mini.html");
        // Only the first launch checks isFinishing; the second reuses the variable and checks the
        // url alone.
        assertTrue(entry.isFinishing());

        ShowMessageFromWX.Req open = new ShowMessageFromWX.Req();
        open.message = new WXMediaMessage();
        // The expected value includes the from parameter, so the test passes only if the splash
        // data escapes the & inside the url parameter; an unescaped one would end the parameter at
        // id=1.
        open.message.messageExt = "https://example.invalid/open.html?id=1&from=wxshare";
        Bundle openBundle = new Bundle();
        open.toBundle(openBundle);
        entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(4, openBundle)).setup().get();
        assertSplashWith(entry, "https://example.invalid/open.html?id=1&from=wxshare");
    }

    private static void assertSplashWith(WXEntryActivity entry, String url) {
        // getNextStartedActivity takes the oldest queued start from the shadow, so each check
        // consumes the splash start of the activity it was given; if nothing was started it is
        // null and the next line throws.
        Intent splash = shadowOf(entry).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // getQueryParameter decodes the value, so the comparison is against the plain url.
        assertEquals(url, Uri.parse(splash.getDataString()).getQueryParameter("url"));
    }

    /** The intent as WeChat's SDK sends it to the app's entry screen. */
    private static Intent fromWeChat(int commandType, Bundle extras) {
        String content = "weixin://sendreq?appid=test";
        int sdkVersion = 0x27000D03;
        String appPackage = "com.tencent.mm";
        // setClassName points the intent straight at WXEntryActivity inside the test application.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName());
        intent.putExtras(extras);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", appPackage);
        // content, sdkVersion and appPackage go into their own extras and also into the call whose
        // result fills _mmessage_checksum, so changing one of them here changes both places.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, appPackage));
        intent.putExtra("_wxapi_command_type", commandType);
        return intent;
    }
}
