/*
 * Drives native login in two modes that share one form. Password mode sends an account and a
 * password; SMS mode sends a phone number and a code together with a fixed area code. Every
 * credential is RSA-encrypted with a key fetched in onPrepare, and withPublicKey fetches the key
 * again when it is still empty. The submitting flag blocks a second submission and is cleared on
 * every server answer and whenever no key can be had. codeTimer drives the resend countdown and
 * blocks new code requests while it runs.
 */
package cn.calsaza.uikit.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;

import api.HomeApi;
import app.api.LoginApi;
import app.common.AppPreferences;
import app.common.CityCacheHelper;
import app.common.CityPrefs;
import app.common.RsaUtils;
import app.common.UserSessionCache;
import app.network.BaseApiClient;
import callback.ResultCallback;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.server.resp.LoginUserInfoResp;
import cn.calsaza.uikit.base.BaseBindingActivity;
import cn.calsaza.uikit.base.ScreenApiClient;
import cn.calsaza.uikit.databinding.ActivitySignInBinding;
import cn.calsaza.uikit.service.RefreshUserInfoService;
import cn.calsaza.uikit.ui.widget.bar.ModuleTitleBar;
import net.ApiError;
import receiver.UserIdUpdater;
import res.R;

/**
 * 原生登录页：账号密码登录，或手机号短信验证码登录（{@link LoginApi}）。账号、密码、手机号和验证码都用
 * 服务器登录配置（siteConfig/getLoginConnect 的 info.rsaPublicKey）中的 RSA 公钥加密后发送
 * （{@link RsaUtils}）；没有公钥时不发送。登录成功后保存令牌与用户，刷新用户信息，通知各页面重新加载，
 * 然后关闭本页。{@link #loginCount} 为打开着的登录页数。
 */
public class SignInActivity extends BaseBindingActivity<ActivitySignInBinding> {

    /** 打开着的登录页数（令牌失效时已有登录页则不再打开） */
    public static int loginCount = 0;

    /**
     * The area code sent with every SMS request; the form never asks the user for one.
     */
    private static final String AREA_CODE = "86";
    /**
     * The length of the resend wait in seconds; the timer converts it to milliseconds.
     */
    private static final int CODE_INTERVAL_SECONDS = 60;

    private ScreenApiClient client;
    /**
     * Empty until getLoginConnect answers. An empty key means nothing can be encrypted, so
     * withPublicKey fetches the key again before sending.
     */
    private String publicKey = "";
    private boolean smsMode = false;
    private boolean submitting = false;
    /**
     * Not null only while a countdown runs. onFinish sets it back to null, which allows new code
     * requests.
     */
    private CountDownTimer codeTimer;

    public static void startSignIn(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, SignInActivity.class));
    }

    public static void start(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        fragment.startActivity(new Intent(fragment.getActivity(), SignInActivity.class));
    }

    @Override
    protected ActivitySignInBinding createBinding(Context context) {
        return ActivitySignInBinding.inflate(LayoutInflater.from(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted at creation and taken back in onDestroy, so the count covers the page's whole
        // life.
        loginCount++;
        client = new ScreenApiClient(this);
        onRelease();
        // onRelease runs first so the form is ready before the key fetch starts.
        onPrepare();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        ActivitySignInBinding binding = getBinding();
        binding.signInTitleBar.setTitle(getString(R.string.sign_in_title));
        binding.signInTitleBar.setMoreVisible(false);
        binding.signInTitleBar.setOnClickTitleBarListener(new ModuleTitleBar.OnClickTitleBarListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        binding.tvSignInSwitch.setOnClickListener(v -> setSmsMode(!smsMode));
        binding.tvSignInGetCode.setOnClickListener(v -> requestSmsCode());
        binding.btnSignIn.setOnClickListener(v -> submit());
        setSmsMode(false);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // Fetches the key ahead of time with no follow-up action, so a failure here stays silent.
        loadPublicKey(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clamped at 0, so an extra decrement cannot make the count negative.
        loginCount = Math.max(0, loginCount - 1);
        // Cancelling the timer stops its callbacks from touching the binding after the page is
        // gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    private void setSmsMode(boolean sms) {
        smsMode = sms;
        ActivitySignInBinding binding = getBinding();
        binding.etSignInAccount.setHint(sms ? R.string.sign_in_phone_hint : R.string.sign_in_account_hint);
        // The account field switches keyboard type: TYPE_CLASS_PHONE for a phone number,
        // TYPE_CLASS_TEXT for an account name.
        binding.etSignInAccount.setInputType(sms ? android.text.InputType.TYPE_CLASS_PHONE : android.text.InputType.TYPE_CLASS_TEXT);
        binding.etSignInPassword.setVisibility(sms ? View.GONE : View.VISIBLE);
        binding.layoutSignInCode.setVisibility(sms ? View.VISIBLE : View.GONE);
        binding.tvSignInSwitch.setText(sms ? R.string.sign_in_use_password : R.string.sign_in_use_sms);
    }

    /**
     * 取登录配置中的 RSA 公钥；取到后执行 next（可为 null）
     */
    private void loadPublicKey(Runnable next) {
        client.enqueue(client.api(LoginApi.class).getLoginConnect(), new ResultCallback<JsonElement, ApiError>() {
            @Override
            public void onSuccess(JsonElement info) {
                // An answer without this field is caught later by the empty-key check in
                // withPublicKey.
                publicKey = ScreenApiClient.field(info, "rsaPublicKey");
                if (next != null) {
                    next.run();
                }
            }

            @Override
            public void onFail(ApiError error) {
                // Only a fetch started for an action shows the no-key message and unlocks
                // submission; the prefetch from onPrepare fails silently.
                if (next != null) {
                    showMessage(getString(R.string.sign_in_no_public_key));
                    submitting = false;
                }
            }
        });
    }

    /**
     * 没有公钥时先取公钥，取不到则提示；有公钥时执行 action
     */
    private void withPublicKey(Runnable action) {
        if (!TextUtils.isEmpty(publicKey)) {
            action.run();
            return;
        }
        // The key is checked again after a successful fetch because the server may answer without
        // one. A failed fetch is handled in loadPublicKey's onFail instead.
        loadPublicKey(() -> {
            if (TextUtils.isEmpty(publicKey)) {
                showMessage(getString(R.string.sign_in_no_public_key));
                submitting = false;
            } else {
                action.run();
            }
        });
    }

    private String encrypt(String value) {
        return RsaUtils.encryptByPublicKey(value, publicKey);
    }

    private void requestSmsCode() {
        String phone = getBinding().etSignInAccount.getText().toString().trim();
        // An empty phone number shows a prompt, and a running countdown makes the tap do nothing
        // without any message.
        if (TextUtils.isEmpty(phone) || codeTimer != null) {
            if (TextUtils.isEmpty(phone)) {
                showMessage(getString(R.string.sign_in_input_required));
            }
            return;
        }
        withPublicKey(() -> client.enqueue(
                client.api(LoginApi.class).getSmsLoginVerifyCode(AREA_CODE, encrypt(phone), "", "", ""),
                new ResultCallback<JsonElement, ApiError>() {
                    @Override
                    public void onSuccess(JsonElement info) {
                        showMessage(getString(R.string.sign_in_code_sent));
                        // The countdown starts only after the server accepts the request, so after
                        // a failure the button can be used again at once.
                        startCodeCountDown();
                    }

                    @Override
                    public void onFail(ApiError error) {
                        showMessage(error.getMessage());
                    }
                }));
    }

    private void startCodeCountDown() {
        getBinding().tvSignInGetCode.setEnabled(false);
        codeTimer = new CountDownTimer(CODE_INTERVAL_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59001 ms left shows 60, and 58999 ms shows 59.
                getBinding().tvSignInGetCode.setText(getString(R.string.sign_in_code_countdown, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                codeTimer = null;
                getBinding().tvSignInGetCode.setEnabled(true);
                getBinding().tvSignInGetCode.setText(R.string.sign_in_get_code);
            }
        };
        codeTimer.start();
    }

    private void submit() {
        if (submitting) {
            return;
        }
        final String account = getBinding().etSignInAccount.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces count as part of it; the
        // account and the code are trimmed.
        final String secret = smsMode
                ? getBinding().etSignInCode.getText().toString().trim()
                : getBinding().etSignInPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(secret)) {
            showMessage(getString(R.string.sign_in_input_required));
            return;
        }
        // Set before the key check, so a second tap during a key fetch returns early. Each later
        // path clears the flag.
        submitting = true;
        withPublicKey(() -> {
            LoginApi api = client.api(LoginApi.class);
            // smsMode is read when the key is ready, not at tap time, while the account and secret
            // were captured at tap time.
            client.enqueue(smsMode
                            ? api.smsLogin(AREA_CODE, encrypt(account), encrypt(secret))
                            : api.loginWithPassword(encrypt(account), encrypt(secret)),
                    new ResultCallback<JsonElement, ApiError>() {
                        @Override
                        public void onSuccess(JsonElement info) {
                            submitting = false;
                            onLoginSuccess(info);
                        }

                        @Override
                        public void onFail(ApiError error) {
                            submitting = false;
                            showMessage(TextUtils.isEmpty(error.getMessage()) ? getString(R.string.sign_in_failed) : error.getMessage());
                        }
                    });
        });
    }

    private void onLoginSuccess(JsonElement info) {
        // A server success without a user id or access token still counts as a failure, and the
        // page stays open.
        if (!completeLogin(this, info)) {
            showMessage(getString(R.string.sign_in_failed));
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 保存服务器返回的登录结果（info：userId、accessToken、refreshToken）：令牌、当前用户、城市缓存中的用户，
     * 刷新用户信息并通知各页面重新加载
     *
     * @return 结果中有用户和令牌时为 true
     */
    static boolean completeLogin(Activity activity, JsonElement info) {
        LoginUserInfoResp user = null;
        // An answer that is not a JSON object, including JSON null, leaves user null, and the
        // method returns false.
        if (info != null && info.isJsonObject()) {
            user = new Gson().fromJson(info, LoginUserInfoResp.class);
        }
        // The refresh token is not checked; whatever value the answer holds is saved.
        if (user == null || TextUtils.isEmpty(user.getUserId()) || TextUtils.isEmpty(user.getAccessToken())) {
            return false;
        }
        Context app = activity.getApplicationContext();
        // The tokens and the user are saved under the application context rather than this
        // activity.
        AppPreferences.saveAccessToken(app, user.getAccessToken());
        AppPreferences.saveRefreshToken(app, user.getRefreshToken());
        UserSessionCache.setLoginUser(app, user);
        CityCacheHelper.updateLoginUser(app, CityPrefs.getCurrentCity(), user);
        new UserIdUpdater().update(user.getUserId());
        // 令牌变了：下一个请求用新的客户端
        BaseApiClient.clearClient();
        RefreshUserInfoService.start(new HomeApi(app));
        EventBus.getDefault().post(new EventOnForcePageReload(false));
        return true;
    }

    /**
     * Null or empty messages are dropped, so a server error without text shows nothing.
     */
    private void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
