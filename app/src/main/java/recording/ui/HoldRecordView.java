/*
 * Runs a tap-to-toggle voice recorder card: the first tap on the mic button starts the
 * AudioRecorder, a repeating tick and a GIF, and the next tap stops them and either deletes the
 * file or reports it. The scheduled tickRunnable increments the static pressSeconds counter and
 * sends TICK_MESSAGE to a main-looper handler. That handler updates the time label or, past 30
 * seconds, forces the stop branch of toggleRecording. The counter, timer future and handler are
 * static, so every instance of the class shares them. createView must run before any tap, since it
 * builds the handler, recorder and views that the toggle path uses.
 */
package recording.ui;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import handler.WeakHandler;

import callback.RecordFinishCallback;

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
 *  点击麦克风开始录音 → 再次点击结束 → 时长 ≥3s 触发回调 / &lt;3s 删文件并 Toast 提示。
 *  录音开始后强制页面不可滑动；超出 30s 自动结束录音。
 * =====================================================================
 */
public class HoldRecordView extends BaseCard{

    /**
     * Message code that the tick runnable sends and the handler checks; the handler ignores any
     * other code.
     */
    private static final int TICK_MESSAGE = 400;
    /**
     * Whole seconds counted for the current recording; the stop branch reads it, then it is reset
     * to 0 after each stop and by release.
     */
    private static int pressSeconds = 0;
    /**
     * Future of the repeating tick task, kept so that the stop branch and release can cancel it.
     */
    private static ScheduledFuture timerFuture;
    private static HoldRecordHandler handler;
    /**
     * Counts one second and hands the label update to the main-looper handler; it relies on
     * createView having assigned the static handler.
     */
    private static final Runnable tickRunnable = new Runnable() {
        @Override public void run() {
            pressSeconds++;
            handler.sendEmptyMessage(TICK_MESSAGE);
        }
    };


    private final Context context;
    private ImageView micButton;
    private TextView timeText, hintText;
    private FrameLayout recordingPanel;
    private GifDrawable gifDrawable;

    private AudioRecorder recorder;
    private RecordFinishCallback callback;
    private String tooShortText;
    /**
     * Decides which branch the next tap takes; the handler also sets it to true to force a stop.
     */
    private boolean recording = false;

    public HoldRecordView(Context context) {
        this.context = context;
    }

    // ──────────────────────── 点击事件 ──────────────────

    /** 切换录音状态：未录音时开始录音，录音中则结束录音。 */
    private void toggleRecording() {
        if (!recording) {
            // 开始录音：禁止页面滑动
            EventBus.getDefault().post(new EventOnIsPageCanSlide(false));
            micButton.setImageResource(R.drawable.record_button_recording);
            showRecordingState();
            // Each tick adds one to pressSeconds, so the stop branch judges the length by the
            // number of ticks counted since this start.
            timerFuture = TaskScheduler.getInstance().schedule(tickRunnable, 0, 1, TimeUnit.SECONDS);
            recording = true;
            recorder.start();
            gifDrawable.start();
        } else {
            // 结束录音
            EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
            // The timer and the recorder are stopped before the length is judged; the length check
            // then chooses between deleting the file and reporting it.
            TaskScheduler.getInstance().cancel(timerFuture);
            recording = false;
            recorder.stop();
            showIdleState();

            // Example: 2 counted seconds shows the too-short toast and deletes the file; 3 or more
            // passes the count and getRecordPath to the callback, if one is set.
            if (pressSeconds < 3) {
                // 小于 3 秒：删除录音文件
                Toast.makeText(context, tooShortText, Toast.LENGTH_SHORT).show();
                recorder.deleteRecording();
            } else {
                if (callback != null) {
                    callback.onRecordFinished(pressSeconds, recorder.getRecordPath());
                }
            }
            // Reset after use so the next recording counts from zero; the label then shows this
            // plain 0 rather than the formatted text from updateTimeText.
            pressSeconds = 0;
            micButton.setImageResource(R.drawable.record_button_idle);
            timeText.setText(String.valueOf(pressSeconds));
        }
    }

    // ──────────────────────── 初始化 UI ──────────────────

    private void initViews(View root) {
        hintText = (TextView) root.findViewById(R.id.record_hint);
        recordingPanel = (FrameLayout) root.findViewById(R.id.recording_panel);
        timeText = (TextView) root.findViewById(R.id.record_time);
        GifImageView gifView = (GifImageView) root.findViewById(R.id.record_gif);
        // Assumes the GIF view's drawable is a GifDrawable; both state methods drive it.
        gifDrawable = (GifDrawable) gifView.getDrawable();

        // Called only after the GIF drawable, panel and hint are found, because showIdleState
        // touches all three; the mic button is looked up afterwards because it is not used there.
        showIdleState();

        // 点击：开始 / 结束录音
        micButton = (ImageView) root.findViewById(R.id.record_button);
        micButton.setOnClickListener(v -> onButtonClick(v));
    }

    private void onButtonClick(View v) {
        toggleRecording();
    }


    private void showIdleState() {
        // The GIF is rewound to its first frame so that the next recording plays it from the
        // start.
        gifDrawable.seekToFrame(0);
        gifDrawable.stop();
        recordingPanel.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.VISIBLE);
    }

    private void showRecordingState() {
        gifDrawable.start();
        recordingPanel.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.INVISIBLE);
    }

    // ──────────────────────── 加载多语言文案 ──────────────────

    private void loadTooShortText() {
        // Replaces the resource default set in createView with the site-configured text when the
        // stored multi-language JSON parses into a site config; otherwise the default stays.
        if (context == null) return;
        String langJson = LanguagePrefs.getMultiLanguageJson(context);
        MultiLanguageTextResp bean = new Gson().fromJson(langJson, MultiLanguageTextResp.class);
        TextSiteConfigResp config = bean == null ? null : bean.getSiteConfig();
        if (config == null) return;
        tooShortText = config.getTextRecordTimeTooShort();
    }

    /** 更新录音时长，10 以下补前导 0。 */
    private void updateTimeText(int secs) {
        // Example: 7 is passed to record_time_format as "07", and 12 as "12".
        if (secs < 10) {
            timeText.setText(context.getString(R.string.record_time_format, "0" + secs));
        } else {
            timeText.setText(context.getString(R.string.record_time_format, String.valueOf(secs)));
        }
    }

    // ──────────────────────── 生命周期 ──────────────────

    public View createView() {
        // The resource string is set first, so a missing language config still leaves a too-short
        // message.
        tooShortText = context.getString(R.string.record_time_too_short);
        View root = View.inflate(context, R.layout.view_click_record, null);

        recorder = AudioRecorder.getInstance(context.getApplicationContext());
        // Built on the main looper before any tap can happen, since tickRunnable sends through
        // this static field.
        handler = new HoldRecordHandler(Looper.getMainLooper(), this);

        initViews(root);
        loadTooShortText();
        return root;
    }
    /**
     * Drops pending tick messages, cancels the timer and zeroes the shared counter, so no later
     * tick updates this card.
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

    // ──────────────────────── 主线程 Handler ──────────────────

    /** 基于 {@link WeakHandler} 的主线程 Handler：处理计时消息，超过 30 秒自动结束录音。 */
    private static class HoldRecordHandler extends WeakHandler<HoldRecordView> {
        HoldRecordHandler(Looper looper, HoldRecordView owner) {
            super(looper, owner);
        }

        @Override
        protected void handleMessage(HoldRecordView owner, Message msg) {
            if (msg.what != TICK_MESSAGE) return;
            // Past 30 seconds the count is capped at 30 and recording is forced to true so that
            // toggleRecording takes its stop branch; example: the tick that makes pressSeconds 31
            // stops the recording, and the callback receives 30.
            if (pressSeconds > 30) {
                owner.recording = true;
                pressSeconds = 30;
                owner.toggleRecording();
            } else {
                owner.updateTimeText(pressSeconds);
            }
        }
    }
}
