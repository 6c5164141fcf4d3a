/*
 * Holds one page of house listings whose element type depends on the house category. The list is
 * kept as raw JSON, and each typed getter parses it with its own TypeToken. A getter that does not
 * match the category still parses, filling only the fields whose names match.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * 房产列表的一页；列表的结构由房产类型决定
 */
public class PageHouseResp {

    private PageInfoResp pageInfo;

    // 房源列表（JSON 数组）
    private JsonElement houseListJE;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public JsonElement getHouseListJE() {
        return houseListJE;
    }

    public List<HouseLoupanResp> getHouseNewList() {
        // The anonymous TypeToken subclass keeps the generic element type, which List.class would
        // lose, so Gson builds HouseLoupanResp objects rather than maps.
        return parseList(new TypeToken<List<HouseLoupanResp>>() {}.getType());
    }

    public List<HouseSecondHandResp> getHouseSecondHandList() {
        return parseList(new TypeToken<List<HouseSecondHandResp>>() {}.getType());
    }

    public List<HouseCommunityResp> getHouseCommunityList() {
        return parseList(new TypeToken<List<HouseCommunityResp>>() {}.getType());
    }

    public List<HouseRentResp> getHouseRentList() {
        return parseList(new TypeToken<List<HouseRentResp>>() {}.getType());
    }

    public List<HouseOfficeResp> getHouseOfficeList() {
        return parseList(new TypeToken<List<HouseOfficeResp>>() {}.getType());
    }

    public List<HouseBusinessResp> getHouseBusinessList() {
        return parseList(new TypeToken<List<HouseBusinessResp>>() {}.getType());
    }

    public List<HouseParkSpaceResp> getHouseParkSpaceList() {
        return parseList(new TypeToken<List<HouseParkSpaceResp>>() {}.getType());
    }

    public List<HouseWareHouseResp> getHouseWareHouseList() {
        return parseList(new TypeToken<List<HouseWareHouseResp>>() {}.getType());
    }

    /**
     * 按给定类型解析房源列表；不是数组时为空列表
     */
    private <T> List<T> parseList(Type type) {
        // Null or a non-array value, such as an object or a string, gives an immutable empty list,
        // so callers must not add to it.
        if (houseListJE == null || !houseListJE.isJsonArray()) {
            return Collections.emptyList();
        }
        // Parses again on every call, so repeated calls return distinct lists; a null result is
        // also turned into an empty list.
        List<T> list = new Gson().fromJson(houseListJE, type);
        return list == null ? Collections.<T>emptyList() : list;
    }
}
