/*
 * Stand-in for com.umeng.umverify.UMVerifyHelper of the UMeng one-key login (carrier number
 * verification) SDK, which no registry serves. No carrier can verify the number here: the
 * environment check answers onTokenFailed, on the main thread, with a failure code (never the
 * success code 600000 nor the user-cancel code 700000).
 */
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMTokenResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UMVerifyHelper {

    /** The SDK's code for "getting the token failed". */
    public static final String CODE_GET_TOKEN_FAILED = "600011";

    private static UMVerifyHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UMTokenResultListener listener;
    private String authSdkInfo;

    private UMVerifyHelper() {
    }

    /** One helper; each call replaces the listener that gets the answers. */
    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String authSdkInfo) {
        this.authSdkInfo = authSdkInfo;
    }

    /** Always answers onTokenFailed: one-key login is not available. */
    public void checkEnvAvailable(int type) {
        // The type is ignored, so every call posts the same failure, a JSON object with code
        // 600011 that UMTokenRet.fromJson reads back.
        final UMTokenResultListener target = listener;
        if (target == null) return;
        String ret;
        try {
            ret = new JSONObject()
                    .put("code", CODE_GET_TOKEN_FAILED)
                    .put("msg", "一键登录不可用")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> target.onTokenFailed(ret));
    }
}
