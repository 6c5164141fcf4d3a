/*
 * Runs SplashActivity under Robolectric against canned appConfig answers and follows the screens
 * it starts. answerConfig writes the config that the splash reads at launch. Its appGuide and
 * appStarted parts choose the branch: guide pages, server image ad, third-party ad ids, or no ad.
 * returningUser stores the state of a user who has already agreed and run this version, while
 * AppStart.launch starts the splash and lets its delayed tasks run. Native graphics mode makes
 * Bitmap.compress in image() write real PNG data, which the guide and ad load through file URIs.
 */
package cn.calsaza.uikit.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;


import app.common.AppPreferences;
import app.common.LocationPrefs;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import res.IdRes;
import server.StubServerRule;
import start.AppStart;

/**
 * The splash after the config: the guide on a first run, the start-up ad (the server's image ad with
 * its click-through, or the GDT ad that has none), the background location after consent, and the
 * portal:// deep link that opens a page once the home is up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    /**
     * The server answers appConfig from files that answerConfig writes before launch.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();
    /**
     * Holds the PNG files for the guide and the ad; it is removed after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * The application context that AppPreferences and LocationPrefs read and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearLocation() {
        // System properties live for the whole JVM, so the location set by one test would
        // otherwise reach later tests.
        System.clearProperty("stubs.location");
    }

    private void answerConfig(String appGuide, String appStarted) throws IOException {
        // appGuide and appStarted are spliced in as raw JSON text, so callers pass objects rather
        // than quoted strings. basHost is this test's server base URL. privacy is a JSON string
        // holding an escaped object, hence the triple backslashes.
        stub.answer("siteConfig", "appConfig", "{\"state\":100,\"info\":{\"basHost\":\"" + stub.server().getBaseUrl()
                + "\",\"homeSkin\":\"skin1\",\"currentMapType\":\"amap\",\"language\":\"zh-CN\","
                + "\"privacy\":\"{\\\"用户协议\\\":\\\"http://127.0.0.1/protocol.html\\\",\\\"隐私政策\\\":\\\"http://127.0.0.1/privacy.html\\\"}\","
                + "\"appGuide\":" + appGuide + ",\"appStarted\":" + appStarted + "}}");
    }

    /** A user who agreed before and has run this version already. */
    private void returningUser() {
        AppPreferences.setShowPrivacyFlag(context, true);
        // Storing the running version name marks this version as already run.
        AppPreferences.setVersionName(context, CommonUtil.getVersionName(context));
    }

    private String image(String name) throws IOException {
        // TemporaryFolder.newFile throws if the name already exists, so each name is used at most
        // once per test.
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 60 ARGB image; PNG is lossless, so the quality of 100 has no effect.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file: URI string, which is the form the config's src and guide entries carry here.
        return Uri.fromFile(file).toString();
    }

    /**
     * Drains every queued start and returns the last one with an explicit component, or null when
     * there is none. Calling it also empties the queue, which the deep-link test uses to discard
     * the first launch's home intent.
     */
    private static Intent lastStarted(Activity activity) {
        Intent last = null;
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped, so an implicit start cannot hide the screen
            // the splash opened.
            if (started.getComponent() != null) {
                last = started;
            }
        }
        return last;
    }

    @Test
    public void firstRunShowsTheGuidePagesAndSkipEntersTheHome() throws IOException {
        answerConfig("{\"android\":[\"" + image("guide1.png") + "\",\"" + image("guide2.png") + "\"]}",
                "{\"time\":5,\"src\":\"" + image("ad.png") + "\"}");
        Activity splash = AppStart.launch();
        // agreePrivacy reports whether the notice was shown, and on a first run it must be.
        assertTrue("privacy notice on a first run", AppStart.agreePrivacy(splash));
        AppStart.settle();

        View welcome = splash.findViewById(IdRes.welcomeView);
        assertTrue("guide shows, not the ad", welcome.isShown());
        // The two guide images give two adapter items.
        assertEquals(2, ((RecyclerView) welcome.findViewById(res.R.id.rv_guide)).getAdapter().getItemCount());
        assertNull("no home while the guide shows", lastStarted(splash));

        // Skip goes straight to the home and finishes the splash, without showing the ad
        // configured alongside the guide.
        welcome.findViewById(res.R.id.tv_skip).performClick();
        Intent home = lastStarted(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theServerAdShowsItsCountdownAndItsClickOpensTheLinkInTheHome() throws IOException {
        returningUser();
        String link = stub.server().getBaseUrl() + "/promo.html";
        // The guide list is empty, so a returning user goes to the ad; the link points at this
        // test's server.
        answerConfig("{\"android\":[]}", "{\"time\":5,\"src\":\"" + image("ad.png") + "\",\"link\":\"" + link + "\"}");
        Activity splash = AppStart.launch();

        View ad = splash.findViewById(IdRes.splashAdView);
        assertTrue("server ad shows", ad.isShown());
        // The pattern accepts any second from 1 to 5, so the check holds however much of the
        // 5-second countdown has passed by now.
        assertTrue(AppStart.texts(ad).toString(), AppStart.texts(ad).stream().anyMatch(t -> t.matches("跳过 [1-5]")));
        assertNull("no home while the ad shows", lastStarted(splash));

        // Clicking the image starts the home with the link, and the home then opens LoadActivity
        // for it.
        ad.findViewById(res.R.id.iv_ad_image).performClick();
        Intent intent = lastStarted(splash);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        AppStart.settle();
        Intent page = lastStarted(home);
        assertEquals(LoadActivity.class.getName(), page.getComponent().getClassName());
        // The link travels in the LoadUrl parcelable under the key LoadActivity.loadUrl and must
        // arrive unchanged.
        assertEquals(link, ((LoadUrl) page.getParcelableExtra("LoadActivity.loadUrl")).getUrl());
    }

    @Test
    public void theThirdPartyAdHasNoAdSoTheHomeFollowsAfterTwoSeconds() throws IOException {
        returningUser();
        // No src, only SDK ids: this selects the third-party ad, which has no click-through link.
        answerConfig("{\"android\":[]}", "{\"time\":5,\"splashAdAppId\":\"1101\",\"splashAdPositionId\":\"2202\"}");
        Activity splash = AppStart.launch();
        // AppStart.launch lets 3 s of delayed tasks run: the 2 s wait after "no ad" is over
        Intent home = lastStarted(splash);
        assertNotNull("home after no ad", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The ad container stays visible even after the home has started.
        assertTrue(splash.findViewById(IdRes.adContainer).getVisibility() == View.VISIBLE);
    }

    @Test
    public void afterConsentTheSplashLocatesTheUserInTheBackground() throws IOException {
        returningUser();
        // Both location permissions must be granted, or the background location does not run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The value is read as latitude and longitude, which end up in LocationPrefs as asserted
        // below.
        System.setProperty("stubs.location", "31.2304,121.4737");
        // time 0 and no src, so no ad holds up the launch.
        answerConfig("{\"android\":[]}", "{\"time\":0}");
        AppStart.launch();

        assertEquals("31.2304", LocationPrefs.getLatitude(context));
        assertEquals("121.4737", LocationPrefs.getLongitude(context));
    }

    @Test
    public void theDeepLinkOpensItsPageOnceTheHomeIsUp() throws IOException {
        returningUser();
        answerConfig("{\"android\":[]}", "{\"time\":0}");
        Activity first = AppStart.launch();
        // Discards the home started by the first launch, so the next lastStarted sees only what
        // start() queues.
        lastStarted(first);
        String url = stub.server().getBaseUrl() + "/news/detail.html?id=3301&from=sms";
        SplashActivity.start(first, url);
        Intent link = lastStarted(first);
        // an outside app's VIEW intent with that address reaches the splash too
        Intent view = new Intent(Intent.ACTION_VIEW, link.getData()).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route such a BROWSABLE VIEW intent to SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // The splash is built from the outside VIEW intent rather than the one start() queued, so
        // this covers the external entry path.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        AppStart.settle();
        Intent home = lastStarted(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Activity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        AppStart.settle();
        Intent page = lastStarted(homeActivity);
        assertEquals(LoadActivity.class.getName(), page.getComponent().getClassName());
        // The full address, query included, must reach the page unchanged.
        assertEquals(url, ((LoadUrl) page.getParcelableExtra("LoadActivity.loadUrl")).getUrl());
    }
}
