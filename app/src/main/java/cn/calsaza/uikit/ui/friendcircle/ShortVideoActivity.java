/*
 * Plays one short video, either straight from a link or after loading a circle post by its id.
 * onCreate calls onRelease to wire the back, reward and report buttons, then onPrepare to read the
 * extra and either play at once or fetch the post. The fetched JsonObject is kept in detail, with
 * the id added, and bindDetail, showReward and showReport all read it. Until it arrives, reward
 * and report do nothing. Pause, resume and destroy are forwarded to Jzvd so that playback follows
 * the activity's lifecycle.
 */
package cn.calsaza.uikit.ui.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.common.UserSessionCache;
import callback.ResultCallback;
import cn.calsaza.uikit.base.BaseBindingActivity;
import cn.calsaza.uikit.base.ScreenApiClient;
import cn.calsaza.uikit.databinding.ActivityShortVideoBinding;
import cn.calsaza.uikit.model.ReportInfo;
import cn.calsaza.uikit.model.RewardInfo;
import cn.calsaza.uikit.ui.PageLoadFragment;
import cn.calsaza.uikit.ui.friendcircle.dialog.ReportDialogFragment;
import cn.calsaza.uikit.ui.friendcircle.dialog.RewardsDialogFragment;
import cn.jzvd.Jzvd;
import net.ApiError;
import res.R;

/**
 * 朋友圈短视频播放页。参数为视频地址（http 开头，直接播放）或动态 id（向服务器 circle/detail 取动态：
 * video 视频地址、content 内容、username 与 userid 发布者、maxRewardAmount 打赏上限，没有时 2000）。
 * 动态的视频下方显示发布者与内容，可打赏（{@link RewardsDialogFragment}；不能打赏自己）与举报
 * （{@link ReportDialogFragment}），两者都需登录。
 */
public class ShortVideoActivity extends BaseBindingActivity<ActivityShortVideoBinding> {

    private static final String EXTRA_VIDEO = "ShortVideoActivity.video";
    private static final String MODULE = "circle";

    /**
     * Stays null for a direct link, or until the detail request succeeds; showReward and
     * showReport return early while it is null.
     */
    private JsonObject detail;

    /**
     * @param video 视频地址或动态 id
     */
    public static void start(FragmentActivity activity, String video) {
        // An empty argument starts nothing, so onPrepare sees a missing extra only when the
        // activity is started some other way.
        if (activity == null || TextUtils.isEmpty(video)) {
            return;
        }
        Intent intent = new Intent(activity, ShortVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        activity.startActivity(intent);
    }

    public static void open(PageLoadFragment fragment, String video) {
        if (fragment != null) {
            start(fragment.getActivity(), video);
        }
    }

    @Override
    protected ActivityShortVideoBinding createBinding(Context context) {
        return ActivityShortVideoBinding.inflate(LayoutInflater.from(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two hooks are called here explicitly and in this order: the listeners are wired
        // first, then loading starts.
        onRelease();
        onPrepare();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        getBinding().ivShortVideoBack.setOnClickListener(v -> onBackPressed());
        getBinding().tvShortVideoReward.setOnClickListener(v -> showReward());
        getBinding().tvShortVideoReport.setOnClickListener(v -> showReport());
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        String video = getIntent().getStringExtra(EXTRA_VIDEO);
        // Without a video argument there is nothing to show, so the page closes at once.
        if (TextUtils.isEmpty(video)) {
            finish();
            return;
        }
        // Only http and https links count as a direct video; anything else, such as "123", is sent
        // to the server as the post id.
        if (video.startsWith("http://") || video.startsWith("https://")) {
            play(video, "");
            return;
        }
        ScreenApiClient client = new ScreenApiClient(this);
        client.enqueue(client.site(MODULE, "detail", "id", video), new ResultCallback<JsonElement, ApiError>() {
            @Override
            public void onSuccess(JsonElement info) {
                // A late answer after the page has started finishing, or a body that is not an
                // object, is dropped, and detail stays null.
                if (isFinishing() || info == null || !info.isJsonObject()) {
                    return;
                }
                detail = info.getAsJsonObject();
                // The requested id is added to the detail, because reward and report send it as
                // infoId.
                detail.addProperty("id", video);
                bindDetail();
            }

            @Override
            public void onFail(ApiError error) {
                // The server's message is shown when it has one; otherwise the generic load-failed
                // text is shown.
                Toast.makeText(getApplicationContext(), TextUtils.isEmpty(error.getMessage())
                        ? getString(R.string.short_video_load_failed) : error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindDetail() {
        String video = ScreenApiClient.field(detail, "video");
        String content = ScreenApiClient.field(detail, "content");
        getBinding().tvShortVideoAuthor.setText(ScreenApiClient.field(detail, "username"));
        getBinding().tvShortVideoContent.setText(content);
        // The author and content are shown before the video check, so they appear even when the
        // post has no video.
        getBinding().layoutShortVideoInfo.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(video)) {
            Toast.makeText(getApplicationContext(), R.string.short_video_load_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        play(video, content);
    }

    private void play(String url, String title) {
        // A null title is turned into an empty string before it reaches the player.
        getBinding().shortVideoPlayer.setUp(url, title == null ? "" : title);
        getBinding().shortVideoPlayer.startVideo();
    }

    /**
     * When no user id is cached, this starts login and returns false, and the caller stops.
     */
    private boolean requireLogin() {
        if (TextUtils.isEmpty(UserSessionCache.getCurrentUserId(getApplicationContext()))) {
            login();
            return false;
        }
        return true;
    }

    private void showReward() {
        if (detail == null || !requireLogin()) {
            return;
        }
        String authorId = ScreenApiClient.field(detail, "userid");
        // A post whose userid equals the current user's id cannot be rewarded; only a toast is
        // shown.
        if (authorId.equals(UserSessionCache.getCurrentUserId(getApplicationContext()))) {
            Toast.makeText(getApplicationContext(), R.string.short_video_self_reward, Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("infoId", ScreenApiClient.field(detail, "id"));
        fields.addProperty("userId", authorId);
        String maxRewardAmount = ScreenApiClient.field(detail, "maxRewardAmount");
        // A missing or empty cap becomes "2000". The fields are then mapped into RewardInfo by
        // Gson, so their names must match that class.
        fields.addProperty("maxRewardAmount", TextUtils.isEmpty(maxRewardAmount) ? "2000" : maxRewardAmount);
        RewardInfo rewardInfo = new Gson().fromJson(fields, RewardInfo.class);
        RewardsDialogFragment dialog = new RewardsDialogFragment();
        Bundle args = new Bundle();
        // The reward info, the dim flag and the module reach the dialog only through these literal
        // argument keys.
        args.putParcelable("SVRewardsDialogFragment.rewardInfo", rewardInfo);
        args.putBoolean("SVRewardsDialogFragment.allowDim", true);
        args.putString("SVRewardsDialogFragment.module", MODULE);
        dialog.setArguments(args);
        // commitAllowingStateLoss lets the dialog be added even after the state was saved, in
        // which case it is not restored.
        getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
    }

    private void showReport() {
        if (detail == null || !requireLogin()) {
            return;
        }
        // The report data is built from the same detail fields as the reward data and mapped by
        // Gson into ReportInfo.
        JsonObject fields = new JsonObject();
        fields.addProperty("infoId", ScreenApiClient.field(detail, "id"));
        fields.addProperty("username", ScreenApiClient.field(detail, "username"));
        fields.addProperty("content", ScreenApiClient.field(detail, "content"));
        ReportInfo reportInfo = new Gson().fromJson(fields, ReportInfo.class);
        getSupportFragmentManager().beginTransaction()
                .add(ReportDialogFragment.newInstance(MODULE, reportInfo, true), "")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These Jzvd calls are static, so they act on whichever player is current rather than on
        // this binding's player.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        // All videos are released before super.onDestroy, while the player view still exists.
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }
}
