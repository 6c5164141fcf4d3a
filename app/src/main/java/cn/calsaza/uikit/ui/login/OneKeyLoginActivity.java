/*
 * Runs a one-tap login by phone number. A button click asks the verification SDK for a token, the
 * token is sent to the server, and the server's answer is stored through
 * SignInActivity.completeLogin. The requesting flag covers the whole chain, so repeated clicks
 * start no second SDK request or server call while one is pending. Every failure path clears the
 * flag, shows a message where there is one, opens the sign-in page and closes this page, so the
 * user does not stay here after a failure.
 */
package cn.calsaza.uikit.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.res.attrs.AppConfig;
import callback.ResultCallback;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.base.BaseBindingActivity;
import cn.calsaza.uikit.base.ScreenApiClient;
import cn.calsaza.uikit.databinding.ActivityOneKeyLoginBinding;
import cn.calsaza.uikit.ui.widget.bar.ModuleTitleBar;
import net.ApiError;
import res.R;

/**
 * 本机号码一键登录页：点击“一键登录”时由号码认证 SDK（{@link UMVerifyHelper}）取本机号码的令牌，
 * 交给服务器（member/oneKeyLogin）换成登录结果，成功后与登录页一样保存并关闭。SDK 取不到令牌或服务器拒绝时
 * 提示并改用登录页（{@link SignInActivity}）。
 */
public class OneKeyLoginActivity extends BaseBindingActivity<ActivityOneKeyLoginBinding> {

    private ScreenApiClient client;
    /**
     * True from the button click until a token failure, an empty token or a server answer. While
     * it is set, requestToken returns at once.
     */
    private boolean requesting = false;

    /**
     * A null activity is ignored.
     */
    public static void startOneKeyLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, OneKeyLoginActivity.class));
    }

    /**
     * Behaves the same as startOneKeyLogin, and so does start5.
     */
    public static void start(FragmentActivity activity) {
        startOneKeyLogin(activity);
    }

    public static void start5(FragmentActivity activity) {
        startOneKeyLogin(activity);
    }

    @Override
    protected ActivityOneKeyLoginBinding createBinding(Context context) {
        return ActivityOneKeyLoginBinding.inflate(LayoutInflater.from(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new ScreenApiClient(this);
        // Sets up the title bar and buttons only after the client exists, because the login click
        // path uses the client.
        onRelease();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        getBinding().oneKeyTitleBar.setMoreVisible(false);
        getBinding().oneKeyTitleBar.setOnClickTitleBarListener(new ModuleTitleBar.OnClickTitleBarListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        getBinding().btnOneKeyLogin.setOnClickListener(v -> requestToken());
        // Opening the sign-in page directly shows no message, because the message passed is null.
        getBinding().tvOneKeyOther.setOnClickListener(v -> useOtherLogin(null));
    }

    private void requestToken() {
        if (requesting) {
            return;
        }
        requesting = true;
        // The listener passed here receives the SDK's result, so requesting is cleared in its
        // callbacks and not in this method.
        UMVerifyHelper helper = UMVerifyHelper.getInstance(this, new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                // The SDK reports success as JSON text. A success without a usable token is
                // handled the same way as a failure.
                String token = tokenOf(ret);
                if (TextUtils.isEmpty(token)) {
                    requesting = false;
                    useOtherLogin(getString(R.string.one_key_login_unavailable));
                    return;
                }
                loginWithToken(token);
            }

            @Override
            public void onTokenFailed(String ret) {
                Logger.i("OneKeyLoginActivity token failed: " + ret);
                requesting = false;
                useOtherLogin(getString(R.string.one_key_login_unavailable));
            }
        });
        helper.setAuthSDKInfo(AppConfig.getInstance().getAuthSdkInfo());
        helper.checkEnvAvailable(2);
    }

    private void loginWithToken(String token) {
        // The token goes to the server as the token parameter, and requesting stays true until the
        // server answers.
        client.enqueue(client.site("member", "oneKeyLogin", "token", token), new ResultCallback<JsonElement, ApiError>() {
            @Override
            public void onSuccess(JsonElement info) {
                requesting = false;
                // completeLogin returns false when the answer lacks a user id or an access token;
                // that case is shown as a sign-in failure.
                if (SignInActivity.completeLogin(OneKeyLoginActivity.this, info)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    useOtherLogin(getString(R.string.sign_in_failed));
                }
            }

            @Override
            public void onFail(ApiError error) {
                requesting = false;
                // The server's own message is shown when there is one; an empty message falls back
                // to the generic sign-in failure text.
                useOtherLogin(TextUtils.isEmpty(error.getMessage()) ? getString(R.string.sign_in_failed) : error.getMessage());
            }
        });
    }

    /**
     * 改用登录页
     */
    private void useOtherLogin(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        SignInActivity.startSignIn(this);
        // This page closes after the sign-in page starts, so going back from sign-in does not
        // return here.
        finish();
    }

    /**
     * SDK 答复（JSON）中的 token，没有时为 null
     */
    private static String tokenOf(String ret) {
        if (TextUtils.isEmpty(ret)) {
            return null;
        }
        try {
            // optString with a null fallback returns null when the key is absent. Text that is not
            // JSON lands in the catch and also gives null.
            return new JSONObject(ret).optString("token", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
