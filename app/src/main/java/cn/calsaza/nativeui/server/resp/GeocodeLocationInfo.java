/*
 * Read-only reverse-geocode result that holds coordinates and address parts. Latitude and
 * longitude are strings, so any numeric use needs parsing first. Nothing here validates, converts
 * or checks consistency between the parts, and any part may be null.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 逆地理编码结果（纠偏后的坐标和地址）
 */
public class GeocodeLocationInfo {

    private String latitude;

    private String longitude;

    private String name;

    private String address;

    private String province;

    private String city;

    private String district;

    // 乡镇
    private String town;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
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
