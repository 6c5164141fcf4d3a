/*
 * Wraps one listing record that Gson fills from JSON and derives its display text when read.
 * getHouseInfo joins getAddress and getAreaSize with "/". The "type" code is shown either as one
 * of three fixed labels through getTypeText or as an int through getTypeValue.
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

public class HouseOfficeResp {
    @SerializedName("addr")
    private JsonElement addrJE;

    @SerializedName("area")
    private String areaSize;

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
     * One "addr" entry is returned as is. With more, only the last two are joined with "·", so
     * ["X","Y","Z"] gives "Y·Z". A non-array or empty input yields "".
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
     * Any existing "m²" is removed before formatting and appended once afterwards, so "60m²" and
     * "60" give the same text. Null or empty input gives "0m²".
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
        if(!TextUtils.isEmpty(address)) {
            infoList.add(address);
        }
        if(!TextUtils.isEmpty(area)) {
            infoList.add(area);
        }
        // For address "Y·Z" and area A this produces "Y·Z/ A", because deepToString separates
        // entries with ", " and the comma becomes "/".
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

    /**
     * Codes other than "0", "1" and "2", and an empty type, all give "". getTypeValue still parses
     * such codes.
     */
    public String getTypeText() {
        String typeText = "";
        if(!TextUtils.isEmpty(type)) {
            if("0".equals(type)) {
                typeText = "写字楼出租";
            } else if("1".equals(type)) {
                typeText = "写字楼出售";
            } else if("2".equals(type)) {
                typeText = "写字楼转让";
            }
        }
        return typeText;
    }

    public int getTypeValue() {
        return TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type);
    }

    public String getUrl() {
        return url;
    }
}
