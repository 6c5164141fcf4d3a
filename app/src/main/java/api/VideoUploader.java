/*
 * Uploads a video either as one multipart request from bytes already in memory, or as a sequence
 * of chunks read from a file. The chunked path reads the file in 2 MiB pieces with
 * RandomAccessFile and queues one request per piece, each carrying its zero-based chunk index and
 * the total chunk count, without waiting for earlier chunks to finish. Chunk callbacks share a
 * SparseIntArray of answered indices and a one-slot error holder, and whichever chunk answers last
 * decides the single outcome reported to the caller. Both paths treat an HTTP error, a missing
 * body or a state other than "SUCCESS" as failure.
 */
package api;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import app.api.UploadApi;
import net.ApiError;
import app.error.ApiErrorResult;
import callback.ResultCallback;
import app.network.BaseApiClient;
import app.progress.ProgressListener;
import app.progress.ProgressRequestBody;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.UploadResp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.annotation.Nonnull;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VideoUploader extends BaseApiClient {

    public final String tag = VideoUploader.class.getSimpleName();

    /**
     * 2,097,152 bytes: both the chunk size and the size of the reused read buffer.
     */
    private final long maxSize = 2 * 1024 * 1024;

    private UploadApi api;

    protected VideoUploader(@Nonnull Context context) {
        Retrofit retrofit = getRetrofit(context);
        api = retrofit.create(UploadApi.class);
    }

    /**
     * Reports one outcome for the whole file once every chunk has answered. On success it passes
     * the UploadResp of the last chunk to answer, which need not be the file's final chunk.
     */
    protected void uploadVideoChunks(String type, String fileName, String filePath, @NonNull ResultCallback<UploadResp, ApiError> callback, ProgressListener listener) {

        File file = new File(filePath);

        long totalLength = file.length();

        // Example: a 5,242,880-byte file gives 5,242,880 / 2,097,152 = 2.5, rounded up to 3
        // chunks; dividing in double keeps the remainder from being dropped. An empty file gives 0
        // chunks, the first read returns -1, and no request or callback is made.
        final int totalBlock = (int) Math.ceil(totalLength / (double) maxSize);

        // One buffer reused for every read, so each chunk's bytes must be copied out before the
        // next read overwrites it.
        byte[] tempBuffer = new byte[(int) maxSize];

        // Keys are the chunk indices that have answered; only the key count is used, and a
        // repeated index would not grow it.
        SparseIntArray doneBlockSize = new SparseIntArray();

        // Holds the first error from any chunk, so it is reported once all chunks have answered.
        final ApiError[] firstError = new ApiError[1];

        try {
            // Opened read-only and closed after the loop ends normally.
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            int readSize;
            int offset = 0;
            int index = 0;
            while (true) {

                // Seeking to an offset that advances by the bytes actually read keeps chunks
                // contiguous. For the 5,242,880-byte file the reads start at 0, 2,097,152 and
                // 4,194,304, the last one returns 1,048,576 bytes, and the next returns -1.
                raf.seek(offset);
                readSize = raf.read(tempBuffer);
                if (readSize == -1) {
                    break;
                }

                //把流转成数组
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(tempBuffer, 0, readSize);

                // toByteArray returns a new array holding only readSize bytes, so the request body
                // does not depend on tempBuffer and a short last chunk is not padded.
                byte[] body = bos.toByteArray();
                bos.close();

                MultipartBody.Part part = MultipartBody.Part.createFormData("Filedata", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), body));

                // A per-iteration copy of index for the callback to capture, since index keeps
                // changing.
                int chunk = index;

                // Every request carries its own chunk index and the same totalBlock, so each piece
                // is sent with its position and the expected count.
                Call<JsonObject> call = api.uploadVideoChunk(part, type, chunk, totalBlock);
                Callback<JsonObject> callback1 = new Callback<JsonObject>() {
                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        // Recorded before any check, so every answer counts toward totalBlock
                        // whatever its outcome.
                        doneBlockSize.put(chunk, chunk);
                        // Only the last chunk to answer reports anything, and it reports the first
                        // error recorded by any chunk.
                        if (firstError[0] == null) {
                            firstError[0] = new ApiErrorResult(t);
                        }
                        if (doneBlockSize.size() == totalBlock) {
                            callback.onFail(firstError[0]);
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                        doneBlockSize.put(chunk, chunk);

                        if (!response.isSuccessful()) {
                            if (firstError[0] == null) {
                                firstError[0] = new ApiErrorResult(response.code(), response.message());
                            }
                            if (doneBlockSize.size() == totalBlock) {
                                callback.onFail(firstError[0]);
                            }
                            return;
                        }

                        JsonObject jsonObject = response.body();
                        if (jsonObject == null || jsonObject.isJsonNull()) {
                            if (firstError[0] == null) {
                                firstError[0] = new ApiErrorResult(-1, "body is null");
                            }
                            if (doneBlockSize.size() == totalBlock) {
                                callback.onFail(firstError[0]);
                            }
                            return;
                        }
                        Gson gson = new Gson();
                        UploadResp uploadResp = gson.fromJson(jsonObject, UploadResp.class);
                        String state = uploadResp.getState();
                        // A chunk with a non-SUCCESS state does not return early, so it still
                        // reaches the completion check below.
                        if (!"SUCCESS".equals(state) && firstError[0] == null) {
                            firstError[0] = new ApiErrorResult(-1, state);
                        }
                        // The whole file succeeds only if no chunk recorded an error.
                        if (doneBlockSize.size() == totalBlock) {
                            if (firstError[0] == null) {
                                // Only the last-answering chunk's response is passed on; the
                                // replies of earlier chunks are dropped.
                                callback.onSuccess(uploadResp);
                            } else {
                                callback.onFail(firstError[0]);
                            }
                        }
                    }
                };

                call.enqueue(callback1);

                // Progress is reported when a chunk is queued, not when the server confirms it,
                // and the value sent is the chunk's start offset: 0, 2,097,152 and 4,194,304 for
                // the example file.
                if (listener != null) {
                    boolean isEnd = offset == totalLength;
                    listener.onProgress(totalLength, offset, isEnd);
                }

                Logger.i(tag + "，index=" + index + " readSize=" + readSize + " offset=" + offset + " totalLength=" + totalLength);
                offset += readSize;
                index++;
            }
            raf.close();
        } catch (IOException e) {
            // An IOException is printed and reported to the callback. The file is not
            // closed on this path.
            e.printStackTrace();
            callback.onFail(new ApiErrorResult(e));
        }

    }

    /**
     * Single-request path: the bytes are wrapped with the listener in ProgressRequestBody and sent
     * to uploadVideo with the type only. One outcome is reported, using the same checks as a chunk
     * but without waiting for other chunks.
     */
    protected void uploadVideoBytes(String type, String fileName, @NonNull byte[] bytes, @NonNull ResultCallback<UploadResp, ApiError> callback, ProgressListener listener) {

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);

        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, listener);

        MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", fileName, progressRequestBody);

        // Unlike the chunked path, no chunk index or count is sent.
        api.uploadVideo(body, type).enqueue(new Callback<JsonObject>() {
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
                // Only the exact state "SUCCESS" counts; any other state, including null, becomes
                // the error message.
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
