/*
 * Wraps one listing record that Gson fills from JSON. Several of its fields arrive as JsonElement
 * arrays and are turned into display strings when read. getHouseInfo joins the address, area range
 * and room range with "/", skipping any part that came back empty. getBuildingTypeList and
 * getPriceTypeValue expose the raw values.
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

public class HouseLoupanResp {

    @SerializedName("addr")
    private JsonElement addrJE;

    /**
     * Read as a JSON array of area strings; only its last two entries are used.
     */
    @SerializedName("hx_area")
    private JsonElement areaSizeRangeJE;

    @SerializedName("buildtype")
    private JsonElement buildingTypeJE;

    @SerializedName("litpic")
    private String cover;

    private String id;

    @SerializedName("price")
    private String price;

    @SerializedName("ptype")
    private String priceType;

    /**
     * Read as a JSON array of room values; getRoomCountRange joins every non-null entry.
     */
    @SerializedName("hx_room")
    private JsonElement roomCountJE;

    private String title;

    private String url;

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
     * A single entry is formatted on its own, and an empty one gives "0m²". With two or more
     * entries, the last two become a "low-high" range with one "m²" at the end, so ["50m²","120"]
     * gives formatNumber("50") + "-" + formatNumber("120") + "m²". A missing value, a non-array or
     * an empty array returns "".
     */
    public String getAreaSizeRange() {
        if(areaSizeRangeJE != null && !areaSizeRangeJE.isJsonNull() && areaSizeRangeJE.isJsonArray()) {
            JsonArray areaRange = areaSizeRangeJE.getAsJsonArray();
            int len = areaRange.size();
            if(len <= 0) return "";

            if (len == 1) {
                String area = areaRange.get(0).getAsString();
                if(TextUtils.isEmpty(area)) {
                    return "0m²";
                }
                area = area.replaceAll("m²", "");
                return DateFormatUtil.formatNumber(area) + "m²";
            }

            String area0 = areaRange.get(len - 2).getAsString();
            String area1 = areaRange.get(len - 1).getAsString();
            // An empty bound is treated as "0" so the range still shows two numbers.
            if(TextUtils.isEmpty(area0)) {
                area0 = "0";
            } else if(area0.contains("m²")) {
                area0 = area0.replace("m²", "");
            }
            if(TextUtils.isEmpty(area1)) {
                area1 = "0";
            } else if(area1.contains("m²")) {
                area1 = area1.replace("m²", "");
            }
            return DateFormatUtil.formatNumber(area0) + "-" + DateFormatUtil.formatNumber(area1) + "m²";
        }
        return "";
    }

    /**
     * Returns null when "buildtype" is missing or not an array, but an empty list for an empty
     * array, so callers must handle both cases. JSON nulls inside the array are skipped.
     */
    public List<String> getBuildingTypeList() {
        if(buildingTypeJE != null && !buildingTypeJE.isJsonNull() && buildingTypeJE.isJsonArray()) {
            JsonArray buildingTypeArr = buildingTypeJE.getAsJsonArray();
            List<String> buildingTypes = new ArrayList<>();
            for (JsonElement element:
                 buildingTypeArr) {
                if(element == null || element.isJsonNull()) continue;
                buildingTypes.add(element.getAsString());
            }
            return buildingTypes;
        }
        return null;
    }

    public String getCover() {
        return cover;
    }

    public String getHouseInfo() {
        List<String> infoList = new ArrayList<>();
        String address = getAddress();
        String areaRange = getAreaSizeRange();
        String roomRange = getRoomCountRange();
        if(!TextUtils.isEmpty(address)) {
            infoList.add(address);
        }
        if(!TextUtils.isEmpty(areaRange)) {
            infoList.add(areaRange);
        }
        if(!TextUtils.isEmpty(roomRange)) {
            infoList.add(roomRange);
        }
        // Unlike getAreaSize elsewhere, getAreaSizeRange can return "". Any of the three parts may
        // therefore be dropped, and the result is "" when all three are missing. Entries are
        // separated by "/ ".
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

    public int getPriceTypeValue() {
        // Defaults to 1, not 0, when "ptype" is null or empty. Non-numeric text makes parseInt
        // throw.
        return TextUtils.isEmpty(priceType) ? 1 : Integer.parseInt(priceType);
    }

    public String getRoomCountRange() {
        String roomRange = "";
        if(roomCountJE != null && !roomCountJE.isJsonNull() && roomCountJE.isJsonArray()) {
            JsonArray roomArray = roomCountJE.getAsJsonArray();
            List<String> roomList = new ArrayList<>();
            for(JsonElement element : roomArray) {
                if(element == null || element.isJsonNull()) {
                    continue;
                }
                roomList.add(element.getAsString());
            }
             // deepToString gives "[2, 3]"; dropping the brackets and turning commas into "."
             // gives "2. 3", and then the fixed suffix is appended. An array holding only nulls
             // yields "[]", which becomes "" and leaves roomRange empty.
             String temp = Arrays.deepToString(roomList.toArray()).replace("[", "")
                    .replace("]", "")
                    .replace(",", ".");

             if(!TextUtils.isEmpty(temp)) {
                 roomRange = temp + "居室";
             }
        }
        return roomRange;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
