/*
 * Checks CoordinateUtils' two conversions into GCJ-02. GPS input is compared with a known
 * reference point, and Baidu input with a round trip through the forward GCJ-02 to BD-09 formula.
 * Points outside China must come back exactly as given.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.calsaza.business.model.LatLngInfo;

/**
 * GPS (WGS-84) and Baidu (BD-09) points in China are turned into local (GCJ-02) coordinates;
 * outside China the point comes back unchanged.
 */
public class CoordinateUtilsTest {

    /**
     * Angle factor used by the sine and cosine terms of the forward formula below.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    @Test
    public void gpsPointInChinaIsShiftedToLocal() {
        // Tiananmen: WGS-84 39.90872, 116.39748 is GCJ-02 about 39.91012, 116.40372.
        LatLngInfo local = CoordinateUtils.convertFromGpsLocal(39.90872, 116.39748);
        assertEquals(39.91012, local.getLat(), 2e-4);
        assertEquals(116.40372, local.getLng(), 2e-4);
    }

    @Test
    public void baiduPointIsTurnedBackToLocal() {
        // The GCJ-02 starting point; it is converted forward to BD-09 first, so the conversion
        // back can be compared with it.
        double lat = 31.2304, lng = 121.4737;
        // GCJ-02 -> BD-09, the published forward formula
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;

        // Converting back must land within 1e-5 degrees of the start, a tighter tolerance than the
        // 2e-4 allowed in the GPS check.
        LatLngInfo local = CoordinateUtils.convertFromBaiduLocal(bdLat, bdLng);
        assertEquals(lat, local.getLat(), 1e-5);
        assertEquals(lng, local.getLng(), 1e-5);
    }

    @Test
    public void pointsOutsideChinaAreKept() {
        // A delta of 0 demands the inputs back unchanged, not merely close.
        LatLngInfo london = CoordinateUtils.convertFromGpsLocal(51.5007, -0.1246);
        assertEquals(51.5007, london.getLat(), 0);
        assertEquals(-0.1246, london.getLng(), 0);

        LatLngInfo paris = CoordinateUtils.convertFromBaiduLocal(48.8584, 2.2945);
        assertEquals(48.8584, paris.getLat(), 0);
        assertEquals(2.2945, paris.getLng(), 0);
    }
}
