/*
 * Uses the media chooser as a direct album picker. The start helpers build its options intent and
 * launch it for a result under the short-video record request code. onCreate opens the album at
 * once on first creation. The chosen media is packed into the same result extras the record page
 * returns, so a caller can handle both pages in one place.
 */
package cn.calsaza.uikit.ui.friendcircle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.PageLoadFragment;
import cn.calsaza.uikit.ui.album.MediaChooserActivity;
import cn.calsaza.uikit.ui.dynamic.ShortVideoRecordActivity;

/**
 * 发动态时从相册选择（JS "chooseAlbum"）：类型 {@link #TYPE_IMAGE} 只选图片（最多 maxCount 张），
 * 类型 {@link #TYPE_MEDIA} 可选图片或一个视频。结果与短视频录制页相同：请求码
 * {@link ShortVideoRecordActivity#REQUEST_CODE}，附加数据见 {@link ShortVideoRecordActivity#resultOf}。
 */
public class AlbumSelectActivity extends MediaChooserActivity {

    public static final int TYPE_MEDIA = 1;
    public static final int TYPE_IMAGE = 2;

    /**
     * Every type other than TYPE_IMAGE allows a video, and a maxCount below 1 is raised to 1; for
     * example, 0 or -3 becomes 1.
     */
    private static Intent intentFor(Activity activity, int type, int maxCount) {
        boolean imageOnly = type == TYPE_IMAGE;
        return options(activity, AlbumSelectActivity.class, false, false, true, true, !imageOnly, Math.max(1, maxCount));
    }

    public static void start(LoadActivity activity, int type, int maxCount) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(intentFor(activity, type, maxCount), ShortVideoRecordActivity.REQUEST_CODE);
    }

    public static void open(PageLoadFragment fragment, int type, int maxCount) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        fragment.startActivityForResult(intentFor(fragment.getActivity(), type, maxCount), ShortVideoRecordActivity.REQUEST_CODE);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 只有“从相册选择”一项：直接打开相册
        if (savedInstanceState == null) {
            openAlbum();
        }
    }

    @Override
    protected void onMediaChosen(ArrayList<String> paths, ArrayList<Uri> uris, boolean video, int duration) {
        // The uris are dropped; the result carries only the paths, the video flag and the
        // duration.
        setResult(RESULT_OK, ShortVideoRecordActivity.resultOf(paths, video, duration));
        finish();
    }
}
