/*
 * Holder that builds one recording card at a time inside itself, chosen by recordDating, once an
 * activity is bound. Each rebuild releases and removes the old card first; finished recordings
 * from either card go to postRecord, which posts them on the default EventBus.
 */
package cn.calsaza.uikit.ui.widget.record;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.SlideRecordListener;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import lifecycle.BaseCard;
import recording.ui.HoldRecordView;
import recording.ui.SlideRecordView;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天的录音面板：按住说话、上滑取消（SlideRecordView）；交友语音用点按开始/结束（HoldRecordView）。
 * 录满 3 秒的录音以 {@link EventOnRecordFinish} 发出；录音时不让外层滑动。
 */
public class RecordView extends FrameLayout {

    /**
     * Must be set through bindActivity before any card is built; rebuild does nothing while it is
     * null.
     */
    private Activity activity;
    private BaseCard recordCard;
    private boolean recordDating;
    /**
     * Kept so a slide card built later also receives the listener.
     */
    private SlideRecordListener hintListener;

    public RecordView(@NonNull Context context) {
        super(context);
    }

    public RecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
        rebuild();
    }

    /**
     * @param recordDating true 为交友语音（点按录音），false 为聊天（按住录音、上滑取消）
     */
    public void setRecordDating(boolean recordDating) {
        // Skips only when the mode is unchanged and a card exists; with no card yet, the call
        // always tries to build one.
        if (this.recordDating == recordDating && recordCard != null) {
            return;
        }
        this.recordDating = recordDating;
        rebuild();
    }

    public void setShowRecordHintListener(SlideRecordListener listener) {
        this.hintListener = listener;
        if (recordCard instanceof SlideRecordView) {
            ((SlideRecordView) recordCard).setSlideListener(listener);
        }
    }

    /**
     * 录音时（不可滑动）不让外层拦截触摸
     */
    public void setPagerSlide(boolean canSlide) {
        ViewParent parent = getParent();
        if (parent != null) {
            // canSlide false asks the parent chain not to intercept touches, so a drag while
            // recording stays with the card.
            parent.requestDisallowInterceptTouchEvent(!canSlide);
        }
    }

    public void release() {
        if (recordCard instanceof SlideRecordView) {
            ((SlideRecordView) recordCard).release();
        } else if (recordCard instanceof HoldRecordView) {
            ((HoldRecordView) recordCard).release();
        }
    }

    private void rebuild() {
        if (activity == null) {
            return;
        }
        // The old card is released before its view is removed and replaced.
        release();
        removeAllViews();
        if (recordDating) {
            HoldRecordView holdView = new HoldRecordView(activity);
            holdView.setCallback(RecordView::postRecord);
            recordCard = holdView;
        } else {
            SlideRecordView slideView = new SlideRecordView(activity);
            slideView.setCallback(RecordView::postRecord);
            slideView.setSlideListener(hintListener);
            recordCard = slideView;
        }
        // The card supplies its own view through createView, which becomes this layout's only
        // child.
        addView(recordCard.createView());
    }

    private static void postRecord(int seconds, String path) {
        // Note the argument order: path first, then seconds.
        EventBus.getDefault().post(new EventOnRecordFinish(path, seconds));
    }
}
