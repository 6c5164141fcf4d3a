/*
 * Holds one business entry as parsed, with distance and rating kept as text. getRatingValue is the
 * only derived value: it converts the rating on each call and gives 0 for anything it cannot read.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import java.util.List;

/**
 * Gson-mapped business of a custom home business list.
 */
public class CustomHomeListBusinessInfoResp {

    private String title;

    private String logo;

    private String address;

    private String distance;

    private String rating;

    /**
     * Both lists are null rather than empty when their keys are missing.
     */
    private List<String> typeNameList;

    private List<String> bannerImageList;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getRating() {
        return rating;
    }

    public List<String> getTypeNameList() {
        return typeNameList;
    }

    public List<String> getBannerImageList() {
        return bannerImageList;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The rating as a number; empty or non-numeric text gives 0, which the list shows as "no
     * rating".
     */
    public float getRatingValue() {
        if (TextUtils.isEmpty(rating)) return 0f;
        try {
            // Examples: "4.5" gives 4.5, " 3 " gives 3 after the trim, and "N/A" throws inside
            // parseFloat and falls back to 0.
            return Float.parseFloat(rating.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
