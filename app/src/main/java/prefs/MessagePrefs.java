package prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 消息数：读取 UserSessionCache.setMessageCount 保存的未读消息总数（同一项 "msgCount"）。
 */
public class MessagePrefs {

    private MessagePrefs() {
    }

    public static int getMsgCount(Context context) {
        if (context == null) {
            return 0;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("msgCount", 0);
    }
}
