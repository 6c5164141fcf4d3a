/*
 * Wraps one listing record that Gson fills from JSON. Unlike the other listings, its getHouseInfo
 * joins the area and building type, not the address. getTypeText and getTypeValue read the same
 * "type" code, as a fixed label or as an int.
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

public class HouseParkSpaceResp {

    @SerializedName("addr")
    private JsonElement addrJE;

    @SerializedName("area")
    private String areaSize;

    @SerializedName("protype")
    private String buildingType;

    @SerializedName("litpic")
    private String cover;

    private String id;

    @SerializedName("price")
    private String price;

    private String title;

    @SerializedName("type")
    private String type;

    private String url;

    /**
     * getHouseInfo in this class does not call this. It returns the single "addr" entry, or the
     * last two entries joined with "·", or "" for a missing or empty array.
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
     * Removes "m²", formats the number, then adds one "m²" back. An empty value yields "0m²", so
     * getHouseInfo always has an area.
     */
    public String getAreaSize() {
        if(TextUtils.isEmpty(areaSize)) {
            return "0m²";
        }
        String area = areaSize.replaceAll("m²", "");
        return DateFormatUtil.formatNumber(area) + "m²";
    }

    /**
     * Returned raw with no default, so a null or empty value is dropped from getHouseInfo.
     */
    public String getBuildingType() {
        return buildingType;
    }

    public String getCover() {
        return cover;
    }

    public String getHouseInfo() {
        List<String> infoList = new ArrayList<>();
        String area = getAreaSize();
        String buildType = getBuildingType();
        if(!TextUtils.isEmpty(area)) {
            infoList.add(area);
        }
        if(!TextUtils.isEmpty(buildType)) {
            infoList.add(buildType);
        }
        // Area A and type T become "A/ T"; with no type the result is just A.
        return Arrays.deepToString(infoList.toArray()).replace("[", "")
                .replace("]", "")
                .replace(",", "/");
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return DateFormatUtil.formatNumber(price);
    }

    public String getTitle() {
        return title;
    }

    public String getTypeText() {
        String typeText = "";
        if(!TextUtils.isEmpty(type)) {
            if("0".equals(type)) {
                typeText = "车位出租";
            } else if("1".equals(type)) {
                typeText = "车位出售";
            } else if("2".equals(type)) {
                typeText = "车位转让";
            }
        }
        return typeText;
    }

    public int getTypeValue() {
        // Null or empty type gives 0, the same code that getTypeText labels first. Non-numeric
        // text makes parseInt throw NumberFormatException.
        return TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type);
    }

    public String getUrl() {
        return url;
    }
}
