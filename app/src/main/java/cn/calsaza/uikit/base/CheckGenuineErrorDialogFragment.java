/*
 * Shows a full-width, centred dialog with a message taken from the fragment arguments, and closes
 * the app from its only button. Back press and outside touch cannot dismiss it. newInstance stores
 * the message in the arguments so it survives recreation. onCreateDialog builds the binding
 * through the inherited initBinding before reading any views from it.
 */
package cn.calsaza.uikit.base;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.uikit.databinding.DialogCheckGenuineErrorBinding;
import res.R;

/**
 * 正版校验失败提示：显示服务器返回的原因。不可取消，唯一的按钮退出应用（校验未通过时应用不可继续使用）。
 */
public class CheckGenuineErrorDialogFragment extends BaseDialogBindingFragment<DialogCheckGenuineErrorBinding> {

    private static final String KEY_MESSAGE = "CheckGenuineErrorDialogFragment.message";

    /**
     * @param message 服务器返回的原因
     */
    public static CheckGenuineErrorDialogFragment newInstance(String message) {
        CheckGenuineErrorDialogFragment fragment = new CheckGenuineErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before getBinding() is used on the next line.
        initBinding(dialog);
        dialog.setContentView(getBinding().getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // A null or empty message falls back to the generic failure string.
        String message = getArguments() == null ? null : getArguments().getString(KEY_MESSAGE);
        getBinding().tvMessage.setText(TextUtils.isEmpty(message) ? getString(R.string.genuine_check_failed) : message);
        getBinding().btnExit.setOnClickListener(v -> exitApp());

        // Cancellation is blocked on both the fragment and the dialog, so only the exit button
        // closes it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected DialogCheckGenuineErrorBinding createBinding(ViewGroup root) {
        // attachToRoot is false because the dialog adds the root itself through setContentView.
        return DialogCheckGenuineErrorBinding.inflate(LayoutInflater.from(requireContext()), root, false);
    }

    private void exitApp() {
        // Dismissing with state loss allowed lets the exit work even after onSaveInstanceState.
        dismissAllowingStateLoss();
        FragmentActivity activity = getActivity();
        // finishAll runs first for a BaseActivity. finishAffinity then closes this activity and
        // the activities below it in the task that share its affinity.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).finishAll();
        }
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}
