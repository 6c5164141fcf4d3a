/*
 * Shows a bottom sheet for tipping the owner of a piece of content: three preset amounts plus an
 * "other amount" entered on a custom numeric keyboard. onCreate reads the RewardInfo, module and
 * limits from the arguments and prepares the labels and tip text. onCreateDialog then binds the
 * views using those values. Choosing a preset or confirming a typed amount passes a self-tipping
 * check, creates a reward order through PayRepository and, on success, opens
 * CommonPayDialogFragment for password entry. Outcomes go to PayResultListener, and a handler
 * delays clearing an over-limit input, with its pending work removed in onDestroy.
 */
package cn.calsaza.uikit.ui.friendcircle.dialog;

import net.ApiError;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.PayParams;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.PayOrderInfoResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseDialogFragment;
import cn.calsaza.uikit.model.RewardInfo;
import cn.calsaza.uikit.ui.pay.CommonPayDialogFragment;
import cn.calsaza.uikit.ui.widget.NumberWithDecimalPointKeyboardView;
import cn.calsaza.uikit.ui.widget.RewardAmountView;

import api.PayRepository;

import app.common.AppPreferences;
import app.common.LanguagePrefs;
import app.common.UserSessionCache;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import app.res.dimens.StyleRes;

import f0.CurrencyConfig;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

public class RewardsDialogFragment extends BaseDialogFragment {
    private RewardInfo rewardInfo;
    /**
     * Comes from the allowCancel argument and only picks the dimmed or plain theme.
     */
    private boolean allowDim = false;

    private ImageView closeButton;
    private ViewGroup contentContainer;
    private TextView tipView;
    private NumberWithDecimalPointKeyboardView keyboard;
    /**
     * Holds the three preset views in layout order, filled once in bindRootView. The other-amount
     * view is kept separately and is not in this list.
     */
    private List<RewardAmountView> amountViews = new ArrayList<>();
    private RewardAmountView otherAmountView;

    private Context context;
    /**
     * Server-supplied presets. A null or short list falls back to a fixed default for each missing
     * slot.
     */
    private List<String> presetAmounts;
    private String otherAmountLabel;
    /**
     * Created on the looper of the thread that runs onCreate. It clears over-limit input after a
     * delay.
     */
    private Handler handler;
    private PayRepository payService;
    private String payTitle;
    private String module;
    /**
     * Built once in onCreate and reused whenever the tip is reset.
     */
    private String maxAmountTip;

    @Override
    protected void bindRootView(View rootView) {
        super.bindRootView(rootView);

        contentContainer = (ViewGroup) findView(rootView, IdRes.layout_content);
        // Close button
        closeButton = rootView.findViewById(IdRes.iv_close);
        closeButton.setOnClickListener(this::onLayoutChanged);

        TextView protocolView = (TextView) findView(rootView, IdRes.tv_protocol);
        protocolView.setOnClickListener(view -> onProtocolClick(protocolView, view));
        
        // Preset amounts
        RewardAmountView amountView;
        
        amountView = (RewardAmountView) findView(rootView, IdRes.amount_first);
        // Each slot uses the server list only if that index exists. A two-item list fills the
        // first two slots, and the third shows the fallback "68".
        amountView.setup(false, (presetAmounts == null || presetAmounts.isEmpty()) ? "6.6" : presetAmounts.get(0));
        amountViews.add(amountView);
        
        amountView = (RewardAmountView) findView(rootView, IdRes.amount_second);
        amountView.setup(false, (presetAmounts == null || presetAmounts.size() < 2) ? "8.8" : presetAmounts.get(1));
        amountViews.add(amountView);

        amountView = (RewardAmountView) findView(rootView, IdRes.amount_third);
        amountView.setup(false, (presetAmounts == null || presetAmounts.size() < 3) ? "68" : presetAmounts.get(2));
        amountViews.add(amountView);
        
        // Each listener captures its own view, so a tap knows which preset was chosen.
        for (final RewardAmountView clickAmountView : amountViews) {
            clickAmountView.setOnClickListener(view -> onAmountSelected(clickAmountView, view));
        }

        // Other amounts options
        otherAmountView = (RewardAmountView) findView(rootView, IdRes.amount_other);
        // The true flag marks this view as the editable amount, labelled with the other-amount
        // text.
        otherAmountView.setup(true, otherAmountLabel);
        
        // Tapping starts custom entry, and every value change is checked against the maximum in
        // onOtherAmountChanged.
        otherAmountView.setOnClickListener(this::onResetClick);
        otherAmountView.setOnOtherAmountChangedListener(this::onOtherAmountChanged);

        tipView = (TextView) findView(rootView, IdRes.tv_tip);
        tipView.setText(maxAmountTip);

        keyboard = (NumberWithDecimalPointKeyboardView) findView(rootView, IdRes.keyboard);
        keyboard.setOnClickNumberWithDecimalPointKeyboardListener(new NumberWithDecimalPointKeyboardView.KeyboardListener() {
            @Override
            public void onClear() {
                // Reset other money input
                otherAmountView.clearInput();
            }

            @Override
            public void onConfirm() {
                // Confirm other amounts
                otherAmountView.confirmInput();
                keyboard.hide();
                // Restores the close button that onResetClick hid, then requests an order for the
                // confirmed typed amount.
                setSubmitEnabled(true);
                requestRewardUser(otherAmountView.getOtherAmount());
            }

            @Override
            public void onInput(String key) {
                // Each key press is appended to the typed amount. The resulting value reaches
                // onOtherAmountChanged through the listener set above.
                otherAmountView.appendInput(key);
            }

            @Override
            public void onClose() {
                // Close Panel
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        payService = new PayRepository(context);
        handler = new Handler(Looper.myLooper());

        otherAmountLabel = getString(StringRes2.reward_other_amount);
        payTitle = getString(StringRes2.reward_pay_title);

        // Get passed parameters
        Bundle arguments = getArguments();
        rewardInfo = arguments == null ? null : arguments.getParcelable("SVRewardsDialogFragment.rewardInfo");
        allowDim = arguments != null && arguments.getBoolean("SVRewardsDialogFragment.allowDim", false);
        module = arguments != null ? arguments.getString("SVRewardsDialogFragment.module", "") : "";

        // Presets must be read here, before onCreateDialog calls bindRootView.
        presetAmounts = rewardInfo != null ? rewardInfo.getPresetRewardAmountList() : null;

        CurrencyConfig currencyConfig = AppPreferences.getCurrencyConfig(context);
        // Falls back to a fixed currency label and a maximum of "2000" when the currency config or
        // reward info is missing.
        String currency = currencyConfig == null ? "元" : currencyConfig.getShortName();
        maxAmountTip = String.format(getString(StringRes2.reward_max_amount_tip), rewardInfo == null ? "2000" : rewardInfo.getMaxRewardAmount(), currency);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog;
        if (getActivity() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(getActivity(), allowDim ? StyleRes.RewardsDialogDim : StyleRes.RewardsDialog);
        }
        // Requested before setContentView, which the window feature API requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup decorView = null;
        Window window = dialog.getWindow();
        if (window != null) {
            decorView = (ViewGroup) window.getDecorView();
            final WindowManager.LayoutParams attr = window.getAttributes();
            // The width of the window
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height of the window
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The position of the window
            attr.gravity = Gravity.BOTTOM;
            // Window animation style
            attr.windowAnimations = StyleRes.RewardsDialogAnimation;
            // Mask color transparency (0.0-1.0)
            attr.dimAmount = 0.65f;
            // The sheet spans the full width, sits at the bottom and uses a darker dim of 0.65.
            window.setAttributes(attr);
        }
        View rootView = LayoutInflater.from(getActivity()).inflate(LayoutRes2.dialog_rewards, decorView, false);
        bindRootView(rootView);

        resetSession();

        dialog.setContentView(rootView);
        dialog.setCancelable(true);
        // Touches outside do not close the sheet. The back key still cancels it because it is
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void onLayoutChanged(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * True shows the close button and makes it tappable. False hides it and blocks taps while a
     * custom amount is being typed.
     */
    private void setSubmitEnabled(boolean enable) {
        closeButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        closeButton.setEnabled(enable);
        closeButton.setClickable(enable);
    }

    private void onProtocolClick(TextView protocolView, View view) {
        // Ignores rapid repeat taps. The protocol page opens only when an app config is stored,
        // and the host activity must be a BaseActivity for the cast.
        if (CommonUtil.isFastClick(protocolView)) return;
        AppConfigModel configModel = AppPreferences.getAppConfig(context);
        if (getActivity() != null && configModel != null) {
            ((BaseActivity) getActivity()).openLoadPage(configModel.getRewardProtocol());
        }
    }

    private void onAmountSelected(RewardAmountView selectedView, View view) {
        // Prevent quick clicks
        if (CommonUtil.isFastClick(selectedView)) return;

        // Deselect
        for (int i = 0; i < amountViews.size(); i++) {
            // Deselects every preset whose index differs from the tapped one, then selects the
            // tapped one below.
            if (i != amountViews.indexOf(selectedView)) {
                amountViews.get(i).setSelectStatus(false);
            }
        }
        // Select the tapped amount and leave the other amount input
        selectedView.select();
        // Leaving custom entry: reset the typed amount, reset the tip text, hide the tip by alpha,
        // hide the keyboard and show the close button before ordering.
        otherAmountView.resetInput();
        tipView.setText(maxAmountTip);
        tipView.setAlpha(0);
        keyboard.hide();
        setSubmitEnabled(true);
        requestRewardUser(selectedView.getAmount());
    }

    private void resetSession() {
        LanguagePrefs.getSiteConfig(context);
    }
    private void onResetClick(View v) {
        // Prevent quick clicks
        if (CommonUtil.isFastClick(otherAmountView)) return;
        // Starting custom entry deselects every preset so only the typed amount can be ordered.
        for (final RewardAmountView amountView : amountViews) {
            amountView.setSelectStatus(false);
        }
        otherAmountView.startInput();
        // Show the tip
        tipView.setAlpha(1);
        keyboard.show();
        // The close button stays hidden until a typed amount is confirmed or a preset is picked.
        setSubmitEnabled(false);
    }
    private void onOtherAmountChanged(float amount) {
        // Confirm is tappable only for a positive amount. Above the maximum (2000 when rewardInfo
        // is null), the typed input is cleared 200 ms later through the handler.
        keyboard.setConfirmClickable(amount > 0);
        if (amount > (rewardInfo == null ? 2000 : rewardInfo.getMaxRewardAmountValue())) {
            tipView.setText(maxAmountTip);
            handler.postDelayed(otherAmountView::clearInput, 200);
        }
    }
    
    private void requestRewardUser(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            // Empty amounts are dropped. The user id arrives asynchronously, and validation
            // continues in the callback.
            UserSessionCache.getInstance().fetchCurrentUserId(uid -> validateAndSubmit(amount, uid));
        }
    }

    private void validateAndSubmit(String amount, String uid) {
        // A non-empty uid equal to the receiver's user id gets a toast and no order. An empty uid
        // skips this check.
        if (!TextUtils.isEmpty(uid) && (rewardInfo == null ? "" : rewardInfo.getUserId()).equals(uid)) {
            CommonUtil.showToast(context, "自己不可以给自己打赏！");
            return;
        }
        if (rewardInfo != null) {
            // A trailing decimal point is removed before ordering: "12." becomes "12", while "1.5"
            // and "12" pass unchanged. Nothing is ordered when rewardInfo is null.
            if (amount.indexOf(".") == amount.length() - 1) {
                createOrder(rewardInfo.getInfoId(), amount.substring(0, amount.length() - 1));
            } else {
                createOrder(rewardInfo.getInfoId(), amount);
            }
        }
    }

    private void createOrder(String infoId, String amount) {
        payService.createRewardOrder(module, infoId, amount, new ResultCallback<PayOrderInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (listener != null) {
                    // Order creation failures reach the listener as the error message, or an empty
                    // string for a null error.
                    listener.onFail(error == null ? "" : error.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(PayOrderInfoResp data) {
                String orderNum = data == null ? "" : data.getOrderNum();
                // Pay parameters combine the ordered amount, the pay title, the server order
                // number and deadline, and the module. Missing response data becomes empty
                // strings.
                PayParams payParams = new PayParams(amount, payTitle,
                        orderNum,
                        "", data == null ? "" : data.getDeadlineTimeStamp(), module, true, "");

                BaseActivity currentActivity = (BaseActivity) getActivity();
                if (currentActivity != null) {
                    // If a pay dialog is already counted as active, no second one opens.
                    if (CommonPayDialogFragment.activeCount >= 1) {
                        return;
                    }
                    final CommonPayDialogFragment paymentPasswordFragment = CommonPayDialogFragment.newInstance(payParams, null);
                    paymentPasswordFragment.setDismissCallback(new CommonPayDialogFragment.DismissCallback() {
                        @Override
                        public void onGiveUp() {
                            if (listener != null) {
                                listener.onCancel();
                            }
                            paymentPasswordFragment.dismissAllowingStateLoss();
                            RewardsDialogFragment.this.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onDismiss() {
                            // A plain dismiss closes only the pay dialog and leaves the reward
                            // sheet open for another choice.
                            paymentPasswordFragment.dismissAllowingStateLoss();
                        }
                    });
                    paymentPasswordFragment.setPasswordCallback(new CommonPayDialogFragment.PasswordCallback() {
                        @Override
                        public void onPasswordVerified() {
                            // A verified password reports the order number as success and closes
                            // this sheet.
                            if (listener != null) {
                                listener.onSuccess(orderNum);
                            }
                            RewardsDialogFragment.this.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onPasswordRetryExceeded() {
                            if (listener != null) {
                                // Exceeding the password retries reports a fixed failure message
                                // and leaves both dialogs open.
                                listener.onFail("pay failed");
                            }
                        }
                    });
                    // Added with an empty tag and allowing state loss, so the commit still goes
                    // through after the activity has saved its state.
                    currentActivity.getSupportFragmentManager().beginTransaction().add(paymentPasswordFragment, "").commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending delayed clear so it cannot run against the views after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Every use null-checks it, so outcomes are dropped when no listener is set.
     */
    private PayResultListener listener;

    public interface PayResultListener {
        /**
         * Receives the order number of the reward order that was paid.
         */
        void onSuccess(String orderNum);
        void onCancel();
        void onFail(String error);
    }
    
    /**
     * Create RewardsDialogFragment
     */
    public static RewardsDialogFragment newInstance(RewardInfo rewardInfo, boolean allowCancel, String module) {

        // The allowCancel flag is stored under the allowDim key and only picks the dimmed theme.
        // These "SVRewardsDialogFragment." keys must match the ones read in onCreate.
        RewardsDialogFragment dialogFragment = new RewardsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("SVRewardsDialogFragment.rewardInfo", rewardInfo);
        args.putBoolean("SVRewardsDialogFragment.allowDim", allowCancel);
        args.putString("SVRewardsDialogFragment.module", module);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }
}
