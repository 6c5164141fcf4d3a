/*
 * Keeps the signed-in user's session in two stores: the default preferences file holds the current
 * user id, the push flag and the unread message total, while Realm holds a UserInfoEntity and a
 * MessageCountEntity record. The static setters write preferences synchronously and queue Realm
 * writes with executeTransactionAsync, deleting all existing rows before inserting, so one record
 * of each kind remains. The instance methods, reached through getInstance, query Realm inside an
 * async transaction and post the result through mainHandler, so callbacks run on the main Looper.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import cn.calsaza.nativeui.server.resp.LoginUserInfoResp;
import cn.calsaza.nativeui.server.resp.MessageCountResp;
import cn.calsaza.nativeui.server.resp.VerifyResultResp;

import f0.MessageCountEntity;
import db.RealmManager;
import f0.UserInfoEntity;

import io.realm.Realm;
import io.realm.RealmResults;

import listener.ResultListener;

/**
 * 用户登录授权缓存
 */
public class UserSessionCache {
    private static UserSessionCache instance;

    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Writes the user id to preferences right away, but the Realm record is replaced later on
     * Realm's background thread, so a Realm read straight after this may still see the previous
     * user.
     */
    public static void setVerifyResultUser(Context context, VerifyResultResp verifyResult){
        if(verifyResult == null) {
            return;
        }
        String currentUserId = verifyResult.getUserId();
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            preferences.edit().putString("currentUserId", currentUserId).apply();
        }

        Realm realm = RealmManager.getRealm();
        realm.executeTransactionAsync(r -> saveVerifyResultUser(verifyResult, r));
    }

    /**
     * Same two-step update as setVerifyResultUser, building the record from a login response
     * instead.
     */
    public static void setLoginUser(Context context, LoginUserInfoResp userInfoResp){
        if(userInfoResp == null) {
            return;
        }
        String currentUserId = userInfoResp.getUserId();
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            preferences.edit().putString("currentUserId", currentUserId).apply();
        }

        Realm realm = RealmManager.getRealm();
        realm.executeTransactionAsync(r -> saveLoginUserRecord(userInfoResp, r));
    }

    /**
     * Deletes every stored user before inserting the new one, keeping the table at one row so
     * findFirst in the readers returns this user.
     */
    private static void saveVerifyResultUser(VerifyResultResp userResp, Realm realm) {
        RealmResults<UserInfoEntity> recordList = realm.where(UserInfoEntity.class).findAll();
        recordList.deleteAllFromRealm();

        UserInfoEntity userInfoEntity = new UserInfoEntity(userResp);
        realm.insert(userInfoEntity);
    }

    private static void saveLoginUserRecord(LoginUserInfoResp userResp, Realm realm) {
        RealmResults<UserInfoEntity> recordList = realm.where(UserInfoEntity.class).findAll();
        recordList.deleteAllFromRealm();

        UserInfoEntity userInfoEntity = new UserInfoEntity(userResp);
        realm.insert(userInfoEntity);
    }

    private static void  saveMessageCountRecord(MessageCountResp messageCountResp ,Realm realm) {
        MessageCountEntity messageUpdateTime = new MessageCountEntity(messageCountResp);
        RealmResults<MessageCountEntity> recordList = realm.where(MessageCountEntity.class).findAll();
        recordList.deleteAllFromRealm();
        realm.insert(messageUpdateTime);
    }

    /**
     * Sets the id to "" rather than removing the key, which getCurrentUserId reports the same as
     * an absent id; the Realm delete runs asynchronously and leaves the MessageCountEntity record
     * and the msgCount preference as they are.
     */
    public static void clearUser(Context context){
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            preferences.edit().putString("currentUserId", "").apply();
        }
        Realm realm = RealmManager.getRealm();
        realm.executeTransactionAsync(UserSessionCache::deleteAllUsers);
    }

    /**
     * Lazily creates the instance, checking again under the class lock so two threads that both
     * pass the first null check still create only one.
     */
    public static UserSessionCache getInstance() {
        if (instance == null) {
            synchronized (UserSessionCache.class) {
                if (instance == null) {
                    instance = new UserSessionCache();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the same default preferences file as AppPreferences, so keys from both classes share
     * one namespace.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Push defaults to enabled when never set, but reports false for a null context.
     */
    public static boolean isPushEnabled(Context context){
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            return preferences.getBoolean("pushStatus", true);
        }
        return false;
    }

    public static void setPushStatus(Context context, boolean status){
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean("pushStatus", status).apply();
        }
    }

    public static int getMessageCount(Context context){
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            return preferences.getInt("msgCount", 0);
        }
        return 0;
    }

    /**
     * The Realm record is queued on every call, while the preferences total is rewritten only when
     * it changes; for example, a stored total of 3 and a response total of 3 return right after
     * queuing the Realm write.
     */
    public static void setMessageCount(Context context, MessageCountResp messageCountResp){
        if (context == null || messageCountResp == null) {
            return;
        }

        Realm realm = RealmManager.getRealm();
        realm.executeTransactionAsync(r ->  saveMessageCountRecord(messageCountResp, r));

        if(getMessageCount(context) == messageCountResp.getTotal()){
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            preferences.edit().putInt("msgCount", messageCountResp.getTotal()).apply();
        }
    }

    public static String getCurrentUserId(Context context){
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            return preferences.getString("currentUserId", "");
        }
        return "";
    }

    /**
     * Runs on Realm's background thread inside the transaction; only the boolean crosses to the
     * main thread, since Realm objects are confined to the thread that loaded them.
     */
    private void postUserExists(ResultListener<Boolean> callback, Realm realm) {
        UserInfoEntity recordData = realm.where(UserInfoEntity.class).findFirst();
        boolean userExists = recordData != null;
        if (callback != null && mainHandler != null) {
            mainHandler.post(() -> invokeBooleanCallback(callback, userExists));
        }
    }

    private static void invokeBooleanCallback(ResultListener<Boolean> callback, boolean value) {
        callback.onResult(value);
    }

    /**
     * Copies the user id out of the record before posting, for the same thread reason; the
     * callback receives null when no user record exists.
     */
    private void postCurrentUserId(ResultListener<String> callback, Realm realm) {
        UserInfoEntity recordData = realm.where(UserInfoEntity.class).findFirst();

        String userId = recordData == null ? null : recordData.getUserId();
        if (callback != null && mainHandler != null) {
            mainHandler.post(() -> invokeStringCallback(callback, userId));
        }
    }

    private static void invokeStringCallback(ResultListener<String> callback, String value) {
        callback.onResult(value);
    }

    /**
     * Passes the first stored record, or null when none exists, to the MessageCountResp
     * constructor so a plain object rather than a Realm object is handed to the main thread.
     */
    private void postMessageCount(ResultListener<MessageCountResp> callback, Realm realm) {
        MessageCountEntity recordData = realm.where(MessageCountEntity.class).findFirst();
        MessageCountResp messageCount= new MessageCountResp(recordData);
        if (callback != null && mainHandler != null) {
            mainHandler.post(() -> invokeMessageCountCallback(callback, messageCount));
        }
    }

    private static void invokeMessageCountCallback(ResultListener<MessageCountResp> callback, MessageCountResp value) {
        callback.onResult(value);
    }

    private static void deleteAllUsers(Realm realm) {
        RealmResults<UserInfoEntity> recordList = realm.where(UserInfoEntity.class).findAll();
        recordList.deleteAllFromRealm();
    }

    /**
     * Returns at once and the callback fires later on the main thread; with a null callback the
     * query still runs but nothing is delivered.
     */
    public void checkUserExists(ResultListener<Boolean> callback){
        Realm realm = RealmManager.getRealm();
        realm.executeTransactionAsync(r ->  postUserExists(callback, r));
    }

    public void fetchCurrentUserId(ResultListener<String> callback){
        Realm realm = RealmManager.getRealm();
        realm.executeTransactionAsync(r ->  postCurrentUserId(callback, r));
    }

    public void fetchMessageCount(ResultListener<MessageCountResp> callback){
        Realm realm = RealmManager.getRealm();
        realm.executeTransactionAsync(r ->  postMessageCount(callback, r));
    }
}
