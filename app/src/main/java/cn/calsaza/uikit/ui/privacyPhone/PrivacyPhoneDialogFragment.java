/*
 * A dialog that asks for the user's own number, requests a private number for an item, and opens
 * the dialer with it. show requires a logged-in user and passes the item's aid, module, temp,
 * phone and title as arguments; onCreateDialog builds a centered, full-width window and wires
 * Cancel and Call. Call runs requestNumber. A failure with code 102 hands off to payPhoneDeal,
 * which places an order and opens CommonPayDialogFragment; any other failure shows its message.
 * The requesting flag blocks repeat taps while a request chain runs, and each callback returns
 * early once the fragment has no context.
 */
package cn.calsaza.uikit.ui.privacyPhone;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.api.PhoneVerifyApi;
import app.common.UserSessionCache;
import callback.ResultCallback;
import cn.calsaza.business.model.PayParams;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseDialogBindingFragment;
import cn.calsaza.uikit.base.ScreenApiClient;
import cn.calsaza.uikit.databinding.DialogPrivacyPhoneBinding;
import cn.calsaza.uikit.ui.pay.CommonPayDialogFragment;
import net.ApiError;
import res.R;

/**
 * 隐私号拨打：联系信息发布者时不直接拨打对方号码，而是由服务器（siteConfig/createPrivateNumber，需登录）
 * 为双方分配隐私号码，再打开拨号界面拨打隐私号码。需付费查看电话的信息由服务器以 state 102 拒绝：
 * 此时向服务器下单（siteConfig/payPhoneDeal），由支付面板付费，付费成功后支付面板再打开本对话框。
 * 其他拒绝显示其原因。未登录时先登录。
 */
public class PrivacyPhoneDialogFragment extends BaseDialogBindingFragment<DialogPrivacyPhoneBinding> {

    /**
     * Bundle keys for the values that show stores and that onCreateDialog and both requests read
     * back.
     */
    private static final String KEY_AID = "PrivacyPhoneDialogFragment.aid";
    private static final String KEY_MODULE = "PrivacyPhoneDialogFragment.module";
    private static final String KEY_TEMP = "PrivacyPhoneDialogFragment.temp";
    private static final String KEY_PHONE = "PrivacyPhoneDialogFragment.phone";
    private static final String KEY_TITLE = "PrivacyPhoneDialogFragment.title";

    /** 服务器表示需付费查看电话的 state */
    private static final int STATE_NEED_PAY = 102;

    /**
     * Set before the first request and cleared when an answer arrives; a 102 failure leaves it set
     * until payPhoneDeal gets its answer.
     */
    private boolean requesting = false;

    /**
     * @param aid    信息 id
     * @param module 模块
     * @param temp   模板（页面）
     * @param phone  对方号码（显示用，可为空或打码）
     * @param title  标题（可为空）
     */
    public static void show(BaseActivity activity, String aid, String module, String temp, String phone, String title) {
        // A missing or finishing activity gets nothing added.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // With no current user id, login starts instead and no dialog is shown, so the caller has
        // to call show again after logging in.
        if (TextUtils.isEmpty(UserSessionCache.getCurrentUserId(activity.getApplicationContext()))) {
            activity.login();
            return;
        }
        PrivacyPhoneDialogFragment fragment = new PrivacyPhoneDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_AID, aid);
        args.putString(KEY_MODULE, module);
        args.putString(KEY_TEMP, temp);
        args.putString(KEY_PHONE, phone);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets this run even after the activity has saved its state; in
        // that case the dialog can be lost if the activity is restored.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "").commitAllowingStateLoss();
    }

    /** 同 {@link #show} */
    public static void showDialog(BaseActivity activity, String aid, String module, String temp, String phone, String title) {
        show(activity, aid, module, temp, phone, title);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initBinding(dialog);
        dialog.setContentView(getBinding().getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            // The attributes are written back so the window is centered, fills the width and wraps
            // its content height.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // Missing arguments become an empty Bundle, so the reads below return null instead of
        // throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String title = args.getString(KEY_TITLE);
        String phone = args.getString(KEY_PHONE);
        // An empty title keeps the layout's default title.
        if (!TextUtils.isEmpty(title)) {
            getBinding().tvPrivacyPhoneTitle.setText(title);
        }
        getBinding().tvPrivacyPhoneTarget.setText(phone);
        // The target number row is hidden when no phone was passed.
        getBinding().tvPrivacyPhoneTarget.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        getBinding().tvPrivacyPhoneCancel.setOnClickListener(v -> dismissAllowingStateLoss());
        // The listener captures args, and both requests reuse it for module, temp and aid.
        getBinding().tvPrivacyPhoneCall.setOnClickListener(v -> requestNumber(args));
        return dialog;
    }

    @Override
    protected DialogPrivacyPhoneBinding createBinding(ViewGroup root) {
        return DialogPrivacyPhoneBinding.inflate(LayoutInflater.from(requireContext()), root, false);
    }

    private void requestNumber(Bundle args) {
        // Repeat taps are ignored while a request chain is running.
        if (requesting) {
            return;
        }
        // The user's number is trimmed and checked only for emptiness, not for format.
        String mine = getBinding().etPrivacyPhoneMine.getText().toString().trim();
        if (TextUtils.isEmpty(mine)) {
            Toast.makeText(requireContext(), R.string.privacy_phone_mine_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        requesting = true;
        ScreenApiClient client = new ScreenApiClient(requireContext());
        client.enqueue(client.api(PhoneVerifyApi.class).createPrivateNumber(args.getString(KEY_MODULE),
                args.getString(KEY_TEMP), args.getString(KEY_AID), mine, ""), new ResultCallback<JsonElement, ApiError>() {
            @Override
            public void onSuccess(JsonElement info) {
                requesting = false;
                // The dialog may be closed before the answer; a detached fragment has no context.
                if (getContext() == null) return;
                // For a JSON object answer the "number" field is used, or "phone" when number is
                // empty; any other answer is turned into text by textOf.
                String number = info != null && info.isJsonObject()
                        ? firstNonEmpty(ScreenApiClient.field(info, "number"), ScreenApiClient.field(info, "phone"))
                        : ScreenApiClient.textOf(info);
                // With no number, or no activity to start the dialer from, a failure toast is
                // shown and the dialog stays open.
                if (TextUtils.isEmpty(number) || getActivity() == null) {
                    showMessage(getString(R.string.privacy_phone_failed));
                    return;
                }
                // The dialog closes only after the dialer has been asked to call.
                CommonUtil.callPhone(getActivity(), number);
                dismissAllowingStateLoss();
            }

            @Override
            public void onFail(ApiError error) {
                if (getContext() == null) return;
                // Payment is needed: requesting stays true and the order request follows.
                if (error.getCode() == STATE_NEED_PAY) {
                    payPhoneDeal(args);
                    return;
                }
                requesting = false;
                // Other failures show the server's message, or a generic failure text when the
                // message is empty.
                showMessage(TextUtils.isEmpty(error.getMessage()) ? getString(R.string.privacy_phone_failed) : error.getMessage());
            }
        });
    }

    /**
     * 付费查看电话：下单（答复的 info 为订单，同页面 "cashier" 的 orderinfo），在支付面板付费
     */
    private void payPhoneDeal(Bundle args) {
        ScreenApiClient client = new ScreenApiClient(requireContext());
        client.enqueue(client.api(PhoneVerifyApi.class).payPhoneDeal(args.getString(KEY_MODULE),
                args.getString(KEY_TEMP), args.getString(KEY_AID)), new ResultCallback<JsonElement, ApiError>() {
            @Override
            public void onSuccess(JsonElement info) {
                requesting = false;
                if (getContext() == null) return;
                // The answer must be a JSON object, because it is extended and mapped to PayParams
                // below.
                if (info == null || !info.isJsonObject() || getActivity() == null) {
                    showMessage(getString(R.string.privacy_phone_failed));
                    return;
                }
                // If a pay dialog is already open, nothing more happens and this dialog stays
                // open.
                if (CommonPayDialogFragment.activeCount >= 1) {
                    return;
                }
                // The server's order fields are kept; the item id, module, page and
                // forGetPhone=true are added before Gson maps the object to PayParams.
                JsonObject order = info.getAsJsonObject();
                order.addProperty("infoId", args.getString(KEY_AID));
                order.addProperty("pageModule", args.getString(KEY_MODULE));
                order.addProperty("page", args.getString(KEY_TEMP));
                order.addProperty("forGetPhone", true);
                CommonPayDialogFragment dialog = CommonPayDialogFragment.newInstance(new Gson().fromJson(order, PayParams.class), null);
                // Giving up and dismissing both just close the pay dialog; neither callback
                // reopens or retries anything here.
                dialog.setDismissCallback(new CommonPayDialogFragment.DismissCallback() {
                    @Override
                    public void onGiveUp() {
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onDismiss() {
                        dialog.dismissAllowingStateLoss();
                    }
                });
                // The pay dialog is added through the activity's fragment manager, so it stays
                // shown after this dialog is dismissed on the next line.
                getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
                dismissAllowingStateLoss();
            }

            @Override
            public void onFail(ApiError error) {
                requesting = false;
                if (getContext() == null) return;
                showMessage(TextUtils.isEmpty(error.getMessage()) ? getString(R.string.privacy_phone_failed) : error.getMessage());
            }
        });
    }

    private void showMessage(String message) {
        if (getContext() != null) {
            // The application context keeps the toast independent of this dialog's window.
            Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private static String firstNonEmpty(String a, String b) {
        // Returns a unless it is null or empty, otherwise b, which may itself be empty.
        return TextUtils.isEmpty(a) ? b : a;
    }
}
