/*
 * Holds one site city and can be passed between Android components through a Parcel. The protected
 * constructor reads fields in exactly the order writeToParcel writes them: cityId, domain,
 * chineseName, pinyin, hot. A field added to one side but not the other shifts every later value.
 * CREATOR is what the platform uses to rebuild single instances and arrays.
 */
package cn.calsaza.nativeui.server.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分站城市
 */
public class SiteCityResp implements Parcelable {

    private String cityId;

    private String domain;

    // 城市名
    private String chineseName;

    // 拼音，用于字母分组
    private String pinyin;

    // 1：热门城市
    private int hot;

    /**
     * Leaves all strings null and hot at 0. Setters exist for the id, the domain and the name, but
     * not for pinyin or hot.
     */
    public SiteCityResp() {
    }

    protected SiteCityResp(Parcel in) {
        // Null strings round-trip as null, because Parcel.writeString and readString both accept
        // null.
        cityId = in.readString();
        domain = in.readString();
        chineseName = in.readString();
        pinyin = in.readString();
        hot = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityId);
        dest.writeString(domain);
        dest.writeString(chineseName);
        dest.writeString(pinyin);
        dest.writeInt(hot);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * This field must stay public static final and keep the name CREATOR, or the Parcelable lookup
     * cannot find it.
     */
    public static final Creator<SiteCityResp> CREATOR = new Creator<SiteCityResp>() {
        @Override
        public SiteCityResp createFromParcel(Parcel in) {
            return new SiteCityResp(in);
        }

        @Override
        public SiteCityResp[] newArray(int size) {
            return new SiteCityResp[size];
        }
    };

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getHot() {
        return hot;
    }
}
