/*
 * Shows a short hint in a centered dialog and closes it after 1.5 seconds, keeping a static flag
 * that says whether a hint is up. onCreate sets the flag and creates a main-looper handler.
 * onCreateDialog places the window 60dp above center, inflates the hint layout, gives its text a
 * translucent black rounded background and schedules the dismissal. dismissHint clears the flag
 * and dismisses, and onDestroy removes any pending callback.
 */
package cn.calsaza.uikit.ui.customHome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.LanguagePrefs;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StyleRes;

import handler.WeakHandler;

/**
 * 预览提示
 */
public class PreviewHintDialogFragment extends DialogFragment {
    /**
     * Static, so it is shared by every instance; set true in onCreate and cleared only in
     * dismissHint, which lets callers check whether a hint is already up.
     */
    public static boolean isShowing = false;
    private Context context;
    private HintHandler hintHandler;

    public static PreviewHintDialogFragment newInstance() {
        return new PreviewHintDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isShowing = true;
        context = getActivity();
        // Handler on the main looper, used here only to post the delayed dismissal.
        hintHandler = new HintHandler(Looper.getMainLooper(), this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        //make dialog
        Dialog dialog;
        // Without an activity the default dialog is built; otherwise the dialog theme is applied.
        if (getActivity() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(this.getActivity(), StyleRes.DialogTheme);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Config dialog
        ViewGroup mContainer = null;
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            mContainer = (ViewGroup) dialogWindow.getDecorView();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();

            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // A negative y offset moves the window up from center by 60dp converted to pixels.
            params.y = DensityUtil.dp2px(context, -60);
            //设置窗口动画
            params.windowAnimations = StyleRes.HintAnimation;

            dialogWindow.setAttributes(params);
        }

        // The decor view supplies layout params for inflation, and the view is not attached
        // because setContentView adds it.
        View view = LayoutInflater.from(getActivity()).inflate(LayoutRes2.hintLayout, mContainer, false);
        //setup hint
        setupHintView(view);

        applyStatusBar();
        // Outside taps do not close the hint, but back is not blocked here.
        dialog.setCanceledOnTouchOutside(false);
        //set ui content
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 设置hint数据
     *
     * @param view view
     */
    private void setupHintView(View view) {

        TextView hintText = view.findViewById(IdRes.hintText);

        // Black at 0.8 alpha, with a corner radius argument of 10.
        hintText.setBackground(DrawableUtils.createGradientDrawable(context, DrawableUtils.getAlphaColor(0.8f, "#000000"), 0, 0, 10));

        // Schedules dismissHint 1500 ms after setup, which runs during onCreateDialog.
        hintHandler.postDelayed(this::dismissHint, 1500);
    }

    /**
     * 关闭hint弹窗
     */
    private void dismissHint() {
        isShowing = false;
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hintHandler != null) {
            // Removes the pending dismissal so it cannot run after the fragment is destroyed.
            hintHandler.removeCallbacksAndMessages(null);
            hintHandler = null;
        }
    }

    private void applyStatusBar() {
        LanguagePrefs.getSiteConfig(context);
    }

    static class HintHandler extends WeakHandler<PreviewHintDialogFragment> {
        public HintHandler(Looper looper, PreviewHintDialogFragment target) {
            super(looper, target);
        }

        @Override
        protected void handleHintMessage(PreviewHintDialogFragment fragment, Message msg) {
        }
    }
}
