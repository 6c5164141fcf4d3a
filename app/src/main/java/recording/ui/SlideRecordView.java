/*
 * Runs a hold-to-record card: a long press on the record image starts the AudioRecorder, a
 * repeating tick and a GIF, and lifting the finger ends the recording through finishRecording.
 * Moving the finger more than 100 px above the view marks the recording as cancelled, and
 * finishRecording then deletes the file instead of judging its length. tickRunnable increments the
 * static pressSeconds counter and posts TICK_MESSAGE to a main-looper handler. That handler
 * updates the time label or, past 30 seconds, ends the recording itself and sets limitReached so
 * that the later release does not end it again. Outcomes reach an optional SlideRecordListener
 * and, for kept recordings, the RecordFinishCallback.
 */
package recording.ui;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import handler.WeakHandler;

import callback.RecordFinishCallback;
import callback.SlideRecordListener;

import app.common.LanguagePrefs;
import app.core.AudioRecorder;
import lifecycle.BaseCard;

import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import res.R;

import task.TaskScheduler;

/**
 * =====================================================================
 *  长按开始录音，松开结束；上滑超过 100px 取消录音。
 *  时长 ≥3s 触发回调，&lt;3s 删除录音文件并通知监听器；超出 30s 自动结束录音。
 * =====================================================================
 */
public class SlideRecordView  extends BaseCard{

    /**
     * Message code that the tick runnable posts; the handler ignores any other code.
     */
    private static final int TICK_MESSAGE = 300;
    /**
     * Whole seconds counted for the current recording; it is static, so all instances share it,
     * and both end paths of finishRecording and release reset it to 0.
     */
    private static int pressSeconds = 0;
    /**
     * Assigned in createView; tickRunnable sends through it, so the timer must not start before
     * createView has run.
     */
    private static SlideRecordHandler handler;
    private static final Runnable tickRunnable = new Runnable() {
        @Override public void run() {
            pressSeconds++;
            handler.sendEmptyMessage(TICK_MESSAGE);
        }
    };


    private final Activity activity;
    private TextView hintText, timeText;
    private GifImageView gifView;
    private GifDrawable gifDrawable;

    private AudioRecorder recorder;
    private RecordFinishCallback callback;
    private SlideRecordListener slideListener;
    /**
     * Future of the repeating tick task, cancelled first in finishRecording and in release.
     */
    private ScheduledFuture timerFuture;
    private String tooShortText;
    /**
     * Changed by move events only while a slide listener is set, and not cleared by
     * finishRecording, so it keeps its value until the next move event.
     */
    private boolean cancelled = false;
    /**
     * True once the 30-second limit has ended a recording, telling the next release to skip
     * finishRecording; that release or the next long press clears it.
     */
    private boolean limitReached = false;

    public SlideRecordView(Activity activity) {
        this.activity = activity;
    }

    // ──────────────────────── 录音停止任务（所有结束分支合并到这里） ──────────────────

    private void finishRecording() {
        // Release, the 30-second limit and a cancelled gesture all end here, so the timer cancel,
        // the page-slide event and the recorder stop are shared by every ending.
        TaskScheduler.getInstance().cancel(timerFuture);
        EventBus.getDefault().post(new EventOnIsPageCanSlide(true));

        recorder.stop();
        showIdleState();

        // A cancelled recording is deleted whatever its length, and the listener hears
        // onRecordSuccess while the RecordFinishCallback is not called.
        if (cancelled) {
            // 取消：删除录音文件
            recorder.deleteRecording();
            pressSeconds = 0;
            if (slideListener != null) slideListener.onRecordSuccess();
            return;
        }
        // Example: 2 seconds deletes the file and calls onRecordTooShort; 5 seconds passes 5 and
        // getRecordPath to the callback, then calls onRecordSuccess.
        if (pressSeconds < 3) {
            recorder.deleteRecording();
            if (slideListener != null) slideListener.onRecordTooShort();
        } else {
            if (callback != null) {
                callback.onRecordFinished(pressSeconds, recorder.getRecordPath());
            }
            if (slideListener != null) slideListener.onRecordSuccess();
        }
        pressSeconds = 0;
    }

    // ──────────────────────── 初始化 UI ──────────────────

    private void initViews(View root) {
        hintText = (TextView) root.findViewById(R.id.record_hint);
        timeText = (TextView) root.findViewById(R.id.record_time);
        gifView = (GifImageView) root.findViewById(R.id.record_gif);
        gifDrawable = (GifDrawable) gifView.getDrawable();
        // Rewound and stopped at setup so that the idle card shows the GIF's first frame, still.
        gifDrawable.seekToFrame(0);
        gifDrawable.stop();

        ImageView towerImage = (ImageView) root.findViewById(R.id.press_record_button);
        // A long press starts recording; the touch listener below sees every event of the same
        // gesture, including the release that ends it.
        towerImage.setOnLongClickListener(v -> onLongPress(v));
        towerImage.setOnTouchListener((v, event) -> onTouch(v, event));
    }

    /** 长按开始录音。 */
    private boolean onLongPress(View v) {
        EventBus.getDefault().post(new EventOnIsPageCanSlide(false));
        // Cleared so that the release of this new press reaches finishRecording; cancelled is left
        // as the previous gesture set it.
        limitReached = false;
        timerFuture = TaskScheduler.getInstance().schedule(tickRunnable, 0, 1, TimeUnit.SECONDS);
        recorder.start();
        showRecordingState();
        // Returning false reports the long click as not consumed.
        return false;
    }

    /**
     * 触摸处理：松开结束录音，上滑超过 100px 标记为取消。
     */
    private boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch tells the listener the gesture is not cancelling; the cancelled flag
                // itself is not changed here.
                if (slideListener != null) slideListener.onSlideBack();
                break;

            case MotionEvent.ACTION_UP:
                // A release ends through finishRecording, which stops the recorder and resets
                // the counter, unless the time limit has already ended the recording.
                if (limitReached) {
                    limitReached = false;
                } else {
                    finishRecording();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // getY is relative to the view, so a negative value lies above its top edge;
                // example: y = -150 marks a cancel, while y = -80 goes back.
                if (event.getY() - 0 < -100) {
                    if (slideListener != null) {
                        slideListener.onSlideToCancel();
                        cancelled = true;
                    }
                } else {
                    if (slideListener != null) {
                        slideListener.onSlideBack();
                        cancelled = false;
                    }
                }
                break;
        }
        // Returning false lets the view's own touch handling run, and that handling is what
        // detects the long press.
        return false;
    }

    // ──────────────────────── UI 状态 ──────────────────

    private void showIdleState() {
        // The GIF is rewound so that the next recording plays from its first frame, and the time
        // label is hidden along with it.
        gifDrawable.seekToFrame(0);
        gifDrawable.stop();
        gifView.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.VISIBLE);
    }

    private void showRecordingState() {
        gifDrawable.start();
        gifView.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.INVISIBLE);
    }

    // ──────────────────────── 加载多语言配置 ──────────────────

    private void loadConfig() {
        // Runs after initViews because it writes the hint text; when the stored JSON yields no
        // site config, both the resource too-short text and the layout's hint stay.
        if (activity == null) return;
        String langJson = LanguagePrefs.getMultiLanguageJson(activity);
        MultiLanguageTextResp bean = new Gson().fromJson(langJson, MultiLanguageTextResp.class);
        TextSiteConfigResp config = bean == null ? null : bean.getSiteConfig();
        if (config == null) return;
        tooShortText = config.getTextRecordTimeTooShort();
        hintText.setText(config.getTextLongAndRecord());
    }

    /** 更新录音时长，10 以下补前导 0。 */
    private void updateTimeText(int secs) {
        // Example: 4 becomes "04" and 15 stays "15" before formatting.
        if (secs < 10) {
            timeText.setText(activity.getString(R.string.record_time_format, "0" + secs));
        } else {
            timeText.setText(activity.getString(R.string.record_time_format, String.valueOf(secs)));
        }
    }

    // ──────────────────────── 生命周期 ──────────────────

    public View createView() {
        tooShortText = activity.getString(R.string.record_time_too_short);
        // The handler is created before the view and before the timer can first run, and the
        // too-short text gets its resource default before loadConfig may replace it.
        handler = new SlideRecordHandler(Looper.getMainLooper(), this);
        View root = View.inflate(activity, R.layout.view_press_record, null);

        recorder = AudioRecorder.getInstance(activity.getApplicationContext());
        initViews(root);
        loadConfig();
        return root;
    }

    /**
     * Clears pending tick messages, cancels the timer and zeroes the shared counter, so nothing
     * updates this card afterwards.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        TaskScheduler.getInstance().cancel(timerFuture);
        pressSeconds = 0;
    }

    /** 录音结束回调（仅时长 ≥3s 才触发）。 */
    public void setCallback(RecordFinishCallback callback) {
        this.callback = callback;
    }

    /** 滑动/录音事件回调。 */
    public void setSlideListener(SlideRecordListener listener) {
        this.slideListener = listener;
    }

    // ──────────────────────── 主线程 Handler ──────────────────

    /** 基于 {@link WeakHandler} 的主线程 Handler：处理计时消息，超过 30 秒自动结束录音。 */
    private static class SlideRecordHandler extends WeakHandler<SlideRecordView> {
        SlideRecordHandler(Looper looper, SlideRecordView owner) {
            super(looper, owner);
        }

        @Override
        protected void handleMessage(SlideRecordView owner, Message msg) {
            if (msg.what != TICK_MESSAGE) return;
            // Past 30 seconds the count is capped, and limitReached is set before finishRecording
            // so that the finger's later release skips a second ending; example: the tick that
            // reaches 31 reports 30 to the callback unless the gesture was cancelled.
            if (pressSeconds > 30) {
                pressSeconds = 30;
                owner.limitReached = true;
                owner.finishRecording();
            } else {
                owner.updateTimeText(pressSeconds);
            }
        }
    }
}
