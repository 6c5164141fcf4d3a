/*
 * Saves one location through LocationPrefs.saveLocation and reads each part back through its own
 * getter. The defaults are checked first, before any save.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The last location reads back as saved; before any save the coordinates read "0" and the texts
 * "", also for a null context.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void locationRoundTripsWithItsDefaults() {
        assertEquals("0", LocationPrefs.getLatitude(context));
        assertEquals("0", LocationPrefs.getLongitude(context));
        assertEquals("", LocationPrefs.getCity(context));
        // A null context does not throw; it returns the same default as a value that was never
        // saved.
        assertEquals("", LocationPrefs.getAddress(null));

        // Arguments are latitude, longitude, address, name, province, city, district, then one
        // more text that no getter in this test reads back.
        LocationPrefs.saveLocation(context, "39.9", "116.4", "长安街", "天安门", "北京市", "北京", "东城区", "东华门");

        assertEquals("39.9", LocationPrefs.getLatitude(context));
        assertEquals("116.4", LocationPrefs.getLongitude(context));
        assertEquals("长安街", LocationPrefs.getAddress(context));
        assertEquals("天安门", LocationPrefs.getName(context));
        assertEquals("北京市", LocationPrefs.getProvince(context));
        assertEquals("北京", LocationPrefs.getCity(context));
        assertEquals("东城区", LocationPrefs.getDistrict(context));
        // Even after a save, a null context still gives the default "0", not the saved latitude.
        assertEquals("0", LocationPrefs.getLatitude(null));
    }
}
