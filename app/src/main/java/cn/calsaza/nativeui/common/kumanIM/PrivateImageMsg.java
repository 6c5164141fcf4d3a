/*
 * Wraps an image message's FileContent payload in one field that callers can only read.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private (one-to-one) image message.
 */
public class PrivateImageMsg {

    private FileContent content;

    public FileContent getContent() {
        return content;
    }
}
