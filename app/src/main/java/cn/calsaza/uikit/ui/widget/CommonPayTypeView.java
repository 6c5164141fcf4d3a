/*
 * Shows the checkout sheet: the amount, an optional countdown, the list of pay types and the pay
 * button. The pay types, the current selection and the balance-short flag live in the inner
 * adapter. payAmount lives in the view, and the adapter reads it to decide whether the balance row
 * offers a deposit link. Every setter rebinds the whole list so the radio marks and deposit links
 * follow the latest state. The host is told about selection, pay, deposit and close through the
 * listener and drives the loading state itself.
 */
package cn.calsaza.uikit.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPreferences;
import app.common.ImageLoader;
import app.res.dimens.StringRes2;
import cn.calsaza.business.model.PayParams;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.PayTypeResp;
import cn.calsaza.uikit.databinding.ItemCommonPayTypeBinding;
import cn.calsaza.uikit.databinding.ViewCommonPayTypeBinding;
import f0.CurrencyConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import res.R;

/**
 * 收银台的支付方式面板：金额、订单倒计时、支付方式列表（余额方式显示可用余额，余额不足时显示“去充值”）和
 * 支付按钮。选择、支付、充值、关闭都交给监听器；余额是否足够由页面在支付前再次校验。
 */
public class CommonPayTypeView extends FrameLayout {

    private final ViewCommonPayTypeBinding binding;
    private final PayTypeAdapter adapter;
    private OnClickCommonPayTypeListener listener;
    /**
     * Amount in yuan parsed by setPayAmount. It is 0 when the text is empty or unparsable, so with
     * no amount no balance counts as short.
     */
    private float payAmount;

    public interface OnClickCommonPayTypeListener {
        void onPayTypeSelected(PayTypeResp payType);

        void onClickPay();

        void onClickDeposit(PayTypeResp payType);

        void onClickClose();
    }

    public CommonPayTypeView(@NonNull Context context) {
        this(context, null);
    }

    public CommonPayTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPayTypeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewCommonPayTypeBinding.inflate(LayoutInflater.from(context), this, true);
        adapter = new PayTypeAdapter();
        binding.rvPayTypes.setLayoutManager(new LinearLayoutManager(context));
        binding.rvPayTypes.setAdapter(adapter);
        binding.ivPayClose.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickClose();
            }
        });
        binding.tvPayButton.setOnClickListener(v -> {
            // Pay is ignored when no pay type is selected, which includes an empty list, and when
            // CommonUtil.isFastClick reports the button.
            if (CommonUtil.isFastClick(binding.tvPayButton) || adapter.selected == null) {
                return;
            }
            if (listener != null) {
                listener.onClickPay();
            }
        });
    }

    public void setOnClickCommonPayTypeListener(OnClickCommonPayTypeListener listener) {
        this.listener = listener;
    }

    /**
     * 支付金额（元）
     */
    public void setPayAmount(String amount) {
        try {
            // For example "12.50" parses to 12.5f. Null, "" and "abc" all give 0f.
            payAmount = TextUtils.isEmpty(amount) ? 0f : Float.parseFloat(amount);
        } catch (NumberFormatException e) {
            payAmount = 0f;
        }
        // The text shows the raw string after the symbol, not the parsed float, so "12.50" stays
        // "¥12.50". Null shows just the symbol.
        binding.tvPayAmount.setText(currencySymbol() + (amount == null ? "" : amount));
        // Rebinding is needed because each balance row compares its balance with payAmount.
        adapter.notifyDataSetChanged();
    }

    /**
     * 付费查看电话：标题改为“支付后查看电话”
     */
    public void setupForGetPhone() {
        binding.tvPayTitle.setText(R.string.pay_get_phone_title);
    }

    /**
     * 打赏只显示标题；其他订单显示到截止时间的剩余时间，没有截止时间则不显示
     */
    public void updateCountdown(boolean isReward, PayParams params) {
        if (isReward) {
            binding.tvPayTitle.setText(StringRes2.reward_pay_title);
            binding.tvPayCountdown.setVisibility(GONE);
            return;
        }
        // Null params or a deadline of zero or less hides the countdown.
        long deadline = params == null ? 0 : params.getDeadlineTimeStampMillisValue();
        if (deadline <= 0) {
            binding.tvPayCountdown.setVisibility(GONE);
            return;
        }
        // The time is computed once per call, so the host must call again to make it tick. A
        // passed deadline is clamped to 0 and shows 00:00. For example 3725 seconds left gives
        // 01:02:05, while 125 seconds gives 02:05 because hours are dropped when zero.
        long leftSeconds = Math.max(0, (deadline - System.currentTimeMillis()) / 1000);
        long hours = leftSeconds / 3600;
        long minutes = leftSeconds % 3600 / 60;
        long seconds = leftSeconds % 60;
        String left = hours > 0
                ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        binding.tvPayCountdown.setText(getContext().getString(R.string.pay_countdown, left));
        binding.tvPayCountdown.setVisibility(VISIBLE);
    }

    /**
     * 新的支付方式列表，默认选中第一项
     */
    public void setPayTypes(List<PayTypeResp> payTypes) {
        // The list is copied into the adapter's own list, so later changes to the caller's list
        // are not seen.
        adapter.payTypes.clear();
        if (payTypes != null) {
            adapter.payTypes.addAll(payTypes);
        }
        // A new list always resets the selection to its first item, discarding any earlier choice.
        adapter.selected = adapter.payTypes.isEmpty() ? null : adapter.payTypes.get(0);
        adapter.notifyDataSetChanged();
    }

    public void setSelectedPayType(PayTypeResp payType) {
        if (payType == null) {
            return;
        }
        // Matching is by code, and the list's own object becomes the selection because binding
        // compares by reference. If no code matches, the old selection stays.
        for (PayTypeResp item : adapter.payTypes) {
            if (item != null && TextUtils.equals(item.getCode(), payType.getCode())) {
                adapter.selected = item;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isBalancePay() {
        // Uses the same "balance" code the adapter checks when deciding which row shows the
        // balance.
        return adapter.selected != null && "balance".equals(adapter.selected.getCode());
    }

    /**
     * 标记余额不足：余额方式显示“去充值”
     */
    public void setBalanceNotEnough() {
        // Nothing in this class sets the flag back to false, not even setPayTypes, so once set the
        // deposit link stays visible.
        adapter.balanceNotEnough = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * 标记余额不足并晃动列表提醒
     */
    public void showBalanceNotEnough() {
        setBalanceNotEnough();
        // The list slides 20, -20, 10 and -10 pixels sideways and back to 0 over 400 ms.
        ObjectAnimator.ofFloat(binding.rvPayTypes, "translationX", 0, 20, -20, 10, -10, 0)
                .setDuration(400)
                .start();
    }

    public void showPayLoading() {
        binding.tvPayButton.setEnabled(false);
        // Clearing the text leaves room for the progress indicator. hidePayLoading restores the
        // fixed confirm string, not any earlier text.
        binding.tvPayButton.setText("");
        binding.progressPay.setVisibility(VISIBLE);
    }

    public void hidePayLoading() {
        binding.tvPayButton.setEnabled(true);
        binding.tvPayButton.setText(R.string.pay_confirm);
        binding.progressPay.setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private String currencySymbol() {
        CurrencyConfig config = AppPreferences.getCurrencyConfig(getContext());
        // Read again on each call, including every balance row bind. A missing config or empty
        // symbol falls back to "¥".
        return config == null || TextUtils.isEmpty(config.getSymbol()) ? "¥" : config.getSymbol();
    }

    private void onPayTypeClick(PayTypeResp payType) {
        // Stored by reference, which is what the row's radio check compares against.
        adapter.selected = payType;
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onPayTypeSelected(payType);
        }
    }

    /**
     * An inner class, so it reads payAmount, the listener and currencySymbol() straight from the
     * enclosing view.
     */
    private class PayTypeAdapter extends RecyclerView.Adapter<PayTypeViewHolder> {

        private final List<PayTypeResp> payTypes = new ArrayList<>();
        private PayTypeResp selected;
        private boolean balanceNotEnough;

        @NonNull
        @Override
        public PayTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PayTypeViewHolder(ItemCommonPayTypeBinding.inflate(LayoutInflater.from(getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PayTypeViewHolder holder, int position) {
            PayTypeResp payType = payTypes.get(position);
            if (payType == null) {
                return;
            }
            ItemCommonPayTypeBinding item = holder.binding;
            ImageLoader.loadRoundedImage(getContext(), payType.getIcon(), 24, 24, 0,
                    RoundedCornersTransformation.CornerType.ALL, 20, -1, item.ivPayTypeIcon);
            item.tvPayTypeName.setText(payType.getName());
            // Identity comparison: only the exact object held in selected is checked.
            item.rbPayTypeCheck.setChecked(payType == selected);
            boolean balance = "balance".equals(payType.getCode());
            if (balance) {
                item.tvPayTypeBalance.setVisibility(VISIBLE);
                item.tvPayTypeBalance.setText(getContext().getString(R.string.pay_balance_available,
                        currencySymbol() + payType.getBalanceValue()));
                // For example a balance of 10 against "12.5" shows the deposit link even before
                // setBalanceNotEnough is called.
                boolean notEnough = balanceNotEnough || payType.getBalanceValue() < payAmount;
                item.tvPayTypeDeposit.setVisibility(notEnough ? VISIBLE : GONE);
                // The listener is read at click time, so one set after binding still receives the
                // tap.
                item.tvPayTypeDeposit.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClickDeposit(payType);
                    }
                });
            } else {
                item.tvPayTypeBalance.setVisibility(GONE);
                item.tvPayTypeDeposit.setVisibility(GONE);
            }
            item.getRoot().setOnClickListener(v -> onPayTypeClick(payType));
        }

        @Override
        public int getItemCount() {
            return payTypes.size();
        }
    }

    private static class PayTypeViewHolder extends RecyclerView.ViewHolder {
        private final ItemCommonPayTypeBinding binding;

        PayTypeViewHolder(ItemCommonPayTypeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
