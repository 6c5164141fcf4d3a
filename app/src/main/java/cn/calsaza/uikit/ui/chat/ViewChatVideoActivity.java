/*
 * Plays one video full screen. start() keeps the optional first frame in a static field and puts
 * only the URL in the Intent. onCreate takes the frame back and clears the field, so each frame is
 * handed over once. The frame covers the VideoView until the player is prepared. Playback then
 * starts, pauses and resumes with the activity, and stops when the activity is destroyed.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.ActivityViewChatVideoBinding;

/**
 * Plays a chat video full screen (system VideoView), showing the video's first frame until
 * playback starts; closes when the video ends or on the close button.
 */
public class ViewChatVideoActivity extends BaseActivity {

    /**
     * Intent key for the video URL; onCreate finishes straight away when it is missing or empty.
     */
    private static final String EXTRA_VIDEO_URL = "ViewChatVideoActivity.videoUrl";

    /**
     * 首帧图片不放进 Intent（可能很大），打开页面时交给它
     */
    private static Bitmap pendingCover;

    private ActivityViewChatVideoBinding binding;

    /**
     * @param videoUrl   视频地址
     * @param fileName   视频文件名
     * @param firstFrame 首帧，可为空
     */
    public static void start(Activity activity, String videoUrl, String fileName, Bitmap firstFrame) {
        // A null or finishing activity, or an empty URL, opens nothing and leaves pendingCover as
        // it was.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        pendingCover = firstFrame;
        Intent intent = new Intent(activity, ViewChatVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityViewChatVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Read then clear: a later launch without a frame sees null and hides the cover instead of
        // reusing this bitmap.
        Bitmap cover = pendingCover;
        pendingCover = null;
        if (cover != null) {
            binding.ivCover.setImageBitmap(cover);
        } else {
            binding.ivCover.setVisibility(View.GONE);
        }
        binding.ivClose.setOnClickListener(v -> finish());
        String videoUrl = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_VIDEO_URL);
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }
        // Playback waits for the prepared callback, and hiding the cover at that moment reveals
        // the video surface underneath.
        binding.videoView.setOnPreparedListener(mp -> {
            binding.ivCover.setVisibility(View.GONE);
            binding.videoView.start();
        });
        // Finishing on completion closes the page when the video ends; onDestroy then stops
        // playback.
        binding.videoView.setOnCompletionListener(mp -> finish());
        binding.videoView.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well as after every pause, so it is called once before the
        // prepared callback too.
        binding.videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every way out (close button, completion, back) ends here, so the player is stopped in
        // one place.
        binding.videoView.stopPlayback();
    }
}
