/*
 * Uploads image bytes to the server through the Retrofit upload API built in the constructor,
 * either one image per call or a list of images sent concurrently. Each image becomes a multipart
 * part named "Filedata" with a timestamped .jpg file name, and the type and folder strings are
 * passed to the API unchanged. Responses are parsed with Gson into UploadResp, and an upload
 * counts as successful only when its state is "SUCCESS". HTTP errors, empty bodies, other states
 * and network failures all go to the callback's onFail. The list upload collects per-index results
 * in a SparseArray and delivers them once every index has answered.
 */
package api;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.api.UploadApi;
import net.ApiError;
import app.error.ApiErrorResult;
import callback.ResultCallback;
import app.network.BaseApiClient;
import app.progress.ProgressListener;
import app.progress.ProgressRequestBody;

import cn.calsaza.nativeui.server.resp.UploadResp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ImageUploader extends BaseApiClient {

    public final String tag = ImageUploader.class.getSimpleName();

    private final long maxSize = 2 * 1024 * 1024;

    private UploadApi api;

    /**
     * Builds the Retrofit instance from the context and creates the UploadApi proxy that every
     * method below sends through. The constructor is protected, so instances are made from the
     * same package or a subclass, as UploadManager does.
     */
    protected ImageUploader(@Nonnull Context context) {
        Retrofit retrofit = getRetrofit(context);
        api = retrofit.create(UploadApi.class);
    }

    /**
     * Starts one request per byte array at once, without waiting for earlier ones, so answers may
     * arrive in any order. The loop index, used as the SparseArray key, keeps each result in its
     * list position. A list of three images ends with keys 0, 1 and 2 once all have answered, and
     * onSuccess receives the SUCCESS entries in that key order.
     */
    protected void uploadImages(String type, String folder, @NonNull List<byte[]> bytes, @NonNull ResultCallback<List<UploadResp>, ApiError> callback) {

        // Shared by every callback of this call: one key per answered index, whose value is the
        // parsed response, or null when that request failed.
        SparseArray<UploadResp> data = new SparseArray<>();

        for (int i = 0; i < bytes.size(); i++) {
            byte[] b = bytes.get(i);
            // The file name uses the current time in milliseconds, so images queued in the same
            // millisecond get the same name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", "image_" + System.currentTimeMillis() + ".jpg", RequestBody.create(MediaType.parse("multipart/form-data"), b));
            // Copied to a local so the anonymous callback can capture it, because the loop
            // variable i keeps changing and is not effectively final.
            int index = i;
            api.uploadImage(body, type, folder).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    // Marks this index done before parsing, so an HTTP error or empty body still
                    // counts toward completion and leaves a null entry that is skipped later; each
                    // is reported through onFail, as in uploadImage.
                    data.put(index, null);
                    if (response.isSuccessful()) {
                        JsonObject jsonObject = response.body();
                        if (jsonObject != null) {
                            Gson gson = new Gson();
                            UploadResp uploadResp = gson.fromJson(jsonObject, UploadResp.class);
                            data.put(index, uploadResp);
                        } else {
                            callback.onFail(new ApiErrorResult(-1, "body is null"));
                        }
                    } else {
                        callback.onFail(new ApiErrorResult(response.code(), response.message()));
                    }
                    // Runs after every response, whatever its outcome, so the last index to answer
                    // triggers delivery.
                    deliverIfComplete();
                }

                // Completion is reached when every index has answered. With an empty list this
                // never runs, so neither callback fires. An onFailure also adds a null entry,
                // so a network failure still counts toward completion.
                private void deliverIfComplete() {
                    // Counting keys rather than successes works because every answer, good or bad,
                    // puts exactly one key. A repeated index would not raise the count.
                    if (data.size() == bytes.size()) {
                        List<UploadResp> uploadResps = new ArrayList<>();
                        // Once complete, the keys are exactly 0 to size-1, so using j as a key
                        // visits every index in list order.
                        for (int j = 0; j < data.size(); j++) {
                            UploadResp r = data.get(j);
                            if (r != null) {
                                // A parsed reply whose state is not SUCCESS is reported through
                                // onFail and left out of the list. onSuccess below still runs with
                                // the remaining entries, which may be an empty list.
                                if (!"SUCCESS".equals(r.getState())) {
                                    ApiError apiError = new ApiErrorResult(-1, r.getState());
                                    callback.onFail(apiError);
                                } else {
                                    uploadResps.add(r);
                                }
                            }
                        }
                        callback.onSuccess(uploadResps);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    data.put(index, null);
                    // Wraps the Throwable so network failures reach the caller as an ApiError, as
                    // in the single-image methods.
                    ApiError apiError = new ApiErrorResult(t);
                    callback.onFail(apiError);
                    deliverIfComplete();
                }
            });

        }
    }


    /**
     * Sends one image and reports its outcome. onSuccess gets the parsed response when the HTTP
     * status is successful, the body is present and its state is SUCCESS; every other case goes to
     * onFail.
     */
    protected void uploadImage(String type, String folder, @NonNull byte[] bytes, @NonNull ResultCallback<UploadResp, ApiError> callback) {

        String fileName = "image_" + System.currentTimeMillis() + ".jpg";

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);

        MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", fileName, requestBody);

        api.uploadImage(body, type, folder).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                ApiError apiError = new ApiErrorResult(t);
                callback.onFail(apiError);
            }

            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                // A non-2xx status stops here with the HTTP code and message, before any body
                // parsing.
                if (!response.isSuccessful()) {
                    ApiError apiError = new ApiErrorResult(response.code(), response.message());
                    callback.onFail(apiError);
                    return;
                }

                JsonObject jsonObject = response.body();
                // A JSON null body is treated the same as a missing body, so Gson is never asked
                // to parse it.
                if (jsonObject == null || jsonObject.isJsonNull()) {
                    ApiError apiError = new ApiErrorResult(-1, "body is null");
                    callback.onFail(apiError);
                    return;
                }
                Gson gson = new Gson();
                UploadResp uploadResp = gson.fromJson(jsonObject, UploadResp.class);
                String state = uploadResp.getState();
                // The constant is compared first, so a missing (null) state compares false and is
                // reported with that null state as the message.
                if ("SUCCESS".equals(state)) {
                    callback.onSuccess(uploadResp);
                } else {
                    ApiError apiError = new ApiErrorResult(-1, state);
                    callback.onFail(apiError);
                }
            }
        });
    }

    /**
     * Same checks as uploadImage, except the request body is wrapped in ProgressRequestBody
     * together with the listener before it goes into the multipart part.
     */
    protected void uploadImageWithProgress(String type, String folder, @NonNull byte[] bytes, @NonNull ResultCallback<UploadResp, ApiError> callback, ProgressListener listener) {

        String fileName = "image_" + System.currentTimeMillis() + ".jpg";

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);

        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, listener);

        // The wrapper, not the raw body, goes into the part, so it is the body OkHttp writes when
        // the request is sent.
        MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", fileName, progressRequestBody);

        api.uploadImage(body, type, folder).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                ApiError apiError = new ApiErrorResult(t);
                callback.onFail(apiError);
            }

            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                if (!response.isSuccessful()) {
                    ApiError apiError = new ApiErrorResult(response.code(), response.message());
                    callback.onFail(apiError);
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null || jsonObject.isJsonNull()) {
                    ApiError apiError = new ApiErrorResult(-1, "body is null");
                    callback.onFail(apiError);
                    return;
                }
                Gson gson = new Gson();
                UploadResp uploadResp = gson.fromJson(jsonObject, UploadResp.class);
                String state = uploadResp.getState();
                if ("SUCCESS".equals(state)) {
                    callback.onSuccess(uploadResp);
                } else {
                    ApiError apiError = new ApiErrorResult(-1, state);
                    callback.onFail(apiError);
                }
            }
        });
    }

}
