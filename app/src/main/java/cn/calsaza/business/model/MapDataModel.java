/*
 * Mutable bean that fastjson fills through its setters. The coordinates stay text, so whoever
 * converts them parses the numbers, and the platform names which coordinate system they are given
 * in.
 */
package cn.calsaza.business.model;

/**
 * JS "skipAppMap" request (fastjson): the place to navigate to, with its coordinates as text and
 * the map platform they are given in.
 */
public class MapDataModel {

    private String locationName;

    /**
     * Kept as text and not parsed here; null when the request omits it.
     */
    private String latitude;

    private String longitude;

    /**
     * 坐标所属平台：baidu、amap、google、tmap
     */
    private String platform;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
