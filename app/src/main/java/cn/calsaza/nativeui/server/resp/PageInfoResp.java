/*
 * Holds the paging counters that every page type here embeds: current page, page total and item
 * total, each 0 when absent.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 分页信息
 */
public class PageInfoResp {

    private int currentPage;

    private int totalPage;

    private int totalCount;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
