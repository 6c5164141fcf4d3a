/*
 * Round-trips the selected city through CityPrefs. The first test uses the separate id, domain,
 * name and last-check-time keys. The second saves a whole SiteCityResp as JSON, whose fields the
 * separate getters then return in place of their own keys.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

/**
 * The selected city reads back from its separate keys with their defaults, and a saved city JSON
 * takes priority over them (even with an empty field); saving a null city keeps the earlier one.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void separateKeysRoundTripWithTheirDefaults() {
        // Defaults before any save: city id "0", empty domain and name, no saved city object and a
        // last check time of 0.
        assertEquals("0", CityPrefs.getCityId(context));
        assertEquals("", CityPrefs.getDomain(context));
        assertEquals("", CityPrefs.getCityName(context));
        assertNull(CityPrefs.getSiteCity(context));
        assertEquals(0L, CityPrefs.getLastCheckTime(context));

        // Each value goes to its own key, and each is read back unchanged below.
        CityPrefs.saveCityId(context, "12");
        CityPrefs.saveDomain(context, "bj");
        CityPrefs.saveCityName(context, "北京");
        CityPrefs.saveLastCheckTime(context, 1234L);

        assertEquals("12", CityPrefs.getCityId(context));
        assertEquals("bj", CityPrefs.getDomain(context));
        assertEquals("北京", CityPrefs.getCityName(context));
        assertEquals(1234L, CityPrefs.getLastCheckTime(context));
    }

    @Test
    public void savedCityJsonWinsOverTheSeparateKeys() {
        CityPrefs.saveCityId(context, "12");
        CityPrefs.saveDomain(context, "bj");
        CityPrefs.saveCityName(context, "北京");

        SiteCityResp city = new SiteCityResp();
        city.setCityId("34");
        // An empty domain on purpose: the getter must return "" from the JSON instead of falling
        // back to the separately saved "bj".
        city.setDomain("");
        city.setChineseName("上海");
        CityPrefs.saveSiteCity(context, city);
        // Saving null is ignored, so the city saved just before remains.
        CityPrefs.saveSiteCity(context, null);

        // Each getter now reads the JSON city: "34" instead of "12", "" instead of "bj", 上海
        // instead of 北京.
        assertEquals("34", CityPrefs.getCityId(context));
        assertEquals("", CityPrefs.getDomain(context));
        assertEquals("上海", CityPrefs.getCityName(context));
        assertEquals("上海", CityPrefs.getSiteCity(context).getChineseName());
    }
}
