/*
 * Supplies the OkHttp interceptors that BaseApiClient uses, from a lazily created singleton. They
 * are a logging interceptor, a progress interceptor that wraps response bodies, a cookie
 * interceptor that also sets a User-Agent, and a token interceptor. Which token interceptor is
 * returned depends on whether a user id exists when it is built. For a signed-in user it adds
 * platform and access_token headers to requests marked NeedToken: true. Getting that token may
 * refresh it synchronously through HomeApi, or, when both tokens are stale, cancel every request
 * on the shared dispatcher and post EventOnTokenExpired on the default EventBus.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.calsaza.nativeui.common.event.EventOnTokenExpired;
import cn.calsaza.nativeui.server.resp.LoginTokenResp;

import app.progress.ProgressListener;
import progress.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import api.HomeApi;
import app.common.AppPreferences;
import app.common.UserSessionCache;

/**
 * 归档所有HTTP网络请求的全局拦截器处理
 */
public class HttpInterceptors {
    private static HttpInterceptors instance = null;

    private HttpInterceptors() {

    }

    public static String escapeNonAscii(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder retStr = new StringBuilder();
        for (int i = 0, len = str.length(); i < len; i++) {
            int cp = (int) str.charAt(i);
            if (cp > 0x1f && cp < 0x7f) {
                retStr.append((char) cp);
            } else {
                retStr.append(String.format("\\u%04x", cp));
            }
        }
        return retStr.toString();
    }

    /**
     * Creates the single instance lazily, checking for null both before taking a lock on the class
     * and again inside it.
     */
    public static HttpInterceptors getInstance() {
        if (instance == null) {
            synchronized (HttpInterceptors.class) {
                if (instance == null) {
                    instance = new HttpInterceptors();
                }
            }
        }
        return instance;
    }

    Interceptor progressInterceptor(@Nullable final ProgressListener progressListener) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return proceedWithProgress(progressListener, chain);
            }
        };
    }

    private static void notifyProgress(ProgressListener progressListener, long bytesRead, long contentLength, boolean done) {
        if (progressListener != null) {
            progressListener.onProgress(bytesRead, contentLength, done);
        }
    }

    /**
     * Proceeds first and only then wraps the body, so progress is reported as the caller reads the
     * response, not while the request is sent. With a null listener the body is still wrapped, but
     * notifyProgress drops every update.
     */
    private static Response proceedWithProgress(final ProgressListener progressListener, Interceptor.Chain chain) throws IOException {
        // 拦截
        Response originResponse = chain.proceed(chain.request());
        // 包装响应体并返回
        ProgressResponseBody proBody = new ProgressResponseBody(originResponse.body(),
                (bytesRead, contentLength, done) -> notifyProgress(progressListener, bytesRead, contentLength, done));

        return originResponse.newBuilder()
                .body(proBody)
                .build();
    }

    Interceptor cookieInterceptor(String cookie) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return proceedWithCookie(cookie, chain);
            }
        };
    }

    /**
     * addHeader appends rather than replaces, so a request that already carries a User-Agent or
     * Cookie is sent with both values. The cookie is the string passed in when the interceptor was
     * built.
     */
    private static Response proceedWithCookie(String cookie, Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request request = originRequest
                .newBuilder()
                .addHeader("User-Agent",
                        "Mozilla/5.0 (Linux; Android 10; DVC-AN20 Build/HUAWEIDVC-AN20; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/83.0.4103.106 Mobile Safari/537.36;Kestrel/1.0.8(android);kestrel_Android;")
                .addHeader("Cookie", escapeNonAscii(cookie))
                .build();
        return chain.proceed(request);
    }

    /**
     * BODY level writes request and response lines, headers and bodies to logcat under the tag
     * BaseServerClient.
     */
    HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> logDebug(message));
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // 令牌与Cookie不写入日志
        logging.redactHeader("access_token");
        logging.redactHeader("Cookie");
        return logging;
    }

    private static void logDebug(String message) {
        Log.d("BaseServerClient", message);
    }

    /**
     * token处理拦截器
     *
     * @param context activity context or application context
     * @return 未登录时原样放行的拦截器，否则添加token的拦截器
     */
    Interceptor tokenInterceptor(Context context) {
        // The user id is read once here, so the choice between the two interceptors lasts for the
        // life of the client; BaseApiClient rebuilds the client when the stored user changes.
        String uid = UserSessionCache.getCurrentUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return proceedUnchanged(chain);
                }
            };
        } else {
            return new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return proceedWithToken(context, chain);
                }
            };
        }
    }

    private static Response proceedUnchanged(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }

    private Response proceedWithToken(Context context, Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request.Builder builder = originRequest.newBuilder();
        // Only the exact value true adds the extra headers, and a null token from getAccessToken
        // is sent as an empty access_token.
        String needToken = originRequest.header("NeedToken");
        if (needToken != null && needToken.equals("true")) {
            String accToken = getAccessToken(context);
            builder.addHeader("platform_name", "android")
                    .addHeader("platform_timestamp", String.valueOf(System.currentTimeMillis() / 1000L))
                    .addHeader("platform_version", "an")
                    .addHeader("access_token", accToken != null ? accToken : "");
        }

        // NeedToken is removed from every request, whether or not it was true, so the server never
        // receives it; the method and body are carried over unchanged.
        Request request = builder
                .removeHeader("NeedToken")
                .method(originRequest.method(), originRequest.body())
                .build();
        return chain.proceed(request);
    }

    /**
     * 获取 access token
     * 如果 access token已经过期，则用 refresh Token置换
     * 如果 refresh token都已过期，则取消所有请求并发出过期事件
     *
     * @param context 上下文
     * @return the access token
     */
    @Nullable
    private String getAccessToken(Context context) {
        // Stays empty on both expiry paths, so the caller then sends an empty access_token header.
        String accessToken = "";
        if (AppPreferences.isAccessTokenStale(context)) {
            if (AppPreferences.isRefreshTokenStale(context)) {
                BaseApiClient.cancelAllRequests();
                EventBus.getDefault().post(new EventOnTokenExpired());
            } else {
                // The refresh call runs synchronously on the thread that is handling the
                // intercepted request.
                HomeApi api = new HomeApi(context);
                String rfToken = AppPreferences.getRefreshTokenValue(context);
                LoginTokenResp tokenResp = api.refreshToken(rfToken);
                if (tokenResp != null) {
                    // refresh the access token and the refresh token
                    AppPreferences.saveAccessToken(context, tokenResp.getAccessToken());
                    AppPreferences.saveRefreshToken(context, tokenResp.getRefreshToken());
                    accessToken = tokenResp.getAccessToken();
                } else {
                    // After a failed refresh, staleness is checked again. If the access token is
                    // still stale, the expiry path runs; otherwise the stored value is returned.
                    if (AppPreferences.isAccessTokenStale(context)) {
                        BaseApiClient.cancelAllRequests();
                        EventBus.getDefault().post(new EventOnTokenExpired());
                    } else {
                        accessToken = AppPreferences.getAccessTokenValue(context);
                    }
                }
            }
        } else {
            accessToken = AppPreferences.getAccessTokenValue(context);
        }

        return accessToken;
    }
}
