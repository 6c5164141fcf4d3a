/*
 * Fetches the article module configuration and delivers it as a NewsModuleInfoResp. The
 * constructor configures the base client and builds two Retrofit proxies from it. getNewsModule
 * enqueues getArticleConfig through the ArticleConfigApi proxy. Before parsing info, it checks for
 * HTTP success, a non-null body and a state of 100.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.ArticleConfigApi;
import app.api.SiteApi;
import app.network.BaseApiClient;
import app.res.attrs.AppConfig;
import net.ApiError;
import app.error.ApiErrorResult;
import callback.ResultCallback;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.NewsModuleInfoResp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.annotation.Nonnull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsRepository extends BaseApiClient {
    public final String tag5 = NewsRepository.class.getSimpleName();

    private SiteApi siteApi;
    /**
     * Proxy for getArticleConfig, the request that getNewsModule sends.
     */
    private ArticleConfigApi newsApi;

    public NewsRepository(@Nonnull Context context) {
        super.setValues(CommonUtil.getBaseUrl(context), AppConfig.getInstance().getAppKey(), AppConfig.getInstance().getAppToken());
        this.siteApi = getRetrofit(context).create(SiteApi.class);
        // Each create call builds its proxy from getRetrofit(context), which is called after
        // setValues has stored the URL, key and token.
        this.newsApi = getRetrofit(context).create(ArticleConfigApi.class);
    }

    /**
     * 获取资讯模块配置
     */
    public void getNewsModule(@NonNull ResultCallback<NewsModuleInfoResp, ApiError> callback) {
        Call<JsonObject> call = this.newsApi.getArticleConfig();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                callback.onFail(new ApiErrorResult(t));
            }

            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new ApiErrorResult(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new ApiErrorResult(-1, "body is null"));
                    return;
                }
                // Only state 100 continues. Any other state is passed on with the info text as its
                // message.
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String info = body.get("info").getAsString();
                    callback.onFail(new ApiErrorResult(state, info));
                } else {
                    JsonElement info = body.get("info");
                    if (info.isJsonNull()) {
                        callback.onFail(new ApiErrorResult(-1, "info is null"));
                        return;
                    }
                    // info must be a JSON object at this point. Gson's getAsJsonObject throws
                    // IllegalStateException for an array or primitive before any callback runs.
                    JsonObject jsonObject = info.getAsJsonObject();
                    NewsModuleInfoResp infoResp = new Gson().fromJson(jsonObject, NewsModuleInfoResp.class);
                    callback.onSuccess(infoResp);
                }
            }
        });
    }
}
