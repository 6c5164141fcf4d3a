/*
 * Builds its own centred dialog from the binding, with no title, a light dim behind it and outside
 * touches ignored. Without a listener, either button only closes the dialog. With a listener set,
 * the buttons call it instead of dismissing, so the listener has to close the dialog itself.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DensityUtil;
import app.res.dimens.StyleRes;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseDialogFragment;
import cn.calsaza.uikit.databinding.DialogSendMsgRetryBinding;

/**
 * Asks whether to send a failed chat message again: retry or cancel, both handed to the
 * listener, which also closes the dialog.
 */
public class SendMsgRetryDialogFragment extends BaseDialogFragment {

    /**
     * Held only in this field, so a dialog the system recreates has none and its buttons only
     * close it.
     */
    private RetryListener retryListener;

    public interface RetryListener {
        void onRetry();

        void onCancel();
    }

    public static SendMsgRetryDialogFragment newInstance() {
        return new SendMsgRetryDialogFragment();
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Falls back to the base class's dialog when there is no activity, so a dialog is always
        // returned.
        Dialog dialog = getActivity() == null ? super.onCreateDialog(savedInstanceState)
                : new Dialog(getActivity(), StyleRes.ConfirmDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogSendMsgRetryBinding binding = DialogSendMsgRetryBinding.inflate(LayoutInflater.from(dialog.getContext()));
        binding.tvRetryOk.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onRetry();
            } else {
                dismissAllowingStateLoss();
            }
        });
        binding.tvRetryCancel.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onCancel();
            } else {
                dismissAllowingStateLoss();
            }
        });
        dialog.setContentView(binding.getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            int screenWidth = BaseActivity.screenWidth;
            // Width is the screen width stored in BaseActivity minus 80dp. For example, 1080px at
            // density 3 gives 1080 − 240 = 840px. If the stored width is 0 or less, the dialog
            // wraps its content.
            params.width = screenWidth > 0 ? screenWidth - DensityUtil.dp2px(dialog.getContext(), 80) : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Dims the screen behind the dialog to 30%.
            params.dimAmount = 0.3f;
            window.setAttributes(params);
        }
        // A touch outside does not close it, so the dialog ends only through a button or the
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
