/*
 * Builds Retrofit instances for API classes that extend this base. createGson supplies a lenient
 * Gson that serializes nulls, used by the converters. getRetrofit keeps one static OkHttpClient
 * and one static Retrofit for the whole process, and rebuilds them only when the stored language,
 * city, user or base URL differs from the current one. All subclasses share these static builders,
 * the cached client and the single Dispatcher, so cancelAllRequests reaches calls made through any
 * client that getRetrofit built. createRetrofit and buildDefaultRetrofit instead build a fresh
 * client on each call, and buildParams needs setValues to have run first.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.progress.ProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.common.CityPrefs;
import app.common.AppPreferences;
import app.common.UserSessionCache;
import config.HostConfig;
import adapter.ApiTypeAdapterFactory;

/**
 * BaseApiClient一般用于自定义配置 {@link retrofit2.Retrofit}
 */
public abstract class BaseApiClient {
    private final String tag = BaseApiClient.class.getSimpleName();

    private String firstValue;
    private String secondValue;
    private String thirdValue;
    /**
     * Created only in setValues and emptied at the start of each buildParams call; afterwards it
     * holds the last parameter list as key=value& pairs.
     */
    private StringBuilder paramsBuilder;

    private static OkHttpClient.Builder clientBuilder;
    private static OkHttpClient client;

    private static Retrofit.Builder retrofitBuilder;
    private static Retrofit retrofit;

    private static Dispatcher dispatcher;

    static {
        // Shared static builders that getRetrofit reuses on every rebuild, so anything added to
        // them carries into later clients unless it is cleared first.
        clientBuilder = new OkHttpClient.Builder()
                .writeTimeout(5000, TimeUnit.SECONDS)
                .readTimeout(5000, TimeUnit.SECONDS)
                .connectTimeout(5000, TimeUnit.SECONDS);

        retrofitBuilder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(createGson()));

        // One dispatcher for all clients built by getRetrofit, with the overall concurrency cap
        // lifted; OkHttp's per-host limit still applies, and cancelAllRequests relies on this
        // single instance.
        dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(Integer.MAX_VALUE);
    }

    public static void cancelAllRequests() {
        if (dispatcher == null) {
            return;
        }
        dispatcher.cancelAll();
    }

    /**
     * Drops the cached client so the next getRetrofit call rebuilds it; because requireNewClient
     * then becomes true, the Retrofit is rebuilt as well.
     */
    public static void clearClient() {
        client = null;
    }

    /**
     * 基础url
     */
    private String getBaseUrl() {
        return HostConfig.getInstance().getBaseUrl();
    }

    public static Gson createGson() {
        return new GsonBuilder()
                .setLenient()
                .serializeNulls()
                .registerTypeAdapterFactory(new ApiTypeAdapterFactory())
                .create();
    }

    /**
     * 创建Retrofit实例 - 使用logging拦截和下载进度拦截
     *
     * @param progressListener 进度回调，可为空
     */
    protected Retrofit createRetrofit(@Nullable final ProgressListener progressListener) {
        // A new client on every call, without the shared builder's timeouts, so each caller gets
        // its own progress interceptor bound to its own listener.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(HttpInterceptors.getInstance().loggingInterceptor())
                .addNetworkInterceptor(HttpInterceptors.getInstance().progressInterceptor(progressListener))
                .build();

        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .build();
    }

    /**
     * 创建默认Retrofit实例 - http请求拦截使用logging拦截
     */
    protected Retrofit buildDefaultRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(HttpInterceptors.getInstance().loggingInterceptor())
                .writeTimeout(5000, TimeUnit.SECONDS)
                .readTimeout(5000, TimeUnit.SECONDS)
                .connectTimeout(5000, TimeUnit.SECONDS)
                .build();

        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .build();
    }

    /**
     * 获取全局Retrofit
     *
     * @return 全局的Retrofit
     */
    protected Retrofit getRetrofit(@Nonnull Context context) {
        // 语言、用户、城市或基础url与上次不同时重建客户端

        final String currLang = AppPreferences.getLanguage(context);
        final String currUser = UserSessionCache.getCurrentUserId(context);
        final String currCityId = CityPrefs.getCityId(context);
        final String currBaseUrl = getBaseUrl();

        final String preLang = AppPreferences.getLastLanguage(context);
        final String preUser = AppPreferences.getLastUser(context);
        final String preCityId = AppPreferences.getLastCity(context);
        final String preBaseUrl = AppPreferences.getLastBaseUrl(context);

        // Example: if the stored language differs from the current one, the first condition holds
        // and the current values are saved. The client is then rebuilt with cookie and token
        // interceptors for the current city and user, and the Retrofit is rebuilt too even if the
        // base URL is unchanged. An empty stored language or city also forces a rebuild, as on
        // first run.
        boolean requireNewClient = false;
        if (client == null
                || TextUtils.isEmpty(preLang)
                || !currLang.equals(preLang)
                || TextUtils.isEmpty(preCityId)
                || !currCityId.equals(preCityId)
                || !currUser.equals(preUser)) {

            requireNewClient = true;
            AppPreferences.setLastLanguage(context, currLang);
            AppPreferences.setLastCity(context, currCityId);
            AppPreferences.setLastUser(context, currUser);
            // 共用的builder需先清除旧拦截器
            clientBuilder.interceptors().clear();
            // The cookie string and the token interceptor's signed-in choice are captured when
            // these interceptors are built, so they stay fixed until the next rebuild.
            client = clientBuilder
                    .addInterceptor(HttpInterceptors.getInstance().cookieInterceptor(CityPrefs.getCookie(context)))
                    .addInterceptor(HttpInterceptors.getInstance().loggingInterceptor())
                    .addInterceptor(HttpInterceptors.getInstance().tokenInterceptor(context))
                    .dispatcher(dispatcher)
                    .build();
        }
        clientBuilder.dispatcher(dispatcher);

        // A change of base URL alone also rebuilds the Retrofit, but it reuses the existing
        // client.
        if (retrofit == null
                || requireNewClient
                || TextUtils.isEmpty(preBaseUrl)
                || !currBaseUrl.equals(preBaseUrl)) {

            AppPreferences.setLastBaseUrl(context, currBaseUrl);
            retrofit = retrofitBuilder
                    .baseUrl(getBaseUrl())
                    .client(client)
                    .build();
        }

        return retrofit;
    }

    /**
     * 构建参数列表
     *
     * @param params 参数列表
     * @return 拼接后的参数Map
     */
    protected Map<String, String> buildParams(List<RequestParam> params) {
        // Null or empty input gives an empty map. For [a=1, b=2, a=3] the builder holds
        // a=1&b=2&a=3&, while the map keeps only the last value of a duplicate key: {a=3, b=2}.
        if (params == null || params.isEmpty()) params = new ArrayList<>();
        paramsBuilder.delete(0, paramsBuilder.length());
        Map<String, String> paramsMap = new HashMap<>();
        for (RequestParam param : params) {
            paramsBuilder.append(param.getKey()).append("=").append(param.getValue()).append("&");
            paramsMap.put(param.getKey(), param.getValue());
        }
        return paramsMap;
    }

    /**
     * Stores the three values and starts a fresh paramsBuilder; this must run before buildParams,
     * which uses that builder without creating it.
     */
    protected void setValues(String firstValue, String secondValue, String thirdValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        paramsBuilder = new StringBuilder();
    }

}
