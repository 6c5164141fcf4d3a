/*
 * Opens the media chooser set up to take photos or record video, optionally with the album, and
 * returns the chosen files to the caller. Every static entry point goes through intentFor, which
 * fixes the image limit. onMediaChosen packs the result with resultOf and finishes with RESULT_OK.
 */
package cn.calsaza.uikit.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.PageLoadFragment;
import cn.calsaza.uikit.ui.album.MediaChooserActivity;

/**
 * 发动态时拍摄（JS "invokeCircleDynamic" 等）：拍照或录像，可同时提供从相册选择。以请求码
 * {@value #REQUEST_CODE} 返回 {@value #EXTRA_PATHS}（文件路径列表）、{@value #EXTRA_IS_VIDEO}（是否为视频）、
 * {@value #EXTRA_VIDEO_DURATION}（视频时长，毫秒）。
 * <p>两个布尔参数：可拍照、可录像；open / start 只录像，openWithAlbum / startWithAudio 与
 * openForResult / startForCircle 还可从相册选择（图片最多 {@value #MAX_IMAGES} 张，或一个视频）。</p>
 */
public class ShortVideoRecordActivity extends MediaChooserActivity {

    public static final int REQUEST_CODE = 3;
    public static final String EXTRA_PATHS = "ShortVideoRecordActivity.circlePathList";
    public static final String EXTRA_IS_VIDEO = "ShortVideoRecordActivity.circleIsVideo";
    public static final String EXTRA_VIDEO_DURATION = "ShortVideoRecordActivity.circleVideoDuration";

    private static final int MAX_IMAGES = 9;

    private static Intent intentFor(Activity activity, boolean allowPhoto, boolean allowVideo, boolean allowAlbum) {
        // The photo and video flags are passed twice: once next to the album flag and once before
        // the image limit.
        return options(activity, ShortVideoRecordActivity.class, allowPhoto, allowVideo, allowAlbum,
                allowPhoto, allowVideo, MAX_IMAGES);
    }

    /** 录像 */
    public static void open(FragmentActivity activity) {
        if (activity != null) {
            // Video only, with no photo and no album.
            activity.startActivityForResult(intentFor(activity, false, true, false), REQUEST_CODE);
        }
    }

    /** 录像 */
    public static void start(LoadActivity activity) {
        // LoadActivity is passed straight to open, so it is a FragmentActivity and gets the same
        // video-only screen.
        open(activity);
    }

    public static void openWithAlbum(FragmentActivity activity, boolean allowPhoto, boolean allowVideo) {
        if (activity != null) {
            activity.startActivityForResult(intentFor(activity, allowPhoto, allowVideo, true), REQUEST_CODE);
        }
    }

    public static void startWithAudio(LoadActivity activity, boolean allowPhoto, boolean allowVideo) {
        // Both wrappers behave exactly like openWithAlbum; their names do not change the options.
        openWithAlbum(activity, allowPhoto, allowVideo);
    }

    public static void startForCircle(LoadActivity activity, boolean allowPhoto, boolean allowVideo) {
        openWithAlbum(activity, allowPhoto, allowVideo);
    }

    /** 结果交给碎片的 onActivityResult */
    public static void openForResult(PageLoadFragment fragment, boolean allowPhoto, boolean allowVideo) {
        if (fragment != null && fragment.getActivity() != null) {
            // A fragment with no activity starts nothing, because the intent needs the activity as
            // its context.
            fragment.startActivityForResult(intentFor(fragment.getActivity(), allowPhoto, allowVideo, true), REQUEST_CODE);
        }
    }

    /**
     * 返回给调用方的附加数据
     */
    public static Intent resultOf(ArrayList<String> paths, boolean video, int duration) {
        Intent data = new Intent();
        // Callers read these extras back with the same EXTRA_ keys; the duration is stored as an
        // int.
        data.putStringArrayListExtra(EXTRA_PATHS, paths);
        data.putExtra(EXTRA_IS_VIDEO, video);
        data.putExtra(EXTRA_VIDEO_DURATION, duration);
        return data;
    }

    @Override
    protected void onMediaChosen(ArrayList<String> paths, ArrayList<Uri> uris, boolean video, int duration) {
        // Only the paths, the video flag and the duration are returned; the chosen URIs are not
        // passed back.
        setResult(RESULT_OK, resultOf(paths, video, duration));
        finish();
    }
}
