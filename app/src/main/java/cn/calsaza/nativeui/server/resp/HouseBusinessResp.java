/*
 * Wraps one listing record that Gson fills from JSON and turns its raw fields into display text
 * when read. getAddress and getAreaSize build the parts that getHouseInfo joins with "/". The
 * "type" code is shown two ways: as one of three fixed labels through getTypeText, or as an int
 * through getTypeValue.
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

public class HouseBusinessResp {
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
     * With one "addr" entry, that entry is returned. With more, only the last two are joined with
     * "·", so ["X","Y","Z"] gives "Y·Z". A missing value, a non-array or an empty array yields "".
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
     * Any "m²" already present is stripped before formatting and appended once afterwards, so
     * "85m²" and "85" give the same text. Null or empty input gives "0m²", so the result is never
     * empty.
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
        // deepToString renders "[a, b]", so removing the brackets and turning commas into "/"
        // gives "a/ b". Commas or brackets inside an entry are changed too. Area is always
        // non-empty, so it is always included.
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
                typeText = "商铺出租";
            } else if("1".equals(type)) {
                typeText = "商铺出售";
            } else if("2".equals(type)) {
                typeText = "商铺转让";
            }
        }
        return typeText;
    }

    public int getTypeValue() {
        // Null or empty type counts as 0. Non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        return TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type);
    }

    public String getUrl() {
        return url;
    }
}
