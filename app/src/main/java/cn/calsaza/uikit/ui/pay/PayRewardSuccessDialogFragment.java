/*
 * A short-lived success dialog for a completed reward payment. It shows a message line and a
 * thanks line, then closes itself one second later. onCreate captures the context. onCreateDialog
 * builds a centered, wrap-content window with a zoom animation, inflates the layout, binds the
 * texts and calls loadSiteConfig. The user cannot dismiss it.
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

import app.common.LanguagePrefs;

/**
 * 支付成功并且打赏结果
 */
public class PayRewardSuccessDialogFragment extends BaseDialogFragment {

    /**
     * Taken from getContext in onCreate, which runs before onCreateDialog; loadSiteConfig uses it.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    /**
     * Takes no arguments; the dialog's content comes entirely from string resources.
     */
    public static PayRewardSuccessDialogFragment newInstance() {
        PayRewardSuccessDialogFragment fragment = new PayRewardSuccessDialogFragment();
        // 不允许点击框外退出
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog;
        // Without a host activity, the base dialog is used in place of the AppDialog-themed one.
        if (getActivity() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(getActivity(), StyleRes.AppDialog);
        }

        // Has to run before setContentView, since the window feature must be requested before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup container = null;
        if (window != null) {
            // The decor view is the inflation parent only, so the root's layout parameters
            // resolve; the root is not attached to it.
            container = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.windowAnimations = StyleRes.AppDialog_Animation_Zoom;
            window.setAttributes(layoutParams);
        }

        View rootView = LayoutInflater.from(getActivity()).inflate(LayoutRes2.dialog_pay_reward_success, container, false);
        bindRootView(rootView);
        loadSiteConfig();

        dialog.setContentView(rootView);
        // Because cancelling is disabled, the delayed dismissal in bindRootView is the only way
        // this dialog closes on its own.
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
        TextView rewardMessageText = rootView.findViewById(IdRes.tv_reward_message);
        rewardMessageText.setText(getString(StringRes2.REWARD_SUCCESS_MESSAGE));
        TextView rewardThanksText = rootView.findViewById(IdRes.tv_reward_thanks);
        rewardThanksText.setText(getString(StringRes2.REWARD_SUCCESS_THANKS));

        // The runnable runs on the UI thread 1000 ms after binding. dismissAllowingStateLoss
        // avoids the exception that dismiss throws once the fragment's state has already been
        // saved.
        rewardMessageText.postDelayed(this::dismissAllowingStateLoss, 1000);
    }
}
