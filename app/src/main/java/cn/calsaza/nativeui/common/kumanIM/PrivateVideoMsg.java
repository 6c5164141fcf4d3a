/*
 * Wraps a video message's FileContent payload in one field that callers can only read.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private (one-to-one) video message.
 */
public class PrivateVideoMsg {

    private FileContent content;

    public FileContent getContent() {
        return content;
    }
}
