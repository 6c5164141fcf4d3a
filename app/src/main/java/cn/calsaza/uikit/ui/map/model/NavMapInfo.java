/*
 * Carries a destination's name and coordinates, plus one flag per navigation app, so they can be
 * passed between components in a Parcel. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and each flag travels as a single byte of 1 or 0. Adding or
 * moving a field means changing both methods in the same way, or every later field is read
 * wrongly. All fields are final and are set once, either from the constructor arguments or from
 * the parcel.
 */
package cn.calsaza.uikit.ui.map.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The place to navigate to and which map apps are installed (Baidu, Amap, Google, Yandex).
 */
public class NavMapInfo implements Parcelable {

    private final String placeName;

    private final double latitude;

    private final double longitude;

    private final boolean baiduInstalled;

    private final boolean amapInstalled;

    private final boolean googleInstalled;

    private final boolean yandexInstalled;

    /**
     * Latitude and longitude are stored as given; nothing checks their ranges.
     */
    public NavMapInfo(String placeName, double latitude, double longitude, boolean baiduInstalled,
                      boolean amapInstalled, boolean googleInstalled, boolean yandexInstalled) {
        this.placeName = placeName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.baiduInstalled = baiduInstalled;
        this.amapInstalled = amapInstalled;
        this.googleInstalled = googleInstalled;
        this.yandexInstalled = yandexInstalled;
    }

    protected NavMapInfo(Parcel in) {
        placeName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // Any byte that is not 0 reads as true, which matches the 1 that writeToParcel writes for
        // true.
        baiduInstalled = in.readByte() != 0;
        amapInstalled = in.readByte() != 0;
        googleInstalled = in.readByte() != 0;
        yandexInstalled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placeName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte((byte) (baiduInstalled ? 1 : 0));
        dest.writeByte((byte) (amapInstalled ? 1 : 0));
        dest.writeByte((byte) (googleInstalled ? 1 : 0));
        dest.writeByte((byte) (yandexInstalled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written needs special handling such as a file descriptor.
        return 0;
    }

    /**
     * Android rebuilds instances from a parcel through this field, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<NavMapInfo> CREATOR = new Creator<NavMapInfo>() {
        @Override
        public NavMapInfo createFromParcel(Parcel in) {
            return new NavMapInfo(in);
        }

        @Override
        public NavMapInfo[] newArray(int size) {
            return new NavMapInfo[size];
        }
    };

    public String getPlaceName() {
        return placeName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isBaiduInstalled() {
        return baiduInstalled;
    }

    public boolean isAmapInstalled() {
        return amapInstalled;
    }

    public boolean isGoogleInstalled() {
        return googleInstalled;
    }
}
