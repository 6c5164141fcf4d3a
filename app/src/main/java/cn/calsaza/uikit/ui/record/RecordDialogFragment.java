package cn.calsaza.uikit.ui.record;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import app.common.DensityUtil;
import callback.SlideRecordListener;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.uikit.base.BaseDialogFragment;
import recording.ui.HoldRecordView;
import recording.ui.SlideRecordView;
import res.R;

/**
 * 录音面板（底部弹出）：点击模式（{@link HoldRecordView}：点击开始、再次点击结束）或按住模式
 * （{@link SlideRecordView}：按住说话、上滑取消）。录音时长达到 3 秒时以 {@link EventOnRecordFinish}
 * 发出录音文件与时长并关闭面板。调用方在打开前取得录音权限。
 */
public class RecordDialogFragment extends BaseDialogFragment {

    private static final String KEY_CLICK_MODE = "RecordDialogFragment.clickMode";

    private HoldRecordView holdRecordView;
    private SlideRecordView slideRecordView;
    private TextView hintText;

    /**
     * @param clickMode true：点击开始/结束；false：按住说话、上滑取消
     */
    public static RecordDialogFragment newInstance(boolean clickMode) {
        RecordDialogFragment fragment = new RecordDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_CLICK_MODE, clickMode);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtil.dp2px(requireContext(), 12);
        root.setPadding(0, padding, 0, padding);

        hintText = new TextView(requireContext());
        hintText.setTextColor(Color.parseColor("#999999"));
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        root.addView(hintText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        boolean clickMode = getArguments() == null || getArguments().getBoolean(KEY_CLICK_MODE, true);
        View recordView;
        if (clickMode) {
            holdRecordView = new HoldRecordView(requireContext());
            holdRecordView.setCallback(this::onRecordFinished);
            recordView = holdRecordView.getView();
            hintText.setVisibility(View.GONE);
        } else {
            slideRecordView = new SlideRecordView(requireActivity());
            slideRecordView.setCallback(this::onRecordFinished);
            slideRecordView.setSlideListener(new SlideRecordListener() {
                @Override
                public void onSlideToCancel() {
                    hintText.setText(R.string.record_release_to_cancel);
                }

                @Override
                public void onRecordSuccess() {
                    hintText.setText(R.string.record_press_hint);
                }

                @Override
                public void onSlideBack() {
                    hintText.setText(R.string.record_press_hint);
                }

                @Override
                public void onRecordTooShort() {
                    hintText.setText(R.string.record_time_too_short);
                }
            });
            recordView = slideRecordView.getView();
            hintText.setText(R.string.record_press_hint);
        }
        root.addView(recordView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        bindRootView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = R.style.ShellBottomDialogAnimation;
            window.setAttributes(params);
        }
        return dialog;
    }

    private void onRecordFinished(int seconds, String filePath) {
        EventBus.getDefault().post(new EventOnRecordFinish(filePath, seconds));
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (holdRecordView != null) {
            holdRecordView.release();
        }
        if (slideRecordView != null) {
            slideRecordView.release();
        }
    }
}
