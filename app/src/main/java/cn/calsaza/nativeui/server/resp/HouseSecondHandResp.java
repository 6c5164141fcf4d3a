/*
 * Wraps one listing record that Gson fills from JSON and derives display text when read.
 * getHouseInfo joins the address, area and raw room text with "/". Both the total price and
 * "unitprice" pass through DateFormatUtil.formatNumber, while houseType is returned raw.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.DateFormatUtil;

public class HouseSecondHandResp {

    @SerializedName("addr")
    private JsonElement addrJE;

    @SerializedName("area")
    private String areaSize;

    @SerializedName("litpic")
    private String cover;

    @SerializedName("protype")
    private String houseType;

    private String id;

    @SerializedName("price")
    private String price;

    @SerializedName("room")
    private String room;

    private String title;

    @SerializedName("unitprice")
    private String unitPrice;

    private String url;

    /**
     * Returns the single "addr" entry, or the last two joined with "·" when there are more. A
     * missing, non-array or empty "addr" gives "".
     */
    public String getAddress() {
        String address = "";
        if(addrJE != null && !addrJE.isJsonNull() && addrJE.isJsonArray()) {
            JsonArray addrArr = addrJE.getAsJsonArray();
            int len = addrArr.size();
            if(len > 0) {
                if(len <= 1) {
                    address = addrArr.get(0).getAsString();
                } else {
                    address = addrArr.get(len - 2).getAsString() + "·" + addrArr.get(len - 1).getAsString();
                }
            }
        }
        return address;
    }

    /**
     * Never returns empty text. Blank input becomes "0m²"; otherwise "m²" is removed, the number
     * is formatted and "m²" is appended once.
     */
    public String getAreaSize() {
        if(TextUtils.isEmpty(areaSize)) {
            return "0m²";
        }
        String area = areaSize.replaceAll("m²", "");
        return DateFormatUtil.formatNumber(area) + "m²";
    }

    public String getCover() {
        return cover;
    }

    public String getHouseInfo() {
        List<String> infoList = new ArrayList<>();
        String address = getAddress();
        String area = getAreaSize();
        String roomCount = getRoom();
        if(!TextUtils.isEmpty(address)) {
            infoList.add(address);
        }
        if(!TextUtils.isEmpty(area)) {
            infoList.add(area);
        }
        if(!TextUtils.isEmpty(roomCount)) {
            infoList.add(roomCount);
        }
        // Area is always present, so the result has at least that part. It can be just "A", or
        // "Y·Z/ A/ R" when address and room are also present.
        return Arrays.deepToString(infoList.toArray()).replace("[", "")
                .replace("]", "")
                .replace(",", "/");
    }

    public String getHouseType() {
        return houseType;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return DateFormatUtil.formatNumber(price);
    }

    /**
     * Returns the raw "room" text; getHouseInfo adds it only when it is non-empty.
     */
    public String getRoom() {
        return room;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Applies the same formatting as getPrice to the "unitprice" string.
     */
    public String getUnitPrice() {
        return DateFormatUtil.formatNumber(unitPrice);
    }

    public String getUrl() {
        return url;
    }
}
