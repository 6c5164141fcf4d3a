/*
 * Carries the page address and the ad flag between Android components as a Parcelable; both values
 * are fixed at construction.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page a LoadActivity opens, and whether it is an ad's landing page.
 */
public class LoadUrl implements Parcelable {

    private final String url;

    private final boolean advLoad;

    public LoadUrl(String url, boolean advLoad) {
        this.url = url;
        this.advLoad = advLoad;
    }

    /**
     * Reads in the same order writeToParcel writes, string first and then one byte. Changing
     * either side alone breaks unparcelling.
     */
    protected LoadUrl(Parcel in) {
        url = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel stores.
        advLoad = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (advLoad ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<LoadUrl> CREATOR = new Creator<LoadUrl>() {
        @Override
        public LoadUrl createFromParcel(Parcel in) {
            return new LoadUrl(in);
        }

        @Override
        public LoadUrl[] newArray(int size) {
            return new LoadUrl[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public boolean isAdvLoad() {
        return advLoad;
    }
}
