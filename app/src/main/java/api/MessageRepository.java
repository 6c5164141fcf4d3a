/*
 * Sends message and friend actions to one site endpoint and returns the outcome through a
 * ResultCallback. Each public method builds a list of RequestParam name/value pairs, starting with
 * service and action. The list goes through buildParams from BaseApiClient into SiteApi.request,
 * and the call is enqueued, so the method returns at once. The reply then passes a fixed order of
 * checks: transport failure, HTTP status, empty body, the JSON state field, and a null info field.
 * Each check that fails ends in onFail, and a reply that passes all of them ends in onSuccess. The
 * only instance state is the SiteApi proxy made in the constructor.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.SiteApi;
import app.network.BaseApiClient;
import app.network.RequestParam;
import app.res.attrs.AppConfig;
import net.ApiError;
import app.error.ApiErrorResult;
import callback.ResultCallback;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.MessageInfoResp;
import cn.calsaza.nativeui.server.resp.PageSystemNotificationResp;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageRepository extends BaseApiClient {
    /**
     * Holds the simple class name, so its value is "MessageRepository".
     */
    public final String tag3 = MessageRepository.class.getSimpleName();

    /**
     * Set once in the constructor, then shared by all seven request methods below.
     */
    private SiteApi siteApi;

    public MessageRepository(@Nonnull Context context) {
        // Gives the base client the URL derived from the context and the key and token read from
        // the AppConfig singleton. It then asks that client for its Retrofit instance to build the
        // SiteApi proxy.
        super.setValues(CommonUtil.getBaseUrl(context), AppConfig.getInstance().getAppKey(), AppConfig.getInstance().getAppToken());
        this.siteApi = getRetrofit(context).create(SiteApi.class);
    }

    /**
     * 清空消息
     */
    public void clearMessage(@Nonnull ResultCallback<String, ApiError> callback) {
        // The service/action pair picks the server operation, and buildParams turns this list into
        // the argument that SiteApi.request takes.
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("service", "member"));
        params.add(new RequestParam("action", "clearMessage"));
        Call<JsonObject> userIntegralInfoResponse = this.siteApi.request(buildParams(params));
        // enqueue runs the request in the background, so clearMessage returns before any result
        // exists and the caller learns the outcome only through the callback.
        userIntegralInfoResponse.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Retrofit calls onFailure, not onResponse, for transport problems such as no
                // connection or a timeout, and the Throwable is wrapped whole.
                callback.onFail(new ApiErrorResult(t));
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit treats only HTTP 200–299 as successful. A 500 reply, for example,
                // reaches onFail with code 500 and the HTTP reason text, and its body is never
                // read.
                if (!response.isSuccessful()) {
                    callback.onFail(new ApiErrorResult(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                // A 2xx reply can still carry no body, as a 204 does, so this reports code -1
                // instead of reading fields from null.
                if (body == null) {
                    callback.onFail(new ApiErrorResult(-1, "body is null"));
                    return;
                }
                // The server reports its own result in state, and only 100 counts as success. Any
                // other value, say 0, becomes the error code, and the info field read as a string
                // becomes the message.
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String info = body.get("info").getAsString();
                    callback.onFail(new ApiErrorResult(state, info));
                } else {
                    JsonElement info = body.get("info");
                    // Under state 100, a JSON null info is still a failure with code -1, not an
                    // empty success.
                    if (info.isJsonNull()) {
                        callback.onFail(new ApiErrorResult(-1, "info is null"));
                        return;
                    }
                    // toString gives info back as JSON text. A string value therefore reaches the
                    // caller with its surrounding quotes, and an object or array arrives as
                    // serialized JSON.
                    callback.onSuccess(info.toString());
                }
            }
        });
    }

    /**
     * 删除好友请求
     *
     * @param uid      好友id
     * @param callback 回调
     */
    public void deleteFriend(String uid, @Nonnull ResultCallback<String, ApiError> callback) {
        List<RequestParam> params = new ArrayList<>();
        // Goes to the siteConfig service with type temp rather than the member service, and the
        // friend id travels under the name tid.
        params.add(new RequestParam("service", "siteConfig"));
        params.add(new RequestParam("action", "delFriend"));
        params.add(new RequestParam("type", "temp"));
        params.add(new RequestParam("tid", uid));

        Call<JsonObject> userIntegralInfoResponse = this.siteApi.request(buildParams(params));
        userIntegralInfoResponse.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new ApiErrorResult(t));
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new ApiErrorResult(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new ApiErrorResult(-1, "body is null"));
                    return;
                }
                // Logs the id and raw body before the state check, so both accepted and refused
                // replies are logged, while transport failures and empty bodies are not.
                Logger.i("deleteMessage id=" + uid + " result=" + body.toString());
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
                    // On success the caller receives info as JSON text, in the same form as
                    // clearMessage.
                    callback.onSuccess(info.toString());
                }
            }
        });
    }

    /**
     * 删除消息
     *
     * @param id       消息id
     * @param callback 回调
     */
    public void deleteMessage(String id, @Nonnull ResultCallback<String, ApiError> callback) {
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("service", "member"));
        params.add(new RequestParam("action", "delMessage"));
        // The message id is sent under the name id exactly as given, with no null or empty check
        // here.
        params.add(new RequestParam("id", id));

        Call<JsonObject> userIntegralInfoResponse = this.siteApi.request(buildParams(params));
        userIntegralInfoResponse.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new ApiErrorResult(t));
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new ApiErrorResult(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new ApiErrorResult(-1, "body is null"));
                    return;
                }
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
                    // State 100 with a non-null info is the only path to onSuccess here.
                    callback.onSuccess(info.toString());
                }
            }
        });
    }


    /**
     * 获取im好友列表
     *
     * @param uid      用户id
     * @param callback 回调
     */
    public void getImFriendList(String uid, @Nonnull ResultCallback<List<MessageInfoResp>, ApiError> callback) {
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("service", "siteConfig"));
        // Shares the siteConfig service and temp type with deleteFriend, but the user goes out
        // under the name userid.
        params.add(new RequestParam("action", "getImFriendList"));
        params.add(new RequestParam("type", "temp"));
        params.add(new RequestParam("userid", uid));

        Call<JsonObject> userIntegralInfoResponse = this.siteApi.request(buildParams(params));
        userIntegralInfoResponse.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                callback.onFail(new ApiErrorResult(t));
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new ApiErrorResult(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new ApiErrorResult(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String info = body.get("info").getAsString();
                    callback.onFail(new ApiErrorResult(state, info));
                } else {
                    JsonElement info = body.get("info");
                    // A non-array info, such as an object or a string, gets the same "info is
                    // null" message as a JSON null. The caller cannot tell these cases apart by
                    // message, only by the -1 code.
                    if (info.isJsonNull() || !info.isJsonArray()) {
                        callback.onFail(new ApiErrorResult(-1, "info is null"));
                        return;
                    }
                    JsonArray asJsonArray = info.getAsJsonArray();
                    List<MessageInfoResp> list = new ArrayList<>();
                    // Each element is turned back into JSON text and parsed on its own into
                    // MessageInfoResp. An array of three objects gives a list of three in the same
                    // order, and an empty array gives an empty list through onSuccess.
                    for (JsonElement item : asJsonArray) {
                        MessageInfoResp resp = new Gson().fromJson(item.toString(), MessageInfoResp.class);
                        list.add(resp);
                    }
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * 消息分页
     *
     * @param page     页码
     * @param callback 回调
     */
    public void getMessagePage(int page, @Nonnull ResultCallback<PageSystemNotificationResp, ApiError> callback) {
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("service", "member"));
        params.add(new RequestParam("action", "message"));
        params.add(new RequestParam("im", "1"));
        // The page number is sent as text, so page 3 becomes "3". No range check is made here, so
        // 0 or a negative value is sent as given.
        params.add(new RequestParam("page", String.valueOf(page)));
        // The page size is fixed at 10 and im at 1, so callers can change only which page they ask
        // for.
        params.add(new RequestParam("pageSize", "10"));

        Call<JsonObject> userIntegralInfoResponse = this.siteApi.request(buildParams(params));
        userIntegralInfoResponse.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new ApiErrorResult(t));
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new ApiErrorResult(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new ApiErrorResult(-1, "body is null"));
                    return;
                }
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
                    // The whole info object is parsed into one PageSystemNotificationResp. Gson
                    // leaves out JSON fields that have no match in that class and leaves unmatched
                    // class fields at their defaults.
                    PageSystemNotificationResp infoResp = new Gson().fromJson(info.toString(), PageSystemNotificationResp.class);
                    callback.onSuccess(infoResp);
                }
            }
        });
    }

    /**
     * 设置消息全部已读
     *
     * @param callback 回调
     */
    public void readAllMessage(@Nonnull ResultCallback<String, ApiError> callback) {
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("service", "member"));
        // Sends only service and action, with no message ids, so the request names no particular
        // message.
        params.add(new RequestParam("action", "readAllMessage"));

        Call<JsonObject> userIntegralInfoResponse = this.siteApi.request(buildParams(params));
        userIntegralInfoResponse.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new ApiErrorResult(t));
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new ApiErrorResult(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new ApiErrorResult(-1, "body is null"));
                    return;
                }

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
                    // The result is info as JSON text, in the same quoted form as the other
                    // string-returning methods.
                    callback.onSuccess(info.toString());
                }
            }
        });
    }

    /**
     * 更新消息状态
     *
     * @param callback 回调
     */
    public void updateMessageState(@Nonnull ResultCallback<String, ApiError> callback) {
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("service", "member"));
        // Like readAllMessage, this carries nothing beyond service and action. The caller receives
        // info as JSON text once state is 100.
        params.add(new RequestParam("action", "updateMessageState"));

        Call<JsonObject> userIntegralInfoResponse = this.siteApi.request(buildParams(params));
        userIntegralInfoResponse.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new ApiErrorResult(t));
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new ApiErrorResult(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new ApiErrorResult(-1, "body is null"));
                    return;
                }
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
                    // A JSON null info under state 100 was already sent to onFail above, so this
                    // line runs only with a real value.
                    callback.onSuccess(info.toString());
                }
            }
        });
    }


}
