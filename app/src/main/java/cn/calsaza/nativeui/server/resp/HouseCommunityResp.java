/*
 * Wraps one record that Gson fills from JSON and turns its raw strings into display values.
 * getHouseInfo combines getBuildingType and getBuildFinishedYear. getAddress and getDetailAddress
 * read the same "addr" array in two different ways. The rent and sale counts are parsed to ints,
 * with 0 used for empty values.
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

public class HouseCommunityResp {

    @SerializedName("addr")
    private JsonElement addrJE;

    @SerializedName("address")
    private String address;

    @SerializedName("area")
    private String areaSize;

    /**
     * Despite its name, this holds the raw "opendate" string, and it is only read through
     * getBuildFinishedYear.
     */
    @SerializedName("opendate")
    private String buildFinishedTimeMillis;

    @SerializedName("protype")
    private String buildingType;

    @SerializedName("litpic")
    private String cover;

    private String id;

    @SerializedName("zuCount")
    private String onRentCount;

    @SerializedName("saleCount")
    private String onSaleCount;

    @SerializedName("price")
    private String price;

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

    public String getAreaSize() {
        if(TextUtils.isEmpty(areaSize)) {
            return "0m²";
        }
        String area = areaSize.replaceAll("m²", "");
        return DateFormatUtil.formatNumber(area) + "m²";
    }

    /**
     * Passes the stored string, "yyyy" and the caller's pattern to
     * DateFormatUtil.formatDateString. The pattern given to getHouseInfo arrives here unchanged.
     */
    public String getBuildFinishedYear(String pattern) {
        return DateFormatUtil.formatDateString(buildFinishedTimeMillis, "yyyy", pattern);
    }

    public String getBuildingType() {
        // Null or empty falls back to a fixed label, so getHouseInfo always has a building-type
        // entry.
        return TextUtils.isEmpty(buildingType) ? "住宅" : buildingType;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Returns only the last "addr" entry, so ["X","Y","Z"] gives "Z", whereas getAddress gives
     * "Y·Z". A non-array or empty array yields "".
     */
    public String getDetailAddress() {
        String address = "";
        if(addrJE != null && !addrJE.isJsonNull() && addrJE.isJsonArray()) {
            JsonArray addrArr = addrJE.getAsJsonArray();
            int len = addrArr.size();
            if(len < 1) {
                return address;
            } else {
                address = addrArr.get(len - 1).getAsString();
            }
        }
        return address;
    }

    /**
     * Type T and year Y become "T/ Y" followed by the fixed suffix, because deepToString puts ", "
     * between entries and the comma becomes "/". If the year comes back empty, both the year and
     * its suffix are left out and only T remains.
     */
    public String getHouseInfo(String pattern) {
        List<String> infoList = new ArrayList<>();
        String buildingType = getBuildingType();
        String buildFinishedYear = getBuildFinishedYear(pattern);
        if(!TextUtils.isEmpty(buildingType)) {
            infoList.add(buildingType);
        }
        if(!TextUtils.isEmpty(buildFinishedYear)) {
            infoList.add(buildFinishedYear + "年建成");
        }
        return Arrays.deepToString(infoList.toArray()).replace("[", "")
                .replace("]", "")
                .replace(",", "/");
    }

    public String getId() {
        return id;
    }

    public int getOnRentCount() {
        // Null or empty "zuCount" counts as 0, and non-numeric text makes Integer.parseInt throw
        // NumberFormatException. getOnSaleCount behaves the same way.
        return TextUtils.isEmpty(onRentCount) ? 0 : Integer.parseInt(onRentCount);
    }

    public int getOnSaleCount() {
        return TextUtils.isEmpty(onSaleCount) ? 0 : Integer.parseInt(onSaleCount);
    }

    public String getPrice() {
        return DateFormatUtil.formatNumber(price);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
