/*
 * Converts coordinates to the GCJ-02 system. gpsToLocal adds offsets computed by the two
 * polynomial-and-sine helpers, then scales them by factors built from A and EE. baiduToLocal
 * undoes the BD-09 shift with a polar-coordinate adjustment. Both use the outOfChina bounding box
 * and signal no conversion with a zero-length array, so callers must check the length before
 * reading index 0.
 */
package app.common;

/**
 * 坐标系转换到国测局坐标（GCJ-02，"本地"坐标）：从 WGS-84（GPS）和从 BD-09（百度）。
 * 在中国境外 GCJ-02 与 WGS-84 相同，返回空数组表示不转换。结果为 {纬度, 经度}。
 */
public class CoordinateTransform {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordinateTransform() {
    }

    /**
     * GPS（WGS-84）转 GCJ-02；境外返回空数组
     */
    public static double[] gpsToLocal(double latitude, double longitude) {
        if (outOfChina(latitude, longitude)) {
            return new double[0];
        }
        // The helpers take the longitude offset first and the latitude offset second, both
        // measured from longitude 105 and latitude 35.
        double dLat = transformLat(longitude - 105.0, latitude - 35.0);
        double dLng = transformLng(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic becomes 1 - EE·sin²(latitude); its square root is shared by both scaling lines
        // below.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        // The longitude shift is divided by a term containing cos(latitude), so the same raw
        // offset moves longitude further at higher latitudes.
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{latitude + dLat, longitude + dLng};
    }

    /**
     * 百度（BD-09）转 GCJ-02；境外返回空数组
     */
    public static double[] baiduToLocal(double latitude, double longitude) {
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double lng = z * Math.cos(theta);
        double lat = z * Math.sin(theta);
        // Unlike gpsToLocal, the bounding box is tested on the converted point, not on the input.
        if (outOfChina(lat, lng)) {
            return new double[0];
        }
        return new double[]{lat, lng};
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
