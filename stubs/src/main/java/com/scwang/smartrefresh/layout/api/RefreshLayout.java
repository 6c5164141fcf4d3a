/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.x), which no
 * registry serves: the refresh layout as the listeners see it. SmartRefreshLayout implements it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /**
     * 设置是否没有更多数据：为 true 时上拉不再触发加载更多。
     */
    RefreshLayout setNoMoreData(boolean noMoreData);

    /**
     * 结束刷新：刷新状态下回弹到原位。
     */
    RefreshLayout finishRefresh();

    /**
     * 结束加载更多，并标记为没有更多数据。
     */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
