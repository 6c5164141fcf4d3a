/*
 * Wraps one server LifeNewsResp item without copying its fields, so the row reads everything
 * through getNews.
 */
package cn.calsaza.uikit.model;

import cn.calsaza.nativeui.server.resp.LifeNewsResp;

/**
 * A life news row of the home screen, made from the server's item.
 */
public class LifeNews {

    private final LifeNewsResp news;

    public LifeNews(LifeNewsResp news) {
        this.news = news;
    }

    public LifeNewsResp getNews() {
        return news;
    }
}
