/*
 * A confirmation dialog that asks the user whether to abandon a payment. It cannot be cancelled.
 * newInstance stores a reward flag and a remaining-time value in the fragment arguments. onCreate
 * reads those values back and resolves every string the dialog needs. onCreateDialog then builds a
 * themed, dimmed window sized from the screen width, inflates the layout and calls bindRootView,
 * which picks the title and message for the current mode. Both buttons ignore rapid repeat taps
 * and pass the choice to the GiveUpListener registered through setListener.
 */
package cn.calsaza.uikit.ui.pay;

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

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseDialogFragment;

import app.common.DensityUtil;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import app.res.dimens.StyleRes;

/**
 * 确认是否放弃支付
 */
public class GiveUpToPayDialogFragment extends BaseDialogFragment {

    /**
     * The values go into the arguments bundle rather than into fields, so onCreate reads them back
     * from the arguments.
     */
    public static GiveUpToPayDialogFragment newInstance(boolean isReward, int formatLeftTime) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_REWARD, isReward);
        args.putInt(KEY_FORMAT_LEFT_TIME, formatLeftTime);

        GiveUpToPayDialogFragment fragment = new GiveUpToPayDialogFragment();
        // 不允许点击框外退出
        fragment.setCancelable(false);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The keys carry the class name as a prefix.
     */
    private static final String KEY_IS_REWARD = "GiveUpToPayDialogFragment.isReward";
    private static final String KEY_FORMAT_LEFT_TIME = "GiveUpToPayDialogFragment.formatLeftTime";

    private boolean isReward = false;
    /**
     * A value of zero or less makes the non-reward message fall back to the plain text with no
     * time in it.
     */
    private int leftTime;
    private String titleText;
    private String leftTimeFormat;
    private String messageText;
    private String rewardTitleText;
    private String rewardMessageText;

    /**
     * Holds the host activity, captured in onCreate, which runs before onCreateDialog; the width
     * and height conversions in onCreateDialog use it.
     */
    private Context context;

    private TextView titleView;
    private TextView messageView;
    private TextView giveUpButton;
    private TextView continuePayButton;

    /**
     * When no listener is set, both buttons still respond to taps but do nothing.
     */
    private GiveUpListener listener;

    @Override
    protected void bindRootView(View rootView) {
        // Depends on the strings and mode resolved in onCreate; it is called from onCreateDialog,
        // which runs after onCreate.
        super.bindRootView(rootView);

        titleView = rootView.findViewById(IdRes.gr_title);
        titleView.setText(isReward ? rewardTitleText : titleText);

        messageView = rootView.findViewById(IdRes.gr_message);
        // Reward mode always shows the reward message. Otherwise a positive leftTime is formatted
        // into the format string; for example, leftTime 5 becomes String.format(leftTimeFormat,
        // 5).
        if (isReward) {
            messageView.setText(rewardMessageText);
        } else {
            if (leftTime > 0) {
                messageView.setText(String.format(leftTimeFormat, leftTime));
            } else {
                messageView.setText(messageText);
            }
        }

        giveUpButton = rootView.findViewById(IdRes.gr_give_up);
        giveUpButton.setOnClickListener(this::onGiveUpClick);

        continuePayButton = rootView.findViewById(IdRes.gr_continue_pay);
        continuePayButton.setOnClickListener(this::onContinuePayClick);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        Bundle args = getArguments();
        // Missing arguments give isReward false and leftTime 0, so the plain title and message are
        // shown.
        isReward = args != null && args.getBoolean(KEY_IS_REWARD);
        leftTime = args != null ? args.getInt(KEY_FORMAT_LEFT_TIME, 0) : 0;

        // All texts are resolved once here so that bindRootView only has to choose between them.
        titleText = getString(StringRes2.GR_TITLE);
        leftTimeFormat = getString(StringRes2.GR_LEFT_TIME_FORMAT);
        messageText = getString(StringRes2.GR_MESSAGE);

        rewardTitleText = getString(StringRes2.GR_REWARD_TITLE);
        rewardMessageText = getString(StringRes2.GR_REWARD_MESSAGE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog;
        // With no host activity, the themed dialog cannot be built, so the base class dialog is
        // used instead.
        if (getActivity() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(getActivity(), StyleRes.ConfirmDialog);
        }

        // Must come before setContentView, because the window feature has to be requested before
        // any content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup container = null;
        if (window != null) {
            // The decor view serves only as the inflation parent, so the root layout's parameters
            // are resolved; it is not attached there, because attachToRoot is false.
            container = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.3f; // 灰度
            layoutParams.gravity = Gravity.CENTER;
            int screenWidth = BaseActivity.screenWidth;
            // A screenWidth of zero or less means the width is not known yet, so a 310 dp width is
            // used. Otherwise the dialog spans the screen width minus 65 dp; on a 1080 px screen
            // where 65 dp is 195 px, the dialog is 885 px wide.
            layoutParams.width = screenWidth <= 0 ? DensityUtil.dpToWidthPx(context, 310) : screenWidth - DensityUtil.dpToPx(context, 65);
            layoutParams.height = DensityUtil.dpToPx(context, 165);
            layoutParams.windowAnimations = StyleRes.AppDialog_Animation_Default;
            window.setAttributes(layoutParams);
        }

        View rootView = LayoutInflater.from(getActivity()).inflate(LayoutRes2.dialog_give_up_to_pay, container, false);
        bindRootView(rootView);
        initViews();

        dialog.setContentView(rootView);
        // Set on the dialog as well as the fragment, so neither back nor an outside touch closes
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void initViews() {}

    public void setListener(GiveUpListener listener) {
        this.listener = listener;
    }

    private void onGiveUpClick(View view) {
        // A tap that isFastClick reports as a repeat is dropped. The dialog does not dismiss
        // itself here; closing it is left to the listener.
        if (CommonUtil.isFastClick(giveUpButton)) {
            return;
        }

        if (listener != null) {
            listener.onGiveUp();
        }
    }

    private void onContinuePayClick(View view) {
        if (CommonUtil.isFastClick(continuePayButton)) {
            return;
        }

        if (listener != null) {
            listener.onContinuePay();
        }
    }

    public interface GiveUpListener {

        void onGiveUp();

        void onContinuePay();
    }
}
