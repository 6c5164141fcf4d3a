/*
 * Mutable record of a located position. It is either built empty and filled through setters, or
 * built in one call with the seven-argument constructor. Coordinates are strings here, so callers
 * must parse them before computing with them. A missing value is null rather than 0.
 */
package cn.calsaza.uikit.model;

/**
 * The device's located position: coordinates as text, address, place name and the province,
 * city, district and town it lies in.
 */
public class LocationInfo {

    private String province;

    private String city;

    private String district;

    /**
     * The only field the full constructor leaves out; it stays null until setTown is called.
     */
    private String town;

    private String address;

    private String locationName;

    private String longitude;

    private String latitude;

    /**
     * Leaves every field null, ready to be filled through setters.
     */
    public LocationInfo() {
    }

    /**
     * Takes every field except town. The parameter order puts longitude before latitude, so two
     * coordinate strings passed in map order would be swapped without a compile error.
     */
    public LocationInfo(String province, String city, String district, String address,
                        String locationName, String longitude, String latitude) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.locationName = locationName;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
