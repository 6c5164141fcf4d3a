/*
 * Converts latitude/longitude pairs between coordinate systems and returns them as LatLngInfo. It
 * uses the AMap converter, the Baidu SDK converter, or CoordinateTransform depending on the
 * method. AMap-based methods need a Context and hand back the input unchanged when it is null.
 * CoordinateTransform-based methods also return the input when the transform yields an empty
 * array. Every call builds a fresh converter, so no state is shared between calls.
 */
package app.common;

import android.content.Context;

import cn.calsaza.business.model.LatLngInfo;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

public class CoordinateUtils {

    /**
     * 从百度经纬度转换为高德经纬度
     */
    public static LatLngInfo convertFromBaiduAmap(Context context, double lat, double lng) {
        // Without a context the AMap converter cannot be built, so the Baidu coordinates are
        // returned unconverted.
        if (context == null) {
            return new LatLngInfo(lat, lng);
        }
        CoordinateConverter coordinateConverter = new CoordinateConverter(context);
        // The source type must be set before coord() and convert(); the AMap converter defines no
        // default source here.
        coordinateConverter.from(CoordinateConverter.CoordType.BAIDU);
        LatLng latLng = new LatLng(lat, lng);
        coordinateConverter.coord(latLng);
        LatLng desLatLng = coordinateConverter.convert();

        return new LatLngInfo(desLatLng.latitude, desLatLng.longitude);
    }

    /**
     * 从百度经纬度转换为本地经纬度
     */
    public static LatLngInfo convertFromBaiduLocal(double latitude, double longitude) {
        double[] latLng = CoordinateTransform.baiduToLocal(latitude, longitude);
        // An empty array is the transform's signal that it could not convert, so the original
        // point is passed through.
        if (latLng.length == 0) {
            return new LatLngInfo(latitude, longitude);
        }
        return new LatLngInfo(latLng[0], latLng[1]);
    }

    /**
     * 从COMMON类型经纬度转换为百度经纬度
     */
    public static LatLngInfo convertFromBaiduCommon(double latitude, double longitude) {
        com.baidu.mapapi.utils.CoordinateConverter converter= new com.baidu.mapapi.utils.CoordinateConverter();
        // Unlike the AMap methods, the Baidu converter needs no Context; the output is in Baidu's
        // coordinate system.
        converter.from(com.baidu.mapapi.utils.CoordinateConverter.CoordType.COMMON);
        com.baidu.mapapi.model.LatLng sourceLatLng = new com.baidu.mapapi.model.LatLng(latitude, longitude);
        converter.coord(sourceLatLng);
        com.baidu.mapapi.model.LatLng desLatLng = converter.convert();
        return new LatLngInfo(desLatLng.latitude, desLatLng.longitude);
    }

    /**
     * 从GPS经纬度转换为本地经纬度
     */
    public static LatLngInfo convertFromGpsLocal(double latitude, double longitude) {
        double[] latLng = CoordinateTransform.gpsToLocal(latitude, longitude);
        // Same empty-array fallback as convertFromBaiduLocal, using the GPS transform instead.
        if (latLng.length == 0) {
            return new LatLngInfo(latitude, longitude);
        }
        return new LatLngInfo(latLng[0], latLng[1]);
    }

    /**
     * 从GPS经纬度转换为百度经纬度
     */
    public static LatLngInfo convertFromGpsBaidu(double latitude, double longitude) {
        com.baidu.mapapi.utils.CoordinateConverter converter = new com.baidu.mapapi.utils.CoordinateConverter();
        // Source is raw GPS; convert() yields Baidu coordinates.
        converter.from(com.baidu.mapapi.utils.CoordinateConverter.CoordType.GPS);
        com.baidu.mapapi.model.LatLng sourceLatLng = new com.baidu.mapapi.model.LatLng(latitude, longitude);
        converter.coord(sourceLatLng);
        com.baidu.mapapi.model.LatLng desLatLng = converter.convert();
        return new LatLngInfo(desLatLng.latitude, desLatLng.longitude);
    }

    /**
     * 从GPS经纬度转换为高德地图经纬度
     */
    public static LatLngInfo convertFromGpsAmap(Context context, double lat, double lng) {
        if (context == null) {
            return new LatLngInfo(lat, lng);
        }
        CoordinateConverter coordinateConverter = new CoordinateConverter(context);
        // Same flow as convertFromBaiduAmap but with a GPS source type.
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
        LatLng latLng = new LatLng(lat, lng);
        coordinateConverter.coord(latLng);
        LatLng desLatLng = coordinateConverter.convert();
        return new LatLngInfo(desLatLng.latitude, desLatLng.longitude);
    }

    /**
     * 将 GPS 经纬度纠偏为本地经纬度，返回 [纬度, 经度]；无法转换时返回原坐标。
     */
    public static double[] rectifyLatLng(double latitude, double longitude) {
        // Same conversion as convertFromGpsLocal, but returns the raw [latitude, longitude] array
        // from the transform instead of wrapping it.
        double[] latLng = CoordinateTransform.gpsToLocal(latitude, longitude);
        if (latLng.length == 0) {
            return new double[]{latitude, longitude};
        }
        return latLng;
    }

}
