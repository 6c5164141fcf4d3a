/*
 * A small toast-like banner that confirms a successful payment. It sits just below the center of
 * the screen with no dimming, fades in and out, and dismisses itself after half a second. onCreate
 * captures the context used for the dp conversions. onCreateDialog sizes and places the window,
 * inflates the layout, sets the single message and calls loadSiteConfig. The user cannot cancel
 * it.
 */
package cn.calsaza.uikit.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.base.BaseDialogFragment;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import app.res.dimens.StyleRes;

import app.common.DensityUtil;
import app.common.LanguagePrefs;

public class PaySuccessWithGetPhoneDialogFragment extends BaseDialogFragment {

    /**
     * Read in onCreate, ahead of onCreateDialog, because the dp-to-pixel conversions there need a
     * non-null context.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    public static PaySuccessWithGetPhoneDialogFragment newInstance() {
        PaySuccessWithGetPhoneDialogFragment fragment = new PaySuccessWithGetPhoneDialogFragment();
        // 不允许点击框外退出
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog;
        // Without a host activity, the base dialog replaces the AppDialog-themed one.
        if (getActivity() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(getActivity(), StyleRes.AppDialog);
        }

        // Must run before setContentView, because window features have to be requested before
        // content exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup container = null;
        if (window != null) {
            container = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The height is fixed at 50 dp. A dimAmount of 0 leaves the screen behind undimmed.
            // With CENTER gravity, y moves the window 50 dp down from the vertical center.
            layoutParams.height = DensityUtil.dpToPx(mContext, 50);
            layoutParams.dimAmount = 0.0f;
            layoutParams.y = DensityUtil.dpToPx(mContext, 50);
            layoutParams.windowAnimations = StyleRes.AppDialog_Animation_FadeInOut;
            window.setAttributes(layoutParams);
        }

        // The decor view only supplies layout parameters during inflation; attachToRoot is false.
        View rootView = LayoutInflater.from(getActivity()).inflate(LayoutRes2.dialog_pay_success_with_get_phone, container, false);
        bindRootView(rootView);
        loadSiteConfig();

        dialog.setContentView(rootView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void loadSiteConfig() {
        LanguagePrefs.getSiteConfig(mContext);
    }

    @Override
    protected void bindRootView(View rootView) {
        super.bindRootView(rootView);
        TextView rewardMessageText = rootView.findViewById(IdRes.tv_pay_success_message);
        rewardMessageText.setText(getString(StringRes2.REWARD_SUCCESS_GET_PHONE_MESSAGE));
        // The runnable runs on the UI thread after 500 ms. dismissAllowingStateLoss keeps the
        // dismissal from throwing if the fragment's state has already been saved.
        rewardMessageText.postDelayed(this::dismissAllowingStateLoss, 500);
    }
}
