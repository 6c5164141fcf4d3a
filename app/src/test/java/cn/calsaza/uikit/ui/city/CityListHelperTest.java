/*
 * Unit tests of CityListHelper's static list rules, run on SiteCityResp lists that Gson parses
 * from inline JSON. filterCities is checked for matches on pinyin in any case and on the Chinese
 * name, with the input order kept. getIndexLetters, buildAlphaCityList and getHotCities are all
 * checked on one list. getIndexLetters also sorts that list in place by pinyin, so the calls that
 * come after it see the sorted order. No Android runtime is needed.
 */
package cn.calsaza.uikit.ui.city;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.model.AlphaCity;

/**
 * The city picker's list rules: the search filter (pinyin case ignored, Chinese name), the index
 * letters (hot label first only when a city is hot, initials upper-cased and sorted) and the groups
 * by initial.
 */
public class CityListHelperTest {

    private static List<SiteCityResp> cities(String json) {
        // The anonymous TypeToken subclass keeps the generic ArrayList<SiteCityResp> type for
        // Gson; fields left out of the JSON, such as hot, keep their default values.
        return new Gson().fromJson(json, new TypeToken<ArrayList<SiteCityResp>>() { }.getType());
    }

    private static List<String> names(List<SiteCityResp> cities) {
        List<String> names = new ArrayList<>();
        for (SiteCityResp city : cities) {
            names.add(city.getChineseName());
        }
        return names;
    }

    @Test
    public void filterMatchesPinyinIgnoringCaseAndTheChineseName() {
        List<SiteCityResp> all = cities("[{\"chineseName\":\"北京\",\"pinyin\":\"beijing\"},"
                + "{\"chineseName\":\"上海\",\"pinyin\":\"shanghai\"},{\"chineseName\":\"北海\",\"pinyin\":\"beihai\"}]");

        // "Bei" matches beijing and beihai whatever the case, and the result keeps the order of
        // the input.
        assertEquals(Arrays.asList("北京", "北海"), names(CityListHelper.filterCities(all, "Bei")));
        assertEquals(Arrays.asList("上海", "北海"), names(CityListHelper.filterCities(all, "海")));
        // No match gives an empty list; a null result would make names throw.
        assertEquals(Arrays.asList(), names(CityListHelper.filterCities(all, "guangzhou")));
    }

    @Test
    public void indexLettersAndGroupsFollowTheInitials() {
        List<SiteCityResp> all = cities("[{\"chineseName\":\"上海\",\"pinyin\":\"shanghai\",\"hot\":1},"
                + "{\"chineseName\":\"北京\",\"pinyin\":\"beijing\"},{\"chineseName\":\"保定\",\"pinyin\":\"baoding\"}]");

        // Only 上海 has hot 1, so the hot label comes first, followed by B (baoding and beijing,
        // listed once) and S.
        assertEquals(Arrays.asList("热门", "B", "S"), CityListHelper.getIndexLetters(all, "热门"));
        // sorted in place by pinyin
        assertEquals(Arrays.asList("保定", "北京", "上海"), names(all));

        // Only initials form groups, so the hot label adds none: B holds two cities and S holds
        // one.
        List<AlphaCity> groups = CityListHelper.buildAlphaCityList(all, "热门");
        assertEquals(2, groups.size());
        assertEquals("B", groups.get(0).getAlpha());
        assertEquals(Arrays.asList("保定", "北京"), names(groups.get(0).getAlphaCityList()));
        assertEquals(Arrays.asList("上海"), names(groups.get(1).getAlphaCityList()));
        // Only cities with hot set come back, in the list's current sorted order.
        assertEquals(Arrays.asList("上海"), names(CityListHelper.getHotCities(all)));

        List<SiteCityResp> noneHot = cities("[{\"chineseName\":\"北京\",\"pinyin\":\"beijing\"}]");
        // With no hot city, the hot label is left out and only the initials remain.
        assertEquals(Arrays.asList("B"), CityListHelper.getIndexLetters(noneHot, "热门"));
    }
}
