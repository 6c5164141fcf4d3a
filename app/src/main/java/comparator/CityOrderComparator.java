/*
 * Orders cities by pinyin ignoring case, with null cities and cities without pinyin placed after
 * all others and treated as equal among themselves, so "beijing" sorts before "Shanghai", which
 * sorts before an empty entry.
 */
package comparator;

import java.util.Comparator;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

/**
 * 城市按拼音排序（不区分大小写；没有拼音的排在最后）。
 */
public class CityOrderComparator implements Comparator<SiteCityResp> {

    @Override
    public int compare(SiteCityResp o1, SiteCityResp o2) {
        String p1 = o1 == null ? null : o1.getPinyin();
        String p2 = o2 == null ? null : o2.getPinyin();
        boolean empty1 = p1 == null || p1.isEmpty();
        boolean empty2 = p2 == null || p2.isEmpty();
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
        }
        return p1.compareToIgnoreCase(p2);
    }
}
