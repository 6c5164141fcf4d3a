package cn.calsaza.uikit.ui.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.common.AppPreferences;
import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseDialogBindingFragment;
import cn.calsaza.uikit.base.ScreenApiClient;
import cn.calsaza.uikit.databinding.DialogShareBinding;
import res.R;

/**
 * 分享面板：微信、朋友圈、QQ、QQ空间、微博，以及复制链接（{@link ShareFuncConfig}）。分享经友盟分享 SDK
 * （{@link ShareAction}）发出；用户尚未同意隐私政策时先显示隐私政策，同意后再分享。结果交给
 * {@link #setListener(UMShareListener)} 设置的监听（可为 null），失败时提示。
 */
public class ShareDialogFragment extends BaseDialogBindingFragment<DialogShareBinding> {

    private ShareInfoModel shareInfo;
    private ShareFuncConfig funcConfig;
    private UMShareListener listener;

    public static ShareDialogFragment newInstance(ShareInfoModel shareInfo, ShareFuncConfig config) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.shareInfo = shareInfo;
        fragment.funcConfig = config;
        return fragment;
    }

    /**
     * 分享结果的监听，可为 null
     */
    public void setListener(UMShareListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initBinding(dialog);
        dialog.setContentView(getBinding().getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = R.style.ShellBottomDialogAnimation;
            window.setAttributes(params);
        }

        DialogShareBinding binding = getBinding();
        binding.tvShareWechat.setOnClickListener(v -> onPlatformClick(SHARE_MEDIA.WEIXIN));
        binding.tvShareTimeline.setOnClickListener(v -> onPlatformClick(SHARE_MEDIA.WEIXIN_CIRCLE));
        binding.tvShareQq.setOnClickListener(v -> onPlatformClick(SHARE_MEDIA.QQ));
        binding.tvShareQzone.setOnClickListener(v -> onPlatformClick(SHARE_MEDIA.QZONE));
        binding.tvShareWeibo.setOnClickListener(v -> onPlatformClick(SHARE_MEDIA.SINA));
        boolean copyEnabled = funcConfig != null && funcConfig.isCopyLinkEnabled();
        binding.tvShareCopyLink.setVisibility(copyEnabled ? View.VISIBLE : View.GONE);
        binding.tvShareCopyLink.setOnClickListener(v -> copyLink());
        binding.tvShareCancel.setOnClickListener(v -> dismissAllowingStateLoss());
        return dialog;
    }

    @Override
    protected DialogShareBinding createBinding(ViewGroup root) {
        return DialogShareBinding.inflate(LayoutInflater.from(requireContext()), root, false);
    }

    private void onPlatformClick(SHARE_MEDIA platform) {
        FragmentActivity activity = getActivity();
        dismissAllowingStateLoss();
        share(platform, shareInfo, activity, listener);
    }

    private void copyLink() {
        Context context = getContext();
        if (context != null && funcConfig != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("link", funcConfig.getUrl()));
                Toast.makeText(context.getApplicationContext(), R.string.share_link_copied, Toast.LENGTH_SHORT).show();
            }
        }
        dismissAllowingStateLoss();
    }

    /**
     * 直接分享到一个平台（不显示面板）
     */
    public static void shareTo(SHARE_MEDIA platform, ShareInfoModel shareInfo, FragmentActivity activity) {
        share(platform, shareInfo, activity, null);
    }

    private static void share(SHARE_MEDIA platform, ShareInfoModel shareInfo, FragmentActivity activity, UMShareListener listener) {
        if (activity == null || activity.isFinishing() || shareInfo == null || platform == null) {
            return;
        }
        if (!AppPreferences.isPrivacyShown(activity.getApplicationContext()) && activity instanceof BaseActivity) {
            // 分享 SDK 只在同意隐私政策后使用
            ((BaseActivity) activity).showPrivacy(() -> doShare(platform, shareInfo, activity, listener));
            return;
        }
        doShare(platform, shareInfo, activity, listener);
    }

    private static void doShare(SHARE_MEDIA platform, ShareInfoModel shareInfo, FragmentActivity activity, UMShareListener listener) {
        JsonObject fields = new Gson().toJsonTree(shareInfo).getAsJsonObject();
        String title = ScreenApiClient.field(fields, "title");
        String description = ScreenApiClient.field(fields, "description");
        String imageUrl = ScreenApiClient.field(fields, "imgUrl");

        UMWeb web = new UMWeb(shareInfo.getUrl());
        web.setTitle(title);
        web.setDescription(description);
        if (!TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        final Context appContext = activity.getApplicationContext();
        new ShareAction(activity)
                .setPlatform(platform)
                .withText(title)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA media) {
                        if (listener != null) {
                            listener.onStart(media);
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        Toast.makeText(appContext, R.string.share_success, Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onResult(media);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable t) {
                        Toast.makeText(appContext, R.string.share_failed, Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onError(media, t);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        if (listener != null) {
                            listener.onCancel(media);
                        }
                    }
                })
                .share();
    }
}
