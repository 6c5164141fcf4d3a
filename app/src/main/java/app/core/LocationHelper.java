package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import listener.ResultListener;

/**
 * 系统定位：取各定位提供者最近一次的位置中最好的一个（精度更高者，时间相差超过 2 分钟时取较新者）。
 */
public class LocationHelper {

    private static final long TWO_MINUTES = 2 * 60 * 1000L;

    private LocationHelper() {
    }

    /**
     * 结果通过 handler 回调（handler 为 null 时直接回调）；没有定位权限或没有位置时为 null
     */
    public static void findBestLocation(Context context, Handler handler, ResultListener<Location> callback) {
        Location best = context == null ? null : bestLastKnown(context);
        if (callback == null) {
            return;
        }
        if (handler != null) {
            handler.post(() -> callback.onResult(best));
        } else {
            callback.onResult(best);
        }
    }

    private static Location bestLastKnown(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return null;
        }
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                location = null;
            }
            if (location != null && isBetter(location, best)) {
                best = location;
            }
        }
        return best;
    }

    static boolean isBetter(Location location, Location current) {
        if (current == null) {
            return true;
        }
        long delta = location.getTime() - current.getTime();
        if (delta > TWO_MINUTES) {
            return true;
        }
        if (delta < -TWO_MINUTES) {
            return false;
        }
        return location.getAccuracy() < current.getAccuracy();
    }
}
