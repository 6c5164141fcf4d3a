/*
 * Describes a voice message. ChatAdapter shows audioTime as seconds and passes the item and
 * audioUrl to onVoiceClick. The adapter tracks which row appears to be playing through its own
 * playingPosition.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * A voice message row: the audio, its length in seconds and whether it is playing.
 */
public class VoiceItem extends ChatContent {

    private final String audioUrl;

    private final int audioTime;

    private final boolean playing;

    public VoiceItem(String audioUrl, int audioTime, String avatar, boolean playing) {
        super(ContentType.VOICE, avatar);
        this.audioUrl = audioUrl;
        this.audioTime = audioTime;
        this.playing = playing;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }
}
