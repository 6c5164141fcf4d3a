/*
 * Describes a shared place. Latitude and longitude stay as the strings they were given and are not
 * parsed. ChatAdapter shows the name and address, hides the map when its URL is empty, and passes
 * the whole item to onLocationClick. Unlike most of the other models, the constructor takes the
 * avatar first.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * A location message row: coordinates as text, place name, address and map snapshot.
 */
public class LocationItem extends ChatContent {

    private final String latitude;

    private final String longitude;

    private final String name;

    private final String address;

    private final String mapImage;

    public LocationItem(String avatar, String latitude, String longitude, String name,
                        String address, String mapImage) {
        super(ContentType.LOCATION, avatar);
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
        this.mapImage = mapImage;
    }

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

    public String getMapImage() {
        return mapImage;
    }
}
