package app.api;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 文件上传相关 API 接口
 */
public interface UploadApi {
    
    /**
     * 上传视频文件
     */
    @Headers("NeedToken: true")
    @Multipart
    @POST("/include/upload.inc.php?filetype=video")
    Call<JsonObject> uploadVideo(
            @Part MultipartBody.Part file,
            @Query("mod") String module
    );
    
    /**
     * 上传图片文件
     */
    @Headers("NeedToken: true")
    @Multipart
    @POST("/include/upload.inc.php?filetype=image")
    Call<JsonObject> uploadImage(
            @Part MultipartBody.Part file,
            @Query("mod") String module,
            @Query("type") String type
    );
    
    /**
     * 上传视频分片
     */
    @Headers("NeedToken: true")
    @Multipart
    @POST("/include/upload.inc.php?filetype=video")
    Call<JsonObject> uploadVideoChunk(
            @Part MultipartBody.Part file,
            @Query("mod") String module,
            @Query("chunk") int chunk,
            @Query("chunks") int totalChunks
    );
    
    /**
     * 上传音频文件
     * @param file 音频文件
     * @param module 模块
     */
    @Headers("NeedToken: true")
    @Multipart
    @POST("/include/upload.inc.php?filetype=audio&app=1")
    Call<JsonObject> uploadAudio(
            @Part MultipartBody.Part file,
            @Query("mod") String module
    );
}
