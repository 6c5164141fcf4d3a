/*
 * Builds a bottom dialog that shows the public account's QR code image and its name followed by a
 * fixed suffix, both read from the stored app config. onCreate captures the context and suffix
 * text. onCreateDialog then configures the window and calls initBinding to fill the views before
 * the binding's root becomes the dialog content.
 */
package cn.calsaza.uikit.ui.mine.dialog;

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

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.uikit.base.BaseDialogBindingFragment;
import cn.calsaza.uikit.databinding.DialogFragmentMinePublicAccountCodeBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.StringRes2;
import app.res.dimens.StyleRes;

import app.common.ImageLoader;
import app.common.DrawableUtils;
import app.common.AppPreferences;

public class MinePublicAccountCodeDialogFragment extends BaseDialogBindingFragment<DialogFragmentMinePublicAccountCodeBinding> {

    private Context context;
    private String title;

    /**
     * The Bundle is empty; all shown data comes from AppPreferences when the dialog is built.
     */
    public static MinePublicAccountCodeDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        MinePublicAccountCodeDialogFragment fragment = new MinePublicAccountCodeDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initBinding(Dialog dialog) {
        super.initBinding(dialog);
        AppConfigModel appConfigModel = AppPreferences.getAppConfig(context);
        // A missing config yields empty strings, so the name line shows only the suffix and the
        // image loader is given an empty URL.
        String wechatQrImage = appConfigModel == null ? "" : appConfigModel.getWechatQrImage();
        String wechatName = appConfigModel == null ? "" : appConfigModel.getWechatName();
        // title is set in onCreate, which the fragment lifecycle runs before onCreateDialog, so it
        // is filled when reached from there.
        getBinding().tvName.setText(wechatName + title);
        ImageLoader.loadRoundImage(context, wechatQrImage, 0.0F, RoundedCornersTransformation.CornerType.ALL, 21, -1,
                getBinding().ivQrCode);
        // Both backgrounds are white drawables built here, replacing whatever background the
        // layout declares.
        getBinding().layoutContent.setBackground(DrawableUtils.createGradientDrawableFromColorStringWithCorners(context, "#FFFFFFFF", 0.0F, null, 20.0F, 20.0F, 0.0F, 0.0F));
        getBinding().ivQrCode.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFFFFFFF", 0.5F, "#FFE4E4E4", 10.0F));
    }

    @Override
    protected DialogFragmentMinePublicAccountCodeBinding createBinding(ViewGroup container) {
        return DialogFragmentMinePublicAccountCodeBinding.inflate(LayoutInflater.from(context), container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        this.title = getString(StringRes2.public_account_suffix);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without an attached activity the base class builds the dialog; otherwise a plain Dialog
        // with the app's dialog theme is used.
        Dialog dialog = getActivity() == null ? super.onCreateDialog(savedInstanceState) : new Dialog(getActivity(), StyleRes.dialog_theme);
        // The no-title feature must be requested before setContentView, which is why this comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (null != window) {
            // The window sits at the bottom edge, spans the full width, wraps its content height,
            // uses the bottom animation style and dims what lies behind it to half.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = StyleRes.bottom_dialog_animation;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
        }

        initBinding(dialog);
        //设置窗口内容，点击外部区域可以取消
        dialog.setContentView(getBinding().getRoot());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
