/*
 * Static helpers that turn a phone number, address or link into an implicit Intent and start it
 * through one private startActivity, which adds the new-task flag for non-Activity contexts and
 * logs instead of throwing when nothing can handle the Intent. Other helpers read package data,
 * pull a phone number out of text, clean server text for display, and show toasts. Both click
 * filters share one map of per-view timestamps.
 */
package cn.calsaza.function.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.HostConfig;

/**
 * 通用工具：拨号、短信、外部链接与地图、应用信息、防重复点击、提示。
 */
public class CommonUtil {

    /**
     * 两次点击的最短间隔（毫秒），间隔内的点击视为重复点击
     */
    private static final long FAST_CLICK_INTERVAL = 500L;
    /**
     * Used by isFastDoubleClick. Both intervals read and write the same timestamps in
     * lastClickTimes, so a click accepted by one check counts as the last click for the other.
     */
    private static final long FAST_DOUBLE_CLICK_INTERVAL = 1000L;

    /**
     * 电话号码：可带 + 号，数字之间可有空格或横线，至少 7 位
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("\\+?\\d[\\d\\- ]{5,}\\d");

    /**
     * 每个视图上次被接受的点击时间
     */
    private static final Map<View, Long> lastClickTimes = new WeakHashMap<>();

    private CommonUtil() {
    }

    /**
     * 打开拨号界面并填入号码（不直接拨出，无需电话权限）
     */
    public static void callPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // Only surrounding whitespace is trimmed, so inner spaces or dashes stay in the tel: URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        startActivity(context, intent);
    }

    /**
     * 从一段文字中取出第一个电话号码（去掉空格和横线），没有时返回空字符串
     */
    public static String extractPhoneNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Matcher matcher = PHONE_PATTERN.matcher(text);
        if (!matcher.find()) {
            return "";
        }
        // For example, "021-5555 1234" becomes "02155551234". A leading + is kept.
        return matcher.group().replace(" ", "").replace("-", "");
    }

    /**
     * 整理服务器返回的文字以便显示：&lt;br&gt; 换成换行，常见 HTML 转义还原，去掉首尾空白
     */
    public static String formatText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // &amp; is decoded last so that "&amp;lt;" ends as the literal "&lt;" instead of "<". The
        // br pattern ignores case and allows spaces and a closing slash, so "<BR />" also becomes
        // a newline. A trailing one is then removed by trim.
        return text.replaceAll("(?i)<br\\s*/?>", "\n")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&")
                .trim();
    }

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * 服务器地址（{@link HostConfig} 的设置）
     */
    public static String getBaseUrl(Context context) {
        return HostConfig.getInstance().getBaseUrl();
    }

    /**
     * 启动页深度链接 portal://&lt;host&gt;:8000/splash 的主机名：本应用的包名
     */
    public static String getPortalHost(Activity activity) {
        return activity == null ? "" : activity.getPackageName();
    }

    /**
     * 应用版本名称，取不到时返回空字符串
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Flags 0 asks only for the basic PackageInfo, which is enough for versionName. A null
            // versionName also yields an empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 是否已安装指定包名的应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // The result is discarded: success alone shows the package is visible to this app, and
            // NameNotFoundException means it is not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 同一视图在 500 毫秒内的再次点击返回 true（应忽略），否则记下这次点击并返回 false
     */
    public static boolean isFastClick(View view) {
        return isRepeatedClick(view, FAST_CLICK_INTERVAL);
    }

    /**
     * 同一视图在 1 秒内的再次点击返回 true（应忽略）
     */
    public static boolean isFastDoubleClick(View view) {
        return isRepeatedClick(view, FAST_DOUBLE_CLICK_INTERVAL);
    }

    /**
     * Synchronized because the map is static and WeakHashMap is not thread-safe. Only accepted
     * clicks update the timestamp, so the window runs from the last accepted click. With 500 ms,
     * taps at 0, 300 and 600 ms give false, true, false, since 600 - 0 is not below 500.
     * elapsedRealtime is monotonic, so changing the wall clock does not affect the check.
     */
    private static synchronized boolean isRepeatedClick(View view, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(view);
        if (last != null && now - last < interval) {
            return true;
        }
        lastClickTimes.put(view, now);
        return false;
    }

    /**
     * 首次启动：还没有记录过启动的版本（AppPreferences.setVersionName 写入的同一项）
     */
    public static boolean isFirstLaunch(Context context) {
        if (context == null) {
            return false;
        }
        // A missing or empty value under this key counts as a first launch. A null context returns
        // false, not true.
        String launched = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString("AppInfoUtils.spVersionName", "");
        return TextUtils.isEmpty(launched);
    }

    /**
     * 用外部浏览器（或能处理该链接的应用）打开链接
     */
    public static void openExternalLink(Activity activity, String link) {
        if (activity == null || TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim()));
        // CATEGORY_BROWSABLE limits the match to activities that declare they may be opened from a
        // link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(activity, intent);
    }

    /**
     * 在应用外打开链接，同 {@link #openExternalLink(Activity, String)}
     */
    public static void openLink(Activity activity, String link) {
        openExternalLink(activity, link);
    }

    /**
     * 用地图应用搜索该地址
     */
    public static void openMap(Activity activity, String address) {
        if (activity == null || TextUtils.isEmpty(address)) {
            return;
        }
        // The 0,0 point with a q parameter asks the map app to search by query. Uri.encode escapes
        // the address, so "Main St 1" is sent as "Main%20St%201".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        startActivity(activity, intent);
    }

    /**
     * 打开短信界面，收件人为该号码
     */
    public static void sendSms(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone.trim()));
        startActivity(context, intent);
    }

    /**
     * 用指定布局显示提示：布局中的第一个 TextView 显示文字
     *
     * @param gravity   位置（Gravity）
     * @param yOffset   纵向偏移（px）
     * @param layoutRes 布局
     */
    public static void showCustomToast(Context context, String text, int gravity, int yOffset, int layoutRes) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        // A layout with no TextView still shows the text, in a plain toast.
        TextView textView = findTextView(view);
        if (textView == null) {
            showToast(context, text);
            return;
        }
        textView.setText(text);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setGravity(gravity, 0, yOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Searches depth-first in child order and returns the root itself if it is one. Button and
     * EditText also match, because they extend TextView.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 提示（短时）
     */
    public static void showTip(Context context, String text) {
        showToast(context, text);
    }

    /**
     * 提示（短时）
     */
    public static void showToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提示，显示 duration 毫秒后关闭
     */
    public static void showToast(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
        // The toast is made with LENGTH_SHORT, so the delayed cancel can end it early but never
        // keeps it longer. A negative duration is clamped to 0, which cancels on the next
        // main-loop turn.
        new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, Math.max(0, duration));
    }

    private static void startActivity(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as the application. An Activity keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("no activity for " + intent.getData());
        }
    }
}
