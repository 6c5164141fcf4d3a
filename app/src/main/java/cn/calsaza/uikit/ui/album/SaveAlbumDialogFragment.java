package cn.calsaza.uikit.ui.album;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.base.BaseDialogBindingFragment;
import cn.calsaza.uikit.databinding.DialogSaveAlbumBinding;
import listener.ResultListener;
import res.R;

/**
 * 长按图片（或视频）后的底部菜单“保存图片 / 取消”。点击保存时把地址交给调用方
 * （{@link #setCallback} 及同义的 setOnSaveListener、setOnResultListener），由调用方申请存储权限并保存。
 */
public class SaveAlbumDialogFragment extends BaseDialogBindingFragment<DialogSaveAlbumBinding> {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private static final String KEY_TYPE = "SaveAlbumDialogFragment.type";
    private static final String KEY_URL = "SaveAlbumDialogFragment.url";

    private ResultListener<String> listener;

    /**
     * @param context 上下文（保留调用方的写法，不使用）
     * @param type    {@link #TYPE_IMAGE} 或 {@link #TYPE_VIDEO}
     * @param url     要保存的地址
     */
    public static SaveAlbumDialogFragment newInstance(Context context, int type, String url) {
        SaveAlbumDialogFragment fragment = new SaveAlbumDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(ResultListener<String> listener) {
        this.listener = listener;
    }

    public void setOnSaveListener(ResultListener<String> listener) {
        setCallback(listener);
    }

    public void setOnResultListener(ResultListener<String> listener) {
        setCallback(listener);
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
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = R.style.ShellBottomDialogAnimation;
            window.setAttributes(params);
        }
        Bundle args = getArguments();
        int type = args == null ? TYPE_IMAGE : args.getInt(KEY_TYPE, TYPE_IMAGE);
        String url = args == null ? null : args.getString(KEY_URL);
        getBinding().tvSaveAlbum.setText(type == TYPE_VIDEO ? R.string.save_album_video : R.string.save_album_image);
        getBinding().tvSaveAlbum.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onResult(url);
            }
        });
        getBinding().tvSaveAlbumCancel.setOnClickListener(v -> dismissAllowingStateLoss());
        return dialog;
    }

    @Override
    protected DialogSaveAlbumBinding createBinding(ViewGroup root) {
        return DialogSaveAlbumBinding.inflate(LayoutInflater.from(requireContext()), root, false);
    }
}
