/*
 * Car listing record whose JSON names differ from some field names through Gson's @SerializedName,
 * such as litpic for cover and cardtime for cardsOnTime. Most getters return the stored strings as
 * they are. getPrice rewrites the price text, the two flag checks search the flag string, and
 * getCardsYear passes the time to DateFormatUtil.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.common.DateFormatUtil;

public class CarModelInfoResp {

    /**
     * 标识：1微新车，2新车
     */
    private String flag;

    /**
     * 价格
     */
    private String price;
    /**
     * 标题
     */
    private String title;
    /**
     * url
     */
    private String url;
    /**
     * 封面
     */
    @SerializedName("litpic")
    private String cover;

    /**
     * 上牌时间
     */
    @SerializedName("cardtime")
    private String cardsOnTime;

    /**
     * 公里数
     */
    private String mileage;

    /**
     * This is a substring test, not an equality check, so a flag of "12" makes both isAlmostNew
     * and isNew true. flag must be set, because contains is called on it directly.
     */
    public boolean isAlmostNew(){
        return flag.contains("1");
    }

    public boolean isNew(){
        return flag.contains("2");
    }

    public String getPrice() {
        // An empty or null price gives "". Other text is read as a float, and whole values lose
        // their decimal part: "25.0" gives "25", while "25.5" stays "25.5". Text that is not a
        // number throws NumberFormatException.
        return TextUtils.isEmpty(price) ? "" : Float.valueOf(price).intValue() == Float.valueOf(price) ? String.valueOf(Float.valueOf(price).intValue()) : String.valueOf(Float.valueOf(price));
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public String getCardsYear(String fallback) {
        // Formats cardsOnTime with the pattern "yyyy" and passes fallback on to DateFormatUtil
        // unchanged.
        return DateFormatUtil.formatTimestamp(cardsOnTime, "yyyy", fallback);
    }

    public String getCardsOnTime() {
        return cardsOnTime;
    }

    public String getFlag(){
        return flag;
    }

    public String getMileage() {
        return mileage;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCardsOnTime(String cardsOnTime) {
        this.cardsOnTime = cardsOnTime;
    }

    public void setFlag(String flag){
        this.flag = flag;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

}
