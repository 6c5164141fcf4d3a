/*
 * A blocking progress dialog. newInstance stores the hint in the fragment arguments.
 * onCreateDialog builds a title-less dialog with the AppDialog style, fills in the hint, hides the
 * text when the hint is empty, and turns off both back-key and outside-touch cancelling.
 */
package cn.calsaza.nativeui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.base.BaseDialogBindingFragment;
import cn.calsaza.uikit.databinding.DialogProgressHintBinding;
import res.R;

/**
 * 处理中提示：转圈与一行文字，不可取消，处理完成后由调用方关闭（dismissAllowingStateLoss）。
 */
public class HintDialogFragment extends BaseDialogBindingFragment<DialogProgressHintBinding> {

    private static final String KEY_HINT = "HintDialogFragment.hint";

    /**
     * @param hint 提示文字，如“处理中”
     */
    public static HintDialogFragment newInstance(String hint) {
        // The hint travels in the arguments rather than a field, so it is still present when the
        // system recreates the fragment.
        HintDialogFragment fragment = new HintDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initBinding(dialog);
        dialog.setContentView(getBinding().getRoot());
        String hint = getArguments() == null ? null : getArguments().getString(KEY_HINT);
        getBinding().tvHint.setText(hint);
        getBinding().tvHint.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        // setCancelable on the fragment blocks the back key, and outside touches are blocked
        // separately on the dialog. Only dismissal from code closes it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected DialogProgressHintBinding createBinding(ViewGroup root) {
        // attachToParent is false because onCreateDialog sets the root as the dialog's content
        // view itself.
        return DialogProgressHintBinding.inflate(LayoutInflater.from(requireContext()), root, false);
    }
}
