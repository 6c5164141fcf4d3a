/*
 * Base for the package's loaders. It builds /include/ajax.php calls or takes calls from Retrofit
 * interfaces, enqueues them, and turns the JSON reply into a typed result. Every asynchronous path
 * goes through enqueue, which checks the HTTP status and the body and then runs a parser that
 * starts from info(), so the state check lives in one place. Failure carries a server code out of
 * a parser and is turned into ApiErrorResult. execute is the only blocking path and reports every
 * failure as null.
 */
package api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.api.SiteApi;
import app.error.ApiErrorResult;
import app.network.BaseApiClient;
import callback.ResultCallback;
import net.ApiError;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 本包各数据加载类（HomeApi、CityDataApi、CustomHomeRepository ...）共用的请求与解析：
 * <ul>
 * <li>以 service、action 及参数请求 /include/ajax.php（{@link SiteApi}），或用已有的 Retrofit 接口；</li>
 * <li>服务器答复的 "state" 为 100 时成功，把 "info" 解析为模型（宽松解析，见 adapter.ApiTypeAdapterFactory）；</li>
 * <li>失败都交给 onFail：HTTP 错误为 ApiErrorResult(HTTP 状态码, 描述)，网络错误和无法解析的答复为
 * ApiErrorResult(异常)（码 -1），state 不是 100 为 ApiErrorResult(state, info 的文字)；</li>
 * <li>回调都在主线程执行（界面直接使用结果）。</li>
 * </ul>
 */
abstract class SiteApiClient extends BaseApiClient {

    /**
     * 服务器表示成功的 state
     */
    static final int STATE_SUCCESS = 100;

    /**
     * Created once with the main looper, so posting works from any thread that runs Retrofit's
     * callbacks.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;

    SiteApiClient(@NonNull Context context) {
        // Keeping the application context means pending callbacks do not hold an Activity. If
        // getApplicationContext returns null, the given context is used.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * 应用的上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * Retrofit 接口。每次取当前的 Retrofit：语言、城市、用户或服务器地址改变后它会重建。
     */
    protected <S> S api(Class<S> service) {
        return getRetrofit(context).create(service);
    }

    /**
     * 请求 /include/ajax.php：service、action，再加成对的参数名与值（值为 null 时作 ""）
     */
    protected Call<JsonObject> site(String service, String action, Object... keyValues) {
        return api(SiteApi.class).request(params(service, action, keyValues));
    }

    /**
     * 同 {@link #site}，但用不带 cookie 与令牌拦截器的独立客户端（供令牌拦截器内部使用）
     */
    protected Call<JsonObject> plainSite(String service, String action, Object... keyValues) {
        // A new Retrofit is built on every call, so nothing from the intercepted client is shared
        // or cached.
        Retrofit retrofit = buildDefaultRetrofit();
        return retrofit.create(SiteApi.class).request(params(service, action, keyValues));
    }

    /**
     * 广告位的广告（siteConfig/adv），按广告位名称与城市
     */
    protected Call<JsonObject> adv(String title, String cityId) {
        // model is always siteConfig. A null cityId is sent as an empty string.
        return site("siteConfig", "adv", "model", "siteConfig", "title", title, "cityid", cityId);
    }

    static Map<String, String> params(String service, String action, Object... keyValues) {
        // LinkedHashMap keeps insertion order, so the query lists service, action, then the pairs
        // in the order given. A repeated key keeps its first position but takes the last value.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("service", service == null ? "" : service);
        params.put("action", action == null ? "" : action);
        // An odd trailing key has no value and is dropped; for example, ("page", 1, "x") gives
        // only page=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            // Keys also go through String.valueOf, so a null key becomes the text "null", not an
            // empty string.
            params.put(String.valueOf(keyValues[i]), value == null ? "" : String.valueOf(value));
        }
        return params;
    }

    /**
     * info 解析为 type
     */
    protected <T> void model(Call<JsonObject> call, Type type, ResultCallback<T, ApiError> callback) {
        // info() runs inside the parser, so a non-100 state becomes a Failure and reaches onFail
        // with that state as the code.
        enqueue(call, callback, body -> parse(info(body), type));
    }

    /**
     * info 为数组，或为带 "list" 数组的对象；每项解析为 item
     */
    protected <T> void list(Call<JsonObject> call, Class<T> item, ResultCallback<List<T>, ApiError> callback) {
        enqueue(call, callback, body -> parseList(info(body), item));
    }

    /**
     * info 为对象时解析它，为数组时解析第一项（空数组为失败）
     */
    protected <T> void first(Call<JsonObject> call, Class<T> item, ResultCallback<T, ApiError> callback) {
        enqueue(call, callback, body -> {
            JsonElement info = info(body);
            // Only arrays are unwrapped. An object info is parsed as it is, and any Gson error on
            // other shapes is reported with the exception-based error.
            if (info.isJsonArray()) {
                JsonArray array = info.getAsJsonArray();
                if (array.size() == 0) {
                    throw new Failure(-1, "no data");
                }
                info = array.get(0);
            }
            return parse(info, item);
        });
    }

    /**
     * info 的文字：文字值取其内容，其他取 JSON 文本
     */
    protected void text(Call<JsonObject> call, ResultCallback<String, ApiError> callback) {
        // For example, info "abc" gives abc, info 5 gives "5", and {"a":1} gives its JSON text.
        enqueue(call, callback, body -> textOf(info(body)));
    }

    /**
     * info 的 JSON 文本（文字值带引号），供调用方再按 JSON 解析
     */
    protected void json(Call<JsonObject> call, ResultCallback<String, ApiError> callback) {
        enqueue(call, callback, body -> info(body).toString());
    }

    /**
     * info 读作布尔值：true、1、"1" 为真，其他为假
     */
    protected void flag(Call<JsonObject> call, ResultCallback<Boolean, ApiError> callback) {
        // Boolean.TRUE.equals turns a null Gson result into false instead of throwing.
        enqueue(call, callback, body -> Boolean.TRUE.equals(createGson().fromJson(info(body), Boolean.class)));
    }

    /**
     * state 为 100 时为 true
     */
    protected void success(Call<JsonObject> call, ResultCallback<Boolean, ApiError> callback) {
        enqueue(call, callback, body -> {
            // Called only for its state check. A state of 100 with a null info still fails with
            // code -1.
            info(body);
            return Boolean.TRUE;
        });
    }

    /**
     * 整个答复，不论 state（调用方自己看 state）；只有 HTTP、网络或解析错误走 onFail
     */
    protected void body(Call<JsonObject> call, ResultCallback<JsonObject, ApiError> callback) {
        // info() is never called here, so the state is not checked.
        enqueue(call, callback, body -> body);
    }

    /**
     * 同步请求（在调用线程上），成功时返回 info 解析成的 type，任何失败返回 null
     */
    protected static <T> T execute(Call<JsonObject> call, Class<T> type) {
        try {
            // Blocks the calling thread. Every exception is turned into null by the catch below,
            // including a Failure thrown by info() for a non-100 state.
            Response<JsonObject> response = call.execute();
            JsonObject body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            // Unlike parse(), a null Gson result is returned as null here, not reported as a
            // failure.
            return createGson().fromJson(info(body), type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * info 解析为 type；读不出对象（例如 info 为 ""）时为失败
     */
    static <T> T parse(JsonElement info, Type type) {
        // Runtime errors from Gson pass up to enqueue, which reports them through
        // ApiErrorResult(exception).
        T data = createGson().fromJson(info, type);
        if (data == null) {
            throw new Failure(-1, "info is empty");
        }
        return data;
    }

    static <T> List<T> parseList(JsonElement info, Class<T> item) {
        JsonElement array = info;
        // An object without "list" falls through and is rejected below; for example, {"total":3}
        // fails, while {"list":[]} gives an empty list.
        if (info.isJsonObject() && info.getAsJsonObject().has("list")) {
            array = info.getAsJsonObject().get("list");
        }
        if (!array.isJsonArray()) {
            throw new Failure(-1, "info is not a list");
        }
        List<T> result = createGson().fromJson(array, TypeToken.getParameterized(List.class, item).getType());
        // A null result becomes an empty list, so list() never hands null to onSuccess.
        return result == null ? new ArrayList<>() : result;
    }

    /**
     * state 为 100 时返回 info；否则抛出带 state 与 info 文字的失败
     */
    static JsonElement info(JsonObject body) {
        // The state is checked before info is required. So {"state":101} with no info still
        // reports code 101 with an empty message.
        JsonElement info = body.get("info");
        int state = stateOf(body);
        if (state != STATE_SUCCESS) {
            throw new Failure(state, info == null || info.isJsonNull() ? "" : textOf(info));
        }
        if (info == null || info.isJsonNull()) {
            throw new Failure(-1, "info is null");
        }
        return info;
    }

    static int stateOf(JsonObject body) {
        // A missing or non-primitive state reads as -1, which never equals 100.
        JsonElement state = body.get("state");
        if (state == null || !state.isJsonPrimitive()) {
            return -1;
        }
        try {
            // A numeric string also parses, so "100" counts as success. A value such as "ok"
            // throws NumberFormatException and becomes -1.
            return state.getAsInt();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String textOf(JsonElement element) {
        // Primitives give their raw value without quotes; objects and arrays give compact JSON
        // text.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private <T> void enqueue(Call<JsonObject> call, ResultCallback<T, ApiError> callback, Parser<T> parser) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> c, @NonNull Response<JsonObject> response) {
                // Replies that are not 2xx stop here with the HTTP code and reason phrase, before
                // any parser runs.
                if (!response.isSuccessful()) {
                    fail(callback, new ApiErrorResult(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                // A successful status with no body, such as an empty 204 reply, still counts as a
                // failure.
                if (body == null) {
                    fail(callback, new ApiErrorResult(-1, "body is null"));
                    return;
                }
                T data;
                try {
                    data = parser.parse(body);
                } catch (Failure f) {
                    fail(callback, new ApiErrorResult(f.code, f.getMessage()));
                    return;
                } catch (RuntimeException e) {
                    fail(callback, new ApiErrorResult(e));
                    return;
                }
                // Delivery is always posted, even when already on the main thread, so onSuccess
                // never runs inside onResponse.
                MAIN.post(() -> callback.onSuccess(data));
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> c, @NonNull Throwable t) {
                // Connection, timeout, cancellation and converter errors arrive here.
                fail(callback, new ApiErrorResult(t));
            }
        });
    }

    private static <T> void fail(ResultCallback<T, ApiError> callback, ApiError error) {
        // Posted the same way as success, so both outcomes reach callers on the main thread after
        // onResponse returns.
        MAIN.post(() -> callback.onFail(error));
    }

    /**
     * Each loader method supplies one of these. It receives a 2xx body that is not null and may
     * throw Failure to report a coded error.
     */
    private interface Parser<T> {
        T parse(JsonObject body);
    }

    /**
     * 服务器答复表示的失败（state 不是 100 等）
     */
    private static class Failure extends RuntimeException {
        /**
         * Either -1 for local parse problems or the server's state when that state is not 100.
         */
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
