/*
 * Sets the launcher icon badge number in two ways: a BADGE_COUNT_UPDATE broadcast naming this
 * package and, when known, its launch activity; and, when a notification is given, its number
 * field before posting it. Both paths use the same count, clamped at zero.
 */
package badge;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标：通知启动器角标数（BADGE_COUNT_UPDATE 广播）；给出通知时把数字设在通知上并发出。
 */
public class BadgeHelper {

    private BadgeHelper() {
    }

    /**
     * @param notification   要带上角标数的通知，可为 null
     * @param notificationId 通知 id（notification 不为 null 时使用）
     * @param count          角标数，小于 0 按 0
     */
    public static void updateBadge(Context context, Notification notification, int notificationId, int count) {
        if (context == null) {
            return;
        }
        // Clamped once so the broadcast and the notification agree; for example -3 becomes 0 and 5
        // stays 5.
        int badgeCount = Math.max(0, count);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The class name extra is left out when the package has no launch intent or that intent
        // has no component.
        if (launcher != null) {
            intent.putExtra("badge_count_class_name", launcher.getClassName());
        }
        context.sendBroadcast(intent);

        if (notification != null) {
            notification.number = badgeCount;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.notify(notificationId, notification);
            }
        }
    }
}
