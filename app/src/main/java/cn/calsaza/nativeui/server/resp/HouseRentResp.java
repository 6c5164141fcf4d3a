/*
 * Wraps one listing record that Gson fills from JSON and builds summary text when read.
 * getHouseInfo joins getAddress, getAreaSize and the raw room value with "/", leaving out any
 * empty part. rentype and room are passed through unformatted.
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

public class HouseRentResp {

    @SerializedName("addr")
    private JsonElement addrJE;

    @SerializedName("area")
    private String areaSize;

    @SerializedName("litpic")
    private String cover;

    private String id;

    @SerializedName("price")
    private String price;

    @SerializedName("rentype")
    private String rentype;

    @SerializedName("room")
    private String room;

    private String title;

    private String url;

    /**
     * One entry is returned on its own. Two or more give only the last two joined with "·", so
     * ["X","Y","Z"] becomes "Y·Z".
     */
    public String getAddress() {
        String address = "";
        if (addrJE != null && !addrJE.isJsonNull() && addrJE.isJsonArray()) {
            JsonArray addrArr = addrJE.getAsJsonArray();
            int len = addrArr.size();
            if (len > 0) {
                if (len <= 1) {
                    address = addrArr.get(0).getAsString();
                } else {
                    address = addrArr.get(len - 2).getAsString() + "·" + addrArr.get(len - 1).getAsString();
                }
            }
        }
        return address;
    }

    /**
     * Null or empty gives "0m²". Otherwise any "m²" is stripped before formatting and added back
     * once.
     */
    public String getAreaSize() {
        if (TextUtils.isEmpty(areaSize)) {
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
        if (!TextUtils.isEmpty(address)) {
            infoList.add(address);
        }
        if (!TextUtils.isEmpty(area)) {
            infoList.add(area);
        }
        if (!TextUtils.isEmpty(roomCount)) {
            infoList.add(roomCount);
        }
        // Address "Y·Z", area A and room R give "Y·Z/ A/ R", because deepToString's ", "
        // separators become "/ ". A comma inside any part is turned into "/" as well.
        return Arrays.deepToString(infoList.toArray()).replace("[", "")
                .replace("]", "")
                .replace(",", "/");
    }

    public String getId() {
        return id;
    }

    /**
     * The raw price string is handed unchanged to DateFormatUtil.formatNumber, which does all the
     * formatting.
     */
    public String getPrice() {
        return DateFormatUtil.formatNumber(price);
    }

    public String getRentype() {
        return rentype;
    }

    public String getRoom() {
        return room;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
