package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import app.common.DateFormatUtil;

/**
 * Gson-mapped panic buying item; prices come as strings and go through formatPrice when read.
 */
public class CustomHomeQiangGouCommodityResp {

    private String title;

    @SerializedName("litpic")
    private String image;

    @SerializedName("huodongprice")
    private String price;

    @SerializedName("mprice")
    private String originalPrice;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getPrice() {
        return DateFormatUtil.formatPrice(price);
    }

    public String getOriginalPrice() {
        return DateFormatUtil.formatPrice(originalPrice);
    }
}
