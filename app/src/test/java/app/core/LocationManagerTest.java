/*
 * Drives LocationManager against a local StubServer and a location source set through the
 * stubs.location system properties. Each test checks both the callback result and what lands in
 * the default SharedPreferences and LocationPrefs. setUp writes the reverse-geocode reply into the
 * server's data folder, points HostConfig at the server and grants privacy consent before each
 * test. tearDown clears those properties and reloads HostConfig, so later tests see the default
 * host. Answers arrive on the main looper, so each test pumps it through waitForAnswer before
 * asserting.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.common.LocationPrefs;

import callback.ResultCallback;

import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.model.SiteCity;

import config.HostConfig;

import net.ApiError;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StubServer;

/**
 * LocationManager starts the location client that the map type names, reports the fix and saves
 * it: Baidu's fix carries its own town, AMap's town comes from the server's reverse geocode; an
 * unknown map type, no privacy consent or no fix saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Both start null; the callback fills one of them, and waitForAnswer stops as soon as either
     * is set.
     */
    private LocationInfo located;
    private ApiError failed;

    private final ResultCallback<LocationInfo, ApiError> callback = new ResultCallback<LocationInfo, ApiError>() {
        @Override
        public void onSuccess(LocationInfo data) {
            located = data;
        }

        @Override
        public void onFail(ApiError error) {
            failed = error;
        }
    };

    @Before
    public void setUp() throws Exception {
        // The reply file sits at siteConfig/reverseGeocode.json, the same service and action that
        // lastRequest is later queried with. It answers state 100 with a town that differs from
        // the location's own, so the test can tell which source filled the town.
        File data = folder.newFolder("data");
        new File(data, "siteConfig").mkdirs();
        Files.write(new File(data, "siteConfig/reverseGeocode.json").toPath(),
                "{\"state\":100,\"info\":{\"town\":\"服务器镇\"}}".getBytes(StandardCharsets.UTF_8));
        // Port 0 is passed to start, and the real address is read back through getBaseUrl rather
        // than fixed in the test.
        server = new StubServer(data).start(0);
        System.setProperty(HostConfig.PROPERTY_BASE_URL, server.getBaseUrl());
        // reload is called after changing the property so HostConfig uses the new base URL;
        // tearDown reloads again after clearing it.
        HostConfig.reload();
        // The value is latitude then longitude, separated by a comma: the assertions read 31.2304
        // back as latitude and 121.4737 as longitude.
        System.setProperty("stubs.location", "31.2304,121.4737");
        System.setProperty("stubs.location.name", "人民广场");
        System.setProperty("stubs.location.city", "上海市");
        System.setProperty("stubs.location.town", "定位镇");
        // Without this consent flag locate starts nothing, as the third test shows by setting it
        // to false.
        prefs().edit().putBoolean("AppInfoUtils.spIsShowPrivacy", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HostConfig.PROPERTY_BASE_URL);
        HostConfig.reload();
        // Some tests clear a property themselves; clearing an absent system property simply
        // returns null, so all four are cleared every time.
        for (String key : new String[]{"stubs.location", "stubs.location.name", "stubs.location.city", "stubs.location.town"}) {
            System.clearProperty(key);
        }
    }

    @Test
    public void baiduAndAmapFixesAreReportedAndSavedWithTheirTown() {
        // One manager serves both calls, so the amap run overwrites the values the baidu run
        // saved.
        LocationManager manager = new LocationManager(context);
        manager.locate(false, "baidu", callback, null);
        waitForAnswer();
        assertEquals("31.2304", located.getLatitude());
        assertEquals("定位镇", located.getTown());
        assertEquals("121.4737", LocationPrefs.getLongitude(context));
        assertEquals("人民广场", LocationPrefs.getName(context));
        // The town is saved under the key current town in the default preferences, apart from the
        // values LocationPrefs exposes.
        assertEquals("定位镇", prefs().getString("current town", null));
        // A baidu fix already carries its town, so no reverse-geocode request may reach the
        // server.
        assertNull(server.lastRequest("siteConfig", "reverseGeocode"));

        // Reset so that waitForAnswer waits for the amap answer instead of returning at once on
        // the baidu one.
        located = null;
        manager.locate(false, "amap", callback, null);
        waitForAnswer();
        // For amap the server's town replaces the location's own, and the reverse-geocode request
        // carries the fix's latitude as lat.
        assertEquals("服务器镇", located.getTown());
        assertEquals("上海市", LocationPrefs.getCity(context));
        assertEquals("服务器镇", prefs().getString("current town", null));
        assertEquals("31.2304", server.lastRequest("siteConfig", "reverseGeocode").getParam("lat"));
    }

    @Test
    public void noFixIsReportedAsFailureAndNotSaved() {
        // Without a coordinate there is no fix: the failure comes back with error code -1, and the
        // saved latitude keeps its default of 0.
        System.clearProperty("stubs.location");
        new LocationManager(context).locate(false, "baidu", callback, null);
        waitForAnswer();
        assertNotNull(failed);
        assertEquals(-1, failed.getErrorCode());
        assertEquals("0", LocationPrefs.getLatitude(context));
    }

    @Test
    public void unknownMapTypeOrNoConsentStartsNothing() {
        // Neither call may touch the callback. The looper is idled once to run anything they
        // posted, instead of using waitForAnswer, which would fail with no answer.
        new LocationManager(context).locate(false, "tencent", callback, null);
        prefs().edit().putBoolean("AppInfoUtils.spIsShowPrivacy", false).commit();
        new LocationManager(context).locate(false, "baidu", callback, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(located);
        assertNull(failed);
        assertEquals("0", LocationPrefs.getLatitude(context));
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The answer comes on the main thread, after the server's reply for AMap. */
    private void waitForAnswer() {
        // At most 500 rounds of idle plus a 10 ms sleep, about five seconds, which leaves time for
        // the amap reverse-geocode round trip.
        for (int i = 0; i < 500 && located == null && failed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, so the wait cannot end early without
                // notice.
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", located != null || failed != null);
    }
}
