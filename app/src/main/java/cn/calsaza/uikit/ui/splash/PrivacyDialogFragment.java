/*
 * Shows a non-cancelable dialog asking the user to accept privacy policies, with each policy name
 * in the text linked to its URL. newInstance stores the policy list in the arguments. onCreate
 * reads that list together with the app name, the exit-on-decline setting and a default format.
 * onCreateDialog sizes the window, binds the views and renders the text with that format, then
 * requests localized texts and renders again when they arrive. The buttons save the choice and
 * pass it to MapsInitializer and UMConfigure. They then either notify the listener or, when
 * configured, call finishAll on the host on decline.
 */
package cn.calsaza.uikit.ui.splash;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.model.PrivacyInfo;
import cn.calsaza.uikit.ui.LoadActivity;

import com.amap.api.maps.MapsInitializer;
import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;

import api.HomeApi;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import app.res.dimens.StyleRes;

import app.core.StartupInitializer;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.LanguagePrefs;

import callback.ResultCallback;

import net.ApiError;

/**
 * 隐私协议弹窗
 */
public class PrivacyDialogFragment extends DialogFragment {

    /**
     * 隐私协议选择回调
     */
    public interface OnPrivacyChoiceListener {
        /**
         * 同意回调
         */
        void onAgree();

        /**
         * 不同意回调
         */
        void onDisagree();
    }

    /**
     * “拒绝”后是否退出应用
     */
    private boolean exitAfterDisagree;

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 指南文本
     */
    private TextView guideView;

    /**
     * 隐私协议文本
     */
    private TextView contentView;

    /**
     * 提示文本
     */
    private TextView tipView;

    /**
     * “同意”按钮
     */
    private TextView agreeButton;

    /**
     * “不同意”按钮
     */
    private TextView disagreeButton;

    /**
     * 指导文本内容
     */
    private String guideText;

    /**
     * 隐私协议提示内容（格式化格式）
     * <br/>
     * 应用名称与隐私协议名称通过格式化参数填入
     */
    private String tip1Format;

    /**
     * 隐私协议提示内容（无格式要求）
     */
    private String tip2Text;

    /**
     * “同意”按钮文本
     */
    private String agreeLabel;

    /**
     * “不同意”按钮文本
     */
    private String disagreeLabel;

    /**
     * 应用名称
     */
    private String appName;

    /**
     * 隐私协议列表
     */
    private List<PrivacyInfo> privacyInfos;

    /**
     * 隐私协议文字开始/结束位置
     */
    private int spanStart = 0, spanEnd = 0;

    /**
     * 用户决定回调监听
     */
    private PrivacyDialogFragment.OnPrivacyChoiceListener listener;


    /**
     * 组合“您的隐私权益”部分内容
     */
    private void buildPrivacyText() {
        // The format receives the app name first and then each policy name in list order, so
        // tip1Format must hold one more placeholder than there are policies; with two policies the
        // arguments are [appName, name1, name2].
        int size = privacyInfos.size() + 1;
        String[] args = new String[size];
        args[0] = appName;
        for (int i = 1; i < size; i++) {
            args[i] = privacyInfos.get(i - 1).getName();
        }

        String tip = String.format(tip1Format, args);
        SpannableString ss = new SpannableString(tip);

        for (int i = 0, len = privacyInfos.size(); i < len; i++) {
            PrivacyInfo info = privacyInfos.get(i);
            String name = info.getName();
            String url = info.getUrl();
            ClickUrlSpan urlSpan = new ClickUrlSpan(url);
            urlSpan.setOnUrlClickListener(this::openUrl);
            if (i == 0) {
                // Span positions are worked out by offset rather than by searching for each name.
                // The first name starts just after the first "《", and every later one starts three
                // characters after the previous end, which assumes consecutive names are joined by
                // exactly three characters such as "》和《". For "读《A》和《BB》", A spans 2 to 3 and BB
                // spans 6 to 8.
                spanStart = tip.indexOf("《") + 1;
                spanEnd = spanStart + name.length();
            } else {
                spanStart = spanEnd + 3;
                spanEnd = spanStart + name.length();
            }

            ss.setSpan(urlSpan, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // 第一个“。”与最后一个“。”之间的内容加粗并标红
        int boldStart = tip.indexOf("。") + 1;
        // With no "。" the range becomes 0 to -1, and with a single "。" the start lies one past the
        // end, so the check below styles text only when it holds at least two.
        int boldEnd = tip.lastIndexOf("。");
        if (boldStart < boldEnd) {
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            ss.setSpan(styleSpan, boldStart, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan textColorSpan = new ForegroundColorSpan(0xFFFF0000);
            ss.setSpan(textColorSpan, boldStart, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contentView.setText(ss);
        // LinkMovementMethod is what passes taps on the text to the clickable spans set above.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 选择“同意”
     * <br/>
     * 记录同意隐私协议，并初始化SDK
     *
     * @param v “同意”按钮
     */
    private void onAgreeClicked(View v) {
        // The choice is saved and passed to both SDKs before StartupInitializer.init, and the
        // listener is called last, after init has returned.
        AppPreferences.setShowPrivacyFlag(context, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        UMConfigure.submitPolicyGrantResult(context, true);
        StartupInitializer.init(context);
        if (listener != null) {
            listener.onAgree();
        }
    }

    /**
     * 选择“不同意”
     *
     * @param v “不同意”按钮
     */
    private void onDisagreeClicked(View v) {
        // Quick repeated taps on the decline button are ignored; the agree button has no such
        // check.
        if (CommonUtil.isFastClick(disagreeButton)) {
            return;
        }
        // 选择“不同意”，不启动各种SDK
        AppPreferences.setShowPrivacyFlag(context, false);
        MapsInitializer.updatePrivacyAgree(context, false);
        UMConfigure.submitPolicyGrantResult(context, false);

        // In the exit path the dialog is dismissed and finishAll is called on the host, and
        // onDisagree is never called. Otherwise the listener alone decides what follows.
        if (exitAfterDisagree) {
            dismissAllowingStateLoss();
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).finishAll();
            }
        } else {
            if (listener != null) {
                listener.onDisagree();
            }
        }
    }

    /**
     * 点击某个隐私协议链接，跳转到协议详情页面
     *
     * @param url 详情页面地址。
     */
    private void openUrl(String url) {
        LoadActivity.openUrl(getActivity(), url);
    }

    /**
     * 获取本对话框实例
     *
     * @return 本对话框实例
     */
    public static PrivacyDialogFragment newInstance(List<PrivacyInfo> privacyInfo) {
        Bundle args = new Bundle();
        // The cast requires the caller's list to be an ArrayList, since any other List
        // implementation throws ClassCastException here; the key must match the one read back in
        // onCreate.
        args.putParcelableArrayList("PrivacyDialogFragment.privacyInfo", (ArrayList<? extends Parcelable>) privacyInfo);

        PrivacyDialogFragment fragment = new PrivacyDialogFragment();
        fragment.setArguments(args);
        // Not cancelable, so the back key cannot close the dialog and only the two buttons settle
        // the choice.
        fragment.setCancelable(false);
        return fragment;
    }

    /**
     * 加载隐私协议开头提示文本配置
     */
    private void loadPrivacyConfig() {
        // Texts are fetched for the stored language, and the response is cached as JSON even when
        // it is not otherwise used. The labels, guide, tip and policy text are replaced only when
        // the language is non-null and the response carries a site config. On failure, the dialog
        // keeps the texts from the layout and resources.
        String language = AppPreferences.getLanguage(context);
        HomeApi home2Api = new HomeApi(context);
        home2Api.getMultiLanguageText(language, new ResultCallback<MultiLanguageTextResp, ApiError>() {
            @Override
            public void onSuccess(MultiLanguageTextResp object) {
                if (object == null) {
                    return;
                }
                LanguagePrefs.saveMultiLanguageJson(context, new Gson().toJson(object));
                TextSiteConfigResp resp = language == null ? null : object.getSiteConfig();
                if (resp == null) {
                    return;
                }
                guideText = resp.getTextPrivacyGuide();
                tip1Format = resp.getTextPrivacyTip1();
                tip2Text = resp.getTextPrivacyTip2();
                agreeLabel = resp.getTextAgree();
                disagreeLabel = resp.getTextDisagree();

                agreeButton.setText(agreeLabel);
                disagreeButton.setText(disagreeLabel);

                guideView.setText(guideText);
                tipView.setText(tip2Text);

                // The policy text is rebuilt because tip1Format now holds the server's format, and
                // spans from the first build go away with the old SpannableString.
                buildPrivacyText();
            }

            @Override
            public void onFail(ApiError error) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for preferences, resources and SDK calls for the
        // rest of the dialog's life.
        context = getActivity();
        AppConfigModel appConfig = context == null ? null : AppPreferences.getAppConfig(context);
        // Without a stored config, declining never takes the exit path.
        exitAfterDisagree = appConfig != null && appConfig.isExitAfterDisagreePrivacy();

        appName = CommonUtil.getAppName(context);
        // The default format is used for the first render, before the server texts arrive.
        tip1Format = context.getString(StringRes2.privacyTipFormat);
        Bundle bundle = getArguments();
        privacyInfos = bundle == null ? new ArrayList<>() : bundle.getParcelableArrayList("PrivacyDialogFragment.privacyInfo");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog;
        if (getActivity() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            // With no host activity, the base dialog is used without the privacy style.
            dialog = new Dialog(getActivity(), StyleRes.privacyDialog);
        }
        Window window = dialog.getWindow();
        ViewGroup root;
        if (window != null) {
            root = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // The window is fixed at 260 by 400 dp, centered, with the background dimmed to 0.7.
            lp.width = DensityUtil.dp2px(context, 260.0F);
            lp.height = DensityUtil.dp2px(context, 400.0F);
            lp.dimAmount = 0.7f;
            lp.windowAnimations = StyleRes.dialogAnimation;
            window.setAttributes(lp);
        } else {
            root = null;
        }
        // The decor view is passed only so the layout's root parameters are resolved;
        // setContentView attaches the view later.
        View view = LayoutInflater.from(getActivity()).inflate(LayoutRes2.dialogPrivacy, root, false);
        // initViews must run before loadPrivacyConfig, since the response callback writes to the
        // views it binds.
        initViews(view);
        loadPrivacyConfig();

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    protected void initViews(View v) {
        guideView = v.findViewById(IdRes.privacyGuide);
        contentView = v.findViewById(IdRes.privacyContent);
        // This is called as soon as contentView is bound, because buildPrivacyText writes its
        // result into that view; the guide and tip keep their layout text until the server
        // replies.
        buildPrivacyText();

        tipView = v.findViewById(IdRes.privacyTip);

        agreeButton = v.findViewById(IdRes.agree);
        agreeButton.setOnClickListener(this::onAgreeClicked);

        disagreeButton = v.findViewById(IdRes.disagree);
        disagreeButton.setOnClickListener(this::onDisagreeClicked);
    }

    /**
     * 隐私协议用户决定回调
     *
     * @param listener 用户决定回调监听
     */
    public void setListener(OnPrivacyChoiceListener listener) {
        this.listener = listener;
    }
}
