/*
 * Reuses the banner pager unchanged, and setViews only forwards to setData, replacing every page.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.view.View;

import java.util.List;

/**
 * 分页显示的导航 / 商品分组：每页是一个已经创建好的视图（与轮播图的分页相同）。
 */
public class FuncPagerAdapter extends BannerPagerAdapter {

    public void setViews(List<View> list) {
        setData(list);
    }
}
