/*
 * Holds a text message's body as one plain string that callers can only read.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private (one-to-one) text message.
 */
public class PrivateTextMsg {

    private String content;

    public String getContent() {
        return content;
    }
}
