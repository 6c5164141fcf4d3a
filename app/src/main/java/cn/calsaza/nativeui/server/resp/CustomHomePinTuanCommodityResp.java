/*
 * Adds the group size to the flash sale item's fields. It is read from the JSON key
 * "huodongnumber" and kept as text, so any number parsing is left to the reader.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped group buying item: the fields of the flash sale item and the group size.
 */
public class CustomHomePinTuanCommodityResp extends CustomHomeFlashCommodityResp {

    /**
     * 成团人数
     */
    @SerializedName("huodongnumber")
    private String tuanGroupCount;

    public String getTuanGroupCount() {
        return tuanGroupCount;
    }
}
