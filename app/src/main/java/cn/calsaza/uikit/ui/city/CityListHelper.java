/*
 * Turns a flat list of site cities into what a city picker needs: keyword search results, the
 * hot-city subset, the letters for an index bar, and groups of cities keyed by pinyin initial.
 * Grouping and indexing both read the first character of each city's pinyin, so every city must
 * have a non-empty pinyin. getIndexLetters sorts the caller's list in place with
 * CityOrderComparator, so calling it before buildAlphaCityList makes each group come out in that
 * order.
 */
package cn.calsaza.uikit.ui.city;

import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.model.AlphaCity;

import comparator.CityOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CityListHelper {

    /**
     * 通过关键字过滤城市
     */
    static List<SiteCityResp> filterCities(List<SiteCityResp> cities, String keywords) {
        // Input order is kept, and an empty keyword matches every city because String.contains of
        // an empty string is true.
        List<SiteCityResp> list = new ArrayList<>();
        for (SiteCityResp city : cities) {
            if (matchesQuery(city, keywords)) {
                list.add(city);
            }
        }
        return list;
    }

    /**
     * 获取热门城市列表
     */
    public static List<SiteCityResp> getHotCities(List<SiteCityResp> cities) {
        List<SiteCityResp> list = new ArrayList<>();
        for (SiteCityResp city : cities) {
            // Only a hot value of exactly 1 counts; any other value is treated as not hot.
            if (city.getHot() == 1) {
                list.add(city);
            }
        }
        return list;
    }

    /**
     * 收集城市首字母
     */
    private static List<String> collectInitials(List<SiteCityResp> cities) {
        // The set drops repeats, so cities with pinyin beijing and baoding give a single initial
        // b, and the list is then ordered by LetterComparator.
        Set<String> sets = new HashSet<>();
        for (SiteCityResp city : cities) {
            // An empty pinyin makes substring throw StringIndexOutOfBoundsException.
            sets.add(city.getPinyin().substring(0, 1));
        }

        ArrayList<String> list = new ArrayList<>(sets);
        Collections.sort(list, new LetterComparator());
        return list;
    }

    static List<String> getIndexLetters(List<SiteCityResp> cities, String hotText) {
        // The check reads only hot flags, so running it before the sort gives the same answer.
        final boolean hasHotCities = hasHotCity(cities);
        // This sorts the caller's own list, not a copy, so the caller sees the new order.
        Collections.sort(cities, new CityOrderComparator());

        List<String> initials = collectInitials(cities);
        List<String> letters = new ArrayList<>();

        // The hot label, when present, always comes first, e.g. hot label, A, B, C.
        if (hasHotCities) {
            letters.add(hotText);
        }
        for (String initial : initials) {
            letters.add(toUpperLetter(initial));
        }
        return letters;
    }

    static List<AlphaCity> buildAlphaCityList(List<SiteCityResp> cities, String hotText) {
        List<AlphaCity> list = new ArrayList<>();
        
        // 1. 收集字母
        List<String> initials = collectInitials(cities);
        
        // 2. 按字母分组
        for (String initial : initials) {
             AlphaCity alphaCity = new AlphaCity();
             alphaCity.setAlpha(toUpperLetter(initial));
             
             List<SiteCityResp> subList = new ArrayList<>();
             for (SiteCityResp city : cities) {
                 // Cities are matched on the raw initial from collectInitials, before
                 // upper-casing, and each group keeps the order of the input list.
                 if(initial.equals(city.getPinyin().substring(0, 1))) {
                     subList.add(city);
                 }
             }
             alphaCity.setAlphaCityList(subList);
             // Every group gets type 1; hotText is not used here, so no hot group is built.
             alphaCity.setType(1);
             list.add(alphaCity);
        }
        
        return list;
    }

    private static boolean matchesQuery(SiteCityResp city, String query) {
        String pinyin = city.getPinyin();
        String name = city.getChineseName();
        // The query is lower-cased before contains, so BEI finds beijing, and equalsIgnoreCase
        // also accepts a whole pinyin in any case; lower-casing leaves Chinese characters
        // unchanged.
        return pinyin.contains(query.toLowerCase()) || pinyin.equalsIgnoreCase(query) || name.contains(query.toLowerCase()) || name.equalsIgnoreCase(query);
    }

    /**
     * 是否有热门城市
     */
    private static boolean hasHotCity(List<SiteCityResp> cities) {
        for (SiteCityResp city : cities) {
            if (city.getHot() == 1) {
                return true;
            }
        }
        return false;
    }

    private static String toUpperLetter(String letter) {
        char ch = letter.charAt(0);
        // Characters from '`' to 'z' are shifted down by 32, so 'b' (98) becomes 'B' (66); a
        // character outside that range, such as 'B', is returned unchanged.
        boolean isLowerCase = ch >= '`' && ch <= 'z';
        return String.valueOf(isLowerCase ? (char) (ch - 32) : ch);
    }

}
