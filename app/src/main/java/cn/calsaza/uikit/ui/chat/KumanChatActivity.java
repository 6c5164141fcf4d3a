/*
 * Runs a one-to-one chat screen: it reads the two users from the launching intent, fetches their
 * profiles, gets IM tokens for both, connects through KumanMsgKit and loads history pages into a
 * RecyclerView. Sends go through KumanMsgKit with a position relative to the loaded pages.
 * KumanMsgKit events come back through ChatHandler on the main looper, which appends new items or
 * updates status and upload progress at that position. messageList mirrors the adapter so that
 * older pages from pull-to-refresh can be put in front of it. onCreate binds views through
 * onRelease, and onPostCreate then starts the IM connection and the friend check.
 */
package cn.calsaza.uikit.ui.chat;

import net.ApiError;
import api.ChatApi;
import api.HomeApi;
import app.common.AppPreferences;
import app.common.LanguagePrefs;
import app.common.UserSessionCache;
import common.VideoFileUtil;
import app.core.MediaPicker;
import app.core.AlbumSaver;
import app.core.PermissionHelper;
import app.model.holder.TypedValueHolder;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import handler.WeakHandler;
import callback.PressActionListener;
import callback.SlideRecordListener;
import files.FileUtil;
import task.ChatImageTask;
import config.HostConfig;
import tab.util.KeyboardUtil;
import callback.ResultCallback;

import factory.ChatItemFactory;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.kumanIM.FileContent;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.common.kumanIM.KumanIMClient;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.common.kumanIM.LinkContent;
import cn.calsaza.nativeui.common.kumanIM.LocationContent;
import cn.calsaza.nativeui.common.kumanIM.PrivateApplyMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateAudioMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateImageMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLinkMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLocationMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateRecFriendMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateTextMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateVideoMsg;
import cn.calsaza.nativeui.common.kumanIM.RecFriendContent;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.PageKMHistoryPrivateMsgResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.album.SaveAlbumDialogFragment;
import cn.calsaza.uikit.ui.album.ViewLargeImagesDialogFragment;
import cn.calsaza.uikit.ui.chat.adapter.ChatAdapter;
import cn.calsaza.uikit.ui.chat.model.ApplyItem;
import cn.calsaza.uikit.ui.chat.model.ChatContent;
import cn.calsaza.uikit.ui.chat.model.ChatItem;
import cn.calsaza.uikit.ui.chat.model.ImageItem;
import cn.calsaza.uikit.ui.chat.model.LinkItem;
import cn.calsaza.uikit.ui.chat.model.LocationItem;
import cn.calsaza.uikit.ui.chat.model.RecFriendItem;
import cn.calsaza.uikit.ui.chat.model.TextItem;
import cn.calsaza.uikit.ui.chat.model.VideoItem;
import cn.calsaza.uikit.ui.chat.model.VoiceItem;
import cn.calsaza.uikit.ui.map.MapDialogFragment;
import cn.calsaza.uikit.ui.map.model.NavMapInfo;
import cn.calsaza.uikit.ui.permission.PermissionRequestHintView;
import cn.calsaza.uikit.ui.widget.FaceEditText;
import cn.calsaza.uikit.ui.widget.face.FaceView;
import cn.calsaza.uikit.ui.widget.record.RecordHintView;
import cn.calsaza.uikit.ui.widget.record.RecordView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class KumanChatActivity extends BaseActivity {
    static final String TAG = KumanChatActivity.class.getSimpleName();
    private TextView addFriendTextView;
    private CheckBox voiceCheckBox;

    /**
     * Receives KumanMsgKit events on the main looper. msg.what selects the kind of event, msg.obj
     * carries the message object, and the data bundle carries the retry flag, relativePosition and
     * the image or video upload progress.
     */
    private static class ChatHandler extends WeakHandler<KumanChatActivity> {

        ChatHandler(Looper looper, KumanChatActivity activity) {
            super(looper, activity);
        }

        @Override
        protected void onHandleMessage(KumanChatActivity activity, Message msg) {
            // Events are dropped until the first history request has finished, whether it
            // succeeded or failed. Without this, a live item could be added to messageList just
            // before requestInitPrivateMsg clears and refills it.
            if (!activity.isInitLoaded) {
                return;
            }
            Bundle bundle = msg.getData();

            // 是否是重新发送
            boolean isReSend = bundle.getBoolean("retry");
            int relativePosition = bundle.getInt("relativePosition");
            // relativePosition counts from the start of the loaded pages and is turned into an
            // adapter index. Example: relative 5 with currentPage 3 gives (3 - 1) * 20 + 5 = 45.
            int position = activity.toAbsolutePosition(relativePosition);

            switch (msg.what) {
                // -1 and 0 report the result of a send for the row already at position, marking it
                // failed or successful.
                case -1:
                    activity.chatAdapter.updateMsgStatus(position, ChatContent.MsgStatus.FAILED);
                    break;
                case 0:
                    activity.chatAdapter.updateMsgStatus(position, ChatContent.MsgStatus.SUCCESS);
                    break;
                case 17:
                    // On a resend the row already exists at position, so it is only set back to
                    // LOADING and scrolled into view. Cases 16, 11 and 13 follow the same pattern.
                    if (isReSend) {
                        int index = position;
                        activity.chatAdapter.updateMsgStatus(index, ChatContent.MsgStatus.LOADING);
                        activity.scrollToPosition(index);
                        break;
                    }

                    // On a first send a new item is built from the message. If the content object
                    // is null, each field falls back to an empty string.
                    PrivateRecFriendMsg recFriendMsg = (PrivateRecFriendMsg) msg.obj;
                    RecFriendContent recFriendInfo = recFriendMsg.getContent();
                    String resFriendId = recFriendInfo == null ? "" : recFriendInfo.getFriendId();
                    String resFriendName = recFriendInfo == null ? "" : recFriendInfo.getFriendName();
                    String resFriendUrl = recFriendInfo == null ? "" : recFriendInfo.getFriendAvatar();
                    RecFriendItem recFriend = new RecFriendItem(activity.sendUserPhoto, resFriendId, resFriendName, resFriendUrl);
                    // Items built in the 1x cases use type 32 and the sender's photo. The 2x cases
                    // below use 31, or 30 for links, and the target's photo.
                    ChatItem recFriendItem = new ChatItem(32, recFriend);
                    activity.addMessage(recFriendItem);
                    break;
                case 16:
                    if (isReSend) {
                        int index = position;
                        activity.chatAdapter.updateMsgStatus(index, ChatContent.MsgStatus.LOADING);
                        activity.scrollToPosition(index);
                        break;
                    }

                    PrivateLocationMsg locationMsg = (PrivateLocationMsg) msg.obj;
                    // A null LocationContent gives empty strings for coordinates, name, address
                    // and map image instead of stopping the item from being built.
                    LocationContent locationInfo = locationMsg.getContent();
                    String avatarUrl = activity.sendUserPhoto;
                    String latitude = locationInfo == null ? "" : locationInfo.getLatitude();
                    String longitude = locationInfo == null ? "" : locationInfo.getLongitude();
                    String locationName = locationInfo == null ? "" : locationInfo.getLocationName();
                    String locationAddress = locationInfo == null ? "" : locationInfo.getLocationAddress();
                    String locationImgUrl = locationInfo == null ? "" : locationInfo.getMapImage();
                    LocationItem location = new LocationItem(avatarUrl, latitude, longitude, locationName, locationAddress, locationImgUrl);
                    ChatItem locationItem = new ChatItem(32, location);
                    activity.addMessage(locationItem);
                    break;
                case 11:
                    if (isReSend) {
                        int index = position;
                        activity.chatAdapter.updateMsgStatus(index, ChatContent.MsgStatus.LOADING);
                        activity.scrollToPosition(index);
                        break;
                    }

                    PrivateTextMsg textMsg = (PrivateTextMsg) msg.obj;
                    // The text item takes the message content as it is, with the sender's photo.
                    TextItem text = new TextItem(ChatContent.ContentType.TEXT, textMsg.getContent(), activity.sendUserPhoto);
                    ChatItem textItem = new ChatItem(32, text);
                    activity.addMessage(textItem);
                    break;
                case 12:
                    // Image and video resends report upload progress for the existing row rather
                    // than only resetting its status.
                    if (isReSend) {
                        int progress = bundle.getInt("uploadProgress");
                        boolean isDone = bundle.getBoolean("uploadIsDone");
                        int index = position;
                        activity.chatAdapter.updateUploadProgress(index, progress, isDone, ChatContent.ContentType.IMAGE);
                        activity.scrollToPosition(index);
                        break;
                    }

                    PrivateImageMsg imageMsg = (PrivateImageMsg) msg.obj;
                    // A null obj means the event only carries upload progress for an image row
                    // already at position. Otherwise a new image item is appended, with an empty
                    // URL if the content is missing.
                    if(imageMsg != null){
                        FileContent imageContent = imageMsg.getContent();
                        ImageItem image = new ImageItem(imageContent != null ? imageContent.getTurl() : "", activity.sendUserPhoto);
                        ChatItem imageItem = new ChatItem(32, image);
                        activity.addMessage(imageItem);
                    } else {
                        int progress = bundle.getInt("uploadProgress");
                        Logger.i(TAG + ", upload image progress=" + progress);
                        boolean isDone = bundle.getBoolean("uploadIsDone");
                        activity.chatAdapter.updateUploadProgress(position, progress, isDone, ChatContent.ContentType.IMAGE);
                    }
                    // Scrolls to the end both when a new item is added and on each progress
                    // update.
                    activity.scrollToBottom();
                    break;
                case 13:
                    if (isReSend) {
                        int index = position;
                        activity.chatAdapter.updateMsgStatus(index, ChatContent.MsgStatus.LOADING);
                        activity.scrollToPosition(index);
                        break;
                    }

                    PrivateAudioMsg audioMsg = (PrivateAudioMsg) msg.obj;
                    FileContent audioContent = audioMsg.getContent();
                    // A missing FileContent gives an empty audio URL and a duration of 0.
                    String audioUrl = audioContent != null ? audioContent.getAudioUrl() : "";
                    int audioTime = audioContent == null ? 0 : audioContent.getAudioTime();
                    String avatar = activity.sendUserPhoto;
                    VoiceItem voice = new VoiceItem(audioUrl, audioTime, avatar, false);
                    ChatItem voiceItem = new ChatItem(32, voice);
                    activity.addMessage(voiceItem);
                    break;
                case 14:
                    if (isReSend) {
                        int progress = bundle.getInt("uploadProgress");
                        boolean isDone = bundle.getBoolean("uploadIsDone");
                        int index = position;
                        activity.chatAdapter.updateUploadProgress(index, progress, isDone, ChatContent.ContentType.VIDEO);
                        activity.scrollToPosition(index);
                        break;
                    }

                    PrivateVideoMsg videoMsg = (PrivateVideoMsg) msg.obj;
                    if(videoMsg != null){
                        FileContent videoContent = videoMsg.getContent();
                        // The video URL and length are read through FileContent's audio getters.
                        // The cover bitmap from the content is set on the item, or null when there
                        // is no content.
                        String videoUrl = videoContent == null ? "" : videoContent.getAudioUrl();
                        String poster = videoContent != null ? videoContent.getPoster() : "";
                        int videoTime = videoContent == null ? 0 : videoContent.getAudioTime();
                        String videoAvatar = activity.sendUserPhoto;
                        VideoItem video = new VideoItem(videoUrl, poster, videoTime, videoAvatar, false);
                        video.setCoverBitmap(videoContent == null ? null : videoContent.getVideoCoverBitmap());
                        ChatItem videoItem = new ChatItem(32, video);
                        activity.addMessage(videoItem);
                    } else {
                        int progress = bundle.getInt("uploadProgress");
                        Logger.i(TAG + ", upload video progress=" + progress);
                        boolean isDone = bundle.getBoolean("uploadIsDone");
                        activity.chatAdapter.updateUploadProgress(position, progress, isDone, ChatContent.ContentType.VIDEO);
                    }
                    activity.scrollToBottom();
                    break;
                case 15:
                    // Apply messages have no resend branch. Their text also drives the friend
                    // bars: text starting with the first literal shows the accept bar and hides
                    // the request bar, text containing the second literal hides both, and any
                    // other text leaves them unchanged.
                    PrivateApplyMsg applyMessage = (PrivateApplyMsg) msg.obj;
                    ApplyItem applyItem1 = new ApplyItem(applyMessage.getContent(), activity.sendUserPhoto);
                    ChatItem apply1 = new ChatItem(32, applyItem1);
                    activity.addMessage(apply1);
                    if (applyMessage.getContent().startsWith("我是")) {
                        activity.acceptLayout.setVisibility(View.VISIBLE);
                        activity.friendRequestLayout.setVisibility(View.GONE);
                    } else if (applyMessage.getContent().contains("你们已成功添加为好友")) {
                        activity.friendRequestLayout.setVisibility(View.GONE);
                        activity.acceptLayout.setVisibility(View.GONE);
                    }
                    break;

                case 21:
                    // The 2x cases never read the retry flag. Each one appends a new item with the
                    // target's photo.
                    PrivateTextMsg textMsgR = (PrivateTextMsg) msg.obj;
                    TextItem textR = new TextItem(ChatContent.ContentType.TEXT, textMsgR.getContent(), activity.targetUserPhoto);
                    ChatItem textRItem = new ChatItem(31, textR);
                    activity.addMessage(textRItem);
                    break;
                case 26:
                    PrivateLocationMsg locationMsgR = (PrivateLocationMsg) msg.obj;
                    LocationContent locationInfoR = locationMsgR.getContent();
                    String avatarUrlR = activity.targetUserPhoto;
                    String latitudeR = locationInfoR == null ? "" : locationInfoR.getLatitude();
                    String longitudeR = locationInfoR == null ? "" : locationInfoR.getLongitude();
                    String locationNameR = locationInfoR == null ? "" : locationInfoR.getLocationName();
                    String locationAddressR = locationInfoR == null ? "" : locationInfoR.getLocationAddress();
                    String locationImgUrlR = locationInfoR == null ? "" : locationInfoR.getMapImage();
                    LocationItem locationRec = new LocationItem(avatarUrlR, latitudeR, longitudeR, locationNameR, locationAddressR, locationImgUrlR);
                    ChatItem locationRecItem = new ChatItem(31, locationRec);
                    activity.addMessage(locationRecItem);
                    break;
                case 22:
                    PrivateImageMsg imageMsgR = (PrivateImageMsg) msg.obj;
                    FileContent imageContentR = imageMsgR.getContent();
                    ImageItem imageRec = new ImageItem(imageContentR != null ? imageContentR.getTurl() : "", activity.targetUserPhoto);
                    ChatItem imageRecItem = new ChatItem(31, imageRec);
                    activity.addMessage(imageRecItem);
                    break;
                case 23:
                    PrivateAudioMsg audioMsgR = (PrivateAudioMsg) msg.obj;
                    FileContent audioContentR = audioMsgR.getContent();
                    String audioUrlR = audioContentR != null ? audioContentR.getAudioUrl() : "";
                    int audioTimeR = audioContentR == null ? 0 : audioContentR.getAudioTime();
                    String avatarR = activity.targetUserPhoto;
                    VoiceItem voiceRec = new VoiceItem(audioUrlR, audioTimeR, avatarR, false);
                    ChatItem voiceRecItem = new ChatItem(31, voiceRec);
                    activity.addMessage(voiceRecItem);
                    break;
                case 28:
                    // Link messages use type 30, and each field of a null LinkContent falls back
                    // to an empty string.
                    PrivateLinkMsg linkMsgR = (PrivateLinkMsg) msg.obj;
                    LinkContent linkInfoR = linkMsgR.getContent();
                    String linkImageR = linkInfoR == null ? "" : linkInfoR.getLinkImage();
                    String linkTitleR = linkInfoR == null ? "" : linkInfoR.getTitle();
                    String linkPriceR = linkInfoR == null ? "" : linkInfoR.getPrice();
                    String linkUrlR = linkInfoR != null ? linkInfoR.getLink() : "";
                    String linkAvatarR = activity.targetUserPhoto;
                    LinkItem linkR = new LinkItem(linkImageR, linkTitleR, linkPriceR, linkUrlR, linkAvatarR);
                    ChatItem linkRItem = new ChatItem(30, linkR);
                    activity.addMessage(linkRItem);
                    break;
                case 27:
                    PrivateRecFriendMsg frientMsgR = (PrivateRecFriendMsg) msg.obj;
                    RecFriendContent recFriendInfoR = frientMsgR.getContent();
                    String friendAvatarR = activity.targetUserPhoto;
                    String friendIdR = recFriendInfoR == null ? "" : recFriendInfoR.getFriendId();
                    String friendNameR = recFriendInfoR == null ? "" : recFriendInfoR.getFriendName();
                    String friendPhotoR =  recFriendInfoR != null ? recFriendInfoR.getFriendAvatar() : "";
                    RecFriendItem recFriendR = new RecFriendItem(friendAvatarR, friendIdR, friendNameR, friendPhotoR);
                    ChatItem recFriendRItem = new ChatItem(31, recFriendR);
                    activity.addMessage(recFriendRItem);
                    break;
                case 25:
                    // Uses the same friend-bar rule as case 15, applied to a message from the
                    // target.
                    PrivateApplyMsg applyMessageR = (PrivateApplyMsg) msg.obj;
                    ApplyItem applyMessageRR = new ApplyItem(applyMessageR.getContent(), activity.targetUserPhoto);
                    ChatItem applyMessageRItem = new ChatItem(31, applyMessageRR);
                    activity.addMessage(applyMessageRItem);
                    if (applyMessageR.getContent().startsWith("我是")) {
                        activity.acceptLayout.setVisibility(View.VISIBLE);
                        activity.friendRequestLayout.setVisibility(View.GONE);
                    } else if (applyMessageR.getContent().contains("你们已成功添加为好友")) {
                        activity.friendRequestLayout.setVisibility(View.GONE);
                        activity.acceptLayout.setVisibility(View.GONE);
                    }
                    break;
                case 24:
                    PrivateVideoMsg videoMsgR = (PrivateVideoMsg) msg.obj;
                    // Unlike case 14, no cover bitmap is set on received videos, so only the
                    // poster URL is available.
                    FileContent videoContentR = videoMsgR.getContent();

                    String videoUrlR = videoContentR == null ? "" : videoContentR.getAudioUrl();
                    String posterR = videoContentR != null ? videoContentR.getPoster() : "";
                    int videoTimeR = videoContentR == null ? 0 : videoContentR.getAudioTime();
                    String videoAvatarR = activity.targetUserPhoto;
                    VideoItem videoRec = new VideoItem(videoUrlR, posterR, videoTimeR, videoAvatarR, false);
                    ChatItem videoRecItem = new ChatItem(31, videoRec);
                    activity.addMessage(videoRecItem);
                    break;
            }
        }
    }

    private final boolean isInitialized = false;
    private final boolean isMuted = false;
    private MediaPlayer mediaPlayer;
    private final boolean isBlocked = false;
    private final int maxMessages = 0;
    private String recordNeverAskMsg;
    private String locationNeverAskMsg;

    private String storageNeverAskMsg;
    private String saveTitle;
    private boolean isInitLoaded = false;
    private boolean isFriend = false;
    /**
     * Read later by pickImageLegacy or pickImageAndSend, once the image read permission has been
     * granted.
     */
    private Intent pendingIntent;// 临时intent，用于储存选择图片返回的结果，

    /**
     * Static, so it holds the handler of the activity created most recently. onDestroy removes it
     * from KumanMsgKit and clears its queue.
     */
    private static ChatHandler chatHandler;

    /*参数*/
    private KMUserInfo sendUser;
    private KMUserInfo targetUser;
    /*布局*/
    private SmartRefreshLayout refreshLayout;
    private ChatAdapter chatAdapter;
    private TableLayout extraTable;
    private TextView nicknameView;
    private FrameLayout friendRequestLayout;
    private RelativeLayout acceptLayout;
    private TextView agreeTextView;
    private TextView applyFriendTextView;
    private FaceEditText inputEdit;
    private CheckBox faceCheckBox;
    private CheckBox moreCheckBox;
    private RecyclerView recyclerView;
    /**
     * Adapter index of the voice item now playing. When another voice starts, the adapter is told
     * to stop this one.
     */
    private int playingPosition = 0;
    /**
     * Highest history page loaded, starting at 1. It is package-private so that
     * TargetTokenCallback can pass it on. It also sets the 20-per-page offset used in all position
     * arithmetic.
     */
    int currentPage = 1;
    /**
     * Total page count from the first history reply. It stays 0 if that reply was empty or failed.
     */
    private int totalPage;
    /**
     * Last visible window height seen by onRootLayout, so that each height change causes at most
     * one scroll.
     */
    private int lastWindowHeight;
    /**
     * The activity owns this list and hands it to chatAdapter.setData after each history load, so
     * that the adapter and the list hold the same items.
     */
    private final List<ChatItem> messageList = new ArrayList<>();
    private TextView imageTextView;
    private TextView cameraTextView;
    private TextView locationTextView;
    private TextView recommendTextView;
    private FaceView faceView;
    private RecordHintView recordHintView;
    private RecordView recordView;

    /*权限请求*/
    private PermissionRequestHintView voicePermissionHint;
    private PermissionRequestHintView locationPermissionHint;
    private PermissionRequestHintView mediaPermissionHint;
    private PermissionRequestHintView storagePermissionHint;
    /**
     * True from the start of a pull-to-refresh until the next completed layout. This stops the
     * prepend of an older page from jumping the list to the bottom.
     */
    private boolean isRefreshing;
    private String addFriendSuccessText;
    private String addFriendFailedText;
    private String videoUploadingText;
    private String videoTooLargeText;
    /**
     * Set to this activity in onCreate. Listeners use it where a BaseActivity or its application
     * context is needed.
     */
    private BaseActivity hostActivity;
    /**
     * Photo URLs filled in by requestChatInfo. They are null until those replies arrive and are
     * used for every item that ChatHandler and convertMessages build.
     */
    private String sendUserPhoto;
    private String targetUserPhoto;
    /**
     * Local path that ChatImageTask returned for the most recently picked image.
     */
    private String imagePath;

    /**
     * Reverses getNewMessagePosition by adding back 20 positions for each page loaded beyond the
     * first.
     */
    private int toAbsolutePosition(int relativePosition) {
        return (currentPage - 1) * 20 + relativePosition;
    }

    /**
     * Appends a live message to both the adapter and messageList, so a later history page can be
     * put before it without losing it.
     */
    private void addMessage(ChatItem item) {
        // messageList is updated first, so a later setData from a history load still contains this
        // item.
        messageList.add(item);
        chatAdapter.addData(item);
    }


    /**
     * Runs once location permission is granted and opens the location picker that matches the
     * configured map type. The type defaults to the one in the first branch when the config or its
     * map type is missing. Any other type opens nothing.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void sendLocation() {
        // Removes the hint that onLocationClicked bound while the permission request was open.
        PermissionHelper.dismissHint(locationPermissionHint);
        AppConfigModel appVersionCache = AppPreferences.getAppConfig(getApplicationContext());
        String extraMap = "baidu";
        if (appVersionCache != null && !TextUtils.isEmpty(appVersionCache.getCurrentMapType())) {
            extraMap = appVersionCache.getCurrentMapType();
        }
        if ("baidu".equals(extraMap)) {
            // Each picker gets the page-relative position that the new location item will take.
            BaiduSendLocationActivity.start(this, getNewMessagePosition());
        } else if ("amap".equals(extraMap)) {
            AMapSendLocationActivity.start(this, getNewMessagePosition());
        } else if ("google".equals(extraMap)) {
            GoogleSendLocationActivity.start(this, getNewMessagePosition());
        }
    }

    /**
     * The field is made unfocusable as well as cleared, so it does not take focus back while a
     * panel is open. showInput restores both flags.
     */
    private void hideInputFocus() {
        inputEdit.clearFocus();
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        KeyboardUtil.hide(inputEdit);
    }

    /**
     * getWindowVisibleDisplayFrame gives the part of the window left visible, which shrinks when
     * the soft keyboard covers it. Example: a root 2000 px high with 1200 px visible means the
     * keyboard is up, so the list scrolls to the bottom.
     */
    private void onRootLayout(LinearLayout viewGroup) {
        Rect rect = new Rect();
        viewGroup.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top;
        int fullHeight = viewGroup.getHeight();
        // 当前可见高度没有变化
        if (lastWindowHeight == visibleHeight) {
            return;
        }
        // 键盘弹出时，scroll 到 container 底部
        if (visibleHeight < fullHeight) {
            scrollToBottom();
        }
        // Stored after the check, so the next scroll happens only after another change in height.
        lastWindowHeight = visibleHeight;
    }

    private void onListLayoutChanged(View v, int left, int top, int right,
                                     int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a shrink of the list's bottom edge causes a scroll, for example 1800 to 1100 when a
        // panel opens. Growth and an old bottom of -1 are ignored.
        if (oldBottom != -1 && oldBottom > bottom) {
            scrollToBottom();
        }
    }

    private void onImageClicked(View v) {
        // 111 is the request code that onActivityResult matches to start the image read permission
        // check before sending.
        MediaPicker.openImagePicker(hostActivity, 111);
    }

    private void onCaptureClicked(View v) {
        ChooseCaptureActivity.start(this);
    }

    /**
     * Both listener paths start the location permission flow. Only onPressStart binds
     * locationPermissionHint first, and sendLocation or onLocationDenied later dismisses it.
     */
    private void onLocationClicked(View v) {
        final PressActionListener listener = new PressActionListener() {
            @Override
            public void onPressStart() {
                PermissionHelper.bindHint(KumanChatActivity.this, locationPermissionHint);
                ChatPermissions.sendLocation(KumanChatActivity.this);
            }

            @Override
            public void onPressEnd() {
                ChatPermissions.sendLocation(KumanChatActivity.this);
            }
        };
        PermissionHelper.checkPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, listener);
    }

    /**
     * Tapping the friend-request bar opens a web page for the target, built from the configured
     * userIndex. Fast repeated taps and a missing config are ignored.
     */
    private void onTestPageClicked(View v) {
        if (CommonUtil.isFastClick(friendRequestLayout)) {
            return;
        }
        AppConfigModel config = AppPreferences.getAppConfig(getApplicationContext());
        if (config == null) {
            return;
        }
        String baseUrl = config.getUserIndex();
        openLoadPage(baseUrl + "/im/f_test-" + this.targetUser.getUserId() + ".html");
    }

    private void onAddFriendClicked(View v) {
        // On success only the accept bar is hidden. isFriend is not changed here.
        chatApi.agreeFriend(sendUser.getUserId(), targetUser.getUserId(), new ResultCallback<Boolean, ApiError>() {
            @Override
            public void onSuccess(Boolean result) {
                acceptLayout.setVisibility(View.GONE);
                Toast.makeText(hostActivity.getApplicationContext(), addFriendSuccessText, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(ApiError error) {
                Toast.makeText(hostActivity.getApplicationContext(), addFriendFailedText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the target's account page built from the configured userIndex. The tapped image is
     * used for fast-click detection, and nothing opens without a config.
     */
    private void onAccountInfoClicked(ImageView view, View v) {
        if (CommonUtil.isFastClick(view)) {
            return;
        }
        AppConfigModel config = AppPreferences.getAppConfig(getApplicationContext());
        if (config == null) {
            return;
        }
        String baseUrl = config.getUserIndex();
        openLoadPage(baseUrl + "/im/acc_info-" + this.targetUser.getUserId() + ".html");
    }

    /**
     * Tapping the text field closes the extras, voice and emoji panels and unchecks their boxes
     * before the keyboard is shown.
     */
    private void onInputClicked(View v) {
        moreCheckBox.setChecked(false);
        extraTable.setVisibility(View.GONE);
        voiceCheckBox.setChecked(false);
        recordView.setVisibility(View.GONE);
        faceCheckBox.setChecked(false);
        faceView.setVisibility(View.GONE);
        showInput();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Sends on the IME send action when the field holds text, with retry false and the
        // position the new item will take. false is returned, so the event is not marked as
        // handled.
        if (EditorInfo.IME_ACTION_SEND == actionId) {
            if (inputEdit.getText() != null && !TextUtils.isEmpty(inputEdit.getText().toString())) {
                KumanMsgKit.sendText(inputEdit.getText().toString(), getNewMessagePosition(), false);
                // The field is cleared only after sendText has taken its text, and showInput keeps
                // the keyboard up for the next message.
                inputEdit.setText("");
                showInput();
            } else {
                Logger.i(TAG + ", 发送内容为空");
            }
        }
        return false;
    }

    /**
     * onPressStart flips the voice box and starts the record permission flow, whose granted path
     * is startRecord. onPressEnd only arranges the panels from the box's current state: checked
     * shows the recorder, unchecked returns to the keyboard.
     */
    private void onVoiceClicked(View v) {
        final PressActionListener listener = new PressActionListener() {
            @Override
            public void onPressStart() {
                voiceCheckBox.setChecked(!voiceCheckBox.isChecked());
                PermissionHelper.bindHint(hostActivity, voicePermissionHint);
                ChatPermissions.startRecord(KumanChatActivity.this);
            }

            @Override
            public void onPressEnd() {
                moreCheckBox.setChecked(false);
                extraTable.setVisibility(View.GONE);
                faceCheckBox.setChecked(false);
                faceView.setVisibility(View.GONE);
                if (voiceCheckBox.isChecked()) {
                    hideInputFocus();
                    recordView.setVisibility(View.VISIBLE);
                } else {
                    showInput();
                    recordView.setVisibility(View.GONE);
                }
            }
        };
        PermissionHelper.checkPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, listener);
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void startRecord() {
        PermissionHelper.dismissHint(voicePermissionHint);
        moreCheckBox.setChecked(false);
        extraTable.setVisibility(View.GONE);
        faceCheckBox.setChecked(false);
        faceView.setVisibility(View.GONE);
        hideInputFocus();
        recordView.setVisibility(View.VISIBLE);
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onRecordDenied() {
        PermissionHelper.dismissHint(voicePermissionHint);
        voiceCheckBox.setChecked(false);
        recordView.setVisibility(View.GONE);
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onRecordNeverAskAgain() {
        voiceCheckBox.setChecked(false);
        recordView.setVisibility(View.GONE);
        PermissionHelper.showHintDelayed(this, recordNeverAskMsg, voicePermissionHint);
    }

    /**
     * A CheckBox toggles its state before its click listener runs, so isChecked here is the new
     * state. Checked opens the emoji panel; unchecked brings back the keyboard.
     */
    private void onEmojiClicked(View v) {
        moreCheckBox.setChecked(false);
        extraTable.setVisibility(View.GONE);
        voiceCheckBox.setChecked(false);
        recordView.setVisibility(View.GONE);
        if (faceCheckBox.isChecked()) {
            hideInputFocus();
            faceView.setVisibility(View.VISIBLE);
        } else {
            showInput();
            faceView.setVisibility(View.GONE);
        }
    }

    /**
     * Keyboard focus is dropped in every case, and the extras table follows the box's new state.
     */
    private void onMoreClicked(View v) {
        hideInputFocus();
        faceCheckBox.setChecked(false);
        faceView.setVisibility(View.GONE);
        voiceCheckBox.setChecked(false);
        recordView.setVisibility(View.GONE);
        if (moreCheckBox.isChecked()) {
            extraTable.setVisibility(View.VISIBLE);
        } else {
            extraTable.setVisibility(View.GONE);
        }
    }

    /**
     * Any touch on the list closes every panel and the keyboard. Returning false lets the
     * RecyclerView still handle the touch and scroll.
     */
    private boolean onListTouch(View v, MotionEvent event) {
        moreCheckBox.setChecked(false);
        extraTable.setVisibility(View.GONE);
        voiceCheckBox.setChecked(false);
        recordView.setVisibility(View.GONE);
        faceCheckBox.setChecked(false);
        faceView.setVisibility(View.GONE);
        hideInputFocus();
        return false;
    }

    /**
     * Pull-to-refresh loads an older page. The server page is added before the messages already
     * shown.
     */
    private void loadMoreHistory(final int page, String currentUserId, String imToken, String targetToken) {
        // page is currentPage + 1 from onRefresh. The tokens are the ones the connect callbacks
        // stored.
        chatApi.getHistoryMsgs(currentUserId, imToken, targetToken, page, new ResultCallback<PageKMHistoryPrivateMsgResp, ApiError>() {
            @Override
            public void onSuccess(PageKMHistoryPrivateMsgResp result) {
                // currentPage moves to the requested page before the empty check, so an empty
                // reply still counts as loaded. This also shifts the offset used for later sends.
                currentPage = page;
                List<KumanMessage> messageList = result.getPageMsgList();
                // An empty page means there is nothing older, so pull-to-refresh is switched off.
                if (messageList == null || messageList.isEmpty()) {
                    disableRefresh();
                    return;
                }
                enableRefresh();
                // The converted page goes to index 0, ahead of everything already shown, and the
                // whole list is handed to the adapter. Example: 20 older items and 23 shown rows
                // give 43 rows.
                KumanChatActivity.this.messageList.addAll(0, convertMessages(messageList));
                chatAdapter.setData(KumanChatActivity.this.messageList);
                refreshLayout.finishRefresh();
                // 已加载到最后一页
                if (currentPage >= totalPage) {
                    // Example: with totalPage 3, loading page 3 switches refresh off.
                    disableRefresh();
                }
            }

            @Override
            public void onFail(ApiError error) {
                Logger.i(TAG + ", pullMoreHistoryPrivateMsgList faile errMsg=" + error.getMessage());
                // Only the spinner stops. Refresh stays enabled, so the user can pull again.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * These are package-private so ImConnectCallback and TargetTokenCallback can store the tokens
     * and use chatApi. Both tokens are null until those replies arrive.
     */
    String imToken;
    String targetToken;
    ChatApi chatApi;
    /**
     * Entry point. A null activity does nothing, and a missing login id opens the login screen
     * instead. The extra keys must match the ones onPrepare reads.
     */
    public static void startChat(Activity activity, KMUserInfo sendUser, KMUserInfo replyUser) {
        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(UserSessionCache.getCurrentUserId(activity))) {
            BaseActivity.startLogin(activity);
            return;
        }

        Intent intent = new Intent(activity, KumanChatActivity.class);
        intent.putExtra("cn.calsaza.uikit.ui.chat.sendUser", sendUser);
        intent.putExtra("cn.calsaza.uikit.ui.chat.replyUser", replyUser);
        activity.startActivity(intent);
    }

    private void loadFriendStatus(String sendUserId, String targetUserId) {
        chatApi.checkIsFriend(sendUserId, targetUserId, new ResultCallback<Boolean, ApiError>() {
            @Override
            public void onSuccess(Boolean result) {
                // isFriend is read by convertMessages to decide whether a recent apply message
                // shows the accept bar.
                isFriend = result;
                // Guards against friendRequestLayout not being bound when the reply arrives.
                if (friendRequestLayout == null) {
                    return;
                }
                if (result) {
                    acceptLayout.setVisibility(View.GONE);
                    friendRequestLayout.setVisibility(View.GONE);
                } else {
                    friendRequestLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(ApiError error) {
                // A failed check is treated as not being friends, so the request bar is shown.
                isFriend = false;
                if (friendRequestLayout != null) {
                    friendRequestLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Closing the tip only hides the accept bar; the request bar keeps its state.
     */
    private void onCloseFriendTipClicked(View v) {
        acceptLayout.setVisibility(View.GONE);
    }

    /**
     * Refresh and both over-scroll options are switched together, so the pull gesture is either
     * fully on or fully off. disableRefresh undoes all three.
     */
    private void enableRefresh() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableOverScrollBounce(true);
    }

    private void loadSiteConfig() {

        // Site-config texts replace the built-in strings set in onCreate, and without a stored
        // config those strings stay. It writes into views, so it must run after onRelease has
        // bound them.
        TextSiteConfigResp config = LanguagePrefs.getSiteConfig(getApplicationContext());
        if (config == null) {
            return;
        }
        imageTextView.setText(config.getTextImage());
        videoUploadingText = config.getTextInUploadVideo();
        videoTooLargeText = config.getTextVideoTooLarge();
        agreeTextView.setText(config.getTextAgree());
        applyFriendTextView.setText(config.getTextApplyAddFriend());
        addFriendTextView.setText(config.getTextAddFriend());
        chatAdapter.setSiteConfig(config);
        locationTextView.setText(config.getTextLocation());
        cameraTextView.setText(config.getTextCapture());
        recommendTextView.setText(config.getTextRecommendFriend());
        addFriendSuccessText = config.getTextAddFriendSuccess();
        addFriendFailedText = config.getTextAddFriendFailed();
    }
    /**
     * Requests both profiles at once, and only when both ids are non-empty. The photos feed newly
     * built chat items, and the target's name fills the title.
     */
    private void requestChatInfo() {
        String sendUserId = sendUser.getUserId();
        String targetUserId = targetUser.getUserId();
        if (TextUtils.isEmpty(sendUserId) || TextUtils.isEmpty(targetUserId)) {
            return;
        }
        HomeApi userApi = new HomeApi(this);
        userApi.getUserInfo(sendUserId, new ResultCallback<HNUserInfoResp, ApiError>() {
            @Override
            public void onSuccess(HNUserInfoResp result) {
                if (result == null) {
                    return;
                }
                sendUserPhoto = result.getPhoto();
                // The nickname is preferred, and an empty nickname falls back to the username.
                String userName = !TextUtils.isEmpty(result.getNickname()) ? result.getNickname() : result.getUsername();
                sendUser.setName(userName);
                sendUser.setAvatar(result.getPhoto());
            }

            @Override
            public void onFail(ApiError error) {

            }
        });

        userApi.getUserInfo(targetUserId, new ResultCallback<HNUserInfoResp, ApiError>() {
            @Override
            public void onSuccess(HNUserInfoResp result) {
                if (result == null) {
                    return;
                }
                Logger.i(TAG + "requestChatInfo, targetUser=" + JSON.toJSONString(result));
                targetUserPhoto = result.getPhoto();
                String userName = !TextUtils.isEmpty(result.getNickname()) ? result.getNickname() : result.getUsername();
                // This runs from onPrepare, before onRelease binds views, so nicknameView may
                // still be null when the reply arrives.
                if (nicknameView != null) {
                    nicknameView.setText(userName);
                }

                targetUser.setName(userName);
                targetUser.setAvatar(result.getPhoto());
            }

            @Override
            public void onFail(ApiError error) {

            }
        });
    }

    /**
     * Runs ChatImageTask with the picked Uri. A successful result is a path, which is sent as an
     * image at the next new-message position. A null intent does nothing.
     */
    private void sendImageFromIntent(Intent data) {
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        ChatImageTask task = new ChatImageTask(getApplicationContext(), uri, new ResultCallback<String, ApiError>() {
            @Override
            public void onSuccess(String result) {
                imagePath = result;
                int messagePosition = getNewMessagePosition();
                KumanMsgKit.sendImage(imagePath, messagePosition, false);
            }

            @Override
            public void onFail(ApiError error) {
                Logger.i(TAG + "RequestChatImageTask failed, errCode:" + error.getCode() + "  errMsg:" + error.getMessage());
            }
        });
        // THREAD_POOL_EXECUTOR lets this task run next to other AsyncTasks instead of waiting on
        // the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Granted path before API 33: sends the image from the intent saved in onActivityResult.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void pickImageLegacy() {
        PermissionHelper.dismissHint(mediaPermissionHint);
        sendImageFromIntent(pendingIntent);
    }

    /**
     * Granted path on API 33 and later, under READ_MEDIA_IMAGES. It sends the image the same way
     * as pickImageLegacy.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @NeedsPermission(value = Manifest.permission.READ_MEDIA_IMAGES)
    void pickImageAndSend() {
        PermissionHelper.dismissHint(mediaPermissionHint);
        sendImageFromIntent(pendingIntent);
    }

    /**
     * Type 1 sends the file as an image and type 2 as a video. A result without extras, or of any
     * other type, is ignored.
     */
    private void handleCaptureResult(Intent data) {
        if (data.getExtras() == null) {
            return;
        }
        String pathName = data.getStringExtra("cn.calsaza.uikit.ui.chat.ChooseCaptureActivity.filePath");
        int type = data.getIntExtra("cn.calsaza.uikit.ui.chat.ChooseCaptureActivity.fileType", 0);
        if (type == 1) {
            KumanMsgKit.sendImage(pathName, getNewMessagePosition(), false);
        } else if (type == 2) {
            // A video that fails VideoFileUtil.isValid shows the too-large text and is not sent. A
            // valid one shows the uploading text and is sent with length 0.
            if (!VideoFileUtil.isValid(pathName)) {
                Toast.makeText(getApplicationContext(), videoTooLargeText, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), videoUploadingText, Toast.LENGTH_SHORT).show();
            KumanMsgKit.sendVideo(pathName, 0, getNewMessagePosition(), false);
        }
    }

    /**
     * Opens the recommend screen with the sender's id, name and the position the card will take.
     */
    private void onRecommendClicked(View v) {
        RecommendFriendActivity.start(this, sendUser.getUserId(), sendUser.getName(), getNewMessagePosition());
    }

    /**
     * The scroll target is the item count, one past the last index.
     */
    private void scrollToBottom() {
        scrollToPosition(chatAdapter.getItemCount());
    }

    private void scrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * The focus flags cleared by hideInputFocus are restored first, because requestFocus fails on
     * a view that is not focusable.
     */
    private void showInput() {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        KeyboardUtil.show(inputEdit);
    }

    // 新消息相对于当前已加载页的位置
    private int getNewMessagePosition() {
        // Example: 47 rows with currentPage 3 give 47 - 40 = 7, and toAbsolutePosition(7) gives
        // back 47, the index a newly appended item takes.
        return chatAdapter.getItemCount() - (currentPage - 1) * 20;
    }

    /**
     * First history load, called by TargetTokenCallback with page i. On success it replaces
     * messageList, records totalPage and scrolls to the end.
     */
    final void requestInitPrivateMsg(final int i, String currentUserId, String imToken, String targetToken) {
        chatApi.getHistoryMsgs(currentUserId, imToken, targetToken, i, new ResultCallback<PageKMHistoryPrivateMsgResp, ApiError>() {
            @Override
            public void onSuccess(PageKMHistoryPrivateMsgResp result) {
                // Set before the empty check, so ChatHandler starts handling events even when
                // there is no history.
                isInitLoaded = true;
                List<KumanMessage> messageList = result.getPageMsgList();
                if (messageList == null || messageList.isEmpty()) {
                    disableRefresh();
                    return;
                }
                totalPage = result.getPageInfo().getTotalPage();
                // Refresh is enabled only when an older page exists. For example, totalPage 1
                // keeps it off.
                if (totalPage > 1) {
                    enableRefresh();
                } else {
                    disableRefresh();
                }
                // clear followed by addAll replaces anything the list held before.
                KumanChatActivity.this.messageList.clear();
                KumanChatActivity.this.messageList.addAll(convertMessages(messageList));
                chatAdapter.setData(KumanChatActivity.this.messageList);
                scrollToBottom();
            }

            @Override
            public void onFail(ApiError error) {
                Logger.i(TAG + ", requestInitPrivateMsg faile errMsg=" + error.getMessage());
                refreshLayout.finishRefresh();
                // Also set on failure, so live messages still appear without history.
                isInitLoaded = true;
            }
        });
    }

    private void disableRefresh() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);

    }

    /**
     * Builds one ChatItem per history message through ChatItemFactory with both photos. Apply
     * messages from the other user are also checked for a recent friend request.
     */
    private List<ChatItem> convertMessages(List<KumanMessage> kumanMessages) {
        List<ChatItem> result = new ArrayList<>();
        if (kumanMessages == null || kumanMessages.isEmpty()) {
            return result;
        }
        for (KumanMessage his : kumanMessages) {
            ChatItem chatData = ChatItemFactory.create(his.getMsgType(), his.getContent(), sendUser.getUserId(), sendUserPhoto, targetUserPhoto);
            result.add(chatData);
            if ("apply".equals(his.getMsgType())) {
                // Apply content is parsed again only to read the sender and time. Messages sent by
                // the current user are skipped.
                PrivateApplyMsg appMsg = JSON.parseObject(his.getContent(), PrivateApplyMsg.class);
                if (appMsg != null && !appMsg.getSendId().equals(sendUser.getUserId())) {
                    // The stored time is treated as seconds and rewritten in milliseconds, for
                    // example 90 becomes 90000, so it can be compared with currentTimeMillis. An
                    // empty time counts as 0.
                    appMsg.setTime(TextUtils.isEmpty(appMsg.getTime()) ? "" : String.valueOf(Long.parseLong(appMsg.getTime()) * 1000));
                    long timestamp = TextUtils.isEmpty(appMsg.getTime()) ? 0 : Long.parseLong(appMsg.getTime());
                    long curr = System.currentTimeMillis();
                    // Within five minutes (300000 ms), and with the users not yet friends, the
                    // accept bar replaces the request bar.
                    if (!isFriend && curr - timestamp < 5 * 60 * 1000) {
                        friendRequestLayout.setVisibility(View.GONE);
                        acceptLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The page is reversed before it is returned, so it is shown in the opposite order to the
        // server's list.
        Collections.reverse(result);
        Logger.i(TAG + ", reorganizeHistoryMsgList size=" + result.size());
        return result;
    }

    /**
     * Denial of location only removes the hint, and no picker opens.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationDenied() {
        PermissionHelper.dismissHint(locationPermissionHint);
    }

    /**
     * Never-ask-again shows the hint after a delay with locationNeverAskMsg.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationNeverAskAgain() {
        PermissionHelper.showHintDelayed(this, locationNeverAskMsg, locationPermissionHint);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first so fragments still get their results. Any result other than
        // RESULT_OK, such as a cancelled picker, is then ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 111) {
            // The intent is kept because the send happens later, in the permission-granted method,
            // not here.
            pendingIntent = data;
            String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            // API 33 and later check READ_MEDIA_IMAGES, earlier versions READ_EXTERNAL_STORAGE.
            // Both listener paths start the flow that matches the same version test.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = Manifest.permission.READ_MEDIA_IMAGES;
            }
            final PressActionListener listener = new PressActionListener() {
                @Override
                public void onPressStart() {
                    PermissionHelper.bindHint(hostActivity, storagePermissionHint);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ChatPermissions.pickMediaImages(KumanChatActivity.this);
                    } else {
                        ChatPermissions.pickExternal(KumanChatActivity.this);
                    }
                }

                @Override
                public void onPressEnd() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ChatPermissions.pickMediaImages(KumanChatActivity.this);
                    } else {
                        ChatPermissions.pickExternal(KumanChatActivity.this);
                    }
                }
            };
            PermissionHelper.checkPermissions(this, new String[]{permission}, listener);
        } else if (requestCode == 998) {
            handleCaptureResult(data);
        }
    }

    /**
     * Denial only removes the media hint. Nothing is sent, and pendingIntent stays as it was.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @OnPermissionDenied(Manifest.permission.READ_MEDIA_IMAGES)
    void onMediaImagesDenied() {
        PermissionHelper.dismissHint(mediaPermissionHint);
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @OnNeverAskAgain(Manifest.permission.READ_MEDIA_IMAGES)
    void onMediaImagesNeverAskAgain() {
        PermissionHelper.showHintDelayed(this, mediaNeverAskMsg, mediaPermissionHint);
    }

    /**
     * Denial before API 33 is handled like onMediaImagesDenied.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void onImagePermissionDenied() {
        PermissionHelper.dismissHint(mediaPermissionHint);
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void onImagePermissionNeverAskAgain() {
        PermissionHelper.showHintDelayed(this, mediaNeverAskMsg, mediaPermissionHint);
    }

    private String mediaNeverAskMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: strings and chatApi first, then the layout, then the handler is
        // registered with KumanMsgKit. After that, onPrepare reads the users, onRelease binds the
        // views, and loadSiteConfig runs last because it writes into those views.
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, for the record and page-slide events.
        EventBus.getDefault().register(this);
        recordNeverAskMsg = getString(StringRes2.record_permission_never_ask);
        locationNeverAskMsg = getString(StringRes2.location_permission_never_ask);

        storageNeverAskMsg = getString(StringRes2.storage_permission_never_ask);
        saveTitle = getString(StringRes2.save_media_title);


        addFriendSuccessText = getString(StringRes2.add_friend_success);
        addFriendFailedText = getString(StringRes2.add_friend_failed);
        videoUploadingText = getString(StringRes2.video_uploading);
        videoTooLargeText = getString(StringRes2.video_too_large);
        hostActivity = this;
        chatApi = new ChatApi(this);

        setContentView(LayoutRes2.activity_kuman_chat);
        // The handler uses the main looper, so its adapter updates run on the UI thread. Because
        // the field is static, every onCreate replaces it.
        chatHandler = new ChatHandler(Looper.getMainLooper(), this);
        KumanMsgKit.addEventHandler(chatHandler);
        onPrepare();
        onRelease();
        // 加载站点配置
        loadSiteConfig();
    }

    @Override
    protected void onDestroy() {
        // Stops EventBus delivery, releases the recorder, detaches the handler and then
        // disconnects IM.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        recordView.release();
        // Queued events are dropped before the handler is removed from KumanMsgKit, so none are
        // handled after the activity is gone.
        chatHandler.removeCallbacksAndMessages(null);
        KumanMsgKit.removeEventHandler(chatHandler);

        //注销IM
        KumanMsgKit.disconnect(new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object result) {
                // Push status is stored as true when the disconnect succeeds and false when it
                // fails.
                UserSessionCache.setPushStatus(getApplicationContext(), true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                UserSessionCache.setPushStatus(getApplicationContext(), false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoSlide(EventOnIsPageCanSlide event) {
        // Passes on to the record view whether the page may slide.
        recordView.setPagerSlide(event.isPageCanSlide());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Starts the connect chain and the friend check only after onCreate has read the users and
        // bound the views. The connect chain ends in requestInitPrivateMsg.
        super.onPostCreate(savedInstanceState);
        connectIm(sendUser.getUserId(), targetUser.getUserId());
        loadFriendStatus(sendUser.getUserId(), targetUser.getUserId());
    }

    private void connectIm(String sendUserId, String targetUserId) {
        // The callback keeps both ids, so the target's token request can follow once the sender's
        // token has arrived.
        this.chatApi.getImToken(sendUserId, new ImConnectCallback(this, sendUserId, targetUserId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordFinish(EventOnRecordFinish event) {
        voiceCheckBox.setChecked(false);
        recordView.setVisibility(View.GONE);
        String audioPath = event.getRecordPath();
        if (FileUtil.getFile(audioPath) == null) {
            return;
        }
        KumanMsgKit.sendVoice(audioPath, event.getRecordTime(), getNewMessagePosition(), false);
    }

    /**
     * Subscribes to the same event type as onRecordFinish and only resets the voice box and the
     * recorder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordStop(EventOnRecordFinish event) {
        voiceCheckBox.setChecked(false);
        recordView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to ChatPermissions, so the matching granted, denied or never-ask
        // method runs.
        ChatPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onPrepare() {
        // Reads both users from the extras that startChat sets, then starts the profile requests.
        // A null intent skips both.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        this.sendUser = intent.getParcelableExtra("cn.calsaza.uikit.ui.chat.sendUser");
        this.targetUser = intent.getParcelableExtra("cn.calsaza.uikit.ui.chat.replyUser");
        requestChatInfo();
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onRelease() {
        // Builds the four permission hint views, then binds every view and listener. The media and
        // storage hints share texts but are separate objects, so each flow dismisses its own.
        voicePermissionHint = PermissionHelper.showHint(this, getString(StringRes2.record_permission_title), getString(StringRes2.record_permission_content));
        locationPermissionHint = PermissionHelper.showHint(this, getString(StringRes2.location_permission_title), getString(StringRes2.location_permission_content));
        mediaPermissionHint = PermissionHelper.showHint(this, getString(StringRes2.storage_permission_title), getString(StringRes2.storage_permission_content));
        storagePermissionHint = PermissionHelper.showHint(this, getString(StringRes2.storage_permission_title), getString(StringRes2.storage_permission_content));

        LinearLayout root = findViewTyped(IdRes.layout_root);
        // Top padding equal to the status bar height keeps the content below it.
        root.setPadding(0, super.getStatusBarHeight(), 0, 0);
        // onRootLayout runs after each global layout to notice the keyboard opening.
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> onRootLayout(root));
        View listLayout = findViewTyped(IdRes.layout_chat_content);
        listLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onListLayoutChanged(v, left, top, right,
                bottom, oldLeft, oldTop, oldRight, oldBottom));

        findViewTyped(IdRes.iv_back).setOnClickListener(this::onBackClicked);
        nicknameView = findViewTyped(IdRes.tv_nickname);
        ImageView accountImage = findViewTyped(IdRes.iv_account_info);
        accountImage.setOnClickListener(v -> onAccountInfoClicked(accountImage, v));
        inputEdit = findViewTyped(IdRes.et_input);
        inputEdit.setOnClickListener(this::onInputClicked);
        // The send action triggers onEditorAction. The no-extract and no-fullscreen flags keep the
        // chat visible instead of opening a full-screen editor.
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        inputEdit.setOnEditorActionListener(this::onEditorAction);
        voiceCheckBox = findViewTyped(IdRes.cb_voice);
        voiceCheckBox.setOnClickListener(this::onVoiceClicked);
        faceCheckBox = findViewTyped(IdRes.cb_face);
        faceCheckBox.setOnClickListener(this::onEmojiClicked);
        moreCheckBox = findViewTyped(IdRes.cb_more);
        moreCheckBox.setOnClickListener(this::onMoreClicked);

        recordHintView = findViewTyped(IdRes.record_hint_view);
        recordHintView.hide();
        faceView = findViewTyped(IdRes.face_view);
        faceView.setFaceViewListener(new FaceView.FaceListener() {

            @Override
            public void onDelete() {
                // Delete is sent as a key event, so the field removes text the same way as the
                // delete key.
                inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onFaceSelected(TypedValueHolder typedValueRes) {
                if (inputEdit != null && typedValueRes != null) {
                    inputEdit.insertFace(typedValueRes);
                }
            }

            // Sends like onEditorAction but does not call showInput, so the emoji panel stays
            // open.
            @Override
            public void onSend() {
                if (inputEdit.getText() == null || TextUtils.isEmpty(inputEdit.getText().toString())) {
                    Logger.i(TAG + ", 发送内容为空");
                    return;
                }
                KumanMsgKit.sendText(inputEdit.getText().toString(), getNewMessagePosition(), false);
                inputEdit.setText("");
            }
        });

        recordView = findViewTyped(IdRes.record_view);
        // Maps recorder states to hint states: cancel on slide-out, recording on slide-back,
        // too-short, and hidden on success.
        recordView.setShowRecordHintListener(new SlideRecordListener() {
            @Override
            public void onSlideToCancel() {
                recordHintView.showCancelHint();
            }

            @Override
            public void onRecordSuccess() {
                recordHintView.hide();
            }

            @Override
            public void onSlideBack() {
                recordHintView.showRecordingHint();
            }

            @Override
            public void onRecordTooShort() {
                recordHintView.showTooShortHint();
            }
        });
        recordView.bindActivity(this);
        recordView.setRecordDating(false);
        recyclerView = findViewTyped(IdRes.rv_chat);

        ChatLayoutManager layoutManager = new ChatLayoutManager(hostActivity, RecyclerView.VERTICAL, false);
        layoutManager.setScrollListener(new ChatLayoutManager.ScrollListener() {
            @Override
            public void onLayoutCompleted(int dx) {
                // After each layout the list jumps to the bottom unless a history page is being
                // added. The flag is then cleared, so only one layout is skipped.
                if (!isRefreshing) {
                    scrollToBottom();
                }
                isRefreshing = false;
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }
        });
        recyclerView.setLayoutManager(layoutManager);
        ChatAdapter adapter = new ChatAdapter(getApplicationContext());
        chatAdapter = adapter;
        recyclerView.setAdapter(adapter);

        recyclerView.setOnTouchListener(this::onListTouch);
        chatAdapter.setItemListener(new ChatAdapter.ItemListener() {
            @Override
            public void onPhoneClick(String phone) {
                // extractPhoneNumber reduces the tapped text to a number, and an empty result
                // places no call.
                String num = CommonUtil.extractPhoneNumber(phone);
                if (!TextUtils.isEmpty(num)) {
                    CommonUtil.callPhone(KumanChatActivity.this, num);
                }
            }

            @Override
            public void onVideoClick(String videoUrl, String fileName, Bitmap videoFirstFrame) {
                ViewChatVideoActivity.start(KumanChatActivity.this, videoUrl, fileName, videoFirstFrame);
            }

            private void showSaveAlbumDialog(String path) {
                showSaveAlbum(path);
            }

            @Override
            public void onRecFriendClick(RecFriendItem recFriendItem) {
                AppConfigModel config = AppPreferences.getAppConfig(getApplicationContext());
                if (config == null) {
                    return;
                }
                // The friend card opens an add-friend page built from userIndex and the card's
                // friend id. Nothing opens without a config.
                String shareUrl = config.getUserIndex() + "/im/add_friend-" + recFriendItem.getFriendId() +".html";
                openLoadPage(shareUrl);
            }

            private void onPlaybackComplete(int position, VoiceItem audio, MediaPlayer player) {
                // stop followed by reset returns the player to its idle state, so the next
                // setDataSource is allowed.
                mediaPlayer.stop();
                mediaPlayer.reset();
                chatAdapter.onVoiceComplete(position, audio);
            }

            @Override
            public void onVoiceClick(int position, VoiceItem audio, String url) {
                // One MediaPlayer is created lazily and reused for every voice item.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // A voice that is already playing is stopped, and its row is told to stop, before
                // the new one starts.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    chatAdapter.stopVoice(playingPosition);
                }
                try {
                    playingPosition = position;

                    mediaPlayer.setDataSource(TextUtils.isEmpty(url) ? "" : url);
                    // prepare is synchronous, so the source is loaded on this thread before start.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    Logger.i(TAG + ", play voice failed errMsg=" + e.getMessage());
                    // After an IOException the player is reset, so it can take a new source next
                    // time.
                    mediaPlayer.reset();
                }
                // The completion listener is set on every click, so it captures this item's
                // position and audio.
                mediaPlayer.setOnCompletionListener(player -> onPlaybackComplete(position, audio, player));
            }

            @Override
            public void onResendClick(int absolutePos, ChatContent.ContentType type, final ChatItem chatItem) {
                final SendMsgRetryDialogFragment fragment = SendMsgRetryDialogFragment.newInstance();
                fragment.setRetryListener(new SendMsgRetryDialogFragment.RetryListener() {
                    @Override
                    public void onRetry() {
                        // A resend turns the adapter index back into a page-relative position, for
                        // example index 45 with currentPage 3 gives 5. retry is true, so
                        // ChatHandler updates that row instead of adding a new one.
                        int relativePosition = absolutePos - (currentPage - 1) * 20;
                        switch (type) {
                            case LOCATION:
                                LocationItem location = (LocationItem) chatItem.getContent();
                                KumanMsgKit.sendLocation(location.getLongitude(), location.getLatitude(), location.getMapImage(), location.getName(), location.getAddress(), relativePosition, true);
                                break;
                            case TEXT:
                                TextItem text = (TextItem) chatItem.getContent();
                                KumanMsgKit.sendText(text.getText(), relativePosition, true);
                                break;
                            case IMAGE:
                                ImageItem image = (ImageItem) chatItem.getContent();
                                KumanMsgKit.sendImage(image.getImageUrl(), relativePosition, true);
                                break;
                            case VOICE:
                                VoiceItem voice = (VoiceItem) chatItem.getContent();
                                KumanMsgKit.sendVoice(voice.getAudioUrl(), voice.getAudioTime(), relativePosition, true);
                                break;
                            case VIDEO:
                                VideoItem video = (VideoItem) chatItem.getContent();
                                KumanMsgKit.sendVideo(video.getVideoUrl(), video.getVideoTime(), relativePosition, true);
                                break;
                            case REC_FRIEND:
                                RecFriendItem recFriend = (RecFriendItem) chatItem.getContent();
                                KumanMsgKit.sendFriendCard(recFriend.getFriendId(), recFriend.getFriendName(), recFriend.getFriendAvatar(), relativePosition, true);
                                break;
                            // Other content types are not resent, but the dialog is still
                            // dismissed.
                            default:
                                break;
                        }
                        fragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onCancel() {
                        fragment.dismissAllowingStateLoss();
                    }
                });
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // has been saved.
                getSupportFragmentManager().beginTransaction().add(fragment, "").commitAllowingStateLoss();
            }

            @Override
            public void onLocationClick(LocationItem locationItem) {
                AppConfigModel mMapModel = AppPreferences.getAppConfig(getApplicationContext());

                if (mMapModel != null && !TextUtils.isEmpty(mMapModel.getCurrentMapType())) {
                    mMapModel.getCurrentMapType();
                }
                // Empty or missing coordinates become 0.0, and the four flags tell the dialog
                // which map apps are installed.
                NavMapInfo mapInfo = new NavMapInfo(
                        locationItem == null ? "" : locationItem.getName(),
                        locationItem != null && !TextUtils.isEmpty(locationItem.getLatitude()) ? Double.parseDouble(locationItem.getLatitude()) : 0.0,
                        locationItem != null && !TextUtils.isEmpty(locationItem.getLongitude())? Double.parseDouble(locationItem.getLongitude()) : 0.0,
                        CommonUtil.isAppInstalled(getApplicationContext(), "com.baidu.BaiduMap"),
                        CommonUtil.isAppInstalled(getApplicationContext(), "com.autonavi.minimap"),
                        CommonUtil.isAppInstalled(getApplicationContext(), "com.google.android.apps.maps"),
                        CommonUtil.isAppInstalled(getApplicationContext(), "ru.yandex.yandexmaps"));
                MapDialogFragment mdf = MapDialogFragment.newInstance(mapInfo, null);
                getSupportFragmentManager().beginTransaction().add(mdf, "").commitAllowingStateLoss();
            }

            @Override
            public void onLinkClick(String url) {
                openLoadPage(url);
            }

            @Override
            public void onImageClick(String imageUrl) {
                // The viewer gets a single image at index 0, and its save action leads to
                // showSaveAlbum.
                ViewLargeImagesDialogFragment dlg = ViewLargeImagesDialogFragment.newInstance(0, Collections.singletonList(imageUrl));
                dlg.setOnSaveImageListener(this::showSaveAlbumDialog);
                getSupportFragmentManager().beginTransaction().add(dlg, "").commitAllowingStateLoss();
            }

            @Override
            public void onTargetAvatarClick() {
                AppConfigModel config = AppPreferences.getAppConfig(getApplicationContext());
                if (config == null) {
                    return;
                }
                String shareUrl = config.getUserIndex() + "/im/acc_info-" + targetUser.getUserId() + ".html";
                openLoadPage(shareUrl);
            }

            @Override
            public void onSendAvatarClick() {
                // The sender's avatar opens a page on the HostConfig host rather than on
                // userIndex.
                String shareUrl = HostConfig.getInstance().getHost() + "/user-" + sendUser.getUserId() + ".html";
                openLoadPage(shareUrl);
            }
        });

        refreshLayout = findViewTyped(IdRes.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Set before the request, so the layout after the prepend does not scroll to the
                // bottom.
                isRefreshing = true;
                String currentUserId = sendUser.getUserId();
                String targetUserId = targetUser.getUserId();
                if (!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(targetUserId)) {
                    // The next older page is currentPage + 1. With an empty id nothing is
                    // requested.
                    int page = currentPage + 1;
                    loadMoreHistory(page, currentUserId, imToken, targetToken);
                }
            }
        });
        extraTable = findViewTyped(IdRes.table_more);

        imageTextView = (TextView) findViewById(IdRes.tv_image);
        imageTextView.setOnClickListener(this::onImageClicked);
        cameraTextView = findViewTyped(IdRes.tv_capture);
        cameraTextView.setOnClickListener(this::onCaptureClicked);
        locationTextView = findViewTyped(IdRes.tv_location);
        locationTextView.setOnClickListener(this::onLocationClicked);
        recommendTextView = findViewTyped(IdRes.tv_recommend_friend);
        recommendTextView.setOnClickListener(this::onRecommendClicked);
        friendRequestLayout = findViewTyped(IdRes.layout_friend_request);
        // The friend-request bar opens the page from onTestPageClicked, and agreeTextView runs
        // onAddFriendClicked.
        friendRequestLayout.setOnClickListener(this::onTestPageClicked);
        addFriendTextView = findViewTyped(IdRes.tv_add_friend);
        acceptLayout = findViewTyped(IdRes.layout_accept);
        applyFriendTextView = findViewTyped(IdRes.tv_apply_friend);
        agreeTextView = findViewTyped(IdRes.tv_agree);
        agreeTextView.setOnClickListener(this::onAddFriendClicked);
        findViewTyped(IdRes.iv_close_accept).setOnClickListener(this::onCloseFriendTipClicked);

    }

    private void prepareSave(String saveUrl) {
        // Remembers the URL for saveMedia. If the privacy notice has not been shown yet, it is
        // shown first and the storage check follows.
        saveAsAlbum = false;
        savedUrl = saveUrl;
        if (AppPreferences.isPrivacyShown(getApplicationContext())) {
            checkStoragePermission();
        } else {
            KumanChatActivity activity = this;
            showPrivacy(() -> activity.checkStoragePermission());
        }
    }

    private void checkStoragePermission() {
        final PressActionListener listener = new PressActionListener() {
            @Override
            public void onPressStart() {
                PermissionHelper.bindHint(hostActivity, storagePermissionHint);
                ChatPermissions.saveFile(KumanChatActivity.this);
            }

            @Override
            public void onPressEnd() {
                ChatPermissions.saveFile(KumanChatActivity.this);
            }
        };
        // Both listener paths start the WRITE_EXTERNAL_STORAGE flow, whose granted path is
        // saveMedia.
        PermissionHelper.checkPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, listener);
    }

    private String savedUrl;
    private boolean saveAsAlbum;

    /**
     * Granted path: saveAsAlbum selects AlbumSaver.saveWithCallback, otherwise AlbumSaver.save is
     * used, both with savedUrl and the title loaded in onCreate.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void saveMedia() {
        PermissionHelper.dismissHint(storagePermissionHint);
        if (saveAsAlbum) {
            AlbumSaver.saveWithCallback(this, savedUrl, saveTitle, null);
        } else {
            AlbumSaver.save(this, savedUrl, saveTitle);
        }
    }

    /**
     * Save dialog for the image being viewed. Its save action enters prepareSave with the chosen
     * URL.
     */
    private void showSaveAlbum(String mediaPath) {
        SaveAlbumDialogFragment cpf = SaveAlbumDialogFragment.newInstance(getApplicationContext(), 1, mediaPath);
        cpf.setOnSaveListener((savedUrl) -> prepareSave(savedUrl));
        getSupportFragmentManager().beginTransaction().add(cpf, "").commitAllowingStateLoss();
    }

    /**
     * Denial only removes the storage hint, and nothing is saved.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onSaveDenied() {
        PermissionHelper.dismissHint(storagePermissionHint);
    }

    /**
     * Never-ask-again shows the hint after a delay with storageNeverAskMsg.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onSaveNeverAskAgain() {
        PermissionHelper.showHintDelayed(this, storageNeverAskMsg, storagePermissionHint);
    }
}
