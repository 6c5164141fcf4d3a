/*
 * Stand-in for com.amap.api.location.AMapLocation of the AMap (高德) location SDK: one location
 * result. The stand-in client fills it from LocationSetting, or reports ERROR_CODE_FAILURE_LOCATION
 * when no position is set.
 */
package com.amap.api.location;

/**
 * Unlike the SDK's class, which extends android.location.Location, this one is a plain holder of
 * the fields below.
 */
public class AMapLocation {

    public static final int LOCATION_SUCCESS = 0;
    /** The SDK's code for "no location could be determined". */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private int errorCode;
    private String errorInfo = "success";
    private double latitude;
    private double longitude;
    private String address;
    private String aoiName;
    private String province;
    private String city;
    private String district;

    /** A fix at the set position. */
    static AMapLocation fromSetting(LocationSetting setting) {
        AMapLocation location = new AMapLocation();
        location.errorCode = LOCATION_SUCCESS;
        location.latitude = setting.latitude;
        location.longitude = setting.longitude;
        location.address = setting.address;
        location.aoiName = setting.name;
        location.province = setting.province;
        location.city = setting.city;
        location.district = setting.district;
        return location;
    }

    /** The answer when no position is set. */
    static AMapLocation noPosition() {
        AMapLocation location = new AMapLocation();
        location.errorCode = ERROR_CODE_FAILURE_LOCATION;
        location.errorInfo = "no position is set (stubs.location)";
        return location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
