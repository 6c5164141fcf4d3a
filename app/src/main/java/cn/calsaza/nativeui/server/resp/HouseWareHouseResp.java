/*
 * Holds one warehouse listing read from JSON by Gson and turns its raw string fields into display
 * text on each read. The area gets a single "m²" suffix, the type code becomes a label or an int,
 * and the address array is cut to its last two parts. getHouseInfo builds on getAreaSize and
 * getAddress, joining their results with "/". No getter changes any field.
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

/**
 * 房产仓库
 */
public class HouseWareHouseResp {
    /**
     * 栏目链接地址
     */
    private String url;
    /**
     * ID
     */
    private String id;
    /**
     * 标题
     */
    private String title;
    /**
     * 封面照片URL
     */
    @SerializedName("litpic")
    private String cover;
    /**
     * 为JsonArray类型，["广东省", "广州市", "越秀区"]
     */
    @SerializedName("addr")
    private JsonElement addrJE;
    @SerializedName("price")
    private String price;
    /**
     * 面积
     */
    @SerializedName("area")
    private String areaSize;
    /**
     * 文档发表类型。 0:仓库出租；1:仓库出售；2:仓库转让
     */
    @SerializedName("type")
    private String type;

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    /**
     * The raw "price" string is passed to DateFormatUtil.formatNumber on every call; the stored
     * field is left as received.
     */
    public String getPrice() {
        return DateFormatUtil.formatNumber(price);
    }

    public String getAreaSize() {
        // A null or empty area returns "0m²" directly, without calling the formatter.
        if (TextUtils.isEmpty(areaSize)) {
            return "0m²";
        }
        // Any "m²" already in the value is stripped first so the suffix is not doubled: "120m²"
        // becomes "120", is formatted, and gets one "m²" appended.
        return DateFormatUtil.formatNumber(areaSize.replaceAll("m²", "")) + "m²";
    }

    /**
     * 文档发表类型。 0:仓库出租；1:仓库出售；2:仓库转让
     */
    public String getTypeText() {
        // Null, empty, or any code other than "0", "1" or "2" gives an empty label.
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        if ("0".equals(type)) {
            return "仓库出租";
        } else if ("1".equals(type)) {
            return "仓库出售";
        } else if ("2".equals(type)) {
            return "仓库转让";
        }
        return "";
    }

    /**
     * 文档发表类型。 0:仓库出租；1:仓库出售；2:仓库转让
     */
    public int getTypeValue() {
        // An empty code returns 0, the same value as the rental code. Integer.parseInt throws
        // NumberFormatException for text such as "1.0" or "a".
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        return Integer.parseInt(type);
    }

    public String getAddress() {
        String address = "";
        // "addr" may arrive in a form other than an array. Null, JSON null and any non-array
        // element all give an empty address.
        if (addrJE == null || addrJE.isJsonNull() || !addrJE.isJsonArray()) {
            return address;
        }
        JsonArray jsonArray = addrJE.getAsJsonArray();
        int len = jsonArray.size();
        if (len > 0) {
            // A single element is shown alone. Longer arrays keep only the last two parts, joined
            // by "·", so ["广东省", "广州市", "越秀区"] gives "广州市·越秀区".
            if (len <= 1) {
                address = jsonArray.get(0).getAsString();
            } else {
                address = jsonArray.get(len - 2).getAsString() + "·" + jsonArray.get(len - 1).getAsString();
            }
        }
        return address;
    }

    public String getHouseInfo() {
        List<String> infos = new ArrayList<>();
        String address = getAddress();
        String areaSize = getAreaSize();
        // getAreaSize always returns text ending in "m²", so the area is always in the list; only
        // the address can be left out.
        if (!TextUtils.isEmpty(areaSize)) {
            infos.add(areaSize);
        }
        if (!TextUtils.isEmpty(address)) {
            infos.add(address);
        }
        // deepToString gives "[120m², 广州市·越秀区]". Removing the brackets and turning the comma into
        // "/" gives "120m²/ 广州市·越秀区", which keeps the space after the slash. Any "[", "]" or ","
        // inside the values is rewritten in the same way.
        return Arrays.deepToString(infos.toArray()).replace("[", "").replace("]", "").replace(",", "/");
    }
}
