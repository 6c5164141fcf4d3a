/*
 * Reads and writes the last known location as plain strings in the default SharedPreferences:
 * coordinates, address, name and administrative areas. Each getter returns a fixed default, "" for
 * text and "0" for coordinates, both when the key is missing and when the context is null.
 * saveLocation writes all fields in one edit, so a reader never sees a mix of old and new fields.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LocationPrefs {
    /**
     * 获取当前地址
     */
    public static String getAddress(Context context) {
        if (context != null) {
            return getPreferences(context).getString("current address", "");
        }
        return "";
    }

    /**
     * 获取当前城市
     */
    public static String getCity(Context context) {
        if (context != null) {
            return getPreferences(context).getString("current city", "");
        }
        return "";
    }

    public static String getDistrict(Context context) {
        if (context != null) {
            return getPreferences(context).getString("current district", "");
        }
        return "";
    }

    public static String getLatitude(Context context) {
        if (context != null) {
            // The latitude is kept as a string; "0" means no location has been saved and must be
            // parsed before use as a number.
            return getPreferences(context).getString("current latitude", "0");
        }
        return "0";
    }

    public static String getName(Context context) {
        if (context != null) {
            return getPreferences(context).getString("current name", "");
        }
        return "";
    }

    public static String getLongitude(Context context) {
        if (context != null) {
            // Same "0" default as the latitude, so an unsaved location reads as 0,0.
            return getPreferences(context).getString("current longitude", "0");
        }
        return "0";
    }

    public static String getProvince(Context context) {
        if (context != null) {
            return getPreferences(context).getString("current province", "");
        }
        return "";
    }

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 保存定位数据
     */
    public static void saveLocation(Context context, String latitude, String longitude, String address, String name, String province, String city, String district, String town) {
        if (context == null) {
            return;
        }
        // All eight keys are committed in one apply(), so they change together; a null argument
        // removes that key, which then reads back as its default.
        getPreferences(context)
                .edit()
                .putString("current latitude", latitude)
                .putString("current longitude", longitude)
                .putString("current address", address)
                .putString("current name", name)
                .putString("current province", province)
                .putString("current city", city)
                .putString("current district", district)
                .putString("current town", town)
                .apply();
    }
}
