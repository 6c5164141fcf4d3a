package cn.calsaza.uikit.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.PageLoadFragment;

/**
 * 网页中的文件选择（input type=file）：拍照或从相册选图片（类型 1），录像或从相册选视频（类型 2）。
 * 以请求码 {@value #REQUEST_CODE} 返回：{@value #EXTRA_URIS}（文件 Uri 列表）与 {@value #EXTRA_PATHS}（文件路径列表）。
 */
public class ChooseAlbumActivity extends MediaChooserActivity {

    public static final int REQUEST_CODE = 995;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final String EXTRA_URIS = "SelectMultiImageActivity.multiImageUri";
    public static final String EXTRA_PATHS = "SelectMultiImageActivity.multiImagePath";

    /** 一次最多可选的图片数 */
    private static final int MAX_IMAGES = 9;

    private static Intent intentFor(Activity activity, int type) {
        boolean video = type == TYPE_VIDEO;
        return options(activity, ChooseAlbumActivity.class, !video, video, true, !video, video, video ? 1 : MAX_IMAGES);
    }

    public static void start(LoadActivity activity, int type) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(intentFor(activity, type), REQUEST_CODE);
    }

    public static void open(PageLoadFragment fragment, int type) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        fragment.startActivityForResult(intentFor(fragment.getActivity(), type), REQUEST_CODE);
    }

    @Override
    protected void onMediaChosen(ArrayList<String> paths, ArrayList<Uri> uris, boolean video, int duration) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_URIS, uris);
        data.putStringArrayListExtra(EXTRA_PATHS, paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
