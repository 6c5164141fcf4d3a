/*
 * A Glide bitmap transformation that crops from the top-left corner to the requested size, never
 * going beyond the source bitmap. All instances are equal and share one hash code and one disk
 * cache key, so Glide treats them as the same transformation.
 */
package app.glide.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;

/**
 * 用于裁剪图片的变换类，保留图片的上方部分并裁剪多余的部分。
 */
public class FitTopTransformation extends BitmapTransformation {

    private static final byte[] ID_BYTES =
            "com.bumptech.glide.transformations.FitTopTransformation".getBytes(Charset.forName("UTF-8"));

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FitTopTransformation;
    }

    @Override
    public int hashCode() {
        return -388074545;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    /**
     * For example, a 400x600 source asked for 300x800 yields a 300x600 bitmap taken from the top
     * rows.
     */
    @Override
    public Bitmap transform(@NotNull BitmapPool pool, @NotNull Bitmap originalBitmap, int width, int height) {
        //保留上方部分的图片并裁剪下方部分，裁剪范围不超出原图
        return Bitmap.createBitmap(originalBitmap, 0, 0,
                Math.min(width, originalBitmap.getWidth()), Math.min(height, originalBitmap.getHeight()));
    }
}
