/*
 * Fetches one page of news through the shared site request, either for the whole site or only for
 * the city stored in CityPrefs. Parsing into PageNewsInfoResp and delivery on the main thread are
 * left to SiteApiClient.model.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.common.CityPrefs;
import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;

/**
 * 首页模板六的资讯列表（Home6TabFragment）：最新资讯，或当前城市的本地资讯，分页
 */
public class Home6NewsApi extends SiteApiClient {

    /**
     * 每页条数
     */
    public static final int PAGE_SIZE = 10;

    public Home6NewsApi(@NonNull Context context) {
        super(context);
    }

    /**
     * @param local 为 true 时只取当前城市的资讯
     * @param page  页码，从 1 开始
     */
    public void getNewsList(boolean local, int page, ResultCallback<PageNewsInfoResp, ApiError> callback) {
        if (local) {
            // The city id is read on every call, so after a city change the next page request
            // already uses the new city without a new client.
            model(site("article", "alist", "page", page, "pageSize", PAGE_SIZE, "cityid", CityPrefs.getCityId(context)),
                    PageNewsInfoResp.class, callback);
        } else {
            model(site("article", "alist", "page", page, "pageSize", PAGE_SIZE), PageNewsInfoResp.class, callback);
        }
    }
}
