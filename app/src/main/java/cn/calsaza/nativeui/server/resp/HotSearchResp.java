/*
 * Wraps a single hot-search keyword. Nothing here assigns it.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 热门搜索词
 */
public class HotSearchResp {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
