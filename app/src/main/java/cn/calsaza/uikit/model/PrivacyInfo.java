package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One agreement shown in the privacy dialog: its name and the page to open.
 */
public class PrivacyInfo implements Parcelable {

    private final String name;

    private final String url;

    public PrivacyInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    protected PrivacyInfo(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrivacyInfo> CREATOR = new Creator<PrivacyInfo>() {
        @Override
        public PrivacyInfo createFromParcel(Parcel in) {
            return new PrivacyInfo(in);
        }

        @Override
        public PrivacyInfo[] newArray(int size) {
            return new PrivacyInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
