/*
 * Loads member detail, user-center layout and module order counts, and maps each into its own
 * response class. Each method calls its own MemberApi method, not a service/action list, and
 * enqueues the call so it returns at once. The reply must have a 2xx status, a non-null body and a
 * JSON state of 100. After that, a non-null info element is mapped straight to the target class
 * with Gson. A failed check goes to onFail with the HTTP code, the server state, or -1 for the
 * local checks.
 */
package api;

import android.content.Context;

import app.api.MemberApi;
import app.network.BaseApiClient;
import app.res.attrs.AppConfig;
import net.ApiError;
import app.error.ApiErrorResult;
import callback.ResultCallback;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MinePageStructureResp;
import cn.calsaza.nativeui.server.resp.MyOrderInfoResp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.annotation.Nonnull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineRepository extends BaseApiClient {
    public final String tag4 = MineRepository.class.getSimpleName();

    /**
     * Set once in the constructor and shared by the three request methods.
     */
    private MemberApi mineApi;

    public MineRepository(@Nonnull Context context) {
        // Same setup as the message repository: base URL from the context, and key and token from
        // AppConfig. The proxy built from the resulting Retrofit instance is for MemberApi
        // instead.
        super.setValues(CommonUtil.getBaseUrl(context), AppConfig.getInstance().getAppKey(), AppConfig.getInstance().getAppToken());
        this.mineApi = getRetrofit(context).create(MemberApi.class);
    }

    /**
     * 个人信息获取
     */
    public void getMemberBasicInfo(String arc, String memberUrl, ResultCallback<MemberBasicInfoResp, ApiError> callback) {
        // arc and memberUrl are passed to getMemberDetail unchanged, with no check here.
        Call<JsonObject> userIntegralInfoResponse = this.mineApi.getMemberDetail(arc, memberUrl);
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
                // A reply that passed HTTP and body checks can still be refused by the server. The
                // refusal's state and info text become the error.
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
                    // fromJson takes the JsonElement directly, without first turning it into text.
                    // An object info fills the matching fields of MemberBasicInfoResp.
                    MemberBasicInfoResp infoResp = new Gson().fromJson(info, MemberBasicInfoResp.class);
                    callback.onSuccess(infoResp);
                }
            }
        });
    }

    /**
     * app个人中心DIY模块结构
     */
    public void getMinePageStructure(ResultCallback<MinePageStructureResp, ApiError> callback) {
        // Takes no arguments, because getUserCenterDiy fully defines the request.
        Call<JsonObject> userIntegralInfoResponse = this.mineApi.getUserCenterDiy();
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
                    // The layout is parsed in one step from info into MinePageStructureResp.
                    MinePageStructureResp infoResp = new Gson().fromJson(info, MinePageStructureResp.class);
                    callback.onSuccess(infoResp);
                }
            }
        });
    }

    /**
     * 我的页面订单信息获取
     */
    public void getMyOrders(String memberId, ResultCallback<MyOrderInfoResp, ApiError> callback) {
        // memberId is handed to getModuleOrderCount as given.
        Call<JsonObject> userIntegralInfoResponse = this.mineApi.getModuleOrderCount(memberId);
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
                // A non-100 state, such as 101, reaches onFail with that state as the code.
                // Callers can tell it apart from HTTP codes and from the -1 used for local checks.
                if (state != 100) {
                    String info = body.get("info").getAsString();
                    callback.onFail(new ApiErrorResult(state, info));
                } else {
                    JsonElement info = body.get("info");
                    if (info.isJsonNull()) {
                        callback.onFail(new ApiErrorResult(-1, "info is null"));
                        return;
                    }
                    MyOrderInfoResp infoResp = new Gson().fromJson(info, MyOrderInfoResp.class);
                    callback.onSuccess(infoResp);
                }
            }
        });
    }

}
