/*
 * Stand-in for com.baidu.location.BDLocation of Baidu's location SDK: one location result. The
 * stand-in client fills it from LocationSetting (a GPS fix), or reports TypeCriteriaException
 * when no position is set.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private String locTypeDescription = "";
    private double latitude;
    private double longitude;
    private String addrStr;
    private List<Poi> poiList = new ArrayList<>();
    private String province;
    private String city;
    private String district;
    private String town;

    /** A GPS fix at the set position. */
    static BDLocation fromSetting(LocationSetting setting) {
        BDLocation location = new BDLocation();
        location.locType = TypeGpsLocation;
        location.locTypeDescription = "GPS location successful";
        location.latitude = setting.latitude;
        location.longitude = setting.longitude;
        location.addrStr = setting.address;
        if (!setting.name.isEmpty()) {
            location.poiList.add(new Poi("0", setting.name, 1.0));
        }
        location.province = setting.province;
        location.city = setting.city;
        location.district = setting.district;
        location.town = setting.town;
        return location;
    }

    /** The answer when no position is set: no location can be determined. */
    static BDLocation noPosition() {
        BDLocation location = new BDLocation();
        location.locType = TypeCriteriaException;
        location.locTypeDescription = "no position is set (stubs.location)";
        location.latitude = Double.MIN_VALUE;
        location.longitude = Double.MIN_VALUE;
        return location;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public List<Poi> getPoiList() {
        return poiList;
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

    public String getTown() {
        return town;
    }
}
