/*
 * A static entry point that hands the image path and callback straight to
 * CompressHelper.compressFile; it does no decoding of its own, only compression.
 */
package common;

import android.content.Context;

import app.common.CompressHelper;
import listener.ResultListener;

/**
 * 拍照/选图搜索的图片准备：把选中的图片压缩后交给回调（回调得到要上传的图片路径；
 * 不能压缩时为原路径）。
 */
public class QrCodeRecognizer {

    private QrCodeRecognizer() {
    }

    public static void recognize(Context context, String imagePath, ResultListener<String> callback) {
        CompressHelper.compressFile(context, imagePath, callback);
    }
}
