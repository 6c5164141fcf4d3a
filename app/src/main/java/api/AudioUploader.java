/*
 * Uploads audio bytes as a multipart request through the Retrofit UploadApi and ends every upload
 * with exactly one callback call. A transport failure, a non-2xx reply, an empty body or a state
 * other than SUCCESS all go to onFail; only a SUCCESS state goes to onSuccess with the parsed
 * UploadResp.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.UploadApi;
import app.error.ApiErrorResult;
import app.network.BaseApiClient;
import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.UploadResp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import javax.annotation.Nonnull;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上传音频：以 multipart 字段 "Filedata" 发送，连同模块名；服务器的 "state" 为 "SUCCESS" 时成功
 */
public class AudioUploader extends BaseApiClient {

    private final UploadApi api;

    protected AudioUploader(@Nonnull Context context) {
        // The Retrofit proxy is created once per instance from the base class's getRetrofit and
        // reused for every upload.
        api = getRetrofit(context).create(UploadApi.class);
    }

    /**
     * @param type     模块（mod），如 "siteConfig"、"tieba"
     * @param fileName 文件名
     * @param bytes    音频内容
     */
    protected void uploadAudio(String type, String fileName, @NonNull byte[] bytes, @NonNull ResultCallback<UploadResp, ApiError> callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
        MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", fileName, requestBody);

        api.uploadAudio(body, type).enqueue(new Callback<JsonObject>() {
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
                JsonObject jsonObject = response.body();
                if (jsonObject == null || jsonObject.isJsonNull()) {
                    callback.onFail(new ApiErrorResult(-1, "body is null"));
                    return;
                }
                // new Gson() is a plain instance with default adapters, so the lenient
                // ApiTypeAdapterFactory does not apply to this parse.
                UploadResp uploadResp = new Gson().fromJson(jsonObject, UploadResp.class);
                String state = uploadResp.getState();
                // The comparison is case-sensitive. Any other state, including null, is passed on
                // as the error message with code -1.
                if ("SUCCESS".equals(state)) {
                    callback.onSuccess(uploadResp);
                } else {
                    callback.onFail(new ApiErrorResult(-1, state));
                }
            }
        });
    }
}
