/*
 * Shows a dialog that cannot be cancelled and holds a single hint text, picked from a type kept in
 * the fragment arguments. newInstance stores the type under KEY_TYPE. onCreateDialog builds a
 * plain dialog with no title, binds the layout and reads the type back, using the processing type
 * when the arguments or the key are missing. For the uploading type, the site's text config can
 * replace the built-in string.
 */
package cn.calsaza.uikit.ui.dynamic.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.LanguagePrefs;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseDialogBindingFragment;
import cn.calsaza.uikit.databinding.DialogProgressHintBinding;
import res.R;

/**
 * 动态发布过程中的进度提示（压缩、上传），不可取消，完成后由调用方关闭（dismissAllowingStateLoss）。
 * 提示类型：{@link #TYPE_PROCESSING} 处理中、{@link #TYPE_COMPRESSING} 压缩中、{@link #TYPE_UPLOADING}
 * 上传中（有站点文案时用站点的“上传中”文字）。
 */
public class ProgressHintDialogFragment extends BaseDialogBindingFragment<DialogProgressHintBinding> {

    /**
     * Because the type lives in the arguments, it survives recreation of the fragment; any value
     * other than 2 or 3 shows the processing text.
     */
    public static final int TYPE_PROCESSING = 1;
    public static final int TYPE_COMPRESSING = 2;
    public static final int TYPE_UPLOADING = 3;

    private static final String KEY_TYPE = "ProgressHintDialogFragment.type";

    public static ProgressHintDialogFragment newInstance(int type) {
        ProgressHintDialogFragment fragment = new ProgressHintDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initBinding has to run before getBinding() is used here, since the binding root becomes
        // the dialog's content view.
        initBinding(dialog);
        dialog.setContentView(getBinding().getRoot());
        int type = getArguments() == null ? TYPE_PROCESSING : getArguments().getInt(KEY_TYPE, TYPE_PROCESSING);
        getBinding().tvHint.setText(hintText(type));
        // setCancelable on the fragment blocks dismissal by the back key; touching outside has to
        // be blocked separately on the dialog itself.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private String hintText(int type) {
        switch (type) {
            case TYPE_UPLOADING: {
                // The site config is read each time the dialog is created; a missing config or an
                // empty upload text falls back to the bundled string.
                TextSiteConfigResp config = LanguagePrefs.getSiteConfig(requireContext().getApplicationContext());
                if (config != null && !TextUtils.isEmpty(config.getTextInUploadVideo())) {
                    return config.getTextInUploadVideo();
                }
                return getString(R.string.progress_hint_uploading);
            }
            case TYPE_COMPRESSING:
                return getString(R.string.progress_hint_compressing);
            case TYPE_PROCESSING:
            default:
                return getString(R.string.progress_hint_processing);
        }
    }

    @Override
    protected DialogProgressHintBinding createBinding(ViewGroup root) {
        return DialogProgressHintBinding.inflate(LayoutInflater.from(requireContext()), root, false);
    }
}
