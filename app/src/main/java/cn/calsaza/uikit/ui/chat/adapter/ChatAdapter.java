/*
 * Holds the chat rows and binds each one into a single shared item layout. Binding first hides
 * every content block, then shows either the centred friend-request notice or the avatar, the
 * sending status and exactly one content block chosen by the content type. Upload progress and the
 * playing voice are stored per adapter position in side tables, so callers must pass the positions
 * the list shows; setData clears those tables. Callers change status through addData,
 * updateMsgStatus and updateUploadProgress, and each call redraws only the affected row. Taps
 * become ItemListener calls, most only when a listener is set and the needed URL is non-empty.
 */
package cn.calsaza.uikit.ui.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import app.common.ImageLoader;
import app.res.dimens.DrawableRes2;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.databinding.ItemChatMessageBinding;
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
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import res.R;

/**
 * Adapter for the chat list. Rows of type 32 are the user's own messages (avatar on the right,
 * with its sending state in a ChatMsgStatusView: pending, or failed offering a resend); 31 and 30
 * are received messages and received links (avatar on the left). Each row shows one kind of
 * content: text, image, voice, video, location, link, friend card, or a friend-request notice.
 * Taps are handed to the {@link ItemListener}.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    /**
     * 自己发出的消息
     */
    private static final int TYPE_SENT = 32;

    /**
     * Used to inflate rows, load images and read string resources.
     */
    private final Context context;
    /**
     * Owned by the adapter. setData copies the caller's list into it, so later edits to that list
     * cannot shift rows under the RecyclerView.
     */
    private final List<ChatItem> items = new ArrayList<>();
    /**
     * 上传中的图片、视频：位置 -> 进度（0-100）
     */
    private final SparseIntArray uploadProgress = new SparseIntArray();
    /**
     * Positions whose image or video upload is still running. bindProgress shows a percentage only
     * for these; a missing key reads as false, which hides the label.
     */
    private final SparseBooleanArray uploading = new SparseBooleanArray();
    /**
     * Receives every tap. Each click path checks it for null, so taps are ignored until it is set.
     */
    private ItemListener itemListener;
    /**
     * Adapter position of the voice row marked as playing, or -1 for none; bindVoice dims the icon
     * of that row only.
     */
    private int playingPosition = -1;
    /**
     * Friend-card label. It stays null until setSiteConfig receives a non-empty text, and while it
     * is null the layout's own label is kept.
     */
    private String recommendFriendText;

    /**
     * Callbacks for row taps; the adapter performs no navigation or playback itself and only
     * reports what was tapped.
     */
    public interface ItemListener {
        void onPhoneClick(String phone);

        void onVideoClick(String videoUrl, String fileName, Bitmap videoFirstFrame);

        void onRecFriendClick(RecFriendItem recFriendItem);

        void onVoiceClick(int position, VoiceItem audio, String url);

        void onResendClick(int absolutePos, ChatContent.ContentType type, ChatItem chatItem);

        void onLocationClick(LocationItem locationItem);

        void onLinkClick(String url);

        void onImageClick(String imageUrl);

        void onTargetAvatarClick();

        void onSendAvatarClick();
    }

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 多语言：名片上的“推荐好友”
     */
    public void setSiteConfig(TextSiteConfigResp config) {
        // A null config or an empty text keeps the current label and skips the full redraw.
        if (config != null && !TextUtils.isEmpty(config.getTextRecommendFriend())) {
            recommendFriendText = config.getTextRecommendFriend();
            notifyDataSetChanged();
        }
    }

    /**
     * 整页替换（历史消息）
     */
    public void setData(List<ChatItem> data) {
        // The copy is made before clearing, so passing this adapter's own list back in does not
        // empty it.
        List<ChatItem> copy = data == null ? new ArrayList<>() : new ArrayList<>(data);
        items.clear();
        items.addAll(copy);
        // Progress and the playing marker are keyed by position, so they cannot carry over to a
        // new page and are reset.
        uploadProgress.clear();
        uploading.clear();
        playingPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 新消息加在末尾；自己发出的消息（好友申请提示除外）先处于发送中
     */
    public void addData(ChatItem item) {
        if (item == null) {
            return;
        }
        ChatContent content = item.getContent();
        // Only sent rows are set to LOADING. Received rows keep the default SUCCESS, and a row
        // with null content is added unchanged.
        if (item.getItemType() == TYPE_SENT && content != null && content.getType() != ChatContent.ContentType.APPLY) {
            content.setStatus(ChatContent.MsgStatus.LOADING);
        }
        items.add(item);
        // The new row is always the last one, so only that index is announced.
        notifyItemInserted(items.size() - 1);
    }

    public void updateMsgStatus(int position, ChatContent.MsgStatus status) {
        // Out-of-range positions and null rows give null here, so an update for a position that no
        // longer exists is dropped.
        ChatContent content = contentAt(position);
        if (content == null) {
            return;
        }
        content.setStatus(status);
        // A final status, SUCCESS or FAILED, also ends the upload and hides the percentage. The
        // last value stays in uploadProgress until it is overwritten or setData runs.
        if (status != ChatContent.MsgStatus.LOADING) {
            uploading.delete(position);
        }
        notifyItemChanged(position);
    }

    /**
     * 图片、视频的上传进度；上传完成前该行处于发送中
     */
    public void updateUploadProgress(int position, int progress, boolean isDone, ChatContent.ContentType type) {
        ChatContent content = contentAt(position);
        // The type check skips the update when the position now holds a different kind of message,
        // for example after rows were inserted above it.
        if (content == null || content.getType() != type) {
            return;
        }
        // isDone only clears the uploading flag; setting the final status is left to
        // updateMsgStatus.
        if (isDone) {
            uploading.delete(position);
        } else {
            uploading.put(position, true);
            // The value is clamped to 0..100, so 130 shows as 100% and -5 shows as 0%.
            uploadProgress.put(position, Math.max(0, Math.min(100, progress)));
            content.setStatus(ChatContent.MsgStatus.LOADING);
        }
        notifyItemChanged(position);
    }

    /**
     * 该行语音播放结束
     */
    public void onVoiceComplete(int position, VoiceItem voice) {
        // The marker is cleared only if this row is still the playing one, so a late completion
        // for an older row keeps the newer row marked; this row is redrawn either way.
        if (playingPosition == position) {
            playingPosition = -1;
        }
        notifyItemChanged(position);
    }

    /**
     * 停止该行语音的播放状态（开始播放另一条时）
     */
    public void stopVoice(int position) {
        // Same rule as onVoiceComplete: another row that has since become the playing one keeps
        // its marker.
        if (playingPosition == position) {
            playingPosition = -1;
        }
        notifyItemChanged(position);
    }

    private ChatContent contentAt(int position) {
        // The index and the null row are checked before the content is read, because get throws on
        // an out-of-range index.
        if (position < 0 || position >= items.size() || items.get(position) == null) {
            return null;
        }
        return items.get(position).getContent();
    }

    @Override
    public int getItemViewType(int position) {
        // A null row reports 31, the received type; onBindViewHolder then hides its message block.
        return items.get(position) == null ? 31 : items.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout and only the bind step differs, so any holder
        // can show any row.
        return new ChatViewHolder(ItemChatMessageBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        ItemChatMessageBinding b = holder.binding;
        ChatItem item = items.get(position);
        ChatContent content = item == null ? null : item.getContent();
        // The reset comes first because holders are recycled; without it a block shown for an
        // earlier row would stay visible.
        hideContents(b);
        if (content == null) {
            b.layoutMessage.setVisibility(View.GONE);
            return;
        }
        if (content.getType() == ChatContent.ContentType.APPLY) {
            // 好友申请以居中提示显示
            b.layoutMessage.setVisibility(View.GONE);
            b.tvApply.setVisibility(View.VISIBLE);
            b.tvApply.setText(((ApplyItem) content).getContent());
            // The notice has no avatar or status, so it returns before those are bound.
            return;
        }
        b.layoutMessage.setVisibility(View.VISIBLE);
        // Only 32 counts as sent; 30 and 31 both use the received arrangement.
        boolean sent = item.getItemType() == TYPE_SENT;
        bindAvatar(b, content, sent);
        bindStatus(holder, item, content, sent);
        // Each case casts to the model class that carries that content.
        switch (content.getType()) {
            case TEXT:
                bindText(b, (TextItem) content);
                break;
            case IMAGE:
                bindImage(holder, position, (ImageItem) content);
                break;
            case VOICE:
                bindVoice(holder, position, (VoiceItem) content);
                break;
            case VIDEO:
                bindVideo(holder, position, (VideoItem) content);
                break;
            case LOCATION:
                bindLocation(b, (LocationItem) content);
                break;
            case LINK:
                bindLink(b, (LinkItem) content);
                break;
            case REC_FRIEND:
                bindRecFriend(b, (RecFriendItem) content);
                break;
            // No enum value reaches this branch now; a new type would show only the avatar and
            // status.
            default:
                break;
        }
    }

    private void hideContents(ItemChatMessageBinding b) {
        b.tvApply.setVisibility(View.GONE);
        b.tvText.setVisibility(View.GONE);
        b.layoutImage.setVisibility(View.GONE);
        b.layoutVoice.setVisibility(View.GONE);
        b.layoutVideo.setVisibility(View.GONE);
        b.layoutLocation.setVisibility(View.GONE);
        b.layoutLink.setVisibility(View.GONE);
        b.layoutRecFriend.setVisibility(View.GONE);
    }

    private void bindAvatar(ItemChatMessageBinding b, ChatContent content, boolean sent) {
        // INVISIBLE rather than GONE keeps the unused avatar's space, so sent and received bubbles
        // line up at the same width.
        b.ivAvatarLeft.setVisibility(sent ? View.INVISIBLE : View.VISIBLE);
        b.ivAvatarRight.setVisibility(sent ? View.VISIBLE : View.INVISIBLE);
        b.layoutBubbleRow.setGravity(sent ? Gravity.END : Gravity.START);
        // 自己的消息：状态在气泡左侧
        b.layoutBubbleRow.removeView(b.layoutStatus);
        // The status view is removed first because a view can have only one parent. Index 0 puts
        // it before the bubble for sent rows; getChildCount puts it after the bubble for received
        // rows.
        b.layoutBubbleRow.addView(b.layoutStatus, sent ? 0 : b.layoutBubbleRow.getChildCount());
        // Only the visible avatar is loaded; the hidden one keeps whatever image it had.
        ImageLoader.loadRoundedImage(context, content.getAvatar(), 40, 40, 20, RoundedCornersTransformation.CornerType.ALL,
                22, DrawableRes2.defaultAvatar, sent ? b.ivAvatarRight : b.ivAvatarLeft);
        b.ivAvatarLeft.setOnClickListener(v -> {
            // The tap is dropped when CommonUtil.isFastClick flags it for this view, so repeated
            // taps do not fire repeated callbacks.
            if (itemListener != null && !CommonUtil.isFastClick(b.ivAvatarLeft)) {
                itemListener.onTargetAvatarClick();
            }
        });
        b.ivAvatarRight.setOnClickListener(v -> {
            if (itemListener != null && !CommonUtil.isFastClick(b.ivAvatarRight)) {
                itemListener.onSendAvatarClick();
            }
        });
    }

    private void bindStatus(ChatViewHolder holder, ChatItem item, ChatContent content, boolean sent) {
        ItemChatMessageBinding b = holder.binding;
        ChatContent.MsgStatus status = content.getStatus();
        // 自己的消息：发送中、发送失败（点击重发）；收到的消息不显示状态
        if (!sent || status == ChatContent.MsgStatus.SUCCESS) {
            b.layoutStatus.hideStatusIcon();
        } else if (status == ChatContent.MsgStatus.LOADING) {
            b.layoutStatus.showPendingIcon();
        } else {
            // Any status other than SUCCESS or LOADING, that is FAILED, shows the fail icon.
            b.layoutStatus.showFailIcon();
        }
        // The position is read at tap time because rows can move after binding. The status is read
        // again too, so a row that has since left FAILED, or one showing the pending icon, does
        // not resend.
        b.layoutStatus.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemListener != null && position != RecyclerView.NO_POSITION
                    && content.getStatus() == ChatContent.MsgStatus.FAILED) {
                itemListener.onResendClick(position, content.getType(), item);
            }
        });
    }

    private void bindText(ItemChatMessageBinding b, TextItem text) {
        b.tvText.setVisibility(View.VISIBLE);
        b.tvText.setText(text.getText());
        b.tvText.setOnClickListener(v -> {
            if (itemListener == null || TextUtils.isEmpty(text.getText())) {
                return;
            }
            // 文字里有网址时打开网址，否则交给拨号（没有电话号码时不处理）
            Matcher matcher = Patterns.WEB_URL.matcher(text.getText());
            // WEB_URL also matches hosts without a scheme. Requiring the match to start with
            // "http" sends text containing only such a host to onPhoneClick.
            if (matcher.find() && matcher.group().startsWith("http")) {
                itemListener.onLinkClick(matcher.group());
            } else {
                itemListener.onPhoneClick(text.getText());
            }
        });
    }

    private void bindImage(ChatViewHolder holder, int position, ImageItem image) {
        ItemChatMessageBinding b = holder.binding;
        b.layoutImage.setVisibility(View.VISIBLE);
        ImageLoader.loadRoundedImage(context, image.getImageUrl(), 120, 120, 6, RoundedCornersTransformation.CornerType.ALL,
                22, DrawableRes2.default_image, b.ivImage);
        // Shows the upload percentage over this row, as set by updateUploadProgress.
        bindProgress(b.tvImageProgress, position);
        b.ivImage.setOnClickListener(v -> {
            if (itemListener != null && !TextUtils.isEmpty(image.getImageUrl())) {
                itemListener.onImageClick(image.getImageUrl());
            }
        });
    }

    private void bindVoice(ChatViewHolder holder, int position, VoiceItem voice) {
        ItemChatMessageBinding b = holder.binding;
        b.layoutVoice.setVisibility(View.VISIBLE);
        // The length in seconds is formatted through the chat_voice_seconds string.
        b.tvVoiceTime.setText(context.getString(R.string.chat_voice_seconds, voice.getAudioTime()));
        // 正在播放的语音图标半透明闪烁态
        b.ivVoiceIcon.setAlpha(position == playingPosition ? 0.4f : 1f);
        b.layoutVoice.setOnClickListener(v -> {
            // The current position is used, not the bound one, so a row that moved after binding
            // still marks the right index.
            int current = holder.getAdapterPosition();
            if (itemListener == null || current == RecyclerView.NO_POSITION) {
                return;
            }
            // For example, if row 3 is playing and row 7 is tapped, playingPosition becomes 7. Row
            // 3 is redrawn at full alpha, row 7 is dimmed, and then the listener is called.
            // Tapping row 7 again keeps it marked and calls the listener again.
            int previous = playingPosition;
            playingPosition = current;
            if (previous >= 0 && previous != current) {
                notifyItemChanged(previous);
            }
            notifyItemChanged(current);
            itemListener.onVoiceClick(current, voice, voice.getAudioUrl());
        });
    }

    private void bindVideo(ChatViewHolder holder, int position, VideoItem video) {
        ItemChatMessageBinding b = holder.binding;
        b.layoutVideo.setVisibility(View.VISIBLE);
        // A cover bitmap set through setCoverBitmap takes priority over loading the poster URL.
        if (video.getCoverBitmap() != null) {
            b.ivVideoCover.setImageBitmap(video.getCoverBitmap());
        } else {
            ImageLoader.loadRoundedImage(context, video.getPoster(), 120, 160, 6, RoundedCornersTransformation.CornerType.ALL,
                    22, DrawableRes2.default_image, b.ivVideoCover);
        }
        // A length of zero or less shows no text. Video reuses the voice seconds string.
        b.tvVideoTime.setText(video.getVideoTime() > 0 ? context.getString(R.string.chat_voice_seconds, video.getVideoTime()) : "");
        bindProgress(b.tvVideoProgress, position);
        b.layoutVideo.setOnClickListener(v -> {
            if (itemListener == null || TextUtils.isEmpty(video.getVideoUrl())) {
                return;
            }
            String url = video.getVideoUrl();
            // The file name is the text after the last '/'. For example ".../v/a.mp4" gives
            // "a.mp4". With no '/', lastIndexOf returns -1 and the whole URL is used; a trailing
            // '/' gives an empty name.
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            itemListener.onVideoClick(url, fileName, video.getCoverBitmap());
        });
    }

    private void bindProgress(TextView progressView, int position) {
        // A missing key reads as false here and as 0 in uploadProgress.
        if (uploading.get(position)) {
            progressView.setVisibility(View.VISIBLE);
            progressView.setText(uploadProgress.get(position) + "%");
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    private void bindLocation(ItemChatMessageBinding b, LocationItem location) {
        b.layoutLocation.setVisibility(View.VISIBLE);
        b.tvLocationName.setText(location.getName());
        b.tvLocationAddress.setText(location.getAddress());
        // The map view is hidden when there is no snapshot URL.
        b.ivLocationMap.setVisibility(TextUtils.isEmpty(location.getMapImage()) ? View.GONE : View.VISIBLE);
        ImageLoader.loadRoundedImage(context, location.getMapImage(), 200, 90, 0, RoundedCornersTransformation.CornerType.ALL,
                22, DrawableRes2.default_image, b.ivLocationMap);
        b.layoutLocation.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onLocationClick(location);
            }
        });
    }

    private void bindLink(ItemChatMessageBinding b, LinkItem link) {
        b.layoutLink.setVisibility(View.VISIBLE);
        ImageLoader.loadRoundedImage(context, link.getLinkImage(), 60, 60, 4, RoundedCornersTransformation.CornerType.ALL,
                22, DrawableRes2.default_image, b.ivLinkImage);
        b.tvLinkTitle.setText(link.getTitle());
        b.tvLinkPrice.setText(link.getPrice());
        b.layoutLink.setOnClickListener(v -> {
            if (itemListener != null && !TextUtils.isEmpty(link.getLink())) {
                itemListener.onLinkClick(link.getLink());
            }
        });
    }

    private void bindRecFriend(ItemChatMessageBinding b, RecFriendItem friend) {
        b.layoutRecFriend.setVisibility(View.VISIBLE);
        ImageLoader.loadRoundedImage(context, friend.getFriendAvatar(), 40, 40, 20, RoundedCornersTransformation.CornerType.ALL,
                22, DrawableRes2.defaultAvatar, b.ivFriendAvatar);
        b.tvFriendName.setText(friend.getFriendName());
        // With no configured text, the label keeps the layout's default.
        if (!TextUtils.isEmpty(recommendFriendText)) {
            b.tvFriendLabel.setText(recommendFriendText);
        }
        b.layoutRecFriend.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onRecFriendClick(friend);
            }
        });
    }

    /**
     * Keeps the inflated binding so onBindViewHolder can reach every view without lookups.
     */
    static class ChatViewHolder extends RecyclerView.ViewHolder {
        private final ItemChatMessageBinding binding;

        ChatViewHolder(ItemChatMessageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
