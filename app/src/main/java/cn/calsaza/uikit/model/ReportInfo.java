package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The post being reported: its id, author name and text.
 */
public class ReportInfo implements Parcelable {

    private String infoId;

    private String username;

    private String content;

    protected ReportInfo(Parcel in) {
        infoId = in.readString();
        username = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(infoId);
        dest.writeString(username);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportInfo> CREATOR = new Creator<ReportInfo>() {
        @Override
        public ReportInfo createFromParcel(Parcel in) {
            return new ReportInfo(in);
        }

        @Override
        public ReportInfo[] newArray(int size) {
            return new ReportInfo[size];
        }
    };

    public String getInfoId() {
        return infoId;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }
}
