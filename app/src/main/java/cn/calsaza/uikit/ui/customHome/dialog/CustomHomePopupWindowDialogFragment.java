/*
 * Shows a centered, non-cancelable dialog with a configured popup image. onCreate takes the config
 * that newInstance stored, and onCreateDialog builds the window and then calls initBinding, which
 * sets up rounded clipping and starts the image load. That first Glide request is only a preload
 * used to measure the image's intrinsic size. When it is ready, the width is scaled from the
 * screen width against a 375-wide design, the height is derived from the aspect ratio, and the
 * image view is sized to match. A second, rounded load is then posted into the view and the close
 * button is laid out. A tap on the image notifies the click listener, and either close button
 * dismisses the dialog.
 */
package cn.calsaza.uikit.ui.customHome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DensityUtil;
import app.common.LanguagePrefs;
import app.core.PendingValueStore;
import app.res.dimens.StyleRes;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomePopupWindowResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseDialogBindingFragment;
import cn.calsaza.uikit.databinding.DialogFragmentCustomHomePopupWindowBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 首页自定义弹窗
 */
public class CustomHomePopupWindowDialogFragment extends BaseDialogBindingFragment<DialogFragmentCustomHomePopupWindowBinding> {
    /**
     * One key shared by all instances, so the config stored most recently is the one the next
     * onCreate receives.
     */
    private static final String POPUP_WINDOW_KEY = CustomHomePopupWindowDialogFragment.class.getSimpleName() + ".popupWindow";
    private Context context;
    private Handler handler;
    private CustomHomePopupWindowResp popupResp;
    /**
     * Pixel size computed in onResourceReady; loadRoundedImage reads these fields for its
     * override, so they must be set before it runs.
     */
    private float imageWidth;
    private float imageHeight;
    private PopupClickListener clickListener;

    /**
     * create fragment instance
     *
     * @param popupResp {@link CustomHomePopupWindowResp}
     * @return dialog fragment instance
     */
    public static CustomHomePopupWindowDialogFragment newInstance(@NonNull CustomHomePopupWindowResp popupResp) {
        // The config is passed through a shared store instead of arguments, and onCreate takes it
        // out again. Saving state puts it back for the recreated fragment; if it is still missing
        // (process restored), the dialog dismisses itself.
        CustomHomePopupWindowDialogFragment dialog = new CustomHomePopupWindowDialogFragment();

        //页面弹窗不和点击背景关闭
        dialog.setCancelable(false);
        //存储弹窗配置数据
        PendingValueStore.getInstance().put(POPUP_WINDOW_KEY, popupResp);

        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken from the attached activity; createBinding and the Glide calls use this context
        // later.
        context = getActivity();
        popupResp = (CustomHomePopupWindowResp) PendingValueStore.getInstance().take(POPUP_WINDOW_KEY, null);
        handler = new Handler(Looper.getMainLooper());
        // Dismissal is requested, but the dialog can still be built; initBinding and
        // layoutCloseButton fall back to defaults when popupResp is null.
        if (popupResp == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (popupResp != null) {
            PendingValueStore.getInstance().put(POPUP_WINDOW_KEY, popupResp);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        //make dialog
        Dialog dialog;
        // Without an activity the base class builds the dialog; otherwise the popup theme is
        // applied.
        if (getActivity() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(this.getActivity(), StyleRes.PopupDialogTheme);
        }
        // A window feature must be requested before setContentView, which happens further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Config dialog
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();

            // Full width, height wrapping the content, and a 50% dim behind the window.
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //设置窗口背景的透明度
            params.dimAmount = 0.5F;
            //设置窗口动画
            params.windowAnimations = StyleRes.PopupAnimation;

            dialogWindow.setAttributes(params);
        }

        // init view binding
        initBinding(dialog);

        applyStatusBar();
        //set ui content
        dialog.setContentView(getBinding().getRoot());
        // Back presses and outside taps both do nothing, so the close buttons are the only way to
        // dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected DialogFragmentCustomHomePopupWindowBinding createBinding(ViewGroup container) {
        // Uses the context field set in onCreate, which runs before onCreateDialog and therefore
        // before this method.
        return DialogFragmentCustomHomePopupWindowBinding.inflate(LayoutInflater.from(context), container, false);
    }

    @Override
    public void initBinding(Dialog dialog) {
        super.initBinding(dialog);

        //内容区域圆角裁剪
        getBinding().contentLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read each time the outline is computed and is 0 without a config;
                // clipToOutline below makes the children follow it.
                int radius = popupResp == null ? 0 : DensityUtil.dp2px(context, popupResp.getBorderRadius());
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        getBinding().contentLayout.setClipToOutline(true);
        // Without a config an empty URL is passed, so the preload gets no usable image.
        loadImage(popupResp == null ? "" : popupResp.getPopupWindowImage(), popupResp == null ? 0 : popupResp.getBorderRadius());
        //弹窗图片点击触发
        getBinding().popupImage.setOnClickListener(this::onPopupImageClick);
    }

    private void applyStatusBar() {
        LanguagePrefs.getSiteConfig(context);
    }

    /**
     * 加载弹窗图片
     *
     * @param imageUrl 图片链接
     * @param radius   圆角
     */
    public void loadImage(String imageUrl, float radius) {

        // The measuring request caches the decoded resource on disk and is started with preload(),
        // so it never draws into a view.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .addListener(new RequestListener<>() {
                    /**
                     * 按计算后的宽高加载圆角图片
                     */
                    private void loadRoundedImage(float radius, String imageUrl) {
                        // The configured radius is converted from dp to pixels, with zero margin,
                        // and applied to all four corners.
                        RequestOptions roundedOptions = new RequestOptions()
                                .transform(new RoundedCornersTransformation(DensityUtil.dp2px(context, radius), 0, RoundedCornersTransformation.CornerType.ALL));
                        Glide.with(context)
                                .load(imageUrl)
                                .override((int) imageWidth, (int) imageHeight)
                                .apply(roundedOptions)
                                .into(getBinding().popupImage);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // This local shadows the field; the field is written through the qualified
                        // this below.
                        int imageHeight = resource.getIntrinsicHeight();
                        // Ratio of width to height; for example, a 600x800 image gives 0.75.
                        float rate = (float) resource.getIntrinsicWidth() / imageHeight;

                        //使用屏幕数据进行计算
                        imageWidth = popupResp == null ? 0 : BaseActivity.screenWidth * (popupResp.getWidth() / 375F);
                        //按图片宽高比计算高度
                        CustomHomePopupWindowDialogFragment.this.imageHeight = imageWidth / rate;

                        // Worked example: screen width 1080 and config width 300 give 1080 * 300 /
                        // 375 = 864, and a rate of 0.75 gives a height of 864 / 0.75 = 1152.
                        ViewGroup.LayoutParams params = getBinding().popupImage.getLayoutParams();
                        params.width = (int) imageWidth;
                        params.height = (int) CustomHomePopupWindowDialogFragment.this.imageHeight;
                        getBinding().popupImage.setLayoutParams(params);
                        // Posting to the main looper starts the second Glide request after this
                        // callback returns, rather than from inside it.
                        handler.post(() -> {
                            loadRoundedImage(radius, imageUrl);
                        });
                        // Lays out the close button using the derived image height as the content
                        // height.
                        layoutCloseButton((int) CustomHomePopupWindowDialogFragment.this.imageHeight);
                        // Returning false lets the preload finish normally.
                        return false;
                    }
                }).preload();
    }

    /**
     * 配置关闭按钮
     */
    private void layoutCloseButton(int contentHeight) {
        // Without a config the bottom layout is used; any value other than "right" also takes the
        // default branch.
        String position = popupResp == null ? "bottom" : popupResp.getCloseBtnPosition();

        switch (position) {
            case "right" -> {
                getBinding().rightClose.setVisibility(View.VISIBLE);
                getBinding().bottomClose.setVisibility(View.GONE);
                getBinding().rightClose.setOnClickListener(this::onRightCloseClick);
            }
            default -> {
                // Caps the content at 580/375 of the screen width; with screen width 1080 that is
                // 1670, so a 1152-pixel image is not capped. Without a config the cap is 0, and
                // the min gives height 0.
                int maxHeight = (int) (popupResp == null ? 0 : (BaseActivity.screenWidth * 580F / 375.0F));
                ViewGroup.LayoutParams contentParams = getBinding().contentLayout.getLayoutParams();
                contentParams.height = Math.min(maxHeight, contentHeight);
                getBinding().contentLayout.setLayoutParams(contentParams);
                // The scroll bar is shown only when the image is taller than the cap.
                getBinding().contentLayout.setVerticalScrollBarEnabled(contentHeight > maxHeight);

                getBinding().bottomClose.setVisibility(View.VISIBLE);
                getBinding().rightClose.setVisibility(View.GONE);
                getBinding().bottomClose.setOnClickListener(this::onBottomCloseClick);
            }
        }
    }

    /**
     * 弹窗图片点击触发事件
     *
     * @param view 图片view
     */
    private void onPopupImageClick(View view) {
        // The binding check comes first because the fast-click guard needs the image view.
        if (getBinding() == null || CommonUtil.isFastClick(getBinding().popupImage)) {
            return;
        }
        if (clickListener != null) {
            clickListener.onPopupClick();
        }
    }

    /**
     * 关闭窗口
     *
     * @param view 关闭按钮
     */
    private void onRightCloseClick(View view) {
        if (getBinding() == null) {
            return;
        }
        if (CommonUtil.isFastClick(getBinding().rightClose)) {
            return;
        }

        // Allows state loss so a dismissal after state has been saved does not throw.
        dismissAllowingStateLoss();
    }

    /**
     * 关闭窗口
     *
     * @param view 关闭按钮
     */
    private void onBottomCloseClick(View view) {
        if (getBinding() == null) {
            return;
        }
        if (CommonUtil.isFastClick(getBinding().bottomClose)) {
            return;
        }

        dismissAllowingStateLoss();
    }

    /**
     * 页面弹窗点击触发监听
     *
     * @param clickListener {@link PopupClickListener}
     */
    public void setPopupClickListener(PopupClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 页面弹窗点击触发监听
     */
    public interface PopupClickListener {
        /**
         * Called on a tap of the popup image once it passes the fast-click guard; the dialog stays
         * open.
         */
        void onPopupClick();
    }
}
