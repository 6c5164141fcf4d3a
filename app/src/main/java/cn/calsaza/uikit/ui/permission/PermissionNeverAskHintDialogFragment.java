package cn.calsaza.uikit.ui.permission;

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

import cn.calsaza.uikit.base.BaseDialogBindingFragment;
import cn.calsaza.uikit.databinding.DialogPermissionNeverAskHintBinding;
import res.R;

/**
 * 权限被拒绝且不再询问时的提示：说明需要的权限，“去设置”打开应用设置，“取消”关闭
 */
public class PermissionNeverAskHintDialogFragment extends BaseDialogBindingFragment<DialogPermissionNeverAskHintBinding> {

    private static final String KEY_HINT = "PermissionNeverAskHintDialogFragment.hint";

    private OnActionListener onActionListener;

    public static PermissionNeverAskHintDialogFragment newInstance(String hint) {
        PermissionNeverAskHintDialogFragment fragment = new PermissionNeverAskHintDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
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
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        String hint = getArguments() == null ? null : getArguments().getString(KEY_HINT);
        getBinding().tvMessage.setText(TextUtils.isEmpty(hint) ? getString(R.string.permission_never_ask_hint) : hint);
        getBinding().btnCancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (onActionListener != null) {
                onActionListener.onCancel();
            }
        });
        getBinding().btnConfirm.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (onActionListener != null) {
                onActionListener.onConfirm();
            }
        });
        setCancelable(false);
        return dialog;
    }

    @Override
    protected DialogPermissionNeverAskHintBinding createBinding(ViewGroup root) {
        return DialogPermissionNeverAskHintBinding.inflate(LayoutInflater.from(requireContext()), root, false);
    }

    public interface OnActionListener {
        /** 去设置 */
        void onConfirm();

        /** 取消 */
        void onCancel();
    }
}
