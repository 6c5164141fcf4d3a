/*
 * Carries a location message's fields as plain strings with getters only. Latitude and longitude
 * are never parsed here, so a caller that needs numbers must convert them and handle bad text
 * itself.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * Content of a location message: coordinates as text, place name, address and map snapshot.
 */
public class LocationContent {

    private String latitude;

    private String longitude;

    private String locationName;

    private String locationAddress;

    private String mapImage;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getMapImage() {
        return mapImage;
    }
}
