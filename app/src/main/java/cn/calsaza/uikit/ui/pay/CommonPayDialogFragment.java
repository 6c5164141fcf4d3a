/*
 * Runs a bottom-sheet payment dialog where the user picks a pay method, enters or sets a payment
 * password, and completes one order. onCreate reads PayParams from the arguments and takes the JS
 * callback from PendingValueStore. onCreateDialog then binds the views, starts the countdown and
 * loads the pay types. submitPayment routes balance payments through payWithBalance and
 * queryPayResult, and alipay, wxpay and huoniao_bonus through payOnline; dispatchPay then either
 * hands the server's pay info to the SDK command or polls the order state with
 * requestPasswordCheck. SDK outcomes come back as EventBus events, which are accepted only while
 * awaitingPayResult is set. The static uiHandler and activeCount are shared by every instance, and
 * each onCreate replaces uiHandler with a handler bound to the newest dialog.
 */
package cn.calsaza.uikit.ui.pay;

import net.ApiError;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.PayInfoModel;
import cn.calsaza.business.model.PayParams;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.common.event.EventOnPayFailed;
import cn.calsaza.nativeui.common.event.EventOnPaySuccess;
import cn.calsaza.nativeui.server.resp.PayTypeResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseDialogFragment;
import cn.calsaza.uikit.ui.privacyPhone.PrivacyPhoneDialogFragment;
import cn.calsaza.uikit.ui.widget.CommonPayEnterPasswordView;
import cn.calsaza.uikit.ui.widget.CommonPaySetPasswordView;
import cn.calsaza.uikit.ui.widget.CommonPayTypeView;
import cn.calsaza.uiplatform.webview.JsCallback;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import api.PayRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.AnimRes;
import app.res.dimens.StringRes2;
import app.res.dimens.StyleRes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import payment.AlipayHandler;
import payment.WechatPayHandler;

import app.common.DensityUtil;
import app.common.AppPreferences;
import app.core.PendingValueStore;
import config.HostConfig;
import command.AlipayCommand;
import command.WechatPayCommand;
import callback.ResultCallback;
import handler.WeakHandler;

public class CommonPayDialogFragment
        extends BaseDialogFragment {

    /**
     * What-code of the tick message that countdownTask sends. PayCountdownHandler does not inspect
     * msg.what, so any message reaching it refreshes the countdown.
     */
    private static final int COUNTDOWN_TICK_MSG = 1;

    /**
     * Static so the nested countdown handler can reach it without an owner. onCreate assigns a
     * PayCountdownHandler on the main looper, and showPaySuccess creates a plain Handler if it is
     * still null.
     */
    private static Handler uiHandler;
    /**
     * Incremented by newInstance and decremented by onDestroy, never below zero. It counts dialogs
     * created but not yet destroyed.
     */
    public static int activeCount = 0;

    private PayParams payParams;
    private ViewGroup container;
    /**
     * Code of the chosen pay method. "balance", "alipay", "wxpay" and "huoniao_bonus" are handled
     * in-app; any other non-empty code is sent to the server pay page.
     */
    private String payType;
    /**
     * Filled by the enter-password view or after a successful set-password call, and sent with
     * both balance pay requests.
     */
    private String password;
    /**
     * Raw amount string from PayParams, parsed with Float.parseFloat wherever it is compared; an
     * empty string counts as 0.
     */
    private String payAmount;

    private DismissCallback dismissCallback;
    private Context context;
    private String orderNum;
    private boolean isForGetPhone;
    private JsCallback payCallback;
    private boolean isReward;
    private String service;
    private String hintMsg;
    private String insufficientBalanceMsg;
    private String payNotice;
    private String setPasswordMsg;
    private String tipMsg;
    private CommonPayTypeView payTypeView;
    private CommonPayEnterPasswordView enterPasswordView;
    private CommonPaySetPasswordView setPasswordView;
    private PayTypeResp selectedPayType;
    private PayRepository payRepository;
    /**
     * Set when the user leaves for the deposit page, so that onResume reloads the pay types and
     * picks up the new balance.
     */
    private boolean needRefreshBalance = false;

    /**
     * Sends a tick, then reposts itself one second later, so it keeps ticking until removed. The
     * handler removes it on timeout, and onDestroy removes it along with everything else on
     * uiHandler. setupPayTypeView starts it only for non-reward payments.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (uiHandler == null) {
                return;
            }
            uiHandler.sendEmptyMessage(COUNTDOWN_TICK_MSG);
            uiHandler.postDelayed(this, 1000L);
        }
    };

    /**
     * Number of queryPayState attempts in the current poll. It is reset to 0 on success or once
     * three attempts have failed.
     */
    private int passwordRetryCount = 0;
    /**
     * True from launching Alipay or WeChat until the first pay event arrives. Events arriving
     * while it is false are ignored.
     */
    private boolean awaitingPayResult = false;
    private PasswordCallback passwordCallback;

    /**
     * Called from onCreateDialog after onCreate, so payAmount, isForGetPhone and context are
     * already set when the views are configured. Fades the dimming mask from 0 to 0.6 alpha over
     * 500 ms and wires the callbacks of the pay-type, enter-password and set-password views.
     */
    @Override
    protected void bindRootView(View view) {
        super.bindRootView(view);
        container = (ViewGroup) findView(view, IdRes.container);
        View mask = findView(view, IdRes.mask);
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                mask, "alpha", 0f, 0.6f
        );
        animator.setDuration(500);
        animator.addUpdateListener(animation -> updateViewAlpha(mask, animation));
        animator.start();
        payTypeView = (CommonPayTypeView) findView(view, IdRes.main);
        payTypeView.setPayAmount(payAmount);
        if (isForGetPhone) {
            payTypeView.setupForGetPhone();
        }
        payTypeView.startAnimation(AnimationUtils.loadAnimation(context, AnimRes.abc_fade_in));
        payTypeView.setOnClickCommonPayTypeListener(
                new CommonPayTypeView.OnClickCommonPayTypeListener() {
                    @Override
                    public void onPayTypeSelected(PayTypeResp payType) {
                        // Keeps the whole PayTypeResp, because later steps read its balance and
                        // whether a pay password is configured.
                        selectedPayType = payType;
                        CommonPayDialogFragment.this.payType = payType.getCode();
                        if (!TextUtils.isEmpty(CommonPayDialogFragment.this.payType)
                                && "balance".equals(CommonPayDialogFragment.this.payType)) {
                            float balance = payType.getBalanceValue();
                            float amount = TextUtils.isEmpty(payAmount) ? 0f : Float.parseFloat(payAmount);
                            if (balance < amount) {
                            }
                        }
                    }

                    @Override
                    public void onClickPay() {
                        // Non-balance methods go straight to submitPayment. Balance needs a
                        // password: the entry view is shown if one is configured, which leads to
                        // onPasswordEntered and then submitPayment. Otherwise the set-password
                        // view leads to confirmSetPayPassword.
                        if (!"balance".equals(payType)) {
                            submitPayment();
                        } else {
                            if (selectedPayType.isPayPasswordConfigured()) {
                                enterPasswordView.show();
                            } else {
                                setPasswordView.show();
                                showToast(setPasswordMsg);
                            }
                        }
                    }

                    @Override
                    public void onClickDeposit(PayTypeResp payType) {
                        // onResume reloads the list only if payType is "balance" on return; for
                        // any other code the flag stays set.
                        needRefreshBalance = true;
                        selectedPayType = payType;
                        CommonPayDialogFragment.this.payType = payType.getCode();
                        AppConfigModel config = AppPreferences.getAppConfig(context);
                        if (config != null) {
                            final String url = config.getUserIndex() + "/deposit.html?paytype=deposit";
                            if (getActivity() != null) {
                                ((BaseActivity) getActivity()).openLoadPage(url);
                            }
                        }
                        // The dialog is not dismissed here; the owner closes it through
                        // DismissCallback.onDismiss.
                        notifyDismiss();
                    }

                    @Override
                    public void onClickClose() {
                        confirmGiveUp();
                    }
                }
        );
        enterPasswordView = (CommonPayEnterPasswordView) findView(view, IdRes.enter_pwd);
        enterPasswordView.setOnClickEnterPasswordListener(new CommonPayEnterPasswordView.OnClickEnterPasswordListener() {
            @Override
            public void onPasswordEntered(String output) {
                // Kept for payWithBalance and queryPayResult, which both send it.
                password = output;
                submitPayment();
            }

            @Override
            public void onClickForgetPassword() {
                AppConfigModel config = AppPreferences.getAppConfig(context);
                if (config != null) {
                    String url = config.getUserIndex() + "/security-paypwdEdit.html?step=2";
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openLoadPage(url);
                    }
                }
                notifyDismiss();
            }
        });
        setPasswordView = (CommonPaySetPasswordView) findView(view, IdRes.set_pwd);
        // Once the server accepts the new password, confirmSetPayPassword pays with that same
        // password without asking again.
        setPasswordView.setOnClickSetPaymentPasswordListener(
                password -> confirmSetPayPassword(password)
        );
    }

    private static void updateViewAlpha(View view, ValueAnimator animation) {
        view.setAlpha((float) animation.getAnimatedValue());
    }

    /**
     * PayParams goes into the arguments as a Parcelable. The JS callback is parked in
     * PendingValueStore under a fixed key and taken back out in onCreate. The dialog is made
     * non-cancelable, so the back key is handled only by onBackKey.
     */
    public static CommonPayDialogFragment newInstance(PayParams params, JsCallback callback) {
        activeCount++;
        Bundle args = new Bundle();
        args.putParcelable("CommonPayDialogFragment.payParams", params);
        PendingValueStore.getInstance().put("CommonPayDialogFragment.payCallback", callback);
        CommonPayDialogFragment dialog = new CommonPayDialogFragment();
        dialog.setCancelable(false);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void setPasswordCallback(PasswordCallback callback) {
        this.passwordCallback = callback;
    }

    /**
     * Reward payments get the stronger confirmation. The remaining give-up time comes from
     * PayParams and is 0 without them. Choosing to give up notifies the owner and, unless service
     * or module is "job", opens the PayParams URL. The child dialog is committed allowing state
     * loss, so it can still be added after the activity has saved its state.
     */
    private void openGiveUpDialog() {
        boolean shouldUseStrongConfirm = isReward;
        int leftGiveUpTime = payParams == null ? 0 :
                payParams.getLeftGiveUpPayTime();
        GiveUpToPayDialogFragment dialog = GiveUpToPayDialogFragment.newInstance(
                shouldUseStrongConfirm, leftGiveUpTime
        );
        dialog.setListener(new GiveUpToPayDialogFragment.GiveUpListener() {
            @Override
            public void onGiveUp() {
                dialog.dismissAllowingStateLoss();
                if (dismissCallback != null) {
                    dismissCallback.onGiveUp();
                }
                final String service = payParams == null ? "" :
                        payParams.getService();
                final String module = payParams == null ? "" :
                        payParams.getModule();
                if (getActivity() != null &&
                        !"job".equals(service) &&
                        !"job".equals(module)) {
                    ((BaseActivity) getActivity())
                            .openLoadPage(payParams.getUrl());
                }
            }

            @Override
            public void onContinuePay() {
                dialog.dismissAllowingStateLoss();
            }
        });
        getChildFragmentManager()
                .beginTransaction()
                .add(dialog, "")
                .commitAllowingStateLoss();
    }

    /**
     * Phone-number purchases close at once and show the pay notice toast, passing 600 as its
     * duration argument. Every other payment asks for confirmation first.
     */
    private void confirmGiveUp() {
        if (isForGetPhone) {
            notifyDismiss();
            CommonUtil.showToast(context, payNotice, 600);
        } else {
            openGiveUpDialog();
        }
    }

    private void notifyDismiss() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    /**
     * Waits for the next layout pass so that payTypeView has a real height. The listener removes
     * itself so that it runs only once. Each overlay view gets the larger of its minimum and the
     * list height. For example, at density 3 the 450 dp minimum is 1350 px, so a 1200 px list
     * gives the password view 1350 px, while a 1500 px list gives it 1500 px.
     */
    private void adjustDialogSize() {
        payTypeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                payTypeView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                int height = Math.max(DensityUtil.dp2px(context, 450f), payTypeView.getHeight());
                ViewGroup.LayoutParams containerParams = enterPasswordView.getLayoutParams();
                containerParams.height = height;
                enterPasswordView.setLayoutParams(containerParams);
                enterPasswordView.setViewHeight(height);
                int setPwdHeight = Math.max(DensityUtil.dp2px(context, 529f), payTypeView.getHeight());
                ViewGroup.LayoutParams setPwdParams = setPasswordView.getLayoutParams();
                setPwdParams.height = setPwdHeight;
                setPasswordView.setLayoutParams(setPwdParams);
                setPasswordView.setViewHeight(setPwdHeight);
            }
        });
    }

    /**
     * alipay and wxpay set awaitingPayResult before launching the SDK so that the later EventBus
     * result is accepted. balance and huoniao_bonus are settled on the server, so they go straight
     * to polling the order state. Any other code does nothing. payType must be non-null for the
     * switch; calls through submitPayment guarantee this with its empty check.
     */
    private void dispatchPay(String payType, String payInfo) {
        switch (payType) {
            case "alipay":
                awaitingPayResult = true;
                payWithAlipay(payInfo);
                break;
            case "wxpay":
                awaitingPayResult = true;
                payWithWechat(payInfo);
                break;
            case "huoniao_bonus":
            case "balance":
                requestPasswordCheck();
                break;
        }
    }

    /**
     * On failure the server message is shown only if there is one; a null error or an empty
     * message is ignored without any feedback.
     */
    private void confirmSetPayPassword(String password) {
        payRepository.setPayPassword(password, new ResultCallback<String, ApiError>() {
            @Override
            public void onSuccess(String rawData) {
                CommonPayDialogFragment.this.password = password;
                submitPayment();
            }

            @Override
            public void onFail(ApiError error) {
                if (error == null || TextUtils.isEmpty(error.getMsg())) {
                    return;
                }
                showToast(error.getMsg());
            }
        });
    }

    /**
     * Only ACTION_DOWN triggers the give-up flow, so one press does not run it twice. Returning
     * true consumes the key, so the dialog never handles back itself.
     */
    private boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmGiveUp();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the pay events are received for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
        context = getActivity();
        Bundle args = getArguments();
        // Missing arguments or PayParams leave strings empty and flags false, instead of failing
        // here.
        payParams = args == null ? null :
                (PayParams) args.getParcelable("CommonPayDialogFragment.payParams");
        service = payParams == null ? "" :
                payParams.getService();
        payAmount = payParams == null ? "" :
                payParams.getPayAmount();
        isReward = payParams != null && payParams.isReward();
        isForGetPhone = payParams != null && payParams.isForGetPhone();
        orderNum = payParams == null ? "" :
                payParams.getOrderNum();
        // take removes the callback from the store, so each stored callback is delivered to one
        // onCreate only.
        payCallback = (JsCallback) PendingValueStore.getInstance().take(
                "CommonPayDialogFragment.payCallback", null
        );
        payRepository = new PayRepository(context);
        // Replaces the shared static handler with one bound to this instance; ticks from the
        // countdown always go to the newest dialog.
        uiHandler = new PayCountdownHandler(Looper.getMainLooper(), this);
        // Loaded here because getString needs the fragment to be attached.
        insufficientBalanceMsg = getString(StringRes2.insufficient_balance);
        setPasswordMsg = getString(StringRes2.set_pay_password);
        tipMsg = getString(StringRes2.pay_tip);
        hintMsg = getString(StringRes2.pay_hint);
        payNotice = getString(StringRes2.pay_notice);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = null;
        if (getActivity() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(getActivity(), StyleRes.pay_dialog);
        }
        // The window fills the screen and is anchored to the bottom. The decor view is passed only
        // as the inflation parent for layout params, since attachToRoot is false.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup container = null;
        Window window = dialog.getWindow();
        if (window != null) {
            container = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.windowAnimations = StyleRes.pay_dialog_animation;
            window.setAttributes(wlp);
        }
        View view = LayoutInflater.from(getActivity())
                .inflate(LayoutRes2.fragment_common_pay, container, false);
        // Must run before initPayView: setupPayTypeView and loadPayTypeList use payTypeView, and
        // adjustDialogSize resizes the two password views that this call binds.
        bindRootView(view);
        initPayView();
        initListeners();
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this::onBackKey);
        return dialog;
    }

    private void initPayView() {
        setupPayTypeView();
        loadPayTypeList(false);
    }

    /**
     * Draws the first countdown state at once. Reward payments never start the per-second task, so
     * they get no timeout.
     */
    private void setupPayTypeView() {
        if (payTypeView != null) {
            payTypeView.updateCountdown(isReward, payParams);
        }
        if (!isReward) {
            uiHandler.post(countdownTask);
        }
    }

    /**
     * @param keepSelection 是否保持当前选中的支付方式，不自动选中列表中的第一项。
     *                      true  — 刷新列表但保留原选中项（例如从充值页面返回后刷新余额）；
     *                      false — 重新加载后默认选中列表中的第一项。
     */
    private void loadPayTypeList(boolean keepSelection) {
        // Amount parsing treats an empty string as 0. Both success and failure end in
        // adjustDialogSize, except a null or empty list, which returns early and leaves the views
        // and the size unchanged.
        payRepository.getPayTypes(
                payParams == null ? "" :
                        payParams.getFromType(),
                TextUtils.isEmpty(payAmount) ? 0f : Float.parseFloat(payAmount),
                new ResultCallback<List<PayTypeResp>, ApiError>() {
                    @Override
                    public void onSuccess(List<PayTypeResp> payTypeList) {
                        if (payTypeList == null || payTypeList.isEmpty()) {
                            return;
                        }
                        if (!keepSelection) {
                            selectedPayType = payTypeList.get(0);
                            payType = selectedPayType.getCode();
                        }
                        // The immediate insufficient-balance warning fires only when balance is
                        // the single offered method. For example, balance 3.0 against amount "5"
                        // marks the view as not enough. With several methods no warning is given
                        // here.
                        if (!TextUtils.isEmpty(payType) && "balance".equals(payType)
                                && payTypeList.size() == 1) {
                            float balance = selectedPayType.getBalanceValue();
                            float amount = TextUtils.isEmpty(payAmount) ? 0f :
                                    Float.parseFloat(payAmount);
                            if (balance < amount) {
                                showToast(insufficientBalanceMsg);
                                if (payTypeView != null) {
                                    payTypeView.setBalanceNotEnough();
                                }
                            }
                        }
                        if (payTypeView != null) {
                            payTypeView.setPayTypes(payTypeList);
                            // The kept selection is applied after the new list is set, so a
                            // balance refresh does not move the user back to the first item.
                            if (keepSelection) {
                                payTypeView.setSelectedPayType(selectedPayType);
                            }
                        }
                        adjustDialogSize();
                    }

                    @Override
                    public void onFail(ApiError error) {
                        adjustDialogSize();
                    }
                }
        );
    }

    /**
     * Without an order number or pay type it returns silently, with no loading state and no
     * request.
     */
    private void submitPayment() {
        if (TextUtils.isEmpty(orderNum) || TextUtils.isEmpty(payType)) {
            return;
        }

        // Final balance guard before any request. For example, a balance of 5.0 against payAmount
        // "8.50" shows the not-enough state and a toast and stops.
        if (payTypeView != null && payTypeView.isBalancePay() && selectedPayType != null) {
            float balance = selectedPayType.getBalanceValue();
            float amount = TextUtils.isEmpty(payAmount) ? 0f : Float.parseFloat(payAmount);
            if (balance < amount) {
                payTypeView.showBalanceNotEnough();
                showToast(insufficientBalanceMsg);
                return;
            }
        }

        if (payTypeView != null) {
            payTypeView.showPayLoading();
        }

        // For an unlisted code the server page URL becomes host +
        // "/include/ajax.php?service=S&action=pay&paytype=P&ordernum=N", using the PayParams
        // service, the pay type and the order number.
        if ("wxpay".equals(payType) || "alipay".equals(payType) ||
                "balance".equals(payType) || "huoniao_bonus".equals(payType)) {
            if ("balance".equals(payType)) {
                payWithBalance();
            } else {
                payOnline();
            }
        } else {
            // Other pay types are completed on the server's pay page
            String pageUrl = HostConfig.getInstance().getHost() +
                    "/include/ajax.php?service=" + (payParams == null ? "" : payParams.getService()) +
                    "&action=pay&paytype=" + payType + "&ordernum=" + orderNum;
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).openLoadPage(pageUrl);
            }
            notifyDismiss();
        }
    }

    /**
     * Fetches the pay info string for the order and passes it to dispatchPay, which launches
     * Alipay or WeChat, or polls directly for huoniao_bonus. On failure it shows the error message
     * and removes the loading state.
     */
    private void payOnline() {
        payRepository.getPayInfo(
                payParams == null ? false : payParams.isForGetPhone(),
                payParams == null ? "" : payParams.getService(),
                payType,
                orderNum,
                payParams == null ? "" : payParams.getOrderType(),
                new ResultCallback<String, ApiError>() {
                    @Override
                    public void onSuccess(String s) {
                        dispatchPay(payType, s);
                    }

                    @Override
                    public void onFail(ApiError error) {
                        if (error != null) {
                            showToast(error.getMsg());
                        }
                        payTypeView.hidePayLoading();
                    }
                }
        );
    }

    /**
     * First step of a balance payment: pay with the second flag true and the password. A response
     * containing "ok" moves on to queryPayResult; any other response goes to dispatchPay. On
     * failure the password entry is cleared 300 ms later, so the user can retype it.
     */
    private void payWithBalance() {
        payRepository.pay(
                payParams == null ? false : payParams.isForGetPhone(),
                true,
                payParams == null ? "" : payParams.getService(),
                payType,
                orderNum,
                password,
                payAmount,
                payParams == null ? "" : payParams.getOrderType(),
                new ResultCallback<String, ApiError>() {
                    @Override
                    public void onSuccess(String s) {
                        if (s.contains("ok")) {
                            queryPayResult();
                        } else {
                            dispatchPay(payType, s);
                        }
                    }

                    @Override
                    public void onFail(ApiError error) {
                        if (error != null) {
                            showToast(error.getMsg());
                        }
                        payTypeView.hidePayLoading();
                        uiHandler.postDelayed(() -> {
                            clearEnterPasswordAfterDelay();
                        }, 300L);
                    }

                });
    }

    /**
     * The pay info is a JSON string literal; Gson parses it and getAsString unwraps the raw order
     * string, so "\"abc\"" becomes abc. The outcome is expected back through the pay events
     * handled by onNotifyPaySuccess and onNotifyPayFailed.
     */
    private void payWithAlipay(String payInfo) {
        Map<String, Object> args = new HashMap<>();
        args.put("activity", getActivity());
        args.put("orderInfo", TextUtils.isEmpty(payInfo) ? "" :
                JsonParser.parseString(payInfo).getAsString());
        Control.INSTANCE.doCommand(new AlipayCommand(new AlipayHandler()), args, null);
    }

    /**
     * fastjson maps the pay info to PayInfoModel. Its appId is used only to check through the
     * WeChat SDK that the client app is installed; without the client it shows a toast and returns
     * before issuing the command.
     */
    private void payWithWechat(String payInfo) {
        PayInfoModel payInfoModel = JSON.parseObject(payInfo, PayInfoModel.class);
        String appId = payInfoModel == null ? "" : payInfoModel.getAppId();
        if (!WXAPIFactory.createWXAPI(context, appId)
                .isWXAppInstalled()) {
            showToast("请先安装微信客户端");
            return;
        }
        Map<String, Object> args = new HashMap<>();
        args.put("activity", getActivity());
        args.put("CallbackFunction", null);
        args.put("wxPayInfo", payInfoModel);
        Control.INSTANCE.doCommand(new WechatPayCommand(new WechatPayHandler()), args, null);
    }

    /**
     * Second step of a balance payment: the same pay call with the second flag false. Its response
     * goes to dispatchPay, which for balance starts polling the order state.
     */
    private void queryPayResult() {
        payRepository.pay(
                isForGetPhone,
                false,
                payParams == null ? "" :
                        payParams.getService(),
                payType,
                orderNum,
                password,
                payAmount,
                payParams == null ? "" :
                        payParams.getOrderType(),
                new ResultCallback<String, ApiError>() {
                    @Override
                    public void onSuccess(String s) {
                        dispatchPay(payType, s);
                    }

                    @Override
                    public void onFail(ApiError error) {
                        if (error != null) {
                            showToast(error.getMsg());
                        }
                        payTypeView.hidePayLoading();
                        uiHandler.postDelayed(() -> {
                            clearEnterPasswordAfterDelay();
                        }, 300L);
                    }
                }
        );
    }

    private void clearEnterPasswordAfterDelay() {
        if (enterPasswordView != null) {
            enterPasswordView.clearPassword();
        }
    }

    /**
     * Empty text is ignored. Other text appears as the custom toast layout at the bottom, offset
     * 225 dp.
     */
    private void showToast(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        CommonUtil.showCustomToast(
                context,
                content, Gravity.BOTTOM, DensityUtil.dp2px(context, 225f),
                LayoutRes2.layout_toast
        );
    }

    /**
     * url is the queryPayState response. Phone purchases show the success dialog plus the
     * privacy-phone dialog. Reward payments without a JS callback show the reward dialog 50 ms
     * later, unless service is "tieba". Otherwise a URL of "stay" (any case) reports "ok" to the
     * callback, and anything else opens url, or the PayParams URL when url is empty. Every branch
     * asks the owner to close 300 ms later.
     */
    private void showPaySuccess(String url) {
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        enterPasswordView.hide();
        setPasswordView.hide();
        payTypeView.hide();
        if (isForGetPhone) {
            showPaySuccessWithPhone();
            PrivacyPhoneDialogFragment.show(
                    (BaseActivity) getActivity(),
                    payParams == null ? "" : payParams.getInfoId(),
                    payParams == null ? "" :
                            payParams.getPageModule(),
                    payParams == null ? "" :
                            payParams.getPage(),
                    "", ""
            );
        } else if (isReward) {
            if (payCallback == null) {
                if (TextUtils.isEmpty(service) || !"tieba".equals(service)) {
                    uiHandler.postDelayed(() -> {
                        showRewardSuccess();
                    }, 50L);
                }
            } else {
                if (!TextUtils.isEmpty(payParams.getUrl()) &&
                        payParams.getUrl().equalsIgnoreCase("stay")) {
                    payCallback.onResult("ok");
                } else {
                    if (getActivity() != null) {
                        url = TextUtils.isEmpty(url) ?
                                (payParams == null ? "" :
                                        payParams.getUrl()) : url;
                        ((BaseActivity) getActivity()).openLoadPage(url);
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(payParams.getUrl()) &&
                    payParams.getUrl().equalsIgnoreCase("stay")) {
                if (payCallback != null) {
                    payCallback.onResult("ok");
                }
            } else {
                if (getActivity() != null) {
                    url = TextUtils.isEmpty(url) ?
                            (payParams == null ? "" :
                                    payParams.getUrl()) : url;
                    ((BaseActivity) getActivity()).openLoadPage(url);
                }
            }
        }
        uiHandler.postDelayed(() -> notifyDismiss(), 300L);
    }

    /**
     * Added to the activity's fragment manager rather than the child manager, so it is not
     * destroyed along with this dialog.
     */
    private void showRewardSuccess() {
        if (getActivity() != null) {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .add(PayRewardSuccessDialogFragment.newInstance(), "")
                    .commitAllowingStateLoss();
        }
    }

    private void showPaySuccessWithPhone() {
        if (getActivity() != null) {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .add(PaySuccessWithGetPhoneDialogFragment.newInstance(), "")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * onGiveUp is called when the user confirms giving up; onDismiss is used for every other
     * close. Neither is called for the other case.
     */
    public interface DismissCallback {
        void onGiveUp();
        void onDismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Floored at zero, so an extra destroy cannot drive the count negative.
        activeCount = activeCount >= 1 ?
                (activeCount - 1) : 0;
        EventBus.getDefault().unregister(this);
        if (uiHandler != null) {
            // A null token removes every pending message and runnable, including countdownTask and
            // the delayed dismiss and password-clear posts.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The flag is cleared before polling, so a duplicate event is ignored. Success is confirmed by
     * querying the order state, not taken from the SDK event alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyPaySuccess(EventOnPaySuccess event) {
        if (!awaitingPayResult) {
            return;
        }
        awaitingPayResult = false;
        requestPasswordCheck();
    }

    /**
     * A failure still polls the order state, since that query decides success. The toast appears
     * only when the message contains the pay_failed string without equaling it, ignoring case. An
     * exact match or unrelated text stays silent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyPayFailed(EventOnPayFailed event) {
        if (!awaitingPayResult) {
            return;
        }
        awaitingPayResult = false;
        requestPasswordCheck();
        String errMsg = event.getErrMsg();
        if (TextUtils.isEmpty(errMsg)) {
            return;
        }
        if (errMsg.equalsIgnoreCase(getString(StringRes2.pay_failed))) {
            return;
        }
        if (errMsg.contains(getString(StringRes2.pay_failed))) {
            showToast(event.getErrMsg());
        }
    }

    // Queries the order's pay state, retrying on failure up to three times
    private void requestPasswordCheck() {
        // Retries run back to back with no delay. Starting from 0, three failed queries bring the
        // count to 3; the next call then stops, resets the count, removes the loading state and
        // reports onPasswordRetryExceeded.
        if (passwordRetryCount >= 3) {
            passwordRetryCount = 0;
            payTypeView.hidePayLoading();
            if (passwordCallback != null) {
                passwordCallback.onPasswordRetryExceeded();
            }
            if (enterPasswordView != null) {
                enterPasswordView.setCommitPassword(false);
            }
            return;
        }
        passwordRetryCount++;
        payRepository.queryPayState(
                orderNum,
                payParams == null ? "" :
                        payParams.getFromType(),
                new ResultCallback<String, ApiError>() {
                    @Override
                    public void onSuccess(String s) {
                        if (passwordCallback != null) {
                            passwordCallback.onPasswordVerified();
                        }
                        showPaySuccess(s);
                        // Reset after success, so the next payment in this dialog gets its full
                        // three attempts.
                        passwordRetryCount = 0;
                        if (enterPasswordView != null) {
                            enterPasswordView.setCommitPassword(false);
                        }
                    }

                    @Override
                    public void onFail(ApiError error) {
                        requestPasswordCheck();
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only once the list is actually reloaded for a balance payment.
        if (needRefreshBalance) {
            if (!TextUtils.isEmpty(payType) && "balance".equals(payType)) {
                needRefreshBalance = false;
                loadPayTypeList(true);
            }
        }
    }

    /**
     * onPasswordVerified fires when an order-state query succeeds; onPasswordRetryExceeded fires
     * after three failed queries.
     */
    public static interface PasswordCallback {

        void onPasswordVerified();

        void onPasswordRetryExceeded();
    }

    // Refreshes the countdown on each tick and closes the dialog once the order times out
    static class PayCountdownHandler
            extends WeakHandler<CommonPayDialogFragment> {

        public PayCountdownHandler(Looper looper,
                                   CommonPayDialogFragment owner) {
            super(looper, owner);
        }

        @Override
        protected void onHandleMessage(CommonPayDialogFragment owner,
                              Message msg) {
            // The owner can be null here, so a tick after the fragment is gone does nothing.
            if (owner == null) {
                return;
            }
            if (owner.payTypeView != null) {
                owner.payTypeView.updateCountdown(owner.isReward, owner.payParams);
                // Only non-reward payments time out. On timeout the task is removed so that no
                // further ticks are queued, "end_countdown" is reported to the JS callback, and
                // the owner is asked to close the dialog.
                if (!owner.isReward &&
                        owner.payParams.isTimeOut()) {
                    uiHandler.removeCallbacks(owner.countdownTask);
                    if (owner.payCallback != null) {
                        owner.payCallback.onResult("end_countdown");
                    }
                    owner.notifyDismiss();
                }
            }
        }
    }

    private void initListeners() {
    }
}
