/*
 * Wraps a voice message's FileContent payload in one field that callers can only read.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private (one-to-one) voice message.
 */
public class PrivateAudioMsg {

    private FileContent content;

    public FileContent getContent() {
        return content;
    }
}
