/*
 * Holds one business of a business group and turns its text rating into a number for display. Two
 * fields use SerializedName to take different JSON keys, so the Java names can change freely but
 * the annotation values must keep matching the server's keys.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped business of a business group.
 */
public class CustomHomeBusinessGroupItemResp {

    private String title;

    private String logo;

    /**
     * Read from the JSON key typename; without the annotation Gson would look for typeName and
     * leave this null.
     */
    @SerializedName("typename")
    private String typeName;

    private String distance;

    private String area;

    /**
     * Read from the JSON key address, while the Java name keeps it apart from the area field.
     */
    @SerializedName("address")
    private String detailedAddress;

    private String nearbyLoc;

    private String rating;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDistance() {
        return distance;
    }

    public String getArea() {
        return area;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getNearbyLoc() {
        return nearbyLoc;
    }

    public String getRating() {
        return rating;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The rating as a number for the rating bar; empty or non-numeric text gives 0, which the
     * callers show as "no rating".
     */
    public float getRatingValue() {
        // TextUtils.isEmpty covers both null and "", so parseFloat never gets null. For example
        // "4.5" gives 4.5, " 3 " gives 3 after trim, and "abc" reaches the catch and gives 0.
        if (TextUtils.isEmpty(rating)) return 0f;
        try {
            return Float.parseFloat(rating.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
