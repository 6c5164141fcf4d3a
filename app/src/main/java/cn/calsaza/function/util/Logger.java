/*
 * Thin wrappers over android.util.Log under one fixed tag. String.valueOf turns a null message
 * into the text "null" before it reaches Log.
 */
package cn.calsaza.function.util;

import android.util.Log;

/**
 * 日志输出（统一标签）。
 */
public class Logger {

    private static final String TAG = "CityPortal";

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
