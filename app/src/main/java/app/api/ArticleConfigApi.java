package app.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 文章模块配置相关 API 接口
 */
public interface ArticleConfigApi {
    
    /**
     * 获取文章模块配置
     */
    @GET("/include/ajax.php?action=config&service=article")
    Call<JsonObject> getArticleConfig();
}
