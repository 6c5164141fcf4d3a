/*
 * Shows a centred, non-cancelable dialog asking the user to confirm clearing notices, and reports
 * the confirmation through OnClearConfirmedListener. onCreate captures the context, and
 * onCreateDialog sizes the window and inflates the layout. bindRootView then wires both buttons,
 * and after it bindTexts replaces the layout's texts with site-config strings when a config
 * exists.
 */
package cn.calsaza.uikit.ui.message;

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

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseDialogFragment;

import api.MessageRepository;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StyleRes;

import app.common.LanguagePrefs;
import app.common.DensityUtil;

/**
 * 确认清除消息？
 */
public class ConfirmClearNoticeDialogFragment extends BaseDialogFragment {

    private Context context;
    /**
     * Optional; when it is unset, tapping the clear button does nothing.
     */
    private OnClearConfirmedListener clearListener;

    private TextView cancelButton;
    private TextView clearButton;
    private TextView titleView;

    private MessageRepository noticeCleaner;

    public interface OnClearConfirmedListener {
        void onConfirm();
    }

    public void setClearListener(OnClearConfirmedListener clearListener) {
        this.clearListener = clearListener;
    }

    public static ConfirmClearNoticeDialogFragment newInstance() {
        return new ConfirmClearNoticeDialogFragment();
    }


    /**
     * Must run after bindRootView because it writes into the three views. With no site config, the
     * texts from the layout stay.
     */
    private void bindTexts() {
        TextSiteConfigResp siteConfig = LanguagePrefs.getSiteConfig(context);
        if (siteConfig == null) {
            return;
        }
        cancelButton.setText(siteConfig.getTextCancel());
        clearButton.setText(siteConfig.getTextClear());
        titleView.setText(siteConfig.getTextClearTitle());

    }

    @Override
    protected void bindRootView(View view) {
        super.bindRootView(view);

        cancelButton = view.findViewById(IdRes.cancel_tv);
        // The cancel handler is onLayoutChanged, which only dismisses the dialog.
        cancelButton.setOnClickListener(this::onLayoutChanged);

        titleView = view.findViewById(IdRes.f_clear_notice_title_tv);

        clearButton = view.findViewById(IdRes.f_clear_notice_ok_tv);
        clearButton.setOnClickListener(this::onClearClicked);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        noticeCleaner = new MessageRepository(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = getActivity() == null ?
                super.onCreateDialog(savedInstanceState) :
                new Dialog(getActivity(),
                        StyleRes.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup container = null;
        Window window = dialog.getWindow();
        if (window != null) {
            container = (ViewGroup) window.getDecorView();

            WindowManager.LayoutParams mLayoutParams = window.getAttributes();
            mLayoutParams.gravity = Gravity.CENTER;
            int screenWidth = BaseActivity.screenWidth;
            // Leaves a 110 dp margin, split across both sides since the dialog is centred. A
            // screenWidth of 0 or less falls back to wrapping the content.
            mLayoutParams.width = screenWidth > 0 ? screenWidth - DensityUtil.dip2px(context, 110f) : WindowManager.LayoutParams.WRAP_CONTENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mLayoutParams.dimAmount = 0.5f;
            mLayoutParams.windowAnimations = StyleRes.MyDialogStyle_Animation;
            window.setAttributes(mLayoutParams);
        }

        View view = LayoutInflater.from(getActivity()).inflate(LayoutRes2.f_clear_notice_layout, container, false);

        // Views must be bound before bindTexts, which dereferences them.
        bindRootView(view);

        //多语言
        bindTexts();


        dialog.setContentView(view);
        // Back presses and outside touches are ignored, so the dialog closes only through an
        // explicit dismiss such as the cancel button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    /**
     * Only notifies the listener and does not dismiss the dialog itself.
     */
    private void onClearClicked(View source) {
        if (clearListener != null) {
            clearListener.onConfirm();
        }

    }

    private void onLayoutChanged(View source) {

        dismissAllowingStateLoss();

    }

}
