/*
 * Wraps the shared Retrofit setup for screens that call the server. api builds an interface on the
 * current Retrofit each time, site turns a service, action and key/value pairs into a params map
 * for SiteApi.request, and enqueue runs a call and unwraps the JSON envelope. HTTP errors, null
 * bodies, transport failures and any state other than 100 all go to onFail. Only a state of 100
 * passes the info element to onSuccess. Every callback is posted through one static main-thread
 * Handler, so callers never depend on which thread the call finished on.
 */
package cn.calsaza.uikit.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.api.SiteApi;
import app.error.ApiErrorResult;
import app.network.BaseApiClient;
import callback.ResultCallback;
import net.ApiError;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 壳与网页部分的页面（登录、隐私号、更新、短视频等）请求服务器用的客户端：取当前的 Retrofit 接口，
 * 或以 service、action 与参数请求 /include/ajax.php；答复的 state 为 100 时把 info 交给 onSuccess，
 * 否则交给 onFail（码为 state，描述为 info 的文字）；回调都在主线程。
 */
public class ScreenApiClient extends BaseApiClient {

    /** 服务器表示成功的 state */
    public static final int STATE_SUCCESS = 100;

    /**
     * Shared by all instances. It is bound to the main looper, so onSuccess and onFail always run
     * on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    public ScreenApiClient(@NonNull Context context) {
        // Keeps the application context so the client does not hold an Activity. Falls back to the
        // given context when getApplicationContext returns null.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * Retrofit 接口（每次取当前的 Retrofit：语言、城市、用户或服务器地址改变后它会重建）
     */
    public <S> S api(Class<S> service) {
        // Creates a new service proxy on every call, so a rebuilt Retrofit is picked up without
        // recreating this client.
        return getRetrofit(context).create(service);
    }

    /**
     * 请求 /include/ajax.php：service、action，再加成对的参数名与值（值为 null 时作 ""）
     */
    public Call<JsonObject> site(String service, String action, Object... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("service", service);
        params.put("action", action);
        // Pairs are read two at a time, and an odd trailing key is dropped. Example: ("id", 5,
        // "q", null) gives id=5, q="". A repeated key keeps its first position but takes the last
        // value. A key equal to "service" or "action" overwrites the value set above.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            params.put(String.valueOf(keyValues[i]), value == null ? "" : String.valueOf(value));
        }
        return api(SiteApi.class).request(params);
    }

    /**
     * 发出请求，state 为 100 时把 info 交给 onSuccess
     */
    public void enqueue(Call<JsonObject> call, ResultCallback<JsonElement, ApiError> callback) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> c, @NonNull Response<JsonObject> response) {
                JsonObject body = response.body();
                // A non-2xx status or an empty body reports the HTTP code and message instead of a
                // server state.
                if (!response.isSuccessful() || body == null) {
                    fail(callback, new ApiErrorResult(response.code(), response.message()));
                    return;
                }
                // info is read before the state check so that a failure report can use its text as
                // the description.
                JsonElement info = body.get("info");
                int state = stateOf(body);
                // A missing or non-numeric state becomes -1, which always fails.
                if (state != STATE_SUCCESS) {
                    fail(callback, new ApiErrorResult(state, textOf(info)));
                    return;
                }
                // info can be null when the body has no info field. onSuccess receives it as is.
                MAIN.post(() -> callback.onSuccess(info));
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> c, @NonNull Throwable t) {
                fail(callback, new ApiErrorResult(t));
            }
        });
    }

    private static void fail(ResultCallback<JsonElement, ApiError> callback, ApiError error) {
        MAIN.post(() -> callback.onFail(error));
    }

    private static int stateOf(JsonObject body) {
        JsonElement state = body.get("state");
        if (state == null || !state.isJsonPrimitive()) {
            // -1 stands for a state field that is missing or is an object or array.
            return -1;
        }
        try {
            // A numeric value is truncated, so 100.0 counts as success. A non-numeric string such
            // as "ok" throws NumberFormatException and gives -1.
            return state.getAsInt();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 文字值取其内容，其他取 JSON 文本，null 为 ""
     */
    public static String textOf(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        // Strings come out without quotes. Objects and arrays come out as JSON text, e.g. {"a":1}.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * 对象中的文字字段，没有时为 ""
     */
    public static String field(JsonElement object, String name) {
        // Input that is not an object, including arrays and primitives, gives "".
        if (object == null || !object.isJsonObject()) {
            return "";
        }
        return textOf(object.getAsJsonObject().get(name));
    }
}
