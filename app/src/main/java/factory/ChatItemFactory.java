/*
 * Builds one chat list row from a stored message. The content string is parsed as JSON, its sendId
 * decides whether the row belongs to the user, and msgType selects which body class Gson reads
 * from the content field and which item class wraps it. Parsing and reading catch runtime errors
 * and fall back to empty strings or zero, so bad content still yields a row with empty fields.
 */
package factory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.calsaza.nativeui.common.kumanIM.FileContent;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.common.kumanIM.LinkContent;
import cn.calsaza.nativeui.common.kumanIM.LocationContent;
import cn.calsaza.nativeui.common.kumanIM.RecFriendContent;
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

/**
 * Turns one history message (type and JSON content, as KumanMsgKit sends them) into a chat row:
 * row type 32 with the user's avatar when the message's sendId is the user's, otherwise 31 with
 * the other user's avatar (30 for a received link).
 */
public final class ChatItemFactory {

    /**
     * One Gson shared by every call; it only turns content bodies into typed objects.
     */
    private static final Gson GSON = new Gson();

    private ChatItemFactory() {
    }

    /**
     * Avatar and row type are fixed first from sendId, then the switch picks the item class; every
     * branch uses the same avatar.
     */
    public static ChatItem create(String msgType, String content, String sendUserId, String sendUserPhoto, String targetUserPhoto) {
        JsonObject json = parse(content);
        JsonElement sendId = json.get("sendId");
        // Counts as mine only when sendId is a JSON primitive equal to sendUserId; a missing
        // sendId or a null sendUserId makes it the other user's. Example: sendId "7" with
        // sendUserId "7" gives sendUserPhoto and row type 32.
        boolean mine = sendId != null && sendId.isJsonPrimitive() && sendId.getAsString().equals(sendUserId);
        String avatar = mine ? sendUserPhoto : targetUserPhoto;
        int itemType = mine ? 32 : 31;
        JsonElement body = json.get("content");
        // A null msgType becomes empty, because a switch on a null string throws; the empty value
        // then falls to the text row.
        String type = msgType == null ? "" : msgType;
        switch (type) {
            case KumanMsgKit.TYPE_IMAGE: {
                FileContent file = fromJson(body, FileContent.class);
                // A body that is missing, not an object or not readable gives null here, and the
                // row then gets an empty image url.
                return new ChatItem(itemType, new ImageItem(file == null ? "" : file.getTurl(), avatar));
            }
            case KumanMsgKit.TYPE_AUDIO: {
                FileContent file = fromJson(body, FileContent.class);
                return new ChatItem(itemType, new VoiceItem(file == null ? "" : file.getAudioUrl(),
                        file == null ? 0 : file.getAudioTime(), avatar, false));
            }
            case KumanMsgKit.TYPE_VIDEO: {
                // 视频的地址与时长放在 audioUrl / audioTime 中
                FileContent file = fromJson(body, FileContent.class);
                return new ChatItem(itemType, new VideoItem(file == null ? "" : file.getAudioUrl(),
                        file == null ? "" : file.getPoster(), file == null ? 0 : file.getAudioTime(), avatar, false));
            }
            case KumanMsgKit.TYPE_LOCATION: {
                LocationContent location = fromJson(body, LocationContent.class);
                return new ChatItem(itemType, location == null
                        ? new LocationItem(avatar, "", "", "", "", "")
                        : new LocationItem(avatar, location.getLatitude(), location.getLongitude(),
                        location.getLocationName(), location.getLocationAddress(), location.getMapImage()));
            }
            case KumanMsgKit.TYPE_REC_FRIEND: {
                RecFriendContent friend = fromJson(body, RecFriendContent.class);
                return new ChatItem(itemType, friend == null
                        ? new RecFriendItem(avatar, "", "", "")
                        : new RecFriendItem(avatar, friend.getFriendId(), friend.getFriendName(), friend.getFriendAvatar()));
            }
            case KumanMsgKit.TYPE_LINK: {
                LinkContent link = fromJson(body, LinkContent.class);
                // Received links use row type 30 instead of 31; sent links keep 32 like every
                // other type.
                return new ChatItem(mine ? 32 : 30, link == null
                        ? new LinkItem("", "", "", "", avatar)
                        : new LinkItem(link.getLinkImage(), link.getTitle(), link.getPrice(), link.getLink(), avatar));
            }
            // Apply and text bodies are read as plain strings, so an object body gives empty text.
            case KumanMsgKit.TYPE_APPLY:
                return new ChatItem(itemType, new ApplyItem(text(body), avatar));
            case KumanMsgKit.TYPE_TEXT:
            // Unknown types fall through to a plain text row.
            default:
                return new ChatItem(itemType, new TextItem(ChatContent.ContentType.TEXT, text(body), avatar));
        }
    }

    /**
     * A null, malformed or non-object content gives an empty object, so every lookup in create
     * returns null and the message becomes an empty row attributed to the other user.
     */
    private static JsonObject parse(String content) {
        try {
            JsonElement element = JsonParser.parseString(content == null ? "" : content);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * Returns null for an absent or non-object body and swallows Gson errors; each caller
     * substitutes its own empty defaults.
     */
    private static <T> T fromJson(JsonElement body, Class<T> type) {
        if (body == null || !body.isJsonObject()) {
            return null;
        }
        try {
            return GSON.fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Only a primitive body yields text; null, arrays and objects give an empty string.
     */
    private static String text(JsonElement body) {
        return body != null && body.isJsonPrimitive() ? body.getAsString() : "";
    }
}
